/*
 * Runs the event screen of Show_Add_notes_Activity against a stored event holding one generated
 * recording, then drives transcription from that recording's row. Setup marks a whisper model as
 * downloaded, selects the whisper engine and points OutsideCalls at a StandInServer; teardown
 * stops the activity before the server. Device jobs start with a click on the row, after which the
 * test runs the captured TranscriptionService intent itself, while the server job is only awaited.
 * Each finished transcript is then checked in the database, on the row, in the versions dialog, on
 * the all-transcripts screen and, for untitled events, in the title and tags the event gains.
 */
package ca.talrinia.notetakers.Background_Allow;

import static ca.talrinia.notetakers.Background_Allow.EventRecordingsTest.waitFor;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.click;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.firstTranscriptPage;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.idle;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.rows;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ca.talrinia.notetakers.Activity.TranscriptVersionsDialog;
import ca.talrinia.notetakers.Activity.activity_all_transcripts;
import ca.talrinia.notetakers.Audio_Models.LocalTranscriber;
import ca.talrinia.notetakers.Audio_Models.WhisperGGUF_Model;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.TranscriptionService;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ItemRecorderBinding;
import ca.talrinia.notetakers.utils.AudioUtils;
import ca.talrinia.notetakers.utils.OutsideCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Transcribing a recording from its row on the event screen: on the device (whisper stand-in) or
 * by the server (stand-in server), and what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTranscriptionTest {

    /**
     * Robolectric creates a fresh application for each test, so the database and preferences
     * reached through this context start empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    private StandInServer server;
    /**
     * Kept so close() can tear the activity down; it stays null when a test fails before open()
     * assigns it.
     */
    private ActivityController<Show_Add_notes_Activity> screen;

    @Before
    public void whisperAndStandInServer() throws Exception {
        // An empty model file is created under files/models: only its presence and the downloaded
        // mark are arranged here, not a working model.
        File models = new File(context.getFilesDir(), "models");
        models.mkdirs();
        new File(models, "ggml-base-q5_1.bin").createNewFile();
        // The directory path, not the file path, is what gets recorded under
        // WhisperGGUF_Model.MODEL_LANGUAGE_KEY.
        new Model_Database_Helper(context).markDownloaded(WhisperGGUF_Model.MODEL_LANGUAGE_KEY, models.getPath());
        // Whisper starts selected in every test; the first test switches it off and on again to
        // reach the missing-model path.
        LocalTranscriber.setWhisperEngineSelected(context, true);
        // The address is read back through baseUrl() rather than fixed, and OutsideCalls is
        // pointed at it so outgoing calls reach this server.
        server = StandInServer.start(0);
        OutsideCalls.setBaseUrl(context, server.baseUrl());
        // A non-empty GeminiApiKey goes into ApiKeysPref, the same preferences file the second
        // test reads the chosen transcription method from.
        context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE).edit().putString("GeminiApiKey", "key").apply();
    }

    @After
    public void close() {
        // pause, stop and destroy run in lifecycle order, and the null check covers tests that
        // failed before open().
        if (screen != null) screen.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void onTheDeviceTheProgressAndTranscriptShowAndTheUntitledEventIsNamed() throws Exception {
        // 120 s of tone is 16000 × 2 × 120 = 3,840,000 bytes of samples, and the empty title lets
        // the naming check run at the end.
        View event = open(21, "", toneWav("standup.wav", 120), "French");
        // The row starts on the recording's stored language.
        assertEquals("French", row(event).languageSpinner.getSelectedItem());

        // Without whisper, no French speech model: the person is told, no job starts.
        LocalTranscriber.setWhisperEngineSelected(context, false);
        // With whisper off, the click only raises the speech_model_missing toast naming French,
        // and no service intent is recorded.
        click(event, R.id.resend_for_transcription);
        assertEquals(context.getString(R.string.speech_model_missing, "French"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        LocalTranscriber.setWhisperEngineSelected(context, true);

        // Robolectric records started services instead of running them, so the test takes the
        // start intent and runs it below. The position extra is "0" for the only row.
        click(event, R.id.resend_for_transcription);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TranscriptionService.ACTION_START, start.getAction());
        assertEquals("French", start.getStringExtra(TranscriptionService.EXTRA_LANGUAGE));
        assertEquals("0", start.getStringExtra(TranscriptionService.EXTRA_POSITION));
        // While the job runs, the same button reads stop; the fourth test relies on this to
        // cancel.
        assertEquals(context.getString(R.string.stop), row(event).retranscribeText.getText().toString());
        // create() and then startCommand(0, 1) deliver the intent with no flags and start id 1.
        Robolectric.buildService(TranscriptionService.class, start).create().startCommand(0, 1);

        // The service's own progress messages reach the row while it works (two minutes of audio
        // keep it busy for a while).
        Set<String> shown = statusesUntil(event, () -> !"no".equals(recording(21).getDescription())
                && row(event).Description.getText().toString().equals(recording(21).getDescription()));
        // The wait ends only once the description has left its initial "no" and the row shows the
        // same text. At least one status seen meanwhile must start with Chunking, Started or
        // Transcribed; on failure the whole list is printed.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("Chunking")
                || s.startsWith("Started") || s.startsWith("Transcribed")));
        // The device transcript is stored in the description field; afterwards the progress bar is
        // gone and the button reads transcribe again.
        String transcript = recording(21).getDescription();
        assertFalse(transcript.isEmpty());
        assertEquals(transcript, row(event).Description.getText().toString());
        assertEquals(View.GONE, row(event).transcriptionProgress.getVisibility());
        assertEquals(context.getString(R.string.transcribe), row(event).retranscribeText.getText().toString());
        assertVersion(event, transcript, "Whisper (on device)");
        assertEquals(transcript, allTranscriptsPage(event));
        assertNamedFrom(event, 21, transcript);
    }

    @Test
    public void byTheServerTheChunksAreJoinedInOrderAndTheUntitledEventIsNamed() throws Exception {
        // 61 s: two chunks, on two connections that may answer in either order.
        View event = open(22, "", toneWav("lecture.wav", 61), "English");

        // Checking the switch stores "Server" under SelectedTranscriptionMethod plus the recording
        // id, e.g. SelectedTranscriptionMethod7 for recording 7, before any click.
        row(event).transcriptionSwitch.setChecked(true);
        assertEquals("Server", context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE)
                .getString("SelectedTranscriptionMethod" + recording(22).getRecordingId(), null));
        // No TranscriptionService is built in this test; after the click the row shows its api
        // progress bar and the transcribing_on_server status, and the test only waits.
        click(event, R.id.resend_for_transcription);
        assertEquals(View.VISIBLE, row(event).transcriptionProgressApi.getVisibility());
        assertEquals(context.getString(R.string.transcribing_on_server), row(event).transcriptionStatus.getText().toString());

        // The server transcript lands in the api description field, which starts empty; waitFor is
        // borrowed from EventRecordingsTest.
        waitFor(() -> !recording(22).getDescription_api().isEmpty());
        String transcript = recording(22).getDescription_api();
        // 61 s yields a 60.0 s chunk and a 1.0 s chunk, one line each, and the 60.0 s line must
        // come first whichever connection answered first.
        String[] lines = transcript.split("\n");
        assertEquals(2, lines.length);
        assertTrue(transcript, lines[0].contains("60.0 s") && lines[1].contains("1.0 s"));
        assertEquals(transcript, row(event).DescriptionApi.getText().toString());
        assertEquals(View.GONE, row(event).transcriptionProgressApi.getVisibility());
        assertVersion(event, transcript, "Auto (server)");
        assertEquals(transcript, allTranscriptsPage(event));
        assertNamedFrom(event, 22, transcript);
    }

    @Test
    public void aFileTheServiceCannotReadIsReportedOnTheRow() throws Exception {
        // An empty file with an unknown extension; the event already has a title, so only the
        // failure on the row is checked.
        File file = new File(context.getFilesDir(), "memo.xyz");
        file.createNewFile();
        View event = open(23, "Memo", file, "English");

        click(event, R.id.resend_for_transcription);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // As in the first test, the captured start intent is run by hand.
        Robolectric.buildService(TranscriptionService.class, start).create().startCommand(0, 1);

        // The local status must mention .xyz and the toast carries the full message; the progress
        // bar is hidden and the button reverts to transcribe.
        waitFor(() -> row(event).transcriptionStatusLocal.getText().toString().contains(".xyz"));
        assertEquals("Cannot transcribe .xyz files", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(event).transcriptionProgress.getVisibility());
        assertEquals(context.getString(R.string.transcribe), row(event).retranscribeText.getText().toString());
    }

    @Test
    public void theButtonStopsTheDevicesJob() throws Exception {
        // One second of tone is enough here because the job never runs: its start intent is read
        // but no service is built.
        View event = open(24, "Memo", toneWav("memo.wav", 1), "English");
        click(event, R.id.resend_for_transcription);
        // Reading the start intent removes it, so the next read returns the intent sent by the
        // second click.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        // A second click while the button reads stop sends ACTION_STOP, and the button and status
        // change at once without any service running.
        click(event, R.id.resend_for_transcription);
        assertEquals(TranscriptionService.ACTION_STOP,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals(context.getString(R.string.transcribe), row(event).retranscribeText.getText().toString());
        assertEquals(context.getString(R.string.transcription_stopped), row(event).transcriptionStatusLocal.getText().toString());
    }

    /**
     * The event had no title: it gets one and tags, made of the transcript's own words, in the
     * database and on the screen.
     */
    private void assertNamedFrom(View event, int eventId, String transcript) throws Exception {
        // The test waits for a title because naming follows the saved transcript. Title words are
        // checked as substrings of the transcript, while tags must match whole lower-case words
        // split on runs of non-letters and non-digits, e.g. "Hi, team 2" gives hi, team and 2.
        waitFor(() -> !db.getEventById(eventId).getTitle().isEmpty());
        Event named = db.getEventById(eventId);
        assertFalse(named.getTags().isEmpty());
        for (String word : named.getTitle().split(" ")) assertTrue(word, transcript.contains(word));
        List<String> words = Arrays.asList(transcript.toLowerCase().split("[^\\p{L}\\p{N}]+"));
        for (String tag : named.getTags()) assertTrue(tag, words.contains(tag));
        // The screen's eventTitle view must show the new title as well.
        assertEquals(named.getTitle(), ((TextView) event.findViewById(R.id.eventTitle)).getText().toString());
    }

    /** The event screen of a stored event holding one imported recording in the language. */
    private View open(int eventId, String title, File audio, String language) {
        // Both rows are written before the activity is built, so they already exist when it reads
        // the event_id extra.
        db.insertEvent(eventId, title, "", "2025-03-01", "10:00:00", "1/3/2025", "10:00", "");
        // The transcription fields start unset: the first test waits for the description to leave
        // "no", the second for the api description to stop being empty. The language argument
        // becomes the row's stored language.
        db.insertRecording(eventId, "01/03/25, 10:00", "", audio.getName(), "wav", "1", audio.getAbsolutePath(),
                false, "no", "", "no", language);
        // setup() takes the activity through create, start and resume; screen() then idles and
        // returns the view of the fragment in main_item_container.
        screen = Robolectric.buildActivity(Show_Add_notes_Activity.class,
                new Intent().putExtra("event_id", eventId)).setup();
        return screen(screen.get());
    }

    /** Waits for the job, noting each status the row shows meanwhile. */
    private static Set<String> statusesUntil(View event, BooleanSupplier done) throws InterruptedException {
        // A LinkedHashSet keeps each status once, in the order it was first seen.
        Set<String> shown = new LinkedHashSet<>();
        // The wait is capped at 20 seconds; each pass runs the main looper so posted updates reach
        // the row, records the local status and sleeps 2 ms.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            shown.add(row(event).transcriptionStatusLocal.getText().toString());
            Thread.sleep(2);
        }
        // One last idle lets updates posted after the condition turned true reach the views before
        // the caller asserts.
        idle();
        return shown;
    }

    /** A 16 kHz mono 16-bit WAV of a steady tone. */
    private File toneWav(String name, int seconds) throws IOException {
        // Two bytes per sample at 16000 samples per second: 61 s gives 1,952,000 bytes.
        // Little-endian order is the byte order WAV uses for PCM samples.
        ByteBuffer pcm = ByteBuffer.allocate(16000 * 2 * seconds).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; pcm.hasRemaining(); i++) {
            // Sample i is 8000 × sin(2π × 440 × i / 16000), a 440 Hz sine at about a quarter of
            // full 16-bit scale; sample 0 is 0, and the loop stops once the buffer is full.
            pcm.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000)));
        }
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // The header is given the sample data length in bytes, and the raw samples follow it.
            out.write(AudioUtils.wavHeader(pcm.capacity()));
            out.write(pcm.array());
        }
        return file;
    }

    private Recording recording(int eventId) {
        // Each event here holds one recording, so the first is the one under test, read fresh from
        // the database on each call.
        return db.getRecordingsByEventId(eventId).get(0);
    }

    private static ItemRecorderBinding row(View event) {
        // Binds the first row again on every call, after rows() lays the list out, so assertions
        // see the row's current views.
        return ItemRecorderBinding.bind(rows(event, R.id.recordings_recycler).get(0));
    }

    /** The versions dialog of the row shows the transcript as the latest version, by the engine. */
    private static void assertVersion(View event, String transcript, String engine) {
        // The edit button opens the versions dialog; it is dismissed afterwards so the next check
        // finds its own dialog as the latest.
        row(event).editButton.performClick();
        idle();
        TranscriptVersionsDialog versions = (TranscriptVersionsDialog) ShadowDialog.getLatestDialog();
        assertEquals(transcript, ((TextView) versions.findViewById(R.id.tvTranscriptContent)).getText().toString());
        assertTrue(((TextView) versions.findViewById(R.id.tvVersionTime)).getText().toString().endsWith(engine));
        versions.dismiss();
    }

    /** The first page of the event's all-transcripts screen. */
    private String allTranscriptsPage(View event) {
        // The click only records the activity intent on the shadow, so the test builds
        // activity_all_transcripts from that intent itself.
        click(event, R.id.all_transcripts_button);
        Intent all = shadowOf(screen.get()).getNextStartedActivity();
        return firstTranscriptPage(Robolectric.buildActivity(activity_all_transcripts.class, all).setup().get());
    }
}
