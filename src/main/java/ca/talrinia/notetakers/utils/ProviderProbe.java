/*
 * probe sends each provider type to a strategy. For OpenAI and Deepseek with a key, it sends a
 * bearer-authenticated GET to the model list; for Gemini with a key, the key goes in the query
 * string. The status and body are then sorted by classify. Without a key, a keyless GET only
 * separates a region block (UNREACHABLE) from NO_KEY. OpenSource counts as AVAILABLE on any HTTP
 * response. Every network call is asynchronous on a shared client, and each request ends in
 * exactly one onResult, from either onFailure or onResponse.
 */
package ca.talrinia.notetakers.utils;

import android.text.TextUtils;

import ca.talrinia.notetakers.Model_Class.ProviderAvailability;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pings each transcription/note provider and reports whether it is usable
 * from this device. Each probe is a single GET request.
 */
public class ProviderProbe {

    public enum Status {
        /** Provider responded and the key (if any) was accepted. */
        AVAILABLE,
        /** Provider reachable but no key given. */
        NO_KEY,
        /** Provider reachable but the key is invalid. */
        INVALID_KEY,
        /** Provider is region-blocked, network-blocked, or returned an unrecoverable error. */
        UNREACHABLE
    }

    public interface Callback {
        /** Called once; may be on an OkHttp worker thread. */
        void onResult(Status status);
    }

    /**
     * Every probe goes through OutsideCalls.INTERCEPTOR. An 8-second connect or read timeout
     * surfaces as onFailure, which reports UNREACHABLE.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(OutsideCalls.INTERCEPTOR)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build();

    private static final String OPENAI_MODELS = "https://api.openai.com/v1/models";
    private static final String DEEPSEEK_MODELS = "https://api.deepseek.com/models";
    /**
     * The Gemini key is appended to this prefix as a query parameter; the keyless probe sends the
     * prefix with nothing after "key=".
     */
    private static final String GEMINI_MODELS = "https://generativelanguage.googleapis.com/v1beta/models?key=";

    /**
     * @param providerType  0 = OpenAI, 1 = Gemini, 2 = OpenSource, 3 = Deepseek
     * @param apiKey        the key to test, or empty
     * @param openSourceUrl OpenSource server URL (ignored for cloud providers)
     */
    public static void probe(int providerType, String apiKey,
                             String openSourceUrl, Callback cb) {
        switch (providerType) {
            case ProviderAvailability.OPENAI:
                probeBearer(OPENAI_MODELS, apiKey, cb);
                break;
            case ProviderAvailability.DEEPSEEK:
                probeBearer(DEEPSEEK_MODELS, apiKey, cb);
                break;
            case ProviderAvailability.GEMINI:
                probeGemini(apiKey, cb);
                break;
            case ProviderAvailability.OPENSOURCE:
                probeOpenSource(openSourceUrl, cb);
                break;
            // An unknown provider type reports UNREACHABLE at once, on the caller's thread.
            default:
                cb.onResult(Status.UNREACHABLE);
        }
    }

    private static void probeBearer(String url, String apiKey, Callback cb) {
        // TextUtils.isEmpty is true for both null and "", so either sends the keyless probe.
        if (TextUtils.isEmpty(apiKey)) {
            enqueueKeyless(new Request.Builder().url(url).get().build(), cb);
            return;
        }
        // The key is trimmed, so whitespace around it is not sent in the header.
        Request req = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + apiKey.trim())
                .get()
                .build();
        enqueue(req, cb);
    }

    private static void probeGemini(String apiKey, Callback cb) {
        if (TextUtils.isEmpty(apiKey)) {
            enqueueKeyless(new Request.Builder().url(GEMINI_MODELS).get().build(), cb);
            return;
        }
        Request req = new Request.Builder()
                .url(GEMINI_MODELS + apiKey.trim())
                .get()
                .build();
        enqueue(req, cb);
    }

    private static void probeOpenSource(String url, Callback cb) {
        if (TextUtils.isEmpty(url)) {
            cb.onResult(Status.UNREACHABLE);
            return;
        }
        // Any response, whatever its status code, means the host is reachable.
        Request req = new Request.Builder().url(url.trim()).get().build();
        // Only transport failures such as DNS errors, refused connections or timeouts count as
        // unreachable.
        CLIENT.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onResult(Status.UNREACHABLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed before reporting, so the OkHttp connection is released.
                close(response);
                cb.onResult(Status.AVAILABLE);
            }
        });
    }

    /**
     * Sends an unauthenticated request: a region-block message in the body means
     * UNREACHABLE, anything else means the provider is reachable but needs a key.
     */
    private static void enqueueKeyless(Request req, Callback cb) {
        CLIENT.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onResult(Status.UNREACHABLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // If reading the body fails, bodyStr stays "", no region block is found, and the
                // result is NO_KEY.
                String bodyStr = "";
                try {
                    if (response.body() != null) bodyStr = response.body().string();
                } catch (IOException ignored) {
                } finally {
                    close(response);
                }
                String lower = bodyStr == null ? "" : bodyStr.toLowerCase();
                boolean regionBlocked =
                        lower.contains("location is not supported")
                                || lower.contains("unsupported_country")
                                || lower.contains("country, region, or territory")
                                || lower.contains("user location is not supported");
                // Any status code without a region-block message counts as reachable, so a plain
                // 401 gives NO_KEY.
                cb.onResult(regionBlocked ? Status.UNREACHABLE : Status.NO_KEY);
            }
        });
    }

    private static void enqueue(Request req, Callback cb) {
        CLIENT.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onResult(Status.UNREACHABLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status code is read before the body is consumed and closed.
                int code = response.code();
                String bodyStr = "";
                try {
                    if (response.body() != null) bodyStr = response.body().string();
                } catch (IOException ignored) {
                } finally {
                    close(response);
                }
                cb.onResult(classify(code, bodyStr));
            }
        });
    }

    /**
     * Checks run in a fixed order: 2xx, then region block, then key errors. A 403 whose body
     * contains "unsupported_country" is UNREACHABLE, a plain 403 is INVALID_KEY, a 400 whose body
     * contains "API_KEY_INVALID" is INVALID_KEY, and a 500 is UNREACHABLE.
     */
    private static Status classify(int code, String body) {
        if (code >= 200 && code < 300) return Status.AVAILABLE;

        // The body is lower-cased so the lower-case phrases below match regardless of case.
        String lower = body == null ? "" : body.toLowerCase();
        boolean regionBlocked =
                lower.contains("location is not supported")
                        || lower.contains("unsupported_country")
                        || lower.contains("country, region, or territory")
                        || lower.contains("user location is not supported");
        if (regionBlocked) return Status.UNREACHABLE;

        if (code == 401 || lower.contains("api_key_invalid")
                || lower.contains("invalid api key")
                || lower.contains("incorrect api key")) {
            return Status.INVALID_KEY;
        }
        // A 403 with no region-block message is treated as a rejected key.
        if (code == 403) return Status.INVALID_KEY;

        return Status.UNREACHABLE;
    }

    /**
     * Checks the body for null before closing it.
     */
    private static void close(Response response) {
        if (response.body() != null) response.body().close();
    }
}
