package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Detects the user's country from their public IP and caches the 2-letter ISO
 * code in SharedPreferences under key "user_country".
 */
public class CountryDetector {

    private static final String TAG = "CountryDetector";
    private static final String PREFS = "preferences";
    private static final String KEY_COUNTRY = "user_country";
    // Expected to return a plain-text 2-letter ISO code
    private static final String GEO_URL = "https://ipapi.co/country/";

    /**
     * One shared client for all lookups, so OkHttp's connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(OutsideCalls.INTERCEPTOR).build();

    public interface Callback {
        void onResult(String countryCode); // e.g. "US", "DE"  — the cached value (possibly null) on failure
    }

    /** Returns the cached country code, or null if not yet detected. */
    public static String getCachedCountry(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_COUNTRY, null);
    }

    /**
     * Fire-and-forget async detection. Saves the result to SharedPreferences.
     */
    public static void detectCountryAsync(Context context) {
        detectCountryAsync(context, null);
    }

    public static void detectCountryAsync(Context context, Callback cb) {
        // Only the application context is captured, so a pending request never holds an Activity.
        Context app = context.getApplicationContext();

        Request request = new Request.Builder()
                .url(GEO_URL)
                .header("User-Agent", "NoteTakers")
                .build();

        // OkHttp invokes these callbacks on its own background thread, so cb.onResult is not on
        // the main thread. Callers must post any UI work themselves.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "Country lookup failed: " + e.getMessage());
                // On failure the caller gets the cached code, which is null if nothing was ever
                // stored.
                if (cb != null) cb.onResult(getCachedCountry(app));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String code = getCachedCountry(app); // default: keep old if parse fails
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String raw = response.body().string().trim().toUpperCase();
                        // Only exactly two letters after trim and uppercase are accepted. Any
                        // other body keeps the cached value and writes nothing.
                        if (raw.length() == 2 && raw.matches("[A-Z]{2}")) {
                            code = raw;
                            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                                    .edit().putString(KEY_COUNTRY, code).apply();
                            Log.d(TAG, "Detected country: " + code);
                        }
                    }
                } catch (IOException e) {
                    // A body that breaks off while being read keeps the cached value, as a failed
                    // request does.
                } finally {
                    // The body is closed in finally so the connection is released even if reading
                    // it throws.
                    if (response.body() != null) response.body().close();
                }
                if (cb != null) cb.onResult(code);
            }
        });
    }
}
