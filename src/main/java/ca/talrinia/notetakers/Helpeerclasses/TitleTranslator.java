package ca.talrinia.notetakers.Helpeerclasses;

import android.text.TextUtils;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility to translate text (eg. EventTitle) to the user's current language.
 * Uses ML Kit language-identification and on-device translation.
 * A small in-memory CACHE reduces repeated work.
 */
public final class TitleTranslator {
    /**
     * Shared by every call and thread, since listeners may run concurrently. Entries are never
     * removed, so the map grows with each distinct title and language pair.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private TitleTranslator() { }

    /** Callback invoked on completion (always invoked; may return original title on failure). */
    public interface Callback {
        void onResult(String translatedTitle);
    }

    /** Translate to the device UI language (Locale.getDefault). */
    public static void translateToCurrent(String title, Callback callback) {
        // Only the language part is used, e.g. "fr" for a French (Canada) locale.
        String targetTag = Locale.getDefault().getLanguage();
        translate(title, targetTag, callback);
    }

    /**
     * Translate title to target language tag (e.g. "en", "es").
     * Callback.onResult will always be called once.
     */
    public static void translate(String title, String targetLanguageTag, Callback callback) {
        // Empty, blank or null-target input is answered at once on the caller's thread. The
        // listener paths below answer later.
        if (TextUtils.isEmpty(title) || title.trim().isEmpty() || targetLanguageTag == null) {
            callback.onResult(title);
            return;
        }

        // Null means on-device translation has no model for this language.
        String targetMLKitTag = TranslateLanguage.fromLanguageTag(targetLanguageTag);
        if (targetMLKitTag == null) {
            // Unsupported target -> return original
            callback.onResult(title);
            return;
        }

        LanguageIdentifier identifier = LanguageIdentification.getClient();
        identifier.identifyLanguage(title)
                .addOnSuccessListener(sourceTag -> {
                    // The identifier is made for this call alone, so it is closed once it answers.
                    identifier.close();
                    // "und" is the undetermined-language code; such titles are returned as they
                    // are.
                    if (sourceTag == null || "und".equals(sourceTag)) {
                        callback.onResult(title);
                        return;
                    }
                    String srcMLKitTag = TranslateLanguage.fromLanguageTag(sourceTag);
                    if (srcMLKitTag == null || srcMLKitTag.equals(targetMLKitTag)) {
                        callback.onResult(title);
                        return;
                    }

                    // The key is source, target and raw title joined by "|", e.g. "es|en|Reunión".
                    // The same title detected as another source language gets its own entry.
                    String cacheKey = srcMLKitTag + "|" + targetMLKitTag + "|" + title;
                    String cached = CACHE.get(cacheKey);
                    if (cached != null) {
                        callback.onResult(cached);
                        return;
                    }

                    TranslatorOptions opts = new TranslatorOptions.Builder()
                            .setSourceLanguage(srcMLKitTag)
                            .setTargetLanguage(targetMLKitTag)
                            .build();

                    Translator translator = Translation.getClient(opts);
                    // Default conditions set no Wi-Fi or charging requirement, so the first use of
                    // a language pair may download its model over any network.
                    DownloadConditions conditions = new DownloadConditions.Builder().build();

                    // Download model if needed, then translate.
                    translator.downloadModelIfNeeded(conditions)
                            .addOnSuccessListener(unused -> translator.translate(title)
                                    .addOnSuccessListener(translated -> {
                                        CACHE.put(cacheKey, translated);
                                        callback.onResult(translated);
                                        // Each call builds its own Translator, so every final
                                        // branch closes it after reporting the result.
                                        translator.close();
                                    })
                                    .addOnFailureListener(e -> {
                                        callback.onResult(title);
                                        translator.close();
                                    }))
                            .addOnFailureListener(e -> {
                                // model download or prepare failed
                                callback.onResult(title);
                                translator.close();
                            });
                })
                .addOnFailureListener(e -> {
                    // language identification failed -> return original
                    identifier.close();
                    callback.onResult(title);
                });
    }
}
