/*
 * STAND-IN for Google Play services / ML Kit, which Maven Central does not serve and which run on
 * the device. Only the members Helpeerclasses/TitleTranslator calls. Not the real library.
 */
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

/**
 * Trivial rule in place of the model: the script of the first letter decides (Latin "en",
 * Cyrillic "ru", Greek "el", Arabic "ar", Hebrew "he", Devanagari "hi", Thai "th", Hangul "ko",
 * Hiragana or Katakana "ja", Han "zh"); no letter or another script gives "und".
 */
public class LanguageIdentifier {

    public Task<String> identifyLanguage(String text) {
        for (int i = 0; text != null && i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) continue;
            switch (Character.UnicodeScript.of(cp)) {
                case LATIN: return Task.forResult("en");
                case CYRILLIC: return Task.forResult("ru");
                case GREEK: return Task.forResult("el");
                case ARABIC: return Task.forResult("ar");
                case HEBREW: return Task.forResult("he");
                case DEVANAGARI: return Task.forResult("hi");
                case THAI: return Task.forResult("th");
                case HANGUL: return Task.forResult("ko");
                case HIRAGANA:
                case KATAKANA: return Task.forResult("ja");
                case HAN: return Task.forResult("zh");
                default: return Task.forResult("und");
            }
        }
        return Task.forResult("und");
    }

    public void close() {
    }
}
