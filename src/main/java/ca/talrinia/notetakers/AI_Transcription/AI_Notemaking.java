package ca.talrinia.notetakers.AI_Transcription;

import android.content.Context;
import android.text.TextUtils;

import ca.talrinia.notetakers.Encryption.NoteEnvelopeCrypto;
import ca.talrinia.notetakers.Encryption.RSAKeyGenerator;
import ca.talrinia.notetakers.Helpeerclasses.PendingNoteJobStore;
import ca.talrinia.notetakers.Model_Class.OpenSourceModelConfig;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.Model_Class.RetrievedNote;
import ca.talrinia.notetakers.utils.DashboardStatsHelper;
import ca.talrinia.notetakers.utils.OutsideCalls;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a prompt to one provider and hands back its reply through a {@link GeminiCallback}, on any
 * thread. Gemini, ChatGPT and DeepSeek answer at once. The open-source note server takes an
 * encrypted request and answers with a job that is polled until it ends; the job is kept in
 * {@link PendingNoteJobStore} meanwhile, so one cut off by a restart is finished by
 * PendingNoteJobResumer. Every answered call records its token usage on the dashboard. The last
 * int of each call is the word cap of the reply.
 */
public class AI_Notemaking {

    private static final String GEMINI_URL = "https://generativelanguage.googleapis.com/v1beta/models/";
    private static final String CHATGPT_URL = "https://api.openai.com/v1/chat/completions";
    private static final String DEEPSEEK_URL = "https://api.deepseek.com/chat/completions";

    // Used while no model id has been chosen in settings.
    private static final String DEFAULT_GEMINI_MODEL = "gemini-2.0-flash";
    private static final String DEFAULT_CHATGPT_MODEL = "gpt-4o-mini";
    private static final String DEFAULT_DEEPSEEK_MODEL = "deepseek-chat";

    /** Event id of open-source jobs not made for an event (titles, labels, answers). */
    public static final int NO_EVENT = -1;

    private static final String RAG_INSTRUCTION =
            "Answer the question using only the notes. If the notes do not hold the answer, say so.";

    private static final long POLL_INTERVAL_MS = 2000;
    // About ten minutes of polling; a job still running then is left for the next start.
    private static final int MAX_POLLS = 300;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(OutsideCalls.INTERCEPTOR)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    private static final ScheduledExecutorService POLLER = Executors.newScheduledThreadPool(2);

    // ── Gemini, ChatGPT, DeepSeek ──────────────────────────────────────────

    public static void get_gemini_note(Context context, String prompt, GeminiCallback callback,
                                       String apiKey, int maxWords) {
        Context app = context.getApplicationContext();
        String model = orDefault(PrefHelper.getGeminiId(app), DEFAULT_GEMINI_MODEL);
        try {
            JSONObject part = new JSONObject().put("text", withWordCap(prompt, maxWords));
            JSONObject content = new JSONObject().put("role", "user")
                    .put("parts", new JSONArray().put(part));
            JSONObject body = new JSONObject().put("contents", new JSONArray().put(content));
            Request.Builder request = new Request.Builder()
                    .url(GEMINI_URL + model + ":generateContent")
                    .post(RequestBody.create(body.toString(), JSON));
            if (!TextUtils.isEmpty(apiKey)) request.header("x-goog-api-key", apiKey.trim());
            send(app, request.build(), model, "Gemini", true, callback);
        } catch (Exception e) {
            callback.onFailure("Gemini: " + e.getMessage());
        }
    }

    public static void getoutput_chatgpt(Context context, String prompt, GeminiCallback callback,
                                         String apiKey, int maxWords) {
        Context app = context.getApplicationContext();
        chat(app, CHATGPT_URL, orDefault(PrefHelper.getChatgptId(app), DEFAULT_CHATGPT_MODEL),
                "ChatGPT", prompt, callback, apiKey, maxWords);
    }

    public static void getoutput_deepseek(Context context, String prompt, GeminiCallback callback,
                                          String apiKey, int maxWords) {
        Context app = context.getApplicationContext();
        chat(app, DEEPSEEK_URL, orDefault(PrefHelper.getDeepseekId(app), DEFAULT_DEEPSEEK_MODEL),
                "DeepSeek", prompt, callback, apiKey, maxWords);
    }

    /** OpenAI's chat-completions format, which DeepSeek shares. */
    private static void chat(Context app, String url, String model, String provider, String prompt,
                             GeminiCallback callback, String apiKey, int maxWords) {
        try {
            JSONObject message = new JSONObject().put("role", "user")
                    .put("content", withWordCap(prompt, maxWords));
            JSONObject body = new JSONObject().put("model", model)
                    .put("messages", new JSONArray().put(message));
            Request.Builder request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body.toString(), JSON));
            if (!TextUtils.isEmpty(apiKey)) request.header("Authorization", "Bearer " + apiKey.trim());
            send(app, request.build(), model, provider, false, callback);
        } catch (Exception e) {
            callback.onFailure(provider + ": " + e.getMessage());
        }
    }

    private static void send(Context app, Request request, String model, String provider,
                             boolean gemini, GeminiCallback callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(provider + " request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String reply = null;
                String error;
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        error = provider + " error " + response.code() + ": " + errorMessage(body);
                    } else {
                        JSONObject json = new JSONObject(body);
                        JSONObject usage;
                        long inputTokens;
                        long outputTokens;
                        if (gemini) {
                            JSONArray parts = json.getJSONArray("candidates").getJSONObject(0)
                                    .getJSONObject("content").getJSONArray("parts");
                            StringBuilder text = new StringBuilder();
                            for (int i = 0; i < parts.length(); i++) {
                                text.append(parts.getJSONObject(i).optString("text"));
                            }
                            reply = text.toString();
                            usage = json.optJSONObject("usageMetadata");
                            inputTokens = usage == null ? 0 : usage.optLong("promptTokenCount");
                            outputTokens = usage == null ? 0 : usage.optLong("candidatesTokenCount");
                        } else {
                            reply = json.getJSONArray("choices").getJSONObject(0)
                                    .getJSONObject("message").getString("content");
                            usage = json.optJSONObject("usage");
                            inputTokens = usage == null ? 0 : usage.optLong("prompt_tokens");
                            outputTokens = usage == null ? 0 : usage.optLong("completion_tokens");
                        }
                        track(app, inputTokens, outputTokens, model);
                        error = null;
                    }
                } catch (Exception e) {
                    error = provider + " reply unreadable: " + e.getMessage();
                } finally {
                    response.close();
                }
                // The callback runs outside the try, so its own exceptions are not reported as a
                // second result.
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(reply.trim());
                }
            }
        });
    }

    // ── Open-source note server ────────────────────────────────────────────

    public static void getOutputOpenSource(Context context, String transcript, String instruction,
                                           int maxWords, GeminiCallback callback) {
        getOutputOpenSource(context, transcript, instruction, maxWords, NO_EVENT, callback);
    }

    /**
     * As above for a note of an event: a job cut off by a restart is stored as that event's note
     * by PendingNoteJobResumer.
     */
    public static void getOutputOpenSource(Context context, String transcript, String instruction,
                                           int maxWords, int eventId, GeminiCallback callback) {
        Context app = context.getApplicationContext();
        POLLER.execute(() -> {
            String jobId;
            String statusUrl;
            try {
                jobId = startJob(app, transcript, instruction, maxWords, eventId);
                statusUrl = openSourceServerUrl(app) + "/note_status?job_id=" + jobId + "&uuid="
                        + app.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                        .getString("uuid", "");
            } catch (Exception e) {
                callback.onFailure("Open-source server: " + e.getMessage());
                return;
            }
            resumePendingJob(app, eventId, jobId, statusUrl, callback);
        });
    }

    /** The retrieved notes go as the transcript, the question with its instruction as the prompt. */
    public static void getRagAnswer(Context context, String question, List<RetrievedNote> topK,
                                    int maxWords, GeminiCallback callback) {
        getOutputOpenSource(context, notesText(topK), RAG_INSTRUCTION + "\nQuestion: " + question,
                maxWords, NO_EVENT, callback);
    }

    /** One prompt holding the instruction, the numbered notes with their dates, and the question. */
    public static String buildRagPromptText(Context context, String question, List<RetrievedNote> topK) {
        return RAG_INSTRUCTION + "\n\nNotes:\n" + notesText(topK) + "Question: " + question;
    }

    /**
     * Polls statusUrl until the job ends, then drops it from {@link PendingNoteJobStore}. Network
     * trouble and a job still running lead to another poll; after MAX_POLLS the job stays stored.
     */
    public static void resumePendingJob(Context context, int eventId, String jobId, String statusUrl,
                                        GeminiCallback callback) {
        poll(context.getApplicationContext(), jobId, statusUrl, callback, 0);
    }

    private static void poll(Context app, String jobId, String statusUrl, GeminiCallback callback,
                             int attempt) {
        POLLER.schedule(() -> {
            String note = null;
            String error = null;
            boolean ended = true;
            try (Response response = CLIENT.newCall(
                    new Request.Builder().url(statusUrl).get().build()).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (response.code() == 404) {
                    error = "The server no longer knows this note job";
                } else if (!response.isSuccessful()) {
                    ended = false;
                } else {
                    JSONObject json = new JSONObject(body);
                    String status = json.optString("status");
                    if ("done".equals(status)) {
                        JSONObject result = new JSONObject(
                                NoteEnvelopeCrypto.decryptResponseEnvelope(app, json));
                        note = result.getString("note").trim();
                        JSONObject usage = result.optJSONObject("usage");
                        track(app, usage == null ? 0 : usage.optLong("prompt_tokens"),
                                usage == null ? 0 : usage.optLong("completion_tokens"),
                                result.optString("model", null));
                    } else if ("failed".equals(status)) {
                        error = json.optString("error", "Note generation failed");
                    } else {
                        // queued or running
                        ended = false;
                    }
                }
            } catch (IOException e) {
                ended = false;
            } catch (Exception e) {
                error = "The note could not be read: " + e.getMessage();
            }

            if (ended) {
                PendingNoteJobStore.removeJob(app, jobId);
                if (note != null) {
                    callback.onSuccess(note);
                } else {
                    callback.onFailure(error);
                }
            } else if (attempt + 1 < MAX_POLLS) {
                poll(app, jobId, statusUrl, callback, attempt + 1);
            } else {
                callback.onFailure("The note is still being generated; it is fetched at the next start.");
            }
        }, attempt == 0 ? 0 : POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the encrypted request and stores the job the server answers with. Blocking.
     *
     * @return the job id
     */
    static String startJob(Context app, String transcript, String prompt, int maxWords, int eventId)
            throws Exception {
        RSAKeyGenerator.ensureDeviceKeys(app);
        String serverUrl = openSourceServerUrl(app);
        JSONObject envelope = NoteEnvelopeCrypto.buildRequestEnvelope(app, transcript, prompt,
                openSourceModel(app), maxWords);
        Request request = new Request.Builder()
                .url(serverUrl + "/generate_note")
                .post(RequestBody.create(envelope.toString(), JSON))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("error " + response.code() + ": " + errorMessage(body));
            }
            String jobId = new JSONObject(body).getString("job_id");
            PendingNoteJobStore.addJob(app, jobId, eventId, serverUrl);
            return jobId;
        }
    }

    /** llm_server_url from settings, else the url of the bundled open-source config; no end slash. */
    static String openSourceServerUrl(Context context) {
        String url = PrefHelper.getLlmServerUrl(context);
        if (url == null || url.trim().isEmpty()) {
            url = OpenSourceModelConfig.loadConfig(context).url;
        }
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalStateException("No open-source server URL is set");
        }
        url = url.trim();
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    private static String openSourceModel(Context context) {
        String model = PrefHelper.getLlmModelKey(context);
        if (model == null || model.trim().isEmpty()) {
            model = OpenSourceModelConfig.loadConfig(context).models.get(0).id;
        }
        return model;
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private static String withWordCap(String prompt, int maxWords) {
        return maxWords > 0 ? prompt + "\n\nAnswer in at most " + maxWords + " words." : prompt;
    }

    /** trackLlmRequest reads then writes its counters, so replies on several threads take turns. */
    private static synchronized void track(Context app, long inputTokens, long outputTokens, String model) {
        DashboardStatsHelper.trackLlmRequest(app, inputTokens, outputTokens, model);
    }

    private static String orDefault(String modelId, String fallback) {
        return modelId == null || modelId.trim().isEmpty() ? fallback : modelId.trim();
    }

    private static String notesText(List<RetrievedNote> topK) {
        StringBuilder text = new StringBuilder();
        int i = 1;
        for (RetrievedNote note : topK) {
            text.append('[').append(i++).append("] ");
            if (!TextUtils.isEmpty(note.createdOn)) text.append('(').append(note.createdOn).append(") ");
            text.append(note.noteText == null ? "" : note.noteText.trim()).append("\n\n");
        }
        return text.toString();
    }

    /** The message of an {"error": {"message": ...}} body, which all these services send. */
    static String errorMessage(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject error = json.optJSONObject("error");
            if (error != null) return error.optString("message", body);
            return json.optString("error", body);
        } catch (Exception e) {
            return body;
        }
    }
}
