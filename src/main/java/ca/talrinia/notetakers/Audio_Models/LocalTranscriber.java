package ca.talrinia.notetakers.Audio_Models;

import android.content.Context;
import android.util.Pair;

import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;

/**
 * Central entry point for on-device transcription. Delegates to Whisper GGUF when the user has
 * selected it and the model is available, otherwise falls back to Vosk.
 */
public class LocalTranscriber {
    /**
     * Shares the "ApiKeysPref" file with other settings. The key defaults to false, so Vosk is
     * used until Whisper is enabled.
     */
    public static final String PREF_FILE = "ApiKeysPref";
    public static final String KEY_USE_WHISPER_GGUF = "UseWhisperGgufEngine";

    public static boolean isWhisperEngineSelected(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getBoolean(KEY_USE_WHISPER_GGUF, false);
    }

    public static void setWhisperEngineSelected(Context context, boolean enabled) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_USE_WHISPER_GGUF, enabled)
                .apply();
    }

    /**
     * Whisper needs both the preference and an installed model. Selecting it without the model
     * still leaves Vosk in use.
     */
    public static boolean whisperActive(Context context) {
        return isWhisperEngineSelected(context) && WhisperGGUF_Model.isModelAvailable(context);
    }

    /**
     * True when there is something local to transcribe with (Whisper if selected and installed,
     * otherwise the matching Vosk model installation).
     */
    public static boolean canTranscribe(Context context, Model_Database_Helper modelDatabaseHelper,
            String fileLanguage) {
        if (whisperActive(context)) {
            return true;
        }
        // This is also reached when Whisper is selected but its model is absent.
        return modelDatabaseHelper.checkModelDownloadedByLanguage(fileLanguage);
    }

    public static Pair<String, Integer> recognizeSpeech(String recordingId, Context context,
            String wavOutputPath, String language) {
        if (whisperActive(context)) {
            Pair<String, Integer> result = WhisperGGUF_Model.recognizeSpeech(recordingId,
                    context, wavOutputPath, language);
            // Only -1 counts as failure. Any other value is returned as-is, and Vosk retries on
            // the same WAV path.
            if (result.second != -1) {
                return result;
            }
            // Fall back to Vosk when Whisper reports failure (-1).
        }
        return Vosk_Model.recognizeSpeech(recordingId, context, wavOutputPath, language);
    }
}
