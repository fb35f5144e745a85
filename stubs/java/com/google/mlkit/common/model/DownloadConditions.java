/*
 * STAND-IN for Google Play services / ML Kit, which Maven Central does not serve and which run on
 * the device. Only the members Helpeerclasses/TitleTranslator calls. Not the real library.
 */
package com.google.mlkit.common.model;

/** No conditions: the stand-in has no model to download. */
public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
