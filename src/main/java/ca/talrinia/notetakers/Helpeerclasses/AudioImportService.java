/*
 * Copies audio files the user picks into app storage on a background thread, records each copy in
 * the database, and reports progress while running as a foreground service. Callers start it with
 * an intent carrying an event id, source URI and language; onStartCommand counts the job, shows a
 * progress notification and hands the job to a single-thread executor, so jobs run one at a time
 * in arrival order. Each job resolves a display name and extension, copies the stream into a
 * uniquely named file, reads its duration and inserts a recording row, deleting the copy on any
 * failure. onJobFinished updates the counters, sends local broadcasts and posts notification work
 * to the main thread; once every counted job has finished, a summary notification replaces the
 * progress one and the service resets its counters and stops.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.talrinia.notetakers.Background_Allow.Show_Add_notes_Activity;
import ca.talrinia.notetakers.ManageLogs.AppLogger;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.ReminderReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioImportService extends Service {

    /**
     * Intent extra keys read in onStartCommand; enqueue sets all of them except EXTRA_IS_RECORDED,
     * which then defaults to false.
     */
    public static final String EXTRA_EVENT_ID = "extra_event_id";
    public static final String EXTRA_SOURCE_URI = "extra_source_uri";
    public static final String EXTRA_LANGUAGE = "extra_language";
    public static final String EXTRA_IS_RECORDED = "extra_is_recorded";

    /**
     * IMPORT_COMPLETE is sent once per finished job with its event id, remaining count and success
     * flag; IMPORT_PROGRESS is sent after every job start and finish with only the remaining
     * count.
     */
    public static final String ACTION_IMPORT_COMPLETE = "ca.talrinia.notetakers.IMPORT_COMPLETE";
    public static final String ACTION_IMPORT_PROGRESS = "ca.talrinia.notetakers.IMPORT_PROGRESS";
    public static final String EXTRA_COMPLETED_EVENT_ID = "completed_event_id";
    public static final String EXTRA_QUEUE_REMAINING = "queue_remaining";
    public static final String EXTRA_SUCCESS = "success";

    // Number of import jobs currently queued or running.
    public static final AtomicInteger QUEUE_REMAINING = new AtomicInteger(0);

    private static final String CHANNEL_ID = "AUDIO_IMPORT_CHANNEL";
    /**
     * Progress and summary notifications share this ID, so the summary replaces the progress
     * notification in place.
     */
    private static final int NOTIFICATION_ID = 4011;

    private ExecutorService executor;
    private Handler mainHandler;
    private AppLogger logger;
    /**
     * Per-batch counters: the batch is over when finishedJobs equals totalJobs, and
     * finishWithSummary sets all three back to zero.
     */
    private final AtomicInteger totalJobs = new AtomicInteger(0);
    private final AtomicInteger finishedJobs = new AtomicInteger(0);
    private final AtomicInteger failedJobs = new AtomicInteger(0);
    /**
     * Event of the most recently started job, used as the tap target of the summary notification;
     * -1 means no job since the last reset.
     */
    private volatile int lastEventId = -1;

    public static void enqueue(Context context, int eventId, String sourceUri, String language) {
        Intent serviceIntent = new Intent(context, AudioImportService.class);
        serviceIntent.putExtra(EXTRA_EVENT_ID, eventId);
        serviceIntent.putExtra(EXTRA_SOURCE_URI, sourceUri);
        serviceIntent.putExtra(EXTRA_LANGUAGE, language);
        // startForegroundService obliges the service to call startForeground soon after starting,
        // which onStartCommand does for every intent that carries a source URI.
        context.startForegroundService(serviceIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One worker thread means copies and database inserts never overlap and jobs finish in
        // submission order.
        executor = Executors.newSingleThreadExecutor();
        // Notification updates and the summary are posted here so they run on the main thread, the
        // same thread as onStartCommand, which keeps finishWithSummary's counter check in order
        // with new starts.
        mainHandler = new Handler(Looper.getMainLooper());
        logger = AppLogger.getInstance(getApplicationContext());
        createChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without a source URI adds no job; the service only stops if every counted job
        // has already finished.
        if (intent == null || !intent.hasExtra(EXTRA_SOURCE_URI)) {
            if (totalJobs.get() == finishedJobs.get()) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }

        int eventId = intent.getIntExtra(EXTRA_EVENT_ID, -1);
        String sourceUri = intent.getStringExtra(EXTRA_SOURCE_URI);
        String language = intent.getStringExtra(EXTRA_LANGUAGE);
        boolean isRecorded = intent.getBooleanExtra(EXTRA_IS_RECORDED, false);

        // Counting before queueing keeps the batch from looking finished while this job waits.
        // Example: one job running (total 1, finished 0); a second start makes total 2, so when
        // the first ends finished is 1 and no summary is shown yet.
        totalJobs.incrementAndGet();
        QUEUE_REMAINING.incrementAndGet();
        lastEventId = eventId;

        // Called for each job, which also refreshes the notification with the new counts.
        startForeground(NOTIFICATION_ID, buildProgressNotification());
        broadcastProgress();

        executor.execute(() -> {
            // processJob catches every Exception and returns false instead, so onJobFinished runs
            // for each submitted job.
            boolean success = processJob(eventId, sourceUri, language, isRecorded);
            onJobFinished(eventId, success);
        });

        return START_NOT_STICKY;
    }

    private boolean processJob(int eventId, String sourceUriString, String language, boolean isRecorded) {
        // A missing URI or the -1 default event id fails the job before any file is created.
        if (TextUtils.isEmpty(sourceUriString) || eventId == -1) return false;

        try {
            Uri sourceUri = Uri.parse(sourceUriString);
            String displayName = resolveDisplayName(sourceUri, sourceUriString);
            String extension = resolveExtension(sourceUri, displayName);

            File targetDir = getRecordingDir();
            if (!targetDir.exists()) targetDir.mkdirs();

            // The stored name depends only on the clock, a six-digit number from 100000 to 999999
            // and the extension, e.g. imported_<millis>_482913.m4a, so the source file name never
            // reaches the path.
            String safeFileName = "imported_" + System.currentTimeMillis() + "_"
                    + (100000 + new Random().nextInt(900000)) + "." + extension;
            File targetFile = new File(targetDir, safeFileName);

            // Opening the FileOutputStream creates the target file empty, which is why each
            // failure path below deletes it.
            try (InputStream in = getContentResolver().openInputStream(sourceUri);
                 OutputStream out = new FileOutputStream(targetFile)) {
                // openInputStream may return null. The job then counts as failed and the empty
                // copy is removed.
                if (in == null) {
                    targetFile.delete();
                    return false;
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } catch (IOException e) {
                // A copy that breaks off leaves no partial file behind.
                targetFile.delete();
                // The rethrown IOException reaches the outer catch, which logs it and fails the
                // job.
                throw e;
            }

            // A zero-length copy counts as failure and is removed.
            if (targetFile.exists() && targetFile.length() > 0) {
                String localPath = targetFile.getAbsolutePath();
                // Seconds as a string, or "0" when the duration cannot be read.
                String durationSec = extractDurationSeconds(localPath);
                String date = new SimpleDateFormat("dd/MM/yy, HH:mm", Locale.getDefault()).format(new Date());
                // The user-facing name is stored in the row, while the file on disk keeps
                // safeFileName.
                String cleanFileName = (displayName != null && !displayName.isEmpty()) ? displayName : safeFileName;

                DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
                // A missing language is stored as "English".
                boolean saved = dbHelper.insertRecording(
                        eventId,
                        date,
                        "",
                        cleanFileName,
                        extension,
                        durationSec,
                        localPath,
                        isRecorded,
                        "no",
                        "",
                        "no",
                        language != null ? language : "English"
                );
                // A failed insert deletes the copy, so no file is left without a database row.
                if (!saved) {
                    targetFile.delete();
                    return false;
                }
                if (logger != null) {
                    logger.addLog("AudioImportService : imported audio copied to " + localPath + " for event " + eventId);
                }

                // Add bell notification
                addBellNotification(eventId, cleanFileName);
                return true;

            } else {
                if (targetFile.exists()) targetFile.delete();
                return false;
            }

        } catch (Exception e) {
            // The exception message is logged and the job counts as failed.
            if (logger != null) {
                logger.addLog("AudioImportService : import failed " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Runs on the executor thread after each job.
     */
    private void onJobFinished(int eventId, boolean success) {
        finishedJobs.incrementAndGet();
        // The shared count is clamped at zero so broadcasts and notifications never report a
        // negative number.
        int remaining = QUEUE_REMAINING.decrementAndGet();
        if (remaining < 0) {
            QUEUE_REMAINING.set(0);
            remaining = 0;
        }
        if (!success) {
            failedJobs.incrementAndGet();
        }

        Intent completeIntent = new Intent(ACTION_IMPORT_COMPLETE);
        completeIntent.putExtra(EXTRA_COMPLETED_EVENT_ID, eventId);
        completeIntent.putExtra(EXTRA_QUEUE_REMAINING, remaining);
        completeIntent.putExtra(EXTRA_SUCCESS, success);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(completeIntent);

        // Summary only when the shared count is zero and every counted job has finished; otherwise
        // the progress notification is refreshed. Example: total 3, finished 2, remaining 1 shows
        // one import left.
        if (remaining == 0 && totalJobs.get() == finishedJobs.get()) {
            // Counts are captured now for the message; finishWithSummary still rechecks the live
            // counters before using them.
            final int total = finishedJobs.get();
            final int failed = failedJobs.get();
            mainHandler.post(() -> finishWithSummary(total, failed));
        } else {
            mainHandler.post(this::updateProgressNotification);
        }

        // Sent after the per-job completion broadcast, carrying the count already decremented.
        broadcastProgress();
    }

    private void finishWithSummary(int total, int failed) {
        // A job queued after this summary was posted keeps the service running; its own end posts
        // the summary again.
        if (totalJobs.get() != finishedJobs.get()) return;
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // DETACH keeps the notification on screen after the service stops, so the summary posted
        // under the same ID outlives stopSelf.
        stopForeground(STOP_FOREGROUND_DETACH);
        if (nm != null) {
            // Example: total 5, failed 2 gives the failures text with 3 and 2; with no failures
            // the plain text shows the success count only.
            int success = total - failed;
            String message = failed == 0
                    ? getString(R.string.import_complete_text, success)
                    : getString(R.string.import_complete_with_failures, success, failed);

            NotificationCompat.Builder completeBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(getString(R.string.import_complete_title))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Tapping opens the last started event. Using the event id as request code gives each
            // event its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes extras when an event
            // repeats.
            if (lastEventId != -1) {
                Intent openEventIntent = new Intent(this, Show_Add_notes_Activity.class);
                openEventIntent.putExtra("extra_open_event_id", lastEventId);
                openEventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int piFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent openEventPI = PendingIntent.getActivity(this, lastEventId, openEventIntent, piFlags);
                completeBuilder.setContentIntent(openEventPI);
            }

            nm.notify(NOTIFICATION_ID, completeBuilder.build());
        }

        // Resets the batch so the next job starts counting from zero; QUEUE_REMAINING is not reset
        // here.
        totalJobs.set(0);
        finishedJobs.set(0);
        failedJobs.set(0);
        lastEventId = -1;

        // Stopping leads to onDestroy, which shuts down the executor.
        stopSelf();
    }

    /**
     * Appends an unread event entry to the JSON array stored under ReminderReceiver's preference
     * keys; any error, such as an unparsable stored value, is swallowed and leaves the stored list
     * unchanged without failing the import.
     */
    private void addBellNotification(int eventId, String fileName) {
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE);
            String saved = prefs.getString(ReminderReceiver.KEY_REMINDERS, "[]");
            JSONArray arr = new JSONArray(saved);
            JSONObject obj = new JSONObject();
            obj.put("title", getString(R.string.import_done_notification, fileName));
            obj.put("type", "event");
            obj.put("event_id", eventId);
            obj.put("time", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()));
            obj.put("read", false);
            arr.put(obj);
            prefs.edit().putString(ReminderReceiver.KEY_REMINDERS, arr.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * App-specific external music folder, falling back to files/Music in internal storage when
     * getExternalFilesDir returns null because external storage is unavailable.
     */
    private File getRecordingDir() {
        File baseDir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (baseDir == null) baseDir = new File(getFilesDir(), "Music");
        return baseDir;
    }

    /**
     * Tries in order: the provider's DISPLAY_NAME for content URIs, the URI's last path segment,
     * the text after the last '/' of the raw string, then "imported_audio".
     */
    private String resolveDisplayName(Uri sourceUri, String sourceUriString) {
        String name = null;
        if ("content".equalsIgnoreCase(sourceUri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(sourceUri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) name = cursor.getString(idx);
                }
            } catch (Exception ignored) {}
        }
        if (TextUtils.isEmpty(name)) name = sourceUri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = sourceUriString != null && sourceUriString.contains("/")
                    ? sourceUriString.substring(sourceUriString.lastIndexOf('/') + 1)
                    : "imported_audio";
        }
        return name;
    }

    /**
     * Takes the text after the last dot when it is 1 to 5 characters, lowercased, so "Lecture.M4A"
     * gives "m4a"; "notes.backup_copy" is too long and falls through to the MIME type lookup, and
     * "mp3" is the last resort.
     */
    private String resolveExtension(Uri sourceUri, String displayName) {
        if (displayName != null && displayName.contains(".")) {
            String fromName = displayName.substring(displayName.lastIndexOf('.') + 1).trim();
            if (!fromName.isEmpty() && fromName.length() <= 5) return fromName.toLowerCase(Locale.US);
        }
        try {
            String mimeType = getContentResolver().getType(sourceUri);
            if (mimeType != null) {
                String mimeExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (!TextUtils.isEmpty(mimeExt)) return mimeExt;
            }
        } catch (Exception ignored) {}
        return "mp3";
    }

    /**
     * METADATA_KEY_DURATION is in milliseconds, so 95500 becomes "95" by integer division; any
     * failure returns "0", and the retriever is released in every case.
     */
    private String extractDurationSeconds(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationMs != null) {
                return String.valueOf(Long.parseLong(durationMs) / 1000);
            }
        } catch (Exception ignored) {
        } finally {
            try { retriever.release(); } catch (Exception ignored) {}
        }
        return "0";
    }

    private void createChannel() {
        // IMPORTANCE_LOW shows import notifications without sound.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.import_channel_name),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription(getString(R.string.import_channel_desc));
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) nm.createNotificationChannel(channel);
    }

    private Notification buildProgressNotification() {
        // Remaining is floored at 1 so the text never says zero, and progress is total minus
        // remaining. Example: total 4, remaining 1 shows 3 of 4; total 2 with a shared count of 0
        // shows 1 of 2.
        int remaining = Math.max(QUEUE_REMAINING.get(), 1);
        int total = totalJobs.get();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.import_in_progress_title))
                .setContentText(getString(R.string.import_in_progress_text, remaining))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setNumber(remaining)
                .setProgress(total, Math.max(total - remaining, 0), false);

        return builder.build();
    }

    private void updateProgressNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(NOTIFICATION_ID, buildProgressNotification());
    }

    private void broadcastProgress() {
        Intent progressIntent = new Intent(ACTION_IMPORT_PROGRESS);
        // Sends the shared static count, not the per-batch counters.
        progressIntent.putExtra(EXTRA_QUEUE_REMAINING, QUEUE_REMAINING.get());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(progressIntent);
    }

    @Override
    public void onDestroy() {
        // shutdown lets a running or queued job finish but accepts no new ones.
        if (executor != null) executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }
}
