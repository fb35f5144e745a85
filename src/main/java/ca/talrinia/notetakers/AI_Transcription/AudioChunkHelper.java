package ca.talrinia.notetakers.AI_Transcription;

import android.content.Context;
import android.util.Log;

import ca.talrinia.notetakers.Helpeerclasses.Chunks_Database_Helper_Local;
import ca.talrinia.notetakers.Model_Class.Local_Chunks_Model;
import ca.talrinia.notetakers.utils.AudioUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a converted recording (a WAV with the plain 44-byte header, as AudioUtils.convertToWav
 * writes it) into chunks of fixed length, each a WAV of its own with the same format. Chunks are
 * named recording_<id>_chunk_<n>.wav (n from 0, the order Vosk_Model.getChunkId reads back) and
 * registered in the chunk cache, where the engines keep each chunk's text.
 */
public class AudioChunkHelper {
    private static final String TAG = "AudioChunkHelper";
    /** Written in chunk_status for a chunk that has been cut but not yet transcribed. */
    public static final String STATUS_PENDING = "pending";

    public interface ChunkCallback {
        /** The chunk paths in order; empty when the WAV could not be split. */
        void onChunksReady(List<String> chunkPaths);
    }

    /** Splits on a new thread and calls back on that thread. */
    public static void splitAudioInBackground(String recordingId, Context context, String wavPath,
                                              int chunkMs, ChunkCallback callback) {
        new Thread(() -> {
            List<String> chunkPaths;
            try {
                chunkPaths = splitAudio(recordingId, context, wavPath, chunkMs);
            } catch (IOException e) {
                Log.e(TAG, "Splitting failed: " + e.getMessage(), e);
                chunkPaths = new ArrayList<>();
            }
            callback.onChunksReady(chunkPaths);
        }).start();
    }

    public static String chunkFileName(String recordingId, int chunkNo) {
        return "recording_" + recordingId + "_chunk_" + chunkNo + ".wav";
    }

    private static List<String> splitAudio(String recordingId, Context context, String wavPath,
                                           int chunkMs) throws IOException {
        List<String> chunkPaths = new ArrayList<>();
        File wav = wavPath == null ? null : new File(wavPath);
        if (wav == null || !wav.isFile() || wav.length() <= AudioUtils.WAV_HEADER_SIZE
                || chunkMs <= 0) {
            Log.e(TAG, "Nothing to split at " + wavPath);
            return chunkPaths;
        }

        File dir = new File(context.getFilesDir(), "chunks");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);

        List<Local_Chunks_Model> chunks = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wav)))) {
            in.readFully(new byte[AudioUtils.WAV_HEADER_SIZE]);

            // Two bytes per sample: 60000 ms of 16 kHz mono is 1,920,000 bytes.
            long dataBytes = wav.length() - AudioUtils.WAV_HEADER_SIZE;
            dataBytes -= dataBytes % 2;
            long chunkBytes = (long) AudioUtils.TARGET_SAMPLE_RATE * chunkMs / 1000 * 2;

            for (int chunkNo = 0; (long) chunkNo * chunkBytes < dataBytes; chunkNo++) {
                int size = (int) Math.min(chunkBytes, dataBytes - (long) chunkNo * chunkBytes);
                byte[] data = new byte[size];
                in.readFully(data);

                File chunk = new File(dir, chunkFileName(recordingId, chunkNo));
                try (OutputStream out = new FileOutputStream(chunk)) {
                    out.write(AudioUtils.wavHeader(size));
                    out.write(data);
                }
                chunkPaths.add(chunk.getAbsolutePath());
                chunks.add(new Local_Chunks_Model(recordingId, chunkNo, STATUS_PENDING, null,
                        chunk.getAbsolutePath()));
            }
        }
        // Chunks already registered keep their row, and so their stored text.
        new Chunks_Database_Helper_Local(context).addChunksInBatch(chunks);
        Log.i(TAG, "Split recording " + recordingId + " into " + chunkPaths.size() + " chunks");
        return chunkPaths;
    }
}
