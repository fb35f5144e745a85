/*
 * Transcribes one recording on the device inside a foreground service: it converts the audio to
 * WAV, splits it into chunk files, recognizes the chunks on two worker threads, and then joins the
 * text in chunk order, saves it to the database and broadcasts it to the UI. ACTION_START writes
 * the job to SharedPreferences before any work starts, so a sticky restart with a null intent, or
 * the restart alarm, can rebuild the same job. onDestroy clears that record only after a completed
 * run. Progress lives in static fields that feed an ongoing notification and an EventBus event
 * posted every 5 seconds from the main looper. Completion or ACTION_STOP sets isvalidTranscribing
 * to true, and the progress and chunk-callback checks then skip their work.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.talrinia.notetakers.AI_Transcription.AudioChunkHelper;
import ca.talrinia.notetakers.Adapter.AudioRecyclerAdapter;
import ca.talrinia.notetakers.Audio_Models.LocalTranscriber;
import ca.talrinia.notetakers.Background_Allow.Show_Add_notes_Activity;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.Model_Class.TranscriptionEvent;
import ca.talrinia.notetakers.MyApplication;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.AudioUtils;
import ca.talrinia.notetakers.utils.isvalidTranscribing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class TranscriptionService extends Service {
    // ---- Intent actions/extras ----
    public static final String ACTION_START = "START_TRANSCRIPTION";
    /**
     * Must hold a Serializable Recording; an ACTION_START without it is treated like a null-intent
     * restart and goes through recovery.
     */
    public static final String EXTRA_AUDIO = "audio_item";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_POSITION = "position";



    // ---- persistence ----
    public static final String PREF_NAME = "transcription_service_pref";
    /**
     * Keys for the job record written on ACTION_START and read by the recovery branch; onDestroy
     * removes them only when transcriptionCompleted is true.
     */
    public static final String PREF_AUDIO_PATH = "pref_audio_path";
    public static final String PREF_LANGUAGE = "pref_language";
    public static final String PREF_POSITION = "pref_position";
    public static final String PREF_EVENT_ID = "pref_event_id";
    public static final String PREF_RECORDING_ID = "pref_recording_id";
    public static final String PREF_DESCRIPTION_API = "pref_description_api";


    /**
     * Written by setIsRunningStatus from onCreate and onDestroy, and read back by
     * isTranscriptionRunning.
     */
    public static final String KEY_IS_RUNNING = "is_running";
    public static final String KEY_AUTO_RESTART = "should_auto_restart";

    // ---- channels ----
    public static final String CHANNEL_ID = "TranscriptionChannel";
    /**
     * Handled in onStartCommand: it cancels the progress notification, shuts the chunk workers
     * down and stops the service without scheduling a recreation.
     */
    public static final String ACTION_STOP = "ACTION_STOP_TRANSCRIPTION";

    // ---- state ----
    public static boolean shouldAutoRestart = true;
    /**
     * Mirrors onCreate/onDestroy for in-process readers; the persisted copy under KEY_IS_RUNNING
     * is what isTranscriptionRunning checks.
     */
    public static boolean isRunning = false;
    /**
     * Written by updateNotification and the background thread, and read by the periodic runnable,
     * which posts whatever these hold at that moment.
     */
    public static int currentProgress = 0;
    public static String currentMessage = "Starting...";
    public static int currentRecordingId = -1;
    /**
     * total is the chunk count of the current job and transcribed is how many chunks have
     * finished, whether or not they produced text.
     */
    public static int total=0;
    public static int transcribed=0;

    private Context context;
    /**
     * Set only after the last chunk is saved and broadcast; onDestroy uses it to decide whether to
     * keep the recovery prefs.
     */
    private boolean transcriptionCompleted = false;
    /**
     * Shared by the foreground notification and every progress update so they replace one another;
     * completion notices use a different id.
     */
    private int notificationId = 1001;
    private NotificationManagerCompat notificationManager;
    /**
     * Created once the chunk list arrives and kept in a field so ACTION_STOP can interrupt running
     * chunks; null until then.
     */
    private ExecutorService executor;
    private DatabaseHelper databaseHelper;

    // ---- Periodic EventBus updates ----
    private Handler eventUpdateHandler = new Handler(Looper.getMainLooper());
    private Runnable eventPostRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        createNotificationChannel();
        notificationManager = NotificationManagerCompat.from(this);
        databaseHelper = new DatabaseHelper(context);
        // Marks the service running both in the static flag and in prefs before any command
        // arrives.
        isRunning = true;
        setIsRunningStatus(true);
        // prefs and the helper are built here because the ACTION_STOP branch reads the recording
        // id and removes it even when no start ran in this instance.
        prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        recordingInProgressHelper = new RecordingInProgressHelper(context);
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    SharedPreferences prefs;
    RecordingInProgressHelper recordingInProgressHelper;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system recreated this sticky service after killing it; the
        // restart alarm's ACTION_START carries no audio_item either. The job is rebuilt from the
        // prefs written on ACTION_START. Path, language, recording id and event id must all be
        // present, or the service stops.
        if (intent == null || (ACTION_START.equals(intent.getAction()) && intent.getSerializableExtra(EXTRA_AUDIO) == null)) {
            Log.w("TranscriptionService", "Restarted with null intent. Attempting recovery...");

            prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String audioPath = prefs.getString(PREF_AUDIO_PATH, null);
            String language = prefs.getString(PREF_LANGUAGE, null);
            String position = prefs.getString(PREF_POSITION, null);
            int eventId = prefs.getInt(PREF_EVENT_ID, -1);
            int recordingId = prefs.getInt(PREF_RECORDING_ID, -1);
            String description_api = prefs.getString(PREF_DESCRIPTION_API, "");
            // Setting the flag to false marks a job as live; handleTranscriptionInBackground and
            // updateNotification do nothing while it is true.
            isvalidTranscribing.setValid(context, false);
            // Path, language, recording id and event id are required; position may be null and is
            // passed on as it is.
            if (audioPath != null && language != null && recordingId != -1 && eventId != -1) {
                // Rebuilds a Recording from the saved fields; its description is looked up among
                // the event's recordings by matching id (null if none), so the history step at the
                // end still sees the previous transcript.
                Recording recoveredRecording = new Recording(recordingId, eventId, null, null, null, null, null, audioPath, false, databaseHelper.getRecordingsByEventId(eventId).stream().filter(r -> r.getRecordingId() == recordingId).map(Recording::getDescription).findFirst().orElse(null), description_api, null, language);

                // A started service must enter the foreground soon after the start request; the
                // whole job restarts from the beginning, not from the chunk where it stopped.
                startForeground(notificationId, buildNotification("Restarting transcription...", 0));
                handleTranscriptionInBackground(recoveredRecording, language, position);
            } else {
                Log.e("TranscriptionService", "Recovery data not found, stopping.");
                stopSelf();
            }

            // START_STICKY lets the system recreate the service with a null intent after a kill,
            // which brings it back to this branch.
            return START_STICKY;

        } else if (ACTION_START.equals(intent.getAction())) {
            Recording audioItem = (Recording) intent.getSerializableExtra(EXTRA_AUDIO);
            String language = intent.getStringExtra(EXTRA_LANGUAGE);
            String position = intent.getStringExtra(EXTRA_POSITION);
            isvalidTranscribing.setValid(context, false);
            SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
            // The record is saved before any work so that a kill at any later point still leaves
            // enough to resume; getDescription_api may be null and is stored as such.
            editor.putString(PREF_AUDIO_PATH, audioItem.getUrl());
            editor.putString(PREF_LANGUAGE, language);
            editor.putString(PREF_POSITION, position);
            editor.putInt(PREF_EVENT_ID, audioItem.getEventId());
            editor.putInt(PREF_RECORDING_ID, audioItem.getRecordingId());
            editor.putString(PREF_DESCRIPTION_API, audioItem.getDescription_api());
            editor.apply();

            startForeground(notificationId, buildNotification("Starting transcription...", 0));
            handleTranscriptionInBackground(audioItem, language, position);





            return START_STICKY;
        }else if(ACTION_STOP.equals(intent.getAction())){

            notificationManager.cancel(notificationId);
            stopPeriodicEventBusUpdates();
            // Falls back to -1 when no job was saved, and that -1 is passed to
            // removeLocalRecordingId.
            int recordingId=prefs.getInt(PREF_RECORDING_ID, -1);
            recordingInProgressHelper.removeLocalRecordingId(recordingId);
            // Both the service context and the application context are set, the latter matching
            // what the completion path sets.
            isvalidTranscribing.setValid(context, true);
            isvalidTranscribing.setValid(MyApplication.getAppContext(), true);
            // shutdownNow interrupts running chunk tasks and drops queued ones; the field is
            // nulled so a later check does not reuse the dead pool.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }
            stopForeground(true);
            stopSelf();
            // NOT_STICKY so the system does not recreate the service; transcriptionCompleted stays
            // false, so onDestroy keeps the recovery prefs.
            return START_NOT_STICKY;
        }
        // Any other action only returns NOT_STICKY; nothing is started.
        return START_NOT_STICKY;
    }

    /**
     * Builds the ongoing progress notification; only contentText is shown. A tap opens
     * Show_Add_notes_Activity in a fresh task, and request code 0 with FLAG_UPDATE_CURRENT shares
     * one PendingIntent with the completion notice.
     */
    private Notification buildNotification(String contentText, int progress) {
        Intent notificationIntent = new Intent(this, Show_Add_notes_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE |
                        PendingIntent.FLAG_UPDATE_CURRENT
        );

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Transcribing Audio")
                .setContentText(contentText)
                .setSmallIcon(R.drawable.baseline_headset_mic_24)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Posted under 900000 + recordingId (recording 42 gives 900042), so it differs from the
     * foreground id 1001 and survives stopForeground(true); it can be dismissed and cancels itself
     * on tap.
     */
    private void showCompletionNotification(int recordingId, String contentText) {
        Intent notificationIntent = new Intent(this, Show_Add_notes_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE |
                        PendingIntent.FLAG_UPDATE_CURRENT
        );
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Transcribing Audio")
                .setContentText(contentText)
                .setSmallIcon(R.drawable.baseline_headset_mic_24)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(900000+recordingId, notification);
    }

    private void updateNotification(int recordingId, String contentText, int progress) {
        // Skips everything once the job is marked stopped or finished, so a chunk that ends after
        // ACTION_STOP neither moves the shared progress nor reposts the cancelled notification.
        if (!isvalidTranscribing.isValid(context)) {
             currentRecordingId = recordingId;
             currentProgress = progress;
             currentMessage = contentText;
            notificationManager.notify(notificationId, buildNotification(contentText, progress));
        }
    }


    private void startPeriodicEventBusUpdates() {
        // Runs on the main looper every 5 seconds until removed. It posts whatever the static
        // fields hold at that moment. A runnable left by an earlier start is removed first.
        stopPeriodicEventBusUpdates();
        eventPostRunnable = new Runnable() {
            @Override
            public void run() {
                // Post TranscriptionEvent using latest values
                EventBus.getDefault().post(new TranscriptionEvent(currentRecordingId, currentProgress, currentMessage));
                // Reschedule the task
                eventUpdateHandler.postDelayed(this, 5000);
            }
        };
        // The first post runs at once, and later ones every 5 seconds via the runnable
        // rescheduling itself.
        eventUpdateHandler.post(eventPostRunnable);
    }

    private void stopPeriodicEventBusUpdates() {
        eventUpdateHandler.removeCallbacks(eventPostRunnable);
    }

    private void handleTranscriptionInBackground(Recording audioItem, String language, String position) {
        // All work runs on a new thread because WAV conversion is called directly here; the job
        // proceeds only while the flag reads false.
        new Thread(() -> {
            if (!isvalidTranscribing.isValid(context)) {
                try {
                    // Small updates so user knows we started work
                    currentRecordingId = audioItem.getRecordingId();
                    currentMessage = "Chunking /Updating Progress" ;
                    currentProgress = 0;
                    updateNotification(currentRecordingId, currentMessage, currentProgress );

                    // Start periodic EventBus updates

                    startPeriodicEventBusUpdates();


                    // The extension is lowercased, so "MP3" becomes "mp3" and passes the check
                    // below.
                    String extension = AudioUtils.getFileExtension(audioItem.getUrl()).toLowerCase();
                    String[] supportedFormats = {"wav", "3gp", "ogg", "mp3", "mp4"};

                    // Unsupported formats are reported through the same result broadcast the UI
                    // receives on success, with the reason in "message"; the service stops with
                    // transcriptionCompleted false, so the saved job stays in prefs.
                    if (!Arrays.asList(supportedFormats).contains(extension)) {
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(AudioRecyclerAdapter.ACTION_TRANSCRIPTION_RESULT).putExtra("message", "Cannot transcribe ." + extension + " files")
                                .putExtra("position", String.valueOf(position)).putExtra("event_id", String.valueOf(audioItem.getEventId())).putExtra("transcription_api", audioItem.getDescription_api()));
                        stopPeriodicEventBusUpdates();
                        stopSelf();
                        return;
                    }

                    // Keyed by the order number the recognizer returns for each chunk; concurrent
                    // because two workers write to it at the same time.
                    ConcurrentHashMap<Integer, String> transcriptionMap = new ConcurrentHashMap<>();

                    // Every supported format goes through conversion, and the splitter receives
                    // the returned WAV path.
                    String wavFilePath = AudioUtils.convertToWav(audioItem.getUrl(), context);

                    AudioChunkHelper.splitAudioInBackground(String.valueOf(audioItem.getRecordingId()),
                            context,
                            wavFilePath,
                            60000,
                            chunkPaths -> {
                                // A stop while the audio was being split leaves the job ended:
                                // nothing is transcribed or saved.
                                if (isvalidTranscribing.isValid(context)) return;
                                // An empty chunk list ends the job with a "Chunking failed"
                                // notice; no result broadcast is sent.
                                if (chunkPaths.isEmpty()) {
                                    updateNotification(audioItem.getRecordingId(), "Chunking failed", 5);
                                    stopPeriodicEventBusUpdates();
                                    stopSelf();
                                    return;
                                }

                                updateNotification(audioItem.getRecordingId(), "Started Transcribing...", 20);

                                // limit parallel workers to two
                                executor = Executors.newFixedThreadPool(2);
                                AtomicInteger completedChunks = new AtomicInteger(0);
                                // Captured once so each worker compares its count against the same
                                // total.
                                int totalChunks = chunkPaths.size();
                                total = totalChunks;

                                for (String chunkPath : chunkPaths) {
                                    executor.execute(() -> {
                                        try {
                                            Pair<String, Integer> result;
                                            try {
                                                result = LocalTranscriber.recognizeSpeech(
                                                        String.valueOf(audioItem.getRecordingId()), context, chunkPath, language);
                                            } catch (Exception e) {
                                                // A chunk whose recognizer throws adds no text but
                                                // still counts, so the last chunk ends the job.
                                                Log.e("TranscriptionService", "Error in chunk transcription: " + e.getMessage());
                                                // Order -1 never reaches the map, because empty text
                                                // is filtered out below.
                                                result = new Pair<>("", -1);
                                            }
                                            logMemoryUsage("");

                                            String transcribedText = result.first;
                                            int order = result.second;

                                            // Only text that is non-empty and differs from the
                                            // recognizer's error string is kept; a dropped chunk
                                            // leaves a gap in the ordered transcript but still
                                            // advances the count.
                                            if (!transcribedText.isEmpty() && !transcribedText.equals("Error during speech recognition.")) {
                                                transcriptionMap.put(order, transcribedText);
                                            }

                                            // incrementAndGet gives each finished chunk its own
                                            // count, so exactly one worker sees done equal to
                                            // totalChunks and runs the save.
                                            int done = completedChunks.incrementAndGet();
                                            // Multiplies before dividing so integer math keeps
                                            // precision: with 5 chunks, after 2 done it is 20 +
                                            // 160/5 = 52, and after all 5 it is 100.
                                            int progress = 20 + (80 * done / totalChunks); // we keep transcription part within 20..100
                                            transcribed = done;
                                            updateNotification(audioItem.getRecordingId(),
                                                    "Transcribed: " + done + "/" + totalChunks + " (" + progress + "%)",
                                                    progress);

                                            // when last chunk finished -> assemble and save
                                            if (done == totalChunks) {

                                                // assemble ordered transcript
                                                TreeMap<Integer, String> sorted = new TreeMap<>(transcriptionMap);
                                                StringBuilder finalTranscription = new StringBuilder();
                                                for (String s : sorted.values()) {
                                                    finalTranscription.append(s).append("\n");
                                                }

                                                // Save history of previous transcription if needed
                                                String previousTranscription = audioItem.getDescription();
                                                // Null, empty or "no" counts as no previous
                                                // transcript, and then no history row is written.
                                                if (previousTranscription != null && !previousTranscription.isEmpty() && !previousTranscription.equals("no")) {
                                                    databaseHelper.insertTranscriptionHistory(audioItem.getRecordingId(), previousTranscription, "local");
                                                }

                                                // Save final into DB


                                                updateRecordingDetails(audioItem, finalTranscription.toString().trim());
                                                // The engine tag recorded with the new version
                                                // depends on which local recognizer whisperActive
                                                // reports.
                                                String engineTag = LocalTranscriber.whisperActive(context)
                                                        ? "local:whisper" : "local:vosk";

// Save the transcription as a new version in database
                                                Transcription_Database_Helper.saveNewVersion(context,
                                                        String.valueOf(audioItem.getRecordingId()),
                                                        previousTranscription,                         // old transcription
                                                        finalTranscription.toString().trim(),          // new transcription
                                                        engineTag);

                                                // Marks the job finished, which makes
                                                // updateNotification ignore any further progress.
                                                isvalidTranscribing.setValid(MyApplication.getAppContext(), true);
                                                // This lets onDestroy clear the recovery prefs, so a
                                                // later restart does not repeat a finished job.
                                                transcriptionCompleted = true;

                                                // send callback/broadcast to UI
                                                Intent callbackIntent = new Intent(AudioRecyclerAdapter.ACTION_TRANSCRIPTION_RESULT);
                                                String returnMessage = finalTranscription.toString().trim();
                                                String returnPosition = String.valueOf(position);
                                                String eventId = String.valueOf(audioItem.getEventId());
                                                String transcriptionApi = audioItem.getDescription_api();
                                                callbackIntent.putExtra("message", returnMessage);
                                                callbackIntent.putExtra("position", returnPosition);
                                                callbackIntent.putExtra("event_id", eventId);
                                                callbackIntent.putExtra("transcription_api", transcriptionApi);
                                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(callbackIntent);




                                                showCompletionNotification(audioItem.getRecordingId(), "Transcription completed" );

                                                // stop visuals/timers
                                                stopPeriodicEventBusUpdates();
                                                // Removed only on success or ACTION_STOP; failure
                                                // paths leave the id registered.
                                                recordingInProgressHelper.removeLocalRecordingId(audioItem.getRecordingId());
                                                // Removes the ongoing notification 1001; the
                                                // completion notice posted just before has its own
                                                // id and stays.
                                                stopForeground(true);
                                                stopSelf();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("TranscriptionService", "Error in chunk transcription: " + e.getMessage());
                                            // don't stop service here; other chunks continue
                                        }
                                    });
                                }

                                // shutdown runs after every chunk is queued: queued chunks still
                                // finish, but no new tasks are accepted.
                                executor.shutdown();
                            });


                } catch (Exception e) {
                    // Reached by errors thrown before the split callback runs, for example during
                    // conversion; failures inside the callback or the chunk tasks are handled
                    // there.
                    e.printStackTrace();
                    // Even in hard failure, update the UI and try to restart the service later.
                    showCompletionNotification(currentRecordingId, "Error during transcription");
                    stopPeriodicEventBusUpdates();

                    try {
                        // This Intent will re-launch the TranscriptionService itself.
                        Intent serviceIntent = new Intent(context, TranscriptionService.class);
                        // Pass the action we want it to perform.
                        serviceIntent.setAction(TranscriptionService.ACTION_START);

                        // The PendingIntent is a token that allows us to grant our permission to the AlarmManager.
                        // Using a fixed request code (1234) ensures only one restart is scheduled at a time.
                        PendingIntent pendingIntent = PendingIntent.getService(
                                context,
                                1234,
                                serviceIntent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        );

                        // Get the AlarmManager system service.
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            // This is the "timer". It sets an alarm to go off in 25 seconds.
                            // When it goes off, it will use our pendingIntent to restart the service.
                            // RTC_WAKEUP ensures it works even if the device is asleep.
                            alarmManager.set(
                                    AlarmManager.RTC_WAKEUP,
                                    System.currentTimeMillis() + 25000, // 25 seconds delay
                                    pendingIntent
                            );
                            Log.i("TranscriptionService", "Scheduled service restart in 5 seconds.");
                        } else {
                            Log.e("TranscriptionService", "AlarmManager is null, cannot restart service.");
                        }

                    } catch (Exception alarmError) {
                        alarmError.printStackTrace();
                        Log.e("TranscriptionService", "Failed to schedule restart.");
                    }
                    // transcriptionCompleted is still false here, so the saved job survives
                    // onDestroy for the scheduled restart.
                    stopSelf();
                }
            }
        }).start();
    }


    /**
     * Writes the text to files/transcripts/<id>_transcript.txt, so recording 7 goes to
     * 7_transcript.txt, replacing any earlier file; I/O errors are only printed.
     */
    private void saveTranscriptToFile(int recordingId, String transcription) {
        try {
            File directory = new File(getFilesDir(), "transcripts");
            if (!directory.exists()) directory.mkdirs();
            File file = new File(directory, recordingId + "_transcript.txt");
            FileWriter writer = new FileWriter(file);
            writer.write(transcription);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must exist before the first notification is posted, so onCreate calls it first;
     * IMPORTANCE_LOW shows the notification without sound.
     */
    private void createNotificationChannel() {
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                "Transcription Service",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void updateRecordingDetails(Recording audioItem, String finalTranscription) {
        // A failed update is only logged; the version save, broadcast and completion notice run
        // either way.
        boolean success = databaseHelper.updateRecordingDetails(audioItem.getRecordingId(), finalTranscription);
        if (success) {
            Log.i("Local Transcription", "Recording updated: " + audioItem.getRecordingId());
        } else {
            Log.i("Local Transcription", "Failed to update recording: " + audioItem.getRecordingId());

        }

    }


    @Override
    public void onDestroy() {
        // Clears the running state in memory and in prefs and stops the periodic posts, whichever
        // path ended the service.
        isRunning = false;
        setIsRunningStatus(false);
        stopPeriodicEventBusUpdates();
        // Without completion the job record stays, so a sticky recreation or the restart alarm can
        // rebuild the same job.
        if (transcriptionCompleted) {
            SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
            editor.remove(PREF_AUDIO_PATH);
            editor.remove(PREF_LANGUAGE);
            editor.remove(PREF_POSITION);
            editor.remove(PREF_EVENT_ID);
            editor.remove(PREF_RECORDING_ID);
            editor.remove(PREF_DESCRIPTION_API);
            editor.apply();
        } else {
            Log.w("TranscriptionService", "Service destroyed unexpectedly. Retaining recovery data.");
        }
        super.onDestroy();
    }

    // ---- Utility ----
    private void logMemoryUsage(String tag) {
        Runtime runtime = Runtime.getRuntime();
        // Dividing by 1048576 (1024 x 1024) turns bytes into whole megabytes; used is allocated
        // minus free, and available is max minus used, so with max 256 and used 100 it logs 156.
        long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
        long availHeapSizeInMB = (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / 1048576L;
        Log.i("MemoryLog", tag + " | Used: " + usedMemInMB + " MB | Available: " + availHeapSizeInMB + " MB | Max: " + maxHeapSizeInMB + " MB");
    }

    /**
     * Returns true only when the prefs flag and ActivityManager both say the service runs; a flag
     * left true by a process killed before onDestroy is reset to false here.
     */
    public static boolean isTranscriptionRunning() {
        Context context = MyApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        boolean flagSaysRunning = prefs.getBoolean(KEY_IS_RUNNING, false);
        boolean serviceIsReallyRunning = isServiceRunning(context, TranscriptionService.class);
        if (flagSaysRunning && !serviceIsReallyRunning) {
            prefs.edit().putBoolean(KEY_IS_RUNNING, false).apply();
            return false;
        } else {
            return flagSaysRunning && serviceIsReallyRunning;
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Compares the fully qualified class name with each running service entry and stops at
            // the first match.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setIsRunningStatus(boolean isRunning) {
        Context context = MyApplication.getAppContext();
        // Uses the application context so static callers need no Context; apply writes
        // asynchronously, so a read in the same moment sees the in-memory value.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_IS_RUNNING, isRunning).apply();
    }

}
