/*
 * Streams microphone audio as 16 kHz mono 16-bit PCM over a WebSocket and passes the server's
 * transcript messages to a Listener on the main thread. start() opens the socket and sends a JSON
 * start message carrying the language. The microphone thread opens only when the server answers
 * "ready", and it then sends 100 ms binary frames until released. stop() releases the mic, sends a
 * stop message and waits for the server to close, with an 8-second timer as a fallback; cancel()
 * drops the socket at once. The shared webSocket field marks a live session, and the path that
 * clears it decides whether onStopped or onError is posted.
 */
package ca.talrinia.notetakers.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Streams microphone audio to a live-transcription WebSocket and delivers
 * partial/final transcript updates.
 */
public class LiveTranscriber {

    private static final String TAG = "LiveTranscriber";
    static final String STREAM_URL =
            "wss://stt-service.example/stt/v1/stream";
    private static final int SAMPLE_RATE = 16000;
    /**
     * Worked out as 16000 samples per second × 2 bytes × 0.1 s = 3200 bytes.
     */
    static final int CHUNK_BYTES = 3200; // 100 ms of 16-bit mono PCM
    private static final long STOP_TIMEOUT_MS = 8000; // wait for final after "stop"

    public interface Listener {
        void onReady();
        void onPartial(String text);
        void onFinal(String text);
        void onStopped();   // socket fully closed
        void onError(String message);
    }

    // Keepalive pings keep the connection from idling out.
    private static OkHttpClient sharedClient;

    /**
     * Built lazily and shared by every instance; the synchronized method keeps two concurrent
     * first calls from building two clients.
     */
    static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .addInterceptor(OutsideCalls.INTERCEPTOR)
                    .pingInterval(20, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    private final String language;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private WebSocket webSocket;
    private AudioRecord recorder;
    private Thread audioThread;
    private volatile boolean running = false;
    private volatile boolean stopping = false;

    public LiveTranscriber(String language, Listener listener) {
        // A null language becomes "auto", which is the value sent in the start message.
        this.language = language == null ? "auto" : language;
        this.listener = listener;
    }

    public void start() {
        // Cleared on each start so that socket failures in a new session are reported as errors
        // rather than as a normal stop.
        stopping = false;
        Request request = new Request.Builder()
                .url(STREAM_URL)
                .addHeader("Origin", "https://stt-service.example")
                .build();
        webSocket = client().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                try {
                    JSONObject start = new JSONObject();
                    start.put("type", "start");
                    start.put("language", language);
                    // The start message has a "type" of "start" and the chosen language, for
                    // example "auto".
                    ws.send(start.toString());
                } catch (Exception e) {
                    fail(e.getMessage());
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    // Unparseable text only logs a warning, and types other than the four handled
                    // here are ignored.
                    JSONObject msg = new JSONObject(text);
                    String type = msg.optString("type");
                    if ("ready".equals(type)) {
                        // The mic opens only after the server answers "ready", so no audio goes
                        // out before the start handshake. Listener calls are posted to the main
                        // thread because these callbacks run on OkHttp's threads. A mic that
                        // cannot start ends the session with an error.
                        try {
                            startMic();
                        } catch (Exception e) {
                            fail(e.getMessage());
                            return;
                        }
                        // Reached only when startMic returned normally, so onReady always means
                        // audio is flowing.
                        main.post(listener::onReady);
                    } else if ("partial".equals(type)) {
                        String t = msg.optString("text");
                        main.post(() -> listener.onPartial(t));
                    } else if ("final".equals(type)) {
                        String t = msg.optString("text");
                        main.post(() -> listener.onFinal(t));
                    } else if ("error".equals(type)) {
                        // A server error message ends the session through fail, which cancels the
                        // socket and posts the message to onError.
                        fail(msg.optString("message"));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Bad server message: " + e.getMessage());
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // Answers the server's close with the normal code 1000 so the close handshake
                // completes and onClosed follows.
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                // Returns if the stop timer, fail or cancel already cleared the socket, so that
                // path's callback is not followed by a second one.
                if (!finishOnce()) return;
                releaseMic();
                main.post(listener::onStopped);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // After stop() or cancel() a failure is the expected end. If cancel() already
                // cleared the socket, finishOnce returns false and nothing is posted.
                if (stopping) {
                    // Expected close/timeout after "stop" — still report stopped.
                    if (!finishOnce()) return;
                    releaseMic();
                    main.post(listener::onStopped);
                } else {
                    fail(t.getMessage());
                }
            }
        });
    }

    /** Atomically claims the socket so onStopped fires exactly once. */
    private synchronized boolean finishOnce() {
        if (webSocket == null) return false;
        webSocket = null;
        return true;
    }

    @SuppressWarnings("MissingPermission")
    private void startMic() {
        // The buffer is the larger of the platform minimum and five chunks (16000 bytes, half a
        // second of audio).
        int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBuf, CHUNK_BYTES * 5));
        recorder.startRecording();
        // Set before the thread starts so the loop's first check passes.
        running = true;
        // Local reference: releaseMic() may null the field while the thread is still looping.
        final AudioRecord rec = recorder;
        audioThread = new Thread(() -> {
            byte[] chunk = new byte[CHUNK_BYTES];
            // Each read blocks for up to one chunk, so a full chunk is sent as one 100 ms frame.
            // The loop ends once releaseMic clears running, and it rereads the socket field on
            // every pass so that it stops sending after the session is finished.
            while (running) {
                int n = rec.read(chunk, 0, chunk.length);
                WebSocket ws = webSocket;
                if (n > 0 && ws != null) {
                    ws.send(ByteString.of(chunk, 0, n));
                }
            }
        }, "LiveTranscriber-mic");
        audioThread.start();
    }

    private synchronized void releaseMic() {
        // Clearing running first lets the mic loop exit. stop() is wrapped because it can throw
        // when the recorder is not recording, and release must still run.
        running = false;
        if (recorder != null) {
            try { recorder.stop(); } catch (Exception ignored) {}
            recorder.release();
            recorder = null;
        }
    }

    /** Ends the session gracefully: stops the mic, asks for final transcript,
     *  then closes. onStopped fires after the socket closes. */
    public void stop() {
        // Set before anything else so that the close or failure that follows is reported as a
        // stop.
        stopping = true;
        releaseMic();
        WebSocket ws = webSocket;
        if (ws == null) return;
        // The stop message asks the server for its last final transcript before it closes the
        // socket.
        ws.send("{\"type\":\"stop\"}");
        // Safety net in case the server never closes.
        main.postDelayed(() -> {
            if (finishOnce()) {
                ws.cancel();
                releaseMic();
                listener.onStopped();
            }
        }, STOP_TIMEOUT_MS);
    }

    public void cancel() {
        // Cancel posts no callback itself. Clearing the socket makes later onClosed or onFailure
        // calls return before posting onStopped.
        stopping = true;
        releaseMic();
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.cancel();
            webSocket = null;
        }
    }

    private void fail(String message) {
        // The socket is taken and cleared under the lock, so only the first caller cancels it and
        // reports the error. Later calls return at the null check.
        releaseMic();
        WebSocket ws;
        synchronized (this) {
            ws = webSocket;
            webSocket = null;
        }
        if (ws == null) return; // already finished/failed — ignore
        ws.cancel();
        // A null message, for example from an exception thrown with no message, is shown as
        // "connection error".
        final String shown = (message == null) ? "connection error" : message;
        main.post(() -> listener.onError(shown));
    }
}
