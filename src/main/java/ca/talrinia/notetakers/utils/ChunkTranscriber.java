package ca.talrinia.notetakers.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Transcribes one chunk of a recording (a 16 kHz mono 16-bit WAV with the plain 44-byte header,
 * as AudioChunkHelper cuts it) by the speech service LiveTranscriber streams to: one WebSocket
 * connection for the chunk, "start", the chunk's samples in 100 ms frames once the service is
 * ready, then "stop". The final lines, joined, are the chunk's text.
 */
public class ChunkTranscriber {

    private static final String TAG = "ChunkTranscriber";

    public interface Callback {
        /** Called once, on an OkHttp thread; null when the chunk could not be transcribed. */
        void onText(String text);
    }

    /** language is a service code such as "en"; null is sent as "auto". */
    public static void transcribe(String wavPath, String language, Callback callback) {
        byte[] wav;
        try {
            wav = Files.readAllBytes(new File(wavPath).toPath());
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + wavPath + ": " + e.getMessage());
            callback.onText(null);
            return;
        }
        List<String> finals = new ArrayList<>();
        AtomicBoolean stopSent = new AtomicBoolean();
        AtomicBoolean answered = new AtomicBoolean();
        Request request = new Request.Builder()
                .url(LiveTranscriber.STREAM_URL)
                .addHeader("Origin", "https://stt-service.example")
                .build();
        LiveTranscriber.client().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                try {
                    ws.send(new JSONObject().put("type", "start")
                            .put("language", language == null ? "auto" : language).toString());
                } catch (Exception e) {
                    fail(ws, e.getMessage());
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    JSONObject msg = new JSONObject(text);
                    String type = msg.optString("type");
                    if ("ready".equals(type)) {
                        for (int offset = AudioUtils.WAV_HEADER_SIZE; offset < wav.length;
                             offset += LiveTranscriber.CHUNK_BYTES) {
                            ws.send(ByteString.of(wav, offset,
                                    Math.min(LiveTranscriber.CHUNK_BYTES, wav.length - offset)));
                        }
                        stopSent.set(true);
                        ws.send("{\"type\":\"stop\"}");
                    } else if ("final".equals(type)) {
                        finals.add(msg.optString("text"));
                    } else if ("error".equals(type)) {
                        fail(ws, msg.optString("message"));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Bad server message: " + e.getMessage());
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                answer(String.join(" ", finals).trim());
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // After "stop" the lines received so far are the chunk's text.
                if (stopSent.get()) {
                    answer(String.join(" ", finals).trim());
                } else {
                    fail(ws, t.getMessage());
                }
            }

            private void fail(WebSocket ws, String message) {
                Log.e(TAG, "Chunk " + wavPath + " failed: " + message);
                ws.cancel();
                answer(null);
            }

            private void answer(String text) {
                if (answered.compareAndSet(false, true)) callback.onText(text);
            }
        });
    }
}
