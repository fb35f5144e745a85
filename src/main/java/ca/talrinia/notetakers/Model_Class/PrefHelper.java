/*
 * Stores and reads app settings as strings in one private SharedPreferences file: per-provider
 * ids, an LLM server URL, a model key and a word limit. Each typed getter and saver passes its own
 * fixed key to getString or saveString, so every value is kept as text under PREF_NAME. Only the
 * word limit is converted when read, and it falls back to DEFAULT_LLM_MAX_WORDS when it is missing
 * or invalid.
 */
package ca.talrinia.notetakers.Model_Class;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    public static final int DEFAULT_LLM_MAX_WORDS = 500;

    private static final String PREF_NAME = "model_prefs";
    private static final String CHATGPT_ID = "chatgpt_id";
    private static final String GEMINI_ID = "gemini_id";
    private static final String DEEPSEEK_ID = "deepseek_id";
    private static final String LLM_SERVER_URL = "llm_server_url";
    private static final String LLM_MODEL_KEY = "llm_model_key";
    private static final String LLM_MAX_WORDS = "llm_max_words";

    public static void saveString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but getString sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A key that was never saved returns null, so callers of every getter here must handle
        // null.
        return prefs.getString(key, null);
    }

    public static String getChatgptId(Context context) {
        return getString(context, CHATGPT_ID);
    }

    public static String getGeminiId(Context context) {
        return getString(context, GEMINI_ID);
    }

    public static void saveChatgptId(Context context, String id) {
        saveString(context, CHATGPT_ID, id);
    }

    public static void saveGeminiId(Context context, String id) {
        saveString(context, GEMINI_ID, id);
    }

    public static String getDeepseekId(Context context) {
        return getString(context, DEEPSEEK_ID);
    }

    public static void saveDeepseekId(Context context, String id) {
        saveString(context, DEEPSEEK_ID, id);
    }

    public static String getLlmServerUrl(Context context) {
        return getString(context, LLM_SERVER_URL);
    }

    public static String getLlmModelKey(Context context) {
        return getString(context, LLM_MODEL_KEY);
    }

    public static void saveLlmServerUrl(Context context, String url) {
        saveString(context, LLM_SERVER_URL, url);
    }

    public static void saveLlmModelKey(Context context, String modelKey) {
        saveString(context, LLM_MODEL_KEY, modelKey);
    }

    public static int getLlmMaxWords(Context context) {
        String value = getString(context, LLM_MAX_WORDS);
        // Null or blank stored text means no limit was set, so "  " yields 500.
        if (value == null || value.trim().isEmpty()) return DEFAULT_LLM_MAX_WORDS;
        try {
            int parsed = Integer.parseInt(value.trim());
            // Zero or negative counts also fall back, so "0" and "-5" yield 500, while " 200 "
            // yields 200 after trimming.
            return parsed > 0 ? parsed : DEFAULT_LLM_MAX_WORDS;
        } catch (NumberFormatException e) {
            return DEFAULT_LLM_MAX_WORDS;
        }
    }

    /**
     * The text is stored without checks and is only validated on read, so "abc" is saved but read
     * back as 500.
     */
    public static void saveLlmMaxWords(Context context, String words) {
        saveString(context, LLM_MAX_WORDS, words);
    }
}
