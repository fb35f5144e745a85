/*
 * STAND-IN for Google Play services / ML Kit, which Maven Central does not serve and which run on
 * the device. Only the members Helpeerclasses/TitleTranslator calls. Not the real library.
 */
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
