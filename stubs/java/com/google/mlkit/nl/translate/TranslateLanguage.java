/*
 * STAND-IN for Google Play services / ML Kit, which Maven Central does not serve and which run on
 * the device. Only the members Helpeerclasses/TitleTranslator calls. Not the real library.
 */
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class TranslateLanguage {
    /** The language codes on-device translation offers. */
    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es",
            "et", "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is",
            "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl",
            "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk",
            "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    /** The language part of a BCP-47 tag when supported, else null. */
    public static String fromLanguageTag(String languageTag) {
        if (languageTag == null) return null;
        String language = Locale.forLanguageTag(languageTag).getLanguage();
        // Locale maps Hebrew to its old code "iw".
        if ("iw".equals(language)) language = "he";
        return SUPPORTED.contains(language) ? language : null;
    }
}
