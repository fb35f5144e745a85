package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import ca.talrinia.notetakers.Model_Class.CountryModels;
import ca.talrinia.notetakers.Model_Class.Model;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.Model_Class.ProviderAvailability;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Every 6 hours, the first time 15 s after start, fetches the model feed and moves the saved
 * provider or model off anything that is no longer usable.
 */
public class ModelAvailabilityMonitor {

    private static final String TAG = "ModelAvailability";
    private static final String VIP_5CBOT_KEY = "vip_5cbot";

    /** Interval between checks. */
    private static final long CHECK_INTERVAL_MS  = TimeUnit.HOURS.toMillis(6);
    /** Delay before the first check after start. */
    private static final long FIRST_CHECK_DELAY_MS = TimeUnit.SECONDS.toMillis(15);

    private static volatile boolean started = false;

    /**
     * Starts the periodic background model-availability check.
     * Safe to call multiple times -- only the first call takes effect.
     */
    public static void start(Context context) {
        // The flag is process-wide: once set, later calls do nothing, even with another context.
        if (started) return;
        started = true;

        // The application context is kept because the repeating runnable lives for the whole
        // process.
        final Context appContext = context.getApplicationContext();
        final Handler handler    = new Handler(Looper.getMainLooper());

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // The check blocks on latches, so it runs on its own thread. The main handler only
                // schedules it.
                runCheckInBackground(appContext);
                // Schedule next check regardless of outcome
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        };

        handler.postDelayed(task, FIRST_CHECK_DELAY_MS);
    }

    // -----------------------------------------------------------------------
    // Internal
    // -----------------------------------------------------------------------

    private static void runCheckInBackground(final Context context) {
        // Waits for the feed fetch on a background thread
        new Thread(() -> {
            final CountDownLatch latch = new CountDownLatch(1);
            final CountryModels[] holder = new CountryModels[1];

            CountryModels.fetch(context, data -> {
                holder[0] = data;
                latch.countDown();
            });

            try {
                // Waits at most 20 s. If the feed has not arrived by then, holder[0] is still null
                // and this run changes nothing.
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching cleared.
                Thread.currentThread().interrupt();
            }

            if (holder[0] != null && holder[0].hasData()) {
                checkAndSwitch(context, holder[0]);
            }
        }, "ModelAvailabilityCheck").start();
    }

    private static void checkAndSwitch(Context context, CountryModels feed) {
        SharedPreferences apiPrefs =
                context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);

        // With nothing saved, the selection is treated as Gemini.
        String selectedApi = apiPrefs.getString("SelectedApi", ProviderAvailability.API_GEMINI);

        // ------------------------------------------------------------------
        // Open Source — auto-switch model within the slot.
        // ------------------------------------------------------------------
        if (ProviderAvailability.API_OPENSOURCE.equalsIgnoreCase(selectedApi)) {
            checkOpenSource(context, feed);
            return;
        }

        // ------------------------------------------------------------------
        // Proprietary providers — an unreachable provider and a retired model
        // both mean the saved key can no longer reach a usable model through
        // that provider. Treat either as grounds to leave the slot.
        // ------------------------------------------------------------------
        int providerType = ProviderAvailability.providerTypeForApi(selectedApi);
        String feedKey = feedKeyForProviderType(providerType);
        String keyPrefName = keyPrefNameForProviderType(providerType);
        String apiKey = apiPrefs.getString(keyPrefName, "");
        String selectedModelId = savedModelIdForProviderType(context, providerType);

        // With no key or no saved model for this slot, there is nothing to check.
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(selectedModelId)) return;

        // A probe that times out stays UNREACHABLE (see probeSync), so a slow provider also
        // triggers the fallback.
        ProviderProbe.Status status = probeSync(providerType, apiKey, null);
        if (status != ProviderProbe.Status.AVAILABLE) {
            // Provider is unusable with this key — abandon the slot and fall
            // back to Open Source.
            Log.i(TAG, "Provider " + selectedApi + " unavailable — falling back to Open Source");
            switchToOpenSource(context, feed);
            return;
        }

        // Provider works — but has our specific saved model been retired from
        // the feed?
        List<Model> models = feed.getModels(feedKey);
        // If the feed has no list for this provider, the saved model is left alone.
        if (models == null) return;

        boolean modelStillAvailable = false;
        for (Model m : models) {
            // Model ids are compared case-insensitively.
            if (m.id.equalsIgnoreCase(selectedModelId)) {
                modelStillAvailable = true;
                break;
            }
        }

        if (modelStillAvailable) return;

        // Model retired — switch to the cheapest PROPRIETARY model the user
        // has a usable key for. Open Source is only the last resort if no
        // usable proprietary model exists.
        Candidate fallback = findCheapestProprietaryCandidate(context, feed);
        if (fallback != null) {
            apiPrefs.edit().putString("SelectedApi", fallback.selectedApiValue).apply();
            saveModelIdForProviderType(context, fallback.providerType, fallback.modelId);
            Log.i(TAG, "Model " + selectedModelId + " no longer available — "
                    + "auto-switched to " + fallback.selectedApiValue + "/" + fallback.modelId);
        } else {
            Log.i(TAG, "Model " + selectedModelId + " no longer available and no "
                    + "proprietary alternative usable — falling back to Open Source");
            switchToOpenSource(context, feed);
        }
    }

    private static void checkOpenSource(Context context, CountryModels feed) {
        List<Model> models = feed.getModels(VIP_5CBOT_KEY);
        if (models == null || models.isEmpty()) return;

        String current = PrefHelper.getLlmModelKey(context);
        boolean stillAvailable = false;
        if (current != null) {
            for (Model m : models) {
                if (m.id.equalsIgnoreCase(current)) {
                    stillAvailable = true;
                    break;
                }
            }
        }
        if (stillAvailable) return;

        // The first listed model replaces the saved one. A null saved key counts as not available.
        PrefHelper.saveLlmModelKey(context, models.get(0).id);
        Log.i(TAG, "Open Source model '" + current + "' no longer available — auto-switched to "
                + models.get(0).id);
    }

    /**
     * Moves the user off the slot they were on and into Open Source, and
     * repoints Open Source's own saved model at something the feed still
     * lists if the saved one there is no longer listed.
     */
    private static void switchToOpenSource(Context context, CountryModels feed) {
        // With no Open Source models in the feed, only SelectedApi changes.
        List<Model> osModels = feed.getModels(VIP_5CBOT_KEY);
        if (osModels != null && !osModels.isEmpty()) {
            String currentOs = PrefHelper.getLlmModelKey(context);
            boolean osStillValid = false;
            if (currentOs != null) {
                for (Model m : osModels) {
                    if (m.id.equalsIgnoreCase(currentOs)) { osStillValid = true; break; }
                }
            }
            if (!osStillValid) {
                PrefHelper.saveLlmModelKey(context, osModels.get(0).id);
            }
        }

        context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE)
                .edit().putString("SelectedApi", ProviderAvailability.API_OPENSOURCE).apply();
    }

    /**
     * Finds the cheapest currently-usable proprietary model across the
     * providers the user has a working, reachable key for. Returns null if
     * no such candidate exists.
     */
    private static Candidate findCheapestProprietaryCandidate(Context context, CountryModels feed) {
        SharedPreferences apiPrefs =
                context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);
        // OPENSOURCE is never scanned here. GEMINI falls to the default branches, so it uses
        // Gemini's key, feed list and API value.
        int[] providerTypes = {ProviderAvailability.OPENAI, ProviderAvailability.GEMINI,
                ProviderAvailability.DEEPSEEK};
        Candidate cheapest = null;
        for (int providerType : providerTypes) {
            String apiKey = apiPrefs.getString(keyPrefNameForProviderType(providerType), "");
            if (TextUtils.isEmpty(apiKey)) continue;
            // Each probe may block up to 15 s, so a full scan can take about 45 s.
            if (probeSync(providerType, apiKey, null) != ProviderProbe.Status.AVAILABLE) continue;

            List<Model> models = feed.getModels(feedKeyForProviderType(providerType));
            if (models == null) continue;
            for (Model m : models) {
                double[] prices = CountryModels.pricesForModel(context, m.id);
                // Cost is prices[0] + prices[1], e.g. 0.5 + 1.5 = 2.0 beats 3.0. An unpriced model
                // gets Double.MAX_VALUE and wins only if nothing priced is seen. Strict < keeps
                // the first seen on ties, so the order OPENAI, GEMINI, DEEPSEEK breaks them.
                double cost = prices != null ? prices[0] + prices[1] : Double.MAX_VALUE;
                if (cheapest == null || cost < cheapest.cost) {
                    cheapest = new Candidate(providerType, apiValueForProviderType(providerType),
                            m.id, cost);
                }
            }
        }
        return cheapest;
    }

    private static ProviderProbe.Status probeSync(int providerType, String apiKey, String openSourceUrl) {
        final CountDownLatch latch = new CountDownLatch(1);
        // Pre-set to UNREACHABLE so a timeout or interrupt returns that.
        final ProviderProbe.Status[] result = {ProviderProbe.Status.UNREACHABLE};
        ProviderProbe.probe(providerType, apiKey, openSourceUrl, status -> {
            result[0] = status;
            latch.countDown();
        });
        try {
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * Unlisted types, including GEMINI, map to Gemini.
     */
    private static String feedKeyForProviderType(int providerType) {
        switch (providerType) {
            case ProviderAvailability.OPENAI: return "openai";
            case ProviderAvailability.DEEPSEEK: return "deepseek";
            case ProviderAvailability.OPENSOURCE: return VIP_5CBOT_KEY;
            default: return "gemini";
        }
    }

    /**
     * There is no OPENSOURCE case, so OPENSOURCE falls to Gemini's key here.
     */
    private static String keyPrefNameForProviderType(int providerType) {
        switch (providerType) {
            case ProviderAvailability.OPENAI: return "ChatGptApiKey";
            case ProviderAvailability.DEEPSEEK: return "DeepSeekApiKey";
            default: return "GeminiApiKey";
        }
    }

    private static String apiValueForProviderType(int providerType) {
        switch (providerType) {
            case ProviderAvailability.OPENAI: return ProviderAvailability.API_OPENAI;
            case ProviderAvailability.DEEPSEEK: return ProviderAvailability.API_DEEPSEEK;
            case ProviderAvailability.OPENSOURCE: return ProviderAvailability.API_OPENSOURCE;
            default: return ProviderAvailability.API_GEMINI;
        }
    }

    private static String savedModelIdForProviderType(Context context, int providerType) {
        switch (providerType) {
            case ProviderAvailability.OPENAI: return PrefHelper.getChatgptId(context);
            case ProviderAvailability.DEEPSEEK: return PrefHelper.getDeepseekId(context);
            default: return PrefHelper.getGeminiId(context);
        }
    }

    private static void saveModelIdForProviderType(Context context, int providerType, String modelId) {
        switch (providerType) {
            case ProviderAvailability.OPENAI: PrefHelper.saveChatgptId(context, modelId); break;
            case ProviderAvailability.DEEPSEEK: PrefHelper.saveDeepseekId(context, modelId); break;
            default: PrefHelper.saveGeminiId(context, modelId); break;
        }
    }

    /**
     * What to write to prefs if this model is chosen, plus the summed price used to compare.
     */
    private static class Candidate {
        final int providerType;
        final String selectedApiValue;
        final String modelId;
        final double cost;

        Candidate(int providerType, String selectedApiValue, String modelId, double cost) {
            this.providerType = providerType;
            this.selectedApiValue = selectedApiValue;
            this.modelId = modelId;
            this.cost = cost;
        }
    }
}
