/*
 * Exports every recording of one event as files, either into a folder the user picked (stored as a
 * document-tree URI) or into public Downloads. onStartCommand checks the event ID, promotes the
 * service to the foreground and hands the work to a background thread running exportAll. For each
 * recording, exportAll picks a format: placeholder recordings become a text file from their
 * description, and all others are copied as mp3 from their file path. Text is first staged in the
 * cache so that both formats go through copyToDownloads. A static flag tracks whether an export is
 * running, and one notification ID carries progress while a second ID carries the final result.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;

import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ExportService extends Service {
    public static final String ACTION_EXPORT_ALL = "EXPORT_ALL";
    /**
     * Intent extra holding the event to export; a missing extra reads as the default -1, and the
     * service then stops without doing anything.
     */
    public static final String EXTRA_EVENT_ID = "event_id";

    private static final String CHANNEL_ID = "export_channel";
    private static final int NOTIF_ID = 2001;
    /**
     * Read through isExportRunning; set true once a valid start request arrives and cleared only
     * when exportAll finishes its loop.
     */
    private static boolean isRunning = false;

    public static boolean isExportRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no event ID, so the service stops straight away.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        int eventId = intent.getIntExtra(EXTRA_EVENT_ID, -1);
        if (eventId == -1) {
            stopSelf();
            return START_NOT_STICKY;
        }

        isRunning = true;

        createNotificationChannel();

        Notification notification = buildNotification(
                "Preparing export...",
                0,
                0
        );

        // The first notification has max 0, so buildNotification shows an indeterminate bar until
        // the first recording starts.
        startForeground(NOTIF_ID, notification);

        // File copying runs on its own thread because onStartCommand is called on the main thread.
        new Thread(() -> exportAll(eventId)).start();

        // START_NOT_STICKY means that if the process is killed mid-export, the system does not
        // restart the service and the export is not resumed.
        return START_NOT_STICKY;
    }

    // MAIN EXPORT LOGIC

    private void exportAll(int eventId) {
        DatabaseHelper db = new DatabaseHelper(this);

        ArrayList<Recording> recordings = db.getRecordingsByEventId(eventId);

        String eventName = db.getEventTitleById(eventId);

        if (eventName == null) {
            eventName = "Event";
        }

        int total = recordings.size();
        int success = 0;

        for (int i = 0; i < total; i++) {

            Recording recording = recordings.get(i);

            // The bar shows the recording being processed. For 3 recordings it reads 1/3, 2/3 and
            // then 3/3. With zero recordings the loop never runs and only the final notification
            // appears.
            updateNotification(
                    "Exporting " + (i + 1) + "/" + total,
                    i + 1,
                    total
            );

            boolean ok;

            // ---------------------------------------------------------
            // PLACEHOLDER RECORDING -> EXPORT AS TXT
            // ---------------------------------------------------------
            if (DictationPlaceholder.isPlaceholder(recording.getUrl())) {

                String text;

                // A non-empty description is used ahead of getDescription_api.
                if (!recording.getDescription().isEmpty()) {

                    text = recording.getDescription();

                } else {

                    text = recording.getDescription_api();
                }

                String fileName = buildExportFileName(
                        recording,
                        eventName,
                        "txt"
                );

                ok = writeTextToDownloads(
                        text,
                        fileName
                );

            } else {

                // ---------------------------------------------------------
                // NORMAL RECORDING -> EXPORT AS MP3
                // ---------------------------------------------------------

                String fileName = buildExportFileName(
                        recording,
                        eventName,
                        "mp3"
                );

                // The recording URL is treated as a local file path, not a content URI.
                ok = copyToDownloads(
                        recording.getUrl(),
                        fileName,
                        "audio/mpeg"
                );
            }

            if (ok) {
                success++;
            }
        }

        // Checks the same preference key that copyToDownloads reads, so the summary names the
        // destination that was used, e.g. "2/3 recordings exported to Downloads".
        boolean chosenFolder = getSharedPreferences("ApiKeysPref", MODE_PRIVATE)
                .getString("export_folder_path", null) != null;
        showFinalNotification(
                success + "/" + total + " recordings exported to "
                        + (chosenFolder ? "the export folder" : "Downloads")
        );

        isRunning = false;

        stopSelf();
    }

    // COPY FILE TO DOWNLOADS OR THE CHOSEN EXPORT FOLDER

    private boolean copyToDownloads(
            String sourcePath,
            String fileName,
            String mimeType
    ) {

        // A missing path or a file that no longer exists counts as one failed recording rather
        // than throwing.
        if (sourcePath == null || sourcePath.isEmpty()) {
            return false;
        }

        File source = new File(sourcePath);

        if (!source.exists()) {
            return false;
        }

        SharedPreferences prefs =
                getSharedPreferences("ApiKeysPref", MODE_PRIVATE);

        String folderUriString =
                prefs.getString("export_folder_path", null);

        try {

            // With no folder chosen, the file is written directly into public Downloads through
            // the File API. The mimeType argument is only used in the other branch.
            if (folderUriString == null) {

                File downloadsDir =
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                        );

                // The result of mkdirs is ignored; if the directory still cannot be used,
                // FileOutputStream throws an IOException, which the outer catch turns into false.
                if (!downloadsDir.exists()) {
                    downloadsDir.mkdirs();
                }

                // A file with the same name already in Downloads is overwritten, because
                // FileOutputStream truncates it.
                File dest = new File(downloadsDir, fileName);

                try (InputStream in = new FileInputStream(source);
                     OutputStream out = new FileOutputStream(dest)) {

                    // Copies in 4096-byte blocks until read returns -1 at end of file, writing
                    // only the bytesRead bytes of each block.
                    byte[] buffer = new byte[4096];

                    int bytesRead;

                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                }

                return true;

            } else {

                // The stored string is parsed back into the tree URI, and DocumentFile.fromTreeUri
                // opens the folder through it.
                Uri folderUri = Uri.parse(folderUriString);

                DocumentFile dir =
                        DocumentFile.fromTreeUri(this, folderUri);

                DocumentFile newFile =
                        dir.createFile(mimeType, fileName);

                // Null when the folder was deleted or its permission revoked: this recording
                // fails and the export goes on.
                if (newFile == null) {
                    return false;
                }

                try (OutputStream out =
                             getContentResolver().openOutputStream(newFile.getUri());
                     InputStream in =
                             new FileInputStream(source)) {

                    // openOutputStream can return null. The early return still goes through
                    // try-with-resources, which skips null resources when closing.
                    if (out == null) {
                        return false;
                    }

                    byte[] buffer = new byte[4096];

                    int bytesRead;

                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                }

                return true;
            }

        } catch (IOException e) {

            Log.e("ExportService", "Copy failed: " + e.getMessage());

            return false;
        }
    }

    /**
     * Builds "<event>_<recording>.<ext>" with unsafe characters replaced by underscores. For
     * example, event "Team Sync!" and name "Lecture 3" give "Team_Sync__Lecture_3.mp3". Recordings
     * that reduce to the same parts get identical names.
     */
    private String buildExportFileName(
            Recording recording,
            String eventName,
            String extension
    ) {

        String eventPart =
                eventName != null ? eventName : "event";

        eventPart =
                eventPart.replaceAll("[^a-zA-Z0-9_-]", "_");

        String recName = recording.getName();

        String recordingPart;

        // String.matches must match the whole name, case-insensitively. "Recording 42" matches,
        // but "My Recording 42" falls to the else branch.
        if (recName != null &&
                recName.matches("(?i)Recording\\s*\\d+")) {

            // Only the digits are kept. For example, "Recording 12345678901234" yields 14 digits,
            // which the next step cuts to "123456789012".
            recordingPart = recName.replaceAll("[^0-9]", "");

            if (recordingPart.length() >= 12) {
                recordingPart = recordingPart.substring(0, 12);
            }

        } else {

            recordingPart =
                    recName != null ? recName : "audio";

            recordingPart =
                    recordingPart.replaceAll("[^a-zA-Z0-9_-]", "_");
        }

        return eventPart + "_" + recordingPart + "." + extension;
    }

    private boolean writeTextToDownloads(
            String text,
            String fileName
    ) {

        try {

            // A null text still produces a file, just an empty one.
            if (text == null) {
                text = "";
            }

            // Staging the text in a cache file lets it reuse copyToDownloads, which only copies
            // from a file path.
            File tmp = File.createTempFile(
                    "dictation_export_",
                    ".txt",
                    getCacheDir()
            );

            try (FileOutputStream out =
                         new FileOutputStream(tmp)) {

                out.write(text.getBytes(StandardCharsets.UTF_8));
            }

            boolean copied = copyToDownloads(
                    tmp.getAbsolutePath(),
                    fileName,
                    "text/plain"
            );

            // The staged copy is only needed for the copy above.
            tmp.delete();

            return copied;

        } catch (IOException e) {

            Log.e(
                    "ExportService",
                    "Text export failed: " + e.getMessage()
            );

            return false;
        }
    }

    // NOTIFICATIONS

    private void createNotificationChannel() {

        // IMPORTANCE_LOW keeps progress updates silent. Creating a channel whose ID already exists
        // is allowed, so this runs on every start.
        NotificationChannel channel =
                new NotificationChannel(
                        CHANNEL_ID,
                        "Export Recordings",
                        NotificationManager.IMPORTANCE_LOW
                );

        channel.setDescription(
                "Background export of recordings"
        );

        NotificationManager manager =
                getSystemService(NotificationManager.class);

        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private Notification buildNotification(
            String text,
            int progress,
            int max
    ) {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(
                        this,
                        CHANNEL_ID
                )
                        .setContentTitle("Exporting recordings")
                        .setContentText(text)
                        .setSmallIcon(R.drawable.baseline_audio_file_24)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_LOW);

        // A positive max gives a determinate bar at progress out of max; otherwise the bar is
        // indeterminate.
        if (max > 0) {
            builder.setProgress(max, progress, false);
        } else {
            builder.setProgress(0, 0, true);
        }

        return builder.build();
    }

    private void updateNotification(
            String text,
            int progress,
            int max
    ) {

        NotificationManager manager =
                (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);

        if (manager != null) {
            // Posting under NOTIF_ID replaces the foreground notification in place rather than
            // stacking a new one.
            manager.notify(
                    NOTIF_ID,
                    buildNotification(text, progress, max)
            );
        }
    }

    private void showFinalNotification(String text) {

        NotificationManager manager =
                (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);

        if (manager != null) {

            Notification notif =
                    new NotificationCompat.Builder(
                            this,
                            CHANNEL_ID
                    )
                            .setContentTitle("Export complete")
                            .setContentText(text)
                            .setSmallIcon(
                                    R.drawable.baseline_audio_file_24
                            )
                            .setAutoCancel(true)
                            .setPriority(
                                    NotificationCompat.PRIORITY_DEFAULT
                            )
                            .build();

            // A separate ID keeps the result visible after the foreground notification is removed
            // when the service stops.
            manager.notify(NOTIF_ID + 1, notif);
        }
    }
}
