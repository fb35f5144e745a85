/*
 * STAND-IN for Google Play services / ML Kit, which Maven Central does not serve and which run on
 * the device. Only the members Helpeerclasses/TitleTranslator calls. Not the real library.
 */
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;

/** Identity "translation": the text comes back unchanged. */
public class Translator {
    Translator() {
    }

    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        return Task.forResult(null);
    }

    public Task<String> translate(String text) {
        return Task.forResult(text);
    }

    public void close() {
    }
}
