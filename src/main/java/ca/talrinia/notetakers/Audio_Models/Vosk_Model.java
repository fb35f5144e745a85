package ca.talrinia.notetakers.Audio_Models;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import ca.talrinia.notetakers.Helpeerclasses.Chunks_Database_Helper_Local;
import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;
import ca.talrinia.notetakers.utils.AudioUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.vosk.Model;
import org.vosk.Recognizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Thin wrapper around the Vosk Java API. The model of a language is the folder that
 * Model_Database_Helper records for that language name ("English", "French", ...). A chunk's
 * text is kept in the chunk cache, so a chunk transcribed before is not transcribed again.
 */
public class Vosk_Model {
    private static final String TAG = "Vosk_Model";

    /** The text of every failure; TranscriptionService leaves it out of the transcript. */
    public static final String ERROR_TEXT = "Error during speech recognition.";
    private static final Pattern CHUNK_NAME = Pattern.compile("_chunk_(\\d{1,9})\\.wav$");

    /**
     * Transcribes the WAV file at wavPath and returns Pair(text, chunk number). Without a
     * downloaded model, or when Vosk fails (including its native library not loading), the text
     * is ERROR_TEXT.
     */
    public static Pair<String, Integer> recognizeSpeech(String recordingId, Context context,
                                                         String wavPath, String language) {
        int chunkId = getChunkId(wavPath);
        Chunks_Database_Helper_Local dbHelper = new Chunks_Database_Helper_Local(context);
        String existing = dbHelper.getTranscriptionIfExists(recordingId, chunkId);
        if (existing != null) return new Pair<>(existing, chunkId);

        File modelDir = getModelDir(context, language);
        if (modelDir == null) {
            Log.e(TAG, "No Vosk model downloaded for " + language);
            return new Pair<>(ERROR_TEXT, chunkId);
        }

        // Chunks are 16 kHz mono 16-bit PCM (AudioUtils.convertToWav).
        try (Model model = new Model(modelDir.getAbsolutePath());
             Recognizer recognizer = new Recognizer(model, AudioUtils.TARGET_SAMPLE_RATE);
             InputStream in = new BufferedInputStream(new FileInputStream(wavPath))) {
            StringBuilder text = new StringBuilder();
            if (in.skip(AudioUtils.WAV_HEADER_SIZE) != AudioUtils.WAV_HEADER_SIZE) {
                return new Pair<>("", chunkId);
            }
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                // true marks the end of an utterance, whose text is then complete.
                if (recognizer.acceptWaveForm(buffer, read)) {
                    append(text, recognizer.getResult());
                }
            }
            append(text, recognizer.getFinalResult());

            String transcription = text.toString().trim();
            dbHelper.updateTranscription(recordingId, chunkId, transcription);
            return new Pair<>(transcription, chunkId);
        } catch (Exception | LinkageError e) {
            // IOException when the model cannot be loaded; UnsatisfiedLinkError or
            // NoClassDefFoundError when Vosk's native library is missing on this device.
            Log.e(TAG, "Vosk recognition failed: " + e, e);
            return new Pair<>(ERROR_TEXT, chunkId);
        }
    }

    /** The chunk number in a name AudioChunkHelper gave (…_chunk_<n>.wav); 0 for other names. */
    public static int getChunkId(String wavPath) {
        if (wavPath == null) return 0;
        Matcher matcher = CHUNK_NAME.matcher(new File(wavPath).getName());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    /** The language's model folder, or null when it is not downloaded or no longer there. */
    private static File getModelDir(Context context, String language) {
        Model_Database_Helper helper = new Model_Database_Helper(context);
        if (!helper.checkModelDownloadedByLanguage(language)) return null;
        String path = helper.getModelSavedPathByLanguage(language);
        String name = helper.getModelNameByLanguage(language);
        if (path == null || name == null) return null;
        File dir = new File(path, name);
        return dir.isDirectory() ? dir : null;
    }

    /** Adds the "text" of one Vosk result (JSON such as {"text" : "hello world"}). */
    private static void append(StringBuilder text, String resultJson) throws JSONException {
        String part = new JSONObject(resultJson).optString("text", "").trim();
        if (!part.isEmpty()) {
            if (text.length() > 0) text.append(' ');
            text.append(part);
        }
    }
}
