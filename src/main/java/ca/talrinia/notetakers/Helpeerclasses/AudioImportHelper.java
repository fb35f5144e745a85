package ca.talrinia.notetakers.Helpeerclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.talrinia.notetakers.Activity.activity_file_browser;
import ca.talrinia.notetakers.R;

import java.util.List;
import java.util.function.IntSupplier;

/**
 * The event screen's ways of bringing audio in: the system document picker (several audio files at
 * once) and the file browser, both queueing each file with {@link AudioImportService#enqueue}; and
 * a receiver of the service's progress broadcasts for the queue badge and the recordings list.
 */
public final class AudioImportHelper {

    private AudioImportHelper() {
    }

    /**
     * Registers the document picker (ACTION_OPEN_DOCUMENT, several files); every picked file is
     * queued for the event eventId gives at that moment. Call while the screen is being created,
     * and start it with {@link #pickAudio}.
     */
    public static ActivityResultLauncher<String[]> registerPicker(ActivityResultCaller caller, Context context,
                                                                  IntSupplier eventId) {
        Context app = context.getApplicationContext();
        return caller.registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(),
                uris -> enqueueAll(app, eventId.getAsInt(), uris));
    }

    public static void pickAudio(ActivityResultLauncher<String[]> picker) {
        picker.launch(new String[]{"audio/*"});
    }

    /** Queues each file for the event and says how many were queued. */
    public static void enqueueAll(Context context, int eventId, List<Uri> uris) {
        if (uris == null || uris.isEmpty()) return;
        for (Uri uri : uris) {
            // No language is chosen on import; the service stores "English".
            AudioImportService.enqueue(context, eventId, uri.toString(), null);
        }
        Toast.makeText(context, context.getString(R.string.import_queued, uris.size()), Toast.LENGTH_SHORT).show();
    }

    /** Opens the file browser, which queues the files chosen there for the event. */
    public static void openFileBrowser(Context context, int eventId) {
        context.startActivity(new Intent(context, activity_file_browser.class)
                .putExtra(activity_file_browser.EXTRA_EVENT_ID, eventId));
    }

    /**
     * Shows the import queue on a badge (hidden at 0) and runs onImported when a file of the event
     * has been imported. Register while the screen shows, unregister when it goes.
     */
    public static class ProgressReceiver extends BroadcastReceiver {
        private final TextView badge;
        private final IntSupplier eventId;
        private final Runnable onImported;

        public ProgressReceiver(TextView badge, IntSupplier eventId, Runnable onImported) {
            this.badge = badge;
            this.eventId = eventId;
            this.onImported = onImported;
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter(AudioImportService.ACTION_IMPORT_PROGRESS);
            filter.addAction(AudioImportService.ACTION_IMPORT_COMPLETE);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            showQueue(AudioImportService.QUEUE_REMAINING.get());
        }

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            showQueue(intent.getIntExtra(AudioImportService.EXTRA_QUEUE_REMAINING, 0));
            if (AudioImportService.ACTION_IMPORT_COMPLETE.equals(intent.getAction())
                    && intent.getBooleanExtra(AudioImportService.EXTRA_SUCCESS, false)
                    && intent.getIntExtra(AudioImportService.EXTRA_COMPLETED_EVENT_ID, -1) == eventId.getAsInt()) {
                onImported.run();
            }
        }

        private void showQueue(int remaining) {
            badge.setText(String.valueOf(remaining));
            badge.setVisibility(remaining > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
