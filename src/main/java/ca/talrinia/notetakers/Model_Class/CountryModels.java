package ca.talrinia.notetakers.Model_Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import ca.talrinia.notetakers.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-country commercial provider availability, models and prices, read from
 * a remote feed and cached for one hour.
 *
 * <p>The feed (JSON) shape:
 * <pre>
 * {
 *   "provider_availability": { "&lt;provider&gt;": ["&lt;country&gt;", ...], ... },
 *   "blocked_countries":     { "&lt;provider&gt;": ["&lt;country&gt;", ...], ... },
 *   "models":                [ { "provider": "...", "model_id": "...",
 *                                "input_price_per_m": ..., "output_price_per_m": ... }, ... ]
 * }
 * </pre>
 *
 * If no feed is available, the cached copy and then a bundled default are used.
 */
public class CountryModels {

    private static final String TAG = "CountryModels";
    private static final String PREFS = "preferences";
    private static final String CACHE_KEY = "commercial_models_json";
    private static final String CACHE_AT_KEY = "commercial_models_fetched_at";
    private static final String FEED_URL = "https://feed.example/commercial_models.php";
    private static final long CACHE_TTL_MS = TimeUnit.HOURS.toMillis(1);

    /**
     * One shared client for all fetches. The 8-second connect and read timeouts bound how long
     * before a failed fetch falls back to the cache.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(ca.talrinia.notetakers.utils.OutsideCalls.INTERCEPTOR)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build();

    public interface Callback {
        void onLoaded(CountryModels countryModels);
    }

    // lowercase provider key -> set of upper-case country codes where it is available
    private final Map<String, Set<String>> availability = new HashMap<>();
    // lowercase provider key -> set of upper-case country codes where it is blocked
    private final Map<String, Set<String>> blockedCountries = new HashMap<>();
    // provider key -> ordered list of models for that provider
    private final Map<String, List<Model>> modelsByProvider = new HashMap<>();
    // lowercase model_id -> {inputPerM, outputPerM}
    private final Map<String, double[]> pricesByModelId = new HashMap<>();
    private boolean hasData = false;

    private CountryModels() {}

    /** Empty instance; used as a safe "not loaded yet" value. */
    public static CountryModels empty() {
        return new CountryModels();
    }

    /**
     * Returns the cached feed within the one-hour cache window; otherwise fetches
     * the remote feed and refreshes the cache. Always invokes {@code cb},
     * falling back to the cache or the bundled default if the network fails.
     * Callbacks may arrive on an okhttp worker thread — post to the main looper
     * if you need to touch UI.
     */
    public static void fetch(Context context, Callback cb) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        long fetchedAt = prefs.getLong(CACHE_AT_KEY, 0L);
        // With no cached fetch, fetchedAt is 0, so age far exceeds the TTL and a network fetch
        // follows.
        long age = System.currentTimeMillis() - fetchedAt;
        // A future timestamp (clock changed) fails the `age >= 0` check and refreshes.
        if (age >= 0 && age < CACHE_TTL_MS) {
            CountryModels cached = fromCache(app);
            // A cache inside the window that no longer parses falls through to the network.
            if (cached.hasData()) {
                cb.onLoaded(cached);
                return;
            }
        }

        fetchFrom(app, FEED_URL, cb);
    }

    private static void fetchFrom(Context app, String url, Callback cb) {
        Request request = new Request.Builder().url(url).get().build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, url + " failed: " + e.getMessage());
                fallBackToCache();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // A non-2xx status or missing body leaves body null; parse(null) yields an
                    // empty instance, which triggers the fallback.
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    body = null;
                } finally {
                    // The body is closed even when reading it throws.
                    if (response.body() != null) response.body().close();
                }
                CountryModels parsed = parse(body);
                if (parsed.hasData()) {
                    // Only a body that parsed to data is stored, so a bad response never replaces
                    // a usable cache. Storing the time starts a new one-hour window.
                    app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(CACHE_KEY, body)
                            .putLong(CACHE_AT_KEY, System.currentTimeMillis())
                            .apply();
                    // Later pricesForModel calls use this instance instead of re-reading
                    // preferences.
                    snapshot = parsed;
                    cb.onLoaded(parsed);
                } else {
                    Log.w(TAG, url + " returned no usable data");
                    fallBackToCache();
                }
            }

            private void fallBackToCache() {
                // fromCache ignores the TTL, so a stale cache is used, then the bundled default.
                // cb always gets an instance, which may be empty.
                cb.onLoaded(fromCache(app));
            }
        });
    }

    private static CountryModels fromCache(Context app) {
        SharedPreferences p = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        CountryModels cm = parse(p.getString(CACHE_KEY, null));
        if (!cm.hasData()) {
            cm = parse(readBundledDefault(app));
        }
        // snapshot is only replaced by an instance that has data.
        if (cm.hasData()) {
            snapshot = cm;
        }
        return cm;
    }

    private static String readBundledDefault(Context app) {
        // Any read failure returns null, which parse treats as no data.
        try (InputStream in = app.getResources().openRawResource(R.raw.commercial_models_default)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "Bundled default feed unreadable: " + e.getMessage());
            return null;
        }
    }

    // The most recent feed parsed in this process. Falls back to the JSON
    // cache on demand so pricing survives an app restart.
    private static volatile CountryModels snapshot;

    /**
     * Looks up {inputPricePerM, outputPricePerM} for a model id across all
     * providers, or null if unknown.
     */
    public static double[] pricesForModel(Context context, String modelId) {
        // Lookup trims and lowercases the id, so " Model-A " finds the entry stored as "model-a".
        if (modelId == null || modelId.trim().isEmpty()) return null;
        CountryModels cm = snapshot;
        if (cm == null) {
            // On the first call in a process, the price table is read from the stored cache or
            // bundled default, never the network. If both are empty, snapshot stays null and each
            // call reads them again.
            cm = fromCache(context.getApplicationContext());
        }
        return cm.pricesByModelId.get(modelId.trim().toLowerCase());
    }

    private static CountryModels parse(String json) {
        CountryModels cm = new CountryModels();
        // Null or empty input gives an instance with hasData false.
        if (TextUtils.isEmpty(json)) return cm;
        try {
            JSONObject root = new JSONObject(json);

            JSONObject avail = root.optJSONObject("provider_availability");
            if (avail != null) {
                Iterator<String> it = avail.keys();
                while (it.hasNext()) {
                    String provider = it.next();
                    // Provider keys are stored lowercase, but isProviderAllowed and getModels look
                    // keys up as given, so callers must pass lowercase keys. A value that is not
                    // an array becomes an empty set.
                    cm.availability.put(provider.toLowerCase(), parseCountrySet(avail.optJSONArray(provider)));
                }
            }

            JSONObject blocked = root.optJSONObject("blocked_countries");
            if (blocked != null) {
                Iterator<String> it = blocked.keys();
                while (it.hasNext()) {
                    String provider = it.next();
                    cm.blockedCountries.put(provider.toLowerCase(), parseCountrySet(blocked.optJSONArray(provider)));
                }
            }

            JSONArray models = root.optJSONArray("models");
            if (models != null) {
                for (int i = 0; i < models.length(); i++) {
                    JSONObject m = models.optJSONObject(i);
                    if (m == null) continue;
                    String provider = m.optString("provider", "").toLowerCase();
                    // The Model keeps model_id in its original case; only the price key is
                    // lowercased.
                    String modelId = m.optString("model_id", "");
                    if (provider.isEmpty() || modelId.isEmpty()) continue;
                    List<Model> list = cm.modelsByProvider.get(provider);
                    if (list == null) {
                        list = new ArrayList<>();
                        cm.modelsByProvider.put(provider, list);
                    }
                    // Models are listed in feed order, and a repeated model_id is listed again.
                    list.add(new Model(modelId, modelId));
                    // A missing or negative price leaves the model listed but unpriced. A price of
                    // 0 is kept. A later duplicate model_id overwrites the earlier price.
                    double in = m.optDouble("input_price_per_m", -1);
                    double out = m.optDouble("output_price_per_m", -1);
                    if (in >= 0 && out >= 0) {
                        cm.pricesByModelId.put(modelId.toLowerCase(), new double[]{in, out});
                    }
                }
            }
            // A provider listed with an empty array still counts as data.
            cm.hasData = !cm.availability.isEmpty()
                    || !cm.blockedCountries.isEmpty()
                    || !cm.modelsByProvider.isEmpty();
        } catch (Exception e) {
            Log.w(TAG, "Parse failed: " + e.getMessage());
            // Any exception discards everything parsed so far.
            return new CountryModels();
        }
        return cm;
    }

    private static Set<String> parseCountrySet(JSONArray arr) {
        Set<String> countries = new HashSet<>();
        if (arr == null) return countries;
        for (int i = 0; i < arr.length(); i++) {
            // Entries are trimmed and uppercased, and blanks are dropped: " ca " is stored as
            // "CA".
            String c = arr.optString(i, "").trim().toUpperCase();
            if (!c.isEmpty()) countries.add(c);
        }
        return countries;
    }

    /** True once a feed has loaded and been parsed (from network or cache). */
    public boolean hasData() {
        return hasData;
    }

    /**
     * Country-aware availability.
     *
     * <p>A provider is blocked for a country if that country appears in the
     * provider's {@code blocked_countries} list. Otherwise, if a non-empty
     * availability list exists for the provider, the country must be in it.
     * Providers with neither list are allowed.
     *
     * <p>Returns {@code true} whenever there is no data, an empty country, or
     * a null provider.
     */
    public boolean isProviderAllowed(String country, String providerKey) {
        // Missing data fails open: every provider is allowed.
        if (!hasData || providerKey == null) return true;
        if (country == null || country.trim().isEmpty()) return true;
        String c = country.trim().toUpperCase();
        Set<String> denied = blockedCountries.get(providerKey);
        // A block wins over any availability entry.
        if (denied != null && denied.contains(c)) return false;
        Set<String> allowed = availability.get(providerKey);
        // An empty availability list means no restriction, not "nowhere".
        if (allowed == null || allowed.isEmpty()) return true;
        return allowed.contains(c);
    }

    /**
     * The models the feed lists for a provider, or null when the feed
     * didn't supply any.
     */
    public List<Model> getModels(String providerKey) {
        if (!hasData || providerKey == null) return null;
        List<Model> list = modelsByProvider.get(providerKey);
        // An empty list is returned as null, so callers only check for null. A non-null result is
        // the instance's own list.
        return (list == null || list.isEmpty()) ? null : list;
    }
}
