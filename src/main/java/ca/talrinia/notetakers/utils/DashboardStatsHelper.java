package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Model_Class.CountryModels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads all stat data for the Dashboard.
 * Token / cost tracking is kept in SharedPreferences.
 */
public class DashboardStatsHelper {

    /**
     * Public so other classes can open the same preferences file.
     */
    public static final String PREFS_NAME = "dashboard_stats";
    private static final String KEY_TOKENS = "total_tokens";
    private static final String KEY_REQUESTS = "total_requests";
    private static final String KEY_COST_MICROS = "total_cost_micros"; // cost in millionths of USD
    private static final String KEY_TRACKED_MODELS = "tracked_models";

    // Legacy flat rate used for totals recorded before per-model cost tracking
    private static final double LEGACY_RATE_PER_MILLION = 0.10;

    // ── Counts ──────────────────────────────────────────────────────────

    public static int getTotalEvents(Context ctx) {
        return new DatabaseHelper(ctx).getTotalEventsCount();
    }

    public static int getTotalRecordings(Context ctx) {
        return new DatabaseHelper(ctx).getTotalRecordingsCount();
    }

    public static int getTotalAiNotes(Context ctx) {
        return new Notes_Database_Helper(ctx).getTotalNotesCount();
    }

    /**
     * Returns the date of the first recorded event,
     * or "—" if no events exist yet.
     */
    public static String getActiveSince(Context ctx) {
        String date = new DatabaseHelper(ctx).getEarliestEventDate();
        return (date == null || date.isEmpty()) ? "—" : date;
    }

    // ── LLM token / cost tracking ────────────────────────────────────────

    /** Returns cumulative LLM tokens used across all tracked requests. */
    public static long getTotalTokens(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TOKENS, 0);
    }

    /** Returns cumulative number of LLM requests made. */
    public static int getTotalRequests(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_REQUESTS, 0);
    }

    /** Estimated total cost formatted as "$0.0012". Uses per-model pricing when available. */
    public static String getEstimatedCost(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A default of -1 tells "never tracked per model" apart from a real zero cost.
        long costMicros = prefs.getLong(KEY_COST_MICROS, -1);
        double cost;
        if (costMicros >= 0) {
            cost = costMicros / 1_000_000.0;
        } else {
            // Fallback for installs that predate per-model cost tracking
            cost = getTotalTokens(ctx) * (LEGACY_RATE_PER_MILLION / 1_000_000.0);
        }
        // Locale.US keeps the decimal point regardless of device locale.
        return String.format(Locale.US, "$%.4f", cost);
    }

    /** Fallback per-million-token rate when no model-specific price is available. */
    public static double ratePerMillion(String modelId) {
        // These are substring checks, so order matters: "gpt-4o-mini" precedes "gpt-4o", which
        // precedes "gpt-4", and "flash-lite" precedes "flash". Any ID containing "open" returns 0
        // before the gpt checks run. Null or empty gives 1.0.
        String m = modelId == null ? "" : modelId.toLowerCase(Locale.ROOT);
        if (m.isEmpty()) return 1.0;
        // Free / local models
        if (m.contains("open") || m.contains("local") || m.contains("qwen") || m.contains("llama"))
            return 0.0;
        if (m.contains("gpt-4o-mini"))
            return 0.30;
        if (m.contains("gpt-4o"))
            return 5.00;
        if (m.contains("gpt-4-turbo") || m.contains("gpt-4-1106") || m.contains("gpt-4-0125"))
            return 12.00;
        if (m.contains("gpt-4"))
            return 20.00;
        if (m.contains("gpt-3.5"))
            return 0.75;
        if (m.contains("flash-lite"))
            return 0.05;
        if (m.contains("flash"))
            return 0.15;
        if (m.contains("pro"))
            return 2.50;
        if (m.contains("gemini"))
            return 0.50;
        // Unknown model — conservative default
        return 1.0;
    }

    /** Records one LLM request with an unknown model. */
    public static void trackLlmRequest(Context ctx, long tokensUsed) {
        trackLlmRequest(ctx, tokensUsed, null);
    }

    /** Records one LLM request, assuming an 80/20 input/output token split. */
    public static void trackLlmRequest(Context ctx, long tokensUsed, String modelId) {
        // Output is the remainder, so the total is preserved. For example, 1001 tokens split into
        // 801 input (800.8 rounded) and 200 output.
        long inputTokens = Math.round(tokensUsed * 0.8);
        trackLlmRequest(ctx, inputTokens, tokensUsed - inputTokens, modelId);
    }

    /** Tracks cumulative usage plus per-model and per-calendar-day split. */
    public static void trackLlmRequest(Context ctx, long inputTokens, long outputTokens,
                                       String modelId) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long tokensUsed = inputTokens + outputTokens;
        // The day keys use dd/MM/yyyy in the device locale and time zone, and the 7-day readers
        // must build exactly the same strings.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        String dayKey = "tokens_" + today;
        String dayCostKey = "cost_micros_" + today;

        // Prefer the model's listed prices; fall back to the per-model estimate.
        double[] feedPrices = CountryModels.pricesForModel(ctx, modelId);
        long requestMicros;
        // USD per million tokens equals micro-USD per token, so tokens times rate is already
        // micros. For example, 10,000 tokens at 0.15 gives 1500 micros, or $0.0015. Null means no
        // listed price for the model.
        if (feedPrices != null) {
            requestMicros = Math.round(
                    inputTokens * feedPrices[0] + outputTokens * feedPrices[1]);
        } else {
            requestMicros = Math.round(tokensUsed * ratePerMillion(modelId));
        }

        // The first per-model write seeds the total from legacy tokens at 0.10 micros per token.
        // For example, 2,000,000 tokens gives 200,000 micros, matching getEstimatedCost's
        // fallback.
        long baseMicros = prefs.contains(KEY_COST_MICROS)
                ? prefs.getLong(KEY_COST_MICROS, 0)
                : Math.round(prefs.getLong(KEY_TOKENS, 0) * LEGACY_RATE_PER_MILLION);

        // Totals, daily and per-model values go into one editor so a single apply writes them
        // together.
        SharedPreferences.Editor edit = prefs.edit()
                .putLong(KEY_TOKENS, prefs.getLong(KEY_TOKENS, 0) + tokensUsed)
                .putInt(KEY_REQUESTS, prefs.getInt(KEY_REQUESTS, 0) + 1)
                .putLong(dayKey, prefs.getLong(dayKey, 0) + tokensUsed)
                .putLong(dayCostKey, prefs.getLong(dayCostKey, 0) + requestMicros)
                .putLong(KEY_COST_MICROS, baseMicros + requestMicros);

        // Null or blank IDs share the "unknown" bucket, and trimming makes " x" and "x" use the
        // same keys.
        String model = (modelId == null || modelId.trim().isEmpty())
                ? "unknown" : modelId.trim();
        // The set from getStringSet must not be modified in place, so a copy is edited and stored
        // back.
        Set<String> tracked = new HashSet<>(
                prefs.getStringSet(KEY_TRACKED_MODELS, Collections.emptySet()));
        tracked.add(model);
        edit.putStringSet(KEY_TRACKED_MODELS, tracked)
                .putLong("model_tokens_" + model,
                        prefs.getLong("model_tokens_" + model, 0) + tokensUsed)
                .putInt("model_requests_" + model,
                        prefs.getInt("model_requests_" + model, 0) + 1)
                .putLong("model_cost_micros_" + model,
                        prefs.getLong("model_cost_micros_" + model, 0) + requestMicros)
                .apply();
    }

    /** One model's cumulative usage for the dashboard breakdown. */
    public static class ModelUsage {
        public final String modelId;
        public final long tokens;
        public final int requests;
        public final double costUsd;
        ModelUsage(String modelId, long tokens, int requests, double costUsd) {
            this.modelId = modelId;
            this.tokens = tokens;
            this.requests = requests;
            this.costUsd = costUsd;
        }
    }

    /** Per-model usage, most expensive first. */
    public static List<ModelUsage> getUsageByModel(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<ModelUsage> rows = new ArrayList<>();
        // Every model ever tracked appears, in the set's unspecified order until sorted.
        for (String model : prefs.getStringSet(KEY_TRACKED_MODELS, Collections.emptySet())) {
            rows.add(new ModelUsage(
                    model,
                    prefs.getLong("model_tokens_" + model, 0),
                    prefs.getInt("model_requests_" + model, 0),
                    prefs.getLong("model_cost_micros_" + model, 0) / 1_000_000.0));
        }
        // Descending cost order; equal costs keep the set's order.
        Collections.sort(rows, (a, b) -> Double.compare(b.costUsd, a.costUsd));
        return rows;
    }

    // ── Last-7-day chart data ────────────────────────────────────────────

    /** Returns events per day for the past 7 days. */
    public static Map<String, Integer> getEventsLast7Days(Context ctx) {
        return new DatabaseHelper(ctx).getEventsPerDayLast7();
    }

    /** Returns recordings per day for the past 7 days. */
    public static Map<String, Integer> getRecordingsLast7Days(Context ctx) {
        return new DatabaseHelper(ctx).getRecordingsPerDayLast7();
    }

    /** Returns LinkedHashMap(dd/MM/yyyy → daily cost in USD) for the last 7 days, with activity. */
    public static Map<String, Double> getCostLast7Days(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Map<String, Double> result = new LinkedHashMap<>();
        // Counting i down from 6 puts the oldest day first, which the LinkedHashMap preserves.
        // Zero days are omitted, so the map may hold fewer than 7 entries or none.
        for (int i = 6; i >= 0; i--) {
            // The cast makes the millisecond product long arithmetic.
            long ms = System.currentTimeMillis() - (long) i * 24 * 60 * 60 * 1000;
            String date = sdf.format(new Date(ms));
            long micros = prefs.getLong("cost_micros_" + date, 0);
            if (micros > 0) result.put(date, micros / 1_000_000.0);
        }
        return result;
    }

    /** Returns LinkedHashMap(dd/MM/yyyy → daily token usage) for the last 7 days, with activity. */
    public static Map<String, Long> getTokensLast7Days(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Map<String, Long> result = new LinkedHashMap<>();
        // build list of the last 7 dates oldest → newest
        List<String> dates = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            long ms = System.currentTimeMillis() - (long) i * 24 * 60 * 60 * 1000;
            dates.add(sdf.format(new Date(ms)));
        }
        // Days with no tokens are left out, so keys can be missing and the map can be empty.
        for (String date : dates) {
            long val = prefs.getLong("tokens_" + date, 0);
            if (val > 0) result.put(date, val);
        }
        return result;
    }
}
