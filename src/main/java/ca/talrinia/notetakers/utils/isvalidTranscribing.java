/*
 * Stores one boolean under KEY_IS_VALID in the private PREF_NAME preferences; setValid writes it
 * and isValid reads it, returning false until it has been set.
 */
package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class isvalidTranscribing {
    private static final String PREF_NAME = "MyPrefs";
    private static final String KEY_IS_VALID = "isValid";

    public static void setValid(Context context, boolean isValid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_VALID, isValid);
        // apply updates the in-memory value at once, so an immediate isValid call sees it, while
        // the disk write happens later.
        editor.apply();
    }

    public static boolean isValid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_IS_VALID, false);
    }
}
