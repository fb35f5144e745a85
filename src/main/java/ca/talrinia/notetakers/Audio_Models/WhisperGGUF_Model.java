package ca.talrinia.notetakers.Audio_Models;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import ca.talrinia.notetakers.Helpeerclasses.Chunks_Database_Helper_Local;
import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;
import ca.talrinia.notetakers.utils.AudioUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Thin wrapper around the JNI Whisper (whisper.cpp) engine, mirroring how {@link Vosk_Model} wraps
 * the Vosk Java API. The model is registered under "Whisper (Multilingual)"; this class only
 * resolves the on-disk path and runs inference.
 */
public class WhisperGGUF_Model {

    public static final String MODEL_LANGUAGE_KEY = "Whisper (Multilingual)";
    private static final String TAG = "WhisperGGUF_Model";

    // User-facing language names mapped to Whisper language codes.
    private static final Map<String, String> LANGUAGE_CODES = new HashMap<>();

    static {
        LANGUAGE_CODES.put("english", "en");
        LANGUAGE_CODES.put("french", "fr");
        LANGUAGE_CODES.put("chinese", "zh");
        LANGUAGE_CODES.put("hindi", "hi");
        LANGUAGE_CODES.put("spanish", "es");
        LANGUAGE_CODES.put("arabic", "ar");
        LANGUAGE_CODES.put("german", "de");
        LANGUAGE_CODES.put("italian", "it");
        LANGUAGE_CODES.put("dutch", "nl");
        LANGUAGE_CODES.put("japanese", "ja");
        LANGUAGE_CODES.put("korean", "ko");
        LANGUAGE_CODES.put("polish", "pl");
        LANGUAGE_CODES.put("farsi (persian)", "fa");
        // Regional variants share the base language code. Keys must stay lowercase, because
        // lookups lowercase the input.
        LANGUAGE_CODES.put("indian english", "en");
        LANGUAGE_CODES.put("arabic (tunisian)", "ar");
    }

    /** Maps a user-facing language name to a Whisper language code. Defaults to auto-detect. */
    public static String toWhisperCode(String userLanguage) {
        if (userLanguage == null) return "auto";
        // Input is trimmed and lowercased, so " English " matches "english". Null, unknown or
        // blank names fall back to "auto".
        String code = LANGUAGE_CODES.get(userLanguage.trim().toLowerCase());
        return code != null ? code : "auto";
    }

    /**
     * Returns null if the model is not marked downloaded, if the path or name is missing, or if
     * the file is no longer on disk. Callers treat null as "no model".
     */
    public static File getModelFile(Context context) {
        Model_Database_Helper helper = new Model_Database_Helper(context);
        if (!helper.checkModelDownloadedByLanguage(MODEL_LANGUAGE_KEY)) return null;
        String path = helper.getModelSavedPathByLanguage(MODEL_LANGUAGE_KEY);
        String name = helper.getModelNameByLanguage(MODEL_LANGUAGE_KEY);
        if (path == null || name == null) return null;

        File file = new File(path, name);
        return file.exists() ? file : null;
    }

    public static boolean isModelAvailable(Context context) {
        return getModelFile(context) != null;
    }

    // Keep a single context open across calls and only reload when the model file itself changes.
    private static long ctxPtr = 0;
    private static String loadedModelPath = null;
    private static final Object contextLock = new Object();

    private static boolean ensureContext(Context context) {
        File modelFile = getModelFile(context);
        if (modelFile == null) return false;

        synchronized (contextLock) {
            // The same absolute path reuses the native context. A different path frees the old one
            // first, so at most one context is held.
            if (ctxPtr != 0 && modelFile.getAbsolutePath().equals(loadedModelPath)) return true;
            if (ctxPtr != 0) {
                WhisperGGUF.freeContext(ctxPtr);
                ctxPtr = 0;
            }
            Log.i(TAG, "Loading whisper model " + modelFile.getName());
            ctxPtr = WhisperGGUF.initContext(modelFile.getAbsolutePath());
            // If init fails, ctxPtr stays 0 and the path is cleared, so the next call tries to
            // load again.
            loadedModelPath = ctxPtr != 0 ? modelFile.getAbsolutePath() : null;
            return ctxPtr != 0;
        }
    }

    /**
     * After this, the next transcription reloads the model through ensureContext.
     */
    public static void release() {
        synchronized (contextLock) {
            if (ctxPtr != 0) {
                WhisperGGUF.freeContext(ctxPtr);
                ctxPtr = 0;
                loadedModelPath = null;
            }
        }
    }

    /**
     * Transcribes the WAV file at {@code wavFilePath} and returns Pair(transcription, chunkId).
     * A chunk that already has a stored transcription is returned from the database instead of
     * being transcribed again.
     */
    public static Pair<String, Integer> recognizeSpeech(String recording_id, Context context, String wavFilePath, String language) {
        Chunks_Database_Helper_Local dbHelper = new Chunks_Database_Helper_Local(context);
        int chunkId = Vosk_Model.getChunkId(wavFilePath);

        try {
            // The cache is checked before the model is loaded, so chunks that are already
            // transcribed don't need the model file.
            String existing = dbHelper.getTranscriptionIfExists(recording_id, chunkId);
            if (existing != null) return new Pair<>(existing, chunkId);

            if (!ensureContext(context)) {
                // A chunk id of -1 marks failure; the text is then a status message, not a
                // transcription.
                return new Pair<>("Model not available", -1);
            }

            float[] audioData = readWavAsFloats(wavFilePath);
            // A header-only or short file gives empty text with the real chunk id, and nothing is
            // stored.
            if (audioData.length == 0) return new Pair<>("", chunkId);

            String transcription;
            // The lock is held during inference, so release() or a reload cannot free the context
            // mid-call, and calls run one at a time. A context that another thread released since
            // the check above is loaded again here; a reload by another thread is read as it is.
            synchronized (contextLock) {
                if (ctxPtr == 0 && !ensureContext(context)) return new Pair<>("Model not available", -1);
                // Threads are clamped to 2..4: 8 cores gives 4, 1 core gives 2.
                int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                transcription = WhisperGGUF.fullTranscribe(ctxPtr, threads, toWhisperCode(language), audioData);
            }

            if (transcription == null) return new Pair<>("Exception occurred", -1);

            transcription = transcription.trim();
            // The trimmed text is stored so the cache check at the top returns it next time.
            dbHelper.updateTranscription(recording_id, chunkId, transcription);
            return new Pair<>(transcription, chunkId);
        } catch (Exception e) {
            Log.e(TAG, "Whisper transcription failed: " + e.getMessage(), e);
            return new Pair<>("Exception occurred", -1);
        }
    }

    /**
     * Reads 16-bit little-endian PCM samples from a WAV file and returns them as floats scaled by
     * 1/32768. Skips the 44-byte canonical header and carries an odd trailing byte across buffer
     * boundaries.
     */
    private static float[] readWavAsFloats(String wavFilePath) throws IOException {
        File wavFile = new File(wavFilePath);
        // Assumes a 44-byte header. For example, a 32,044-byte file gives 32,000 data bytes, which
        // is 16,000 samples.
        long dataBytes = wavFile.length() - AudioUtils.WAV_HEADER_SIZE;
        if (dataBytes <= 0) return new float[0];

        // Integer division drops an odd final byte.
        int sampleCount = (int) (dataBytes / 2);
        float[] samples = new float[sampleCount];

        try (DataInputStream in = new DataInputStream(new FileInputStream(wavFile))) {
            int skipped = in.skipBytes(AudioUtils.WAV_HEADER_SIZE);
            if (skipped != AudioUtils.WAV_HEADER_SIZE) return new float[0];

            byte[] buffer = new byte[4096];
            int sampleIndex = 0;
            int bytesRead;
            int leftover = -1; // holds an odd trailing byte carried across buffer boundaries
            // Stops at sampleCount, so the array is never overrun however many bytes remain.
            while ((bytesRead = in.read(buffer)) > 0 && sampleIndex < sampleCount) {
                int start = 0;
                if (leftover != -1) {
                    // The low byte is masked against sign extension; the high byte keeps its sign.
                    // Bytes 0x00, 0x80 give -32768, which is -1.0f.
                    short s = (short) ((leftover & 0xFF) | ((buffer[0]) << 8));
                    samples[sampleIndex++] = s / 32768.0f;
                    start = 1;
                    leftover = -1;
                }
                int remaining = bytesRead - start;
                for (int i = 0; i < remaining / 2 && sampleIndex < sampleCount; i++) {
                    int idx = start + i * 2;
                    short s = (short) ((buffer[idx] & 0xFF) | (buffer[idx + 1] << 8));
                    samples[sampleIndex++] = s / 32768.0f;
                }
                // An odd count leaves one unpaired byte, which becomes the low byte of the next
                // buffer's first sample.
                if ((bytesRead - start) % 2 == 1) {
                    leftover = buffer[bytesRead - 1] & 0xFF;
                }
            }
        }

        return samples;
    }
}
