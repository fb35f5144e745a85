/*
 * Keeps a queue of pending note jobs as one JSON array string in a private SharedPreferences file.
 * Each method reads the whole array and works on it. A write stores the full rebuilt string back
 * with apply(), so nothing is held in memory between calls. addJob appends, removeJob filters by
 * job id, and getAllJobs turns entries into PendingJob objects; any JSON error is swallowed and
 * the method simply returns.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingNoteJobStore {
    private static final String PREFS_NAME = "PendingNoteJobsPref";
    private static final String KEY_JOBS = "jobs";

    public static void addJob(Context ctx, String jobId, int eventId, String serverUrl) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            String existing = prefs.getString(KEY_JOBS, "[]");
            JSONArray arr = new JSONArray(existing);
            JSONObject obj = new JSONObject();
            obj.put("job_id", jobId);
            obj.put("event_id", eventId);
            obj.put("server_url", serverUrl);
            obj.put("queued_at", System.currentTimeMillis());
            // There is no duplicate check, so adding the same job id twice leaves two entries.
            arr.put(obj);
            prefs.edit().putString(KEY_JOBS, arr.toString()).apply();
        } catch (Exception ignore) {}
    }

    public static void removeJob(Context ctx, String jobId) {
        if (jobId == null) return;
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            String existing = prefs.getString(KEY_JOBS, "[]");
            JSONArray arr = new JSONArray(existing);
            JSONArray next = new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // Every entry whose job_id equals the given id is dropped, so duplicates go
                // together; all other entries are copied to the new array in their original order.
                if (!jobId.equals(obj.optString("job_id"))) {
                    next.put(obj);
                }
            }
            prefs.edit().putString(KEY_JOBS, next.toString()).apply();
        } catch (Exception ignore) {}
    }

    public static List<PendingJob> getAllJobs(Context ctx) {
        List<PendingJob> out = new ArrayList<>();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            String existing = prefs.getString(KEY_JOBS, "[]");
            JSONArray arr = new JSONArray(existing);
            // getString and getInt throw if an entry lacks job_id, event_id or server_url, and the
            // catch then ends the loop, so the result holds only the entries before the bad one;
            // queued_at alone falls back to 0.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                out.add(new PendingJob(
                        obj.getString("job_id"),
                        obj.getInt("event_id"),
                        obj.getString("server_url"),
                        obj.optLong("queued_at", 0)
                ));
            }
        } catch (Exception ignore) {}
        return out;
    }

    public static class PendingJob {
        public final String jobId;
        public final int eventId;
        public final String serverUrl;
        public final long queuedAt;

        PendingJob(String jobId, int eventId, String serverUrl, long queuedAt) {
            this.jobId = jobId;
            this.eventId = eventId;
            this.serverUrl = serverUrl;
            this.queuedAt = queuedAt;
        }
    }
}
