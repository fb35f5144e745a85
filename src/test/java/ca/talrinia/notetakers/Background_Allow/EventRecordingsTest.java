/*
 * Drives the event screen of Show_Add_notes_Activity end to end under Robolectric: importing
 * picked or browsed audio files, playback, sharing, deleting, exporting, the transcript screens
 * and the reminder alarm. Each test builds its own state through the database helper or the
 * screens themselves, then checks the views, the database and the files. Work that runs off the
 * main thread is awaited with waitFor, which keeps running the main looper while it polls. The
 * @Before step resets the storage folders and the FileProvider cache before every test, so each
 * test sees its own folders. wav writes the audio files that the import, share and export paths
 * read.
 */
package ca.talrinia.notetakers.Background_Allow;

import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.click;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.firstTranscriptPage;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.idle;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.launch;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.rows;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.screen;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import ca.talrinia.notetakers.Activity.TranscriptVersionsDialog;
import ca.talrinia.notetakers.Activity.activity_all_transcripts;
import ca.talrinia.notetakers.Activity.activity_file_browser;
import ca.talrinia.notetakers.Helpeerclasses.AudioImportService;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.ExportService;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ActivityFileBrowserBinding;
import ca.talrinia.notetakers.databinding.ItemRecorderBinding;
import ca.talrinia.notetakers.utils.ReminderReceiver;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The recordings of an event on the event screen: import, play, share, delete, export, transcripts, reminder. */
@RunWith(RobolectricTestRunner.class)
public class EventRecordingsTest {

    /**
     * The context and the database helper share the Robolectric application, so the tests read
     * what the screens wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);

    /**
     * Runs before every test, so each test's FileProvider paths and external folder match its own
     * storage.
     */
    @Before
    public void storage() throws Exception {
        deviceStorage();
    }

    @Test
    public void twoPickedFilesAreImportedIntoANewlySavedEventThenPlayedSharedAndDeleted() throws Exception {
        // A new event from home, saved before the import.
        Show_Add_notes_Activity activity = launch();
        // The event is saved before importing, so the recordings have an event id to be stored
        // under.
        click(screen(activity), R.id.add_event);
        View event = screen(activity);
        ((TextView) event.findViewById(R.id.eventTitle)).setText("Weekly sync");
        click(event, R.id.saveEventButton);
        // This test stores only this one event, so entry 0 is the event just saved.
        int eventId = db.getAllEvents().get(0).getId();
        // No recordings yet, so the empty-list text shows.
        assertEquals(View.VISIBLE, event.findViewById(R.id.no_item_text).getVisibility());

        // The queue badge follows the import service's progress.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AudioImportService.ACTION_IMPORT_PROGRESS)
                .putExtra(AudioImportService.EXTRA_QUEUE_REMAINING, 3));
        // The broadcast is delivered on the main looper, so idle must run before the badge shows
        // "3". After the imports finish, the badge is hidden.
        idle();
        assertEquals("3", text(event, R.id.import_queue_badge));

        click(event, R.id.import_button);
        // The import button starts a picker for a result; the same intent is later handed to
        // receiveResult so that the activity matches the reply to its request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals(Arrays.asList("audio/*"), Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A multi-select picker returns its files as ClipData items: here two files, one second
        // and two seconds long.
        ClipData files = ClipData.newRawUri(null, Uri.fromFile(wav("first.wav", 1)));
        files.addItem(new ClipData.Item(Uri.fromFile(wav("second.wav", 2))));
        Intent result = new Intent();
        result.setClipData(files);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // The reply leads to two started import-service intents, and startImports delivers both to
        // a single service instance.
        startImports(2);
        waitFor(() -> rows(event, R.id.recordings_recycler).size() == 2);
        assertEquals(View.GONE, event.findViewById(R.id.import_queue_badge).getVisibility());
        assertEquals(View.GONE, event.findViewById(R.id.no_item_text).getVisibility());

        // Row 0 holds first.wav, the first file picked.
        ItemRecorderBinding row = ItemRecorderBinding.bind(rows(event, R.id.recordings_recycler).get(0));
        assertEquals("first.wav", row.recordingLabel.getText().toString());
        assertEquals(context.getString(R.string.imported), row.isRecorded.getText().toString());
        assertEquals(context.getString(R.string.no_transcript), row.Description.getText().toString());

        // Play: the seek bar and the timer follow; the second tap pauses.
        Recording first = db.getRecordingsByEventId(eventId).get(0);
        // ShadowMediaPlayer cannot prepare a data source unless media info is registered for it:
        // 3000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.playPauseButton.performClick();
        // Advancing the clock by 1.2 s moves the seek bar past 1000 ms and the timer to "00:01";
        // the total "/ 00:03" comes from the 3000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(1200, TimeUnit.MILLISECONDS);
        assertEquals(3000, row.playbackProgressBar.getMax());
        assertTrue(row.playbackProgressBar.getProgress() >= 1000);
        assertEquals("00:01", row.playbackTimer.getText().toString());
        assertEquals("/ 00:03", row.totalTime.getText().toString());
        // After the second tap (pause), one more second goes by while the timer stays at "00:01".
        row.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:01", row.playbackTimer.getText().toString());

        // Share: the file goes to a chooser through the app's FileProvider.
        row.shareRecording.performClick();
        // The started activity is a chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ca.talrinia.notetakers.provider", shared.getAuthority());
        // Reading one byte shows that the provider's authority resolves to a real file, which
        // depends on the cache cleared in deviceStorage.
        assertTrue(context.getContentResolver().openInputStream(shared).read() >= 0);

        // Delete: after confirming, the row, the database entry and the file are gone.
        row.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The confirm handler's work is posted, so idle runs before counting.
        idle();
        // The second.wav row and its database entry remain.
        assertEquals(1, rows(event, R.id.recordings_recycler).size());
        assertEquals(1, db.getRecordingsByEventId(eventId).size());
        assertFalse(new File(first.getUrl()).exists());
    }

    @Test
    public void aFileQueuedWhileTheLastImportIsEndingIsImportedAndCounted() throws Exception {
        // A single service is created and each start is called directly, so the test decides
        // exactly when the main looper runs.
        AudioImportService service = Robolectric.buildService(AudioImportService.class).create().get();
        // Each file goes straight to the service, as the system delivers it: a service controller
        // would also run the main looper, and so the summary, at its own moment.
        AudioImportService.enqueue(context, 5, Uri.fromFile(wav("first.wav", 1)).toString(), "English");
        // The intent that enqueue started is taken from the shadow application; startId 1.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        // The first import ends and posts its summary; the next file arrives before that runs, and
        // is held in the queue until then.
        CountDownLatch firstEnded = new CountDownLatch(1);
        CountDownLatch summaryRan = new CountDownLatch(1);
        // The executor field is private, so it is read by reflection.
        ReflectionHelpers.<ExecutorService>getField(service, "executor").execute(() -> {
            firstEnded.countDown();
            try {
                summaryRan.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        firstEnded.await();
        AudioImportService.enqueue(context, 5, Uri.fromFile(wav("second.wav", 1)).toString(), "English");
        // The second file arrives as startId 2 while the executor is still held.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        // Running the main looper here lets the first import's posted summary run while the second
        // file is still pending. The service must not stop itself at that moment, as the
        // assertFalse below checks.
        idle();
        summaryRan.countDown();
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Once the held task is released, the second import runs and the service stops itself only
        // after that.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(2, db.getRecordingsByEventId(5).size());
        // The summary notification counts both files, giving import_complete_text with 2.
        Notification summary = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(4011);
        assertEquals(context.getString(R.string.import_complete_text, 2), summary.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theFileBrowserImportsTheSelectedFile() throws Exception {
        // Two audio files go into Downloads and Music and one text file into Downloads; the count
        // of 2 below shows that the text file is left out.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        downloads.mkdirs();
        music.mkdirs();
        copy(wav("lecture_talk.wav", 2), new File(downloads, "lecture_talk.wav"));
        copy(wav("band.wav", 1), new File(music, "band.wav"));
        new FileOutputStream(new File(downloads, "notes.txt")).close();
        // Granted first, so the browser can list audio files when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);

        Show_Add_notes_Activity activity = openEvent(6, "Lecture");
        click(screen(activity), R.id.import_mp4);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The browser is built from the intent the event screen started, so it receives the same
        // extras.
        activity_file_browser browser = Robolectric.buildActivity(activity_file_browser.class, open).setup().get();
        // The binding is taken from the first child of the content frame, which is the inflated
        // root layout.
        ActivityFileBrowserBinding b = ActivityFileBrowserBinding.bind(
                ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0));
        idle();
        assertEquals(context.getString(R.string.file_count, 2), b.fileCountText.getText().toString());
        // Import stays disabled until a file is selected.
        assertFalse(b.importSelectedButton.isEnabled());

        // Sorting by size puts lecture_talk.wav (2 s, about 64 KB of samples) ahead of band.wav (1
        // s); sorting by name puts band.wav first.
        b.sortSize.performClick();
        idle();
        assertEquals("lecture_talk.wav", fileName(b, 0));
        b.sortName.performClick();
        idle();
        assertEquals("band.wav", fileName(b, 0));
        // The upper-case query "TALK" still matches lecture_talk.wav, so matching ignores case and
        // leaves one row.
        b.searchView.setQuery("TALK", false);
        idle();
        assertEquals(1, b.fileRecycler.getAdapter().getItemCount());

        b.fileRecycler.getChildAt(0).performClick();
        idle();
        // file_count_selected takes the total and the selected count: 2 files, 1 selected.
        assertEquals(context.getString(R.string.file_count_selected, 2, 1), b.fileCountText.getText().toString());
        b.importSelectedButton.performClick();
        // The browser closes once the import is handed off, and the service start it left is then
        // run by startImports.
        assertTrue(browser.isFinishing());
        startImports(1);
        waitFor(() -> db.getRecordingsByEventId(6).size() == 1);
        assertEquals("lecture_talk.wav", db.getRecordingsByEventId(6).get(0).getName());
    }

    @Test
    public void theRecordingsAreExportedAndTheirTranscriptsAndVersionsShown() throws Exception {
        // The audio goes into the app's own music folder, and the database rows point at those
        // paths.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        for (String name : new String[]{"opening", "questions"}) {
            File audio = new File(dir, name + ".wav");
            copy(wav(name + ".wav", 1), audio);
            // "no": the opening has no transcript yet.
            db.insertRecording(7, "01/03/25, 10:00", "", name, "wav", "1", audio.getAbsolutePath(),
                    false, name.equals("opening") ? "no" : "The " + name + " transcript.", "", "no", "English");
        }
        Show_Add_notes_Activity activity = openEvent(7, "Town hall");
        View event = screen(activity);

        click(event, R.id.export_all_button);
        // The export button only starts ExportService; the test builds the service with that
        // intent and runs it.
        Intent export = shadowOf(activity).getNextStartedService();
        assertEquals(ExportService.class.getName(), export.getComponent().getClassName());
        Robolectric.buildService(ExportService.class, export).create().startCommand(0, 1);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The exported names join the event title, with its space turned to "_", and the recording
        // name, then .mp3: "Town hall" plus "opening" gives Town_hall_opening.mp3.
        waitFor(() -> new File(downloads, "Town_hall_opening.mp3").exists()
                && new File(downloads, "Town_hall_questions.mp3").exists());

        click(event, R.id.all_transcripts_button);
        Intent all = shadowOf(activity).getNextStartedActivity();
        // The transcripts screen receives the event id under "event_id".
        assertEquals(7, all.getIntExtra("event_id", -1));
        activity_all_transcripts transcripts = Robolectric.buildActivity(activity_all_transcripts.class, all).setup().get();
        idle();
        TabLayout tabs = transcripts.findViewById(R.id.tabLayout);
        // One tab and one page per recording. The first page, "opening", shows no_transcript
        // because its stored transcript is "no".
        assertEquals(2, tabs.getTabCount());
        assertEquals("opening", tabs.getTabAt(0).getText().toString());
        ViewPager2 pages = transcripts.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.no_transcript), firstTranscriptPage(transcripts));

        // Row 1 is "questions", whose edit button opens the versions dialog on its stored
        // transcript.
        rows(event, R.id.recordings_recycler).get(1).findViewById(R.id.edit_button).performClick();
        idle();
        TranscriptVersionsDialog versions = (TranscriptVersionsDialog) ShadowDialog.getLatestDialog();
        assertTrue(versions.isShowing());
        assertEquals("questions", ((TextView) versions.findViewById(R.id.tvRecordingName)).getText().toString());
        assertEquals("The questions transcript.",
                ((TextView) versions.findViewById(R.id.tvTranscriptContent)).getText().toString());
    }

    @Test
    public void aReminderIsSetForThePickedTimeAndCleared() {
        // Exact alarms are allowed here, so the screen can set one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Show_Add_notes_Activity activity = openEvent(8, "Weekly sync");
        click(screen(activity), R.id.reminderButton);
        // The dialog's content root is taken as the parent of its name view, so that click and
        // text can search within it.
        View dialog = (View) ShadowDialog.getLatestDialog().findViewById(R.id.reminder_event_name).getParent();
        assertEquals("Weekly sync", text(dialog, R.id.reminder_event_name));

        // Tomorrow keeps the picked time in the future, whatever the hour the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(dialog, R.id.reminder_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The time picker opens after the date is confirmed, so the main looper must run before it
        // can be read.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Day of year is checked against the same Calendar that was picked, so a year change does
        // not matter.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent keeps the intent it was made from; its extras carry the
        // reminder type, title and event id.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("event", fired.getStringExtra("type"));
        assertEquals("Weekly sync", fired.getStringExtra("event_title"));
        assertEquals(8, fired.getIntExtra("event_id", -1));
        assertTrue(text(dialog, R.id.reminder_time).contains("09:30"));

        // Clearing removes the scheduled alarm and resets the label to no_reminder_set.
        click(dialog, R.id.btn_clear_reminder);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(text(dialog, R.id.reminder_time).startsWith(context.getString(R.string.no_reminder_set)));
    }

    /**
     * On the Robolectric host the external storage folder does not hold the public Download
     * folder as on a device, and FileProvider keeps the folders of the first test that used it:
     * both are set for this test.
     */
    static void deviceStorage() throws Exception {
        // Making the parent of the public Downloads folder the external storage root puts Download
        // inside it, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider keeps its parsed path roots in the static map sCache; clearing the map
        // makes the next lookup read them again against this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The event screen on a stored event. */
    static Show_Add_notes_Activity openEvent(int eventId, String title) {
        // The event is stored directly with the given id, so tests can use fixed ids without going
        // through the add screen.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertEvent(eventId, title, "", "2025-03-01",
                "10:00:00", "1/3/2025", "10:00", "");
        Show_Add_notes_Activity activity = Robolectric.buildActivity(Show_Add_notes_Activity.class,
                new Intent().putExtra("event_id", eventId)).setup().get();
        // Lets the screen's posted loading finish before the caller checks views.
        idle();
        return activity;
    }

    /** Runs the import service, one instance as on a device, for the intents the app started. */
    private ServiceController<AudioImportService> startImports(int n) {
        // One controller is created, and each queued intent is delivered to it in turn with
        // startIds 1 to n: n = 2 gives startIds 1 and 2.
        ServiceController<AudioImportService> service = Robolectric.buildService(AudioImportService.class).create();
        for (int i = 0; i < n; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Every started intent taken must belong to the import service; anything else fails
            // the test here.
            assertEquals(AudioImportService.class.getName(), started.getComponent().getClassName());
            service.withIntent(started).startCommand(0, i + 1);
        }
        return service;
    }

    private static String fileName(ActivityFileBrowserBinding b, int row) {
        // Reads the row's file name from the laid-out child at that position, so the row must be
        // on screen.
        return ((TextView) b.fileRecycler.getChildAt(row).findViewById(R.id.file_name)).getText().toString();
    }

    private static void copy(File from, File to) throws IOException {
        // Replacing an existing file lets a name be copied again over an earlier copy.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A short 16 kHz mono 16-bit PCM WAV with a tone. */
    static File wav(String name, int seconds) throws IOException {
        // The file is written to the app's cache folder and overwritten if a file of the same name
        // exists there.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // WAV stores little-endian values, but DataOutputStream writes big-endian, so every number
        // is byte-reversed. One second gives 16000 samples, or 32000 data bytes.
        int samples = 16000 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // The RIFF size counts the 36 header bytes after this field plus the data: 36 + 32000
            // = 32036 for one second.
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk is 16 bytes long; format 1 is PCM, followed by 1 channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(16000));
            // Byte rate = 16000 samples/s × 2 bytes = 32000; block align is 2 bytes, and each
            // sample is 16 bits.
            out.writeInt(Integer.reverseBytes(32000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            for (int i = 0; i < samples; i++) {
                // A 440 Hz sine with amplitude 8000, within the 16-bit range of ±32767.
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000))));
            }
        }
        return file;
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 s and fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(50);
        }
        // A last idle runs any main-thread work posted after the condition came true, before the
        // caller asserts.
        idle();
    }
}
