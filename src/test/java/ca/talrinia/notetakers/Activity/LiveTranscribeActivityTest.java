/*
 * Drives LiveTranscribeActivity under Robolectric with a fed microphone and a local StandInServer
 * as the speech service. setUp points OutsideCalls at the server, installs an AudioRecord source
 * that writes a tone or silence depending on the speaking flag, and then builds the activity.
 * tearDown finishes the activity, clears the source and stops the server. The tests cover a
 * dictation session from start to stop, a microphone that cannot start, the edit, clear and copy
 * buttons, and saving into a new or existing event; assertStoredDictation checks what a save
 * wrote. waitFor idles the main looper, so replies handled on other threads reach the views.
 */
package ca.talrinia.notetakers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Background_Allow.Show_Add_notes_Activity;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.Transcription_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.Model_Class.TranscriptionHistory;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.OutsideCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Live dictation through the stand-in speech service, and saving it into an event. */
@RunWith(RobolectricTestRunner.class)
public class LiveTranscribeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LiveTranscribeActivity activity;
    /** The fed microphone gives a loud tone while true and silence otherwise. */
    private volatile boolean speaking = true;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        OutsideCalls.setBaseUrl(app, server.baseUrl());
        // The source is installed before the activity is built, so any AudioRecord it creates
        // reads from here.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes size/2 16-bit samples, low byte first. While speaking, ten samples at
                // +8000 alternate with ten at -8000, a square wave with a 20-sample period;
                // otherwise every sample is zero.
                for (int i = 0; i < size / 2; i++) {
                    // A peak of 8000 out of 32768 is about -12.2 dBFS (20·log10(8000/32768)),
                    // which fits the "loudest -1x dBFS" pattern checked later.
                    short sample = speaking ? (short) (i % 20 < 10 ? 8000 : -8000) : 0;
                    data[offset + 2 * i] = (byte) sample;
                    data[offset + 2 * i + 1] = (byte) (sample >> 8);
                }
                try {
                    // The 10 ms pause paces each read. An interrupt makes the read return 0 bytes.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Reports the whole requested size as filled.
                return size;
            }
        });
        activity = Robolectric.buildActivity(LiveTranscribeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Teardown runs in the reverse order of setUp.
        activity.finish();
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void dictationShowsPartialThenFinalTextAndStops() throws Exception {
        // The permission is granted before the mic is clicked in this test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.dictation_mic_button);
        // Right after the click, the status shows the connecting text and the language spinner is
        // disabled for the session.
        assertEquals(app.getString(R.string.dictation_connecting), text(R.id.dictation_status));
        assertFalse(activity.findViewById(R.id.dictation_language_spinner).isEnabled());

        // While the tone plays, the server's partial text starts with "Sound 1:". Editing during a
        // live session is refused with a toast.
        waitFor(() -> text(R.id.dictation_partial_text).startsWith("Sound 1:"));
        assertEquals(app.getString(R.string.dictation_listening), text(R.id.dictation_status));
        click(R.id.dictation_edit_button);
        assertEquals(app.getString(R.string.dictation_stop_before_edit), ShadowToast.getTextOfLatestToast());

        // Silence ends the sound. The final text then gives its duration to one decimal and its
        // peak level, and the partial line is cleared.
        speaking = false;
        waitFor(() -> !text(R.id.dictation_final_text).isEmpty());
        assertTrue(text(R.id.dictation_final_text).matches("Sound 1: \\d\\.\\d s, loudest -1\\d dBFS\\."));
        assertEquals("", text(R.id.dictation_partial_text));

        // A second click stops the session. The button returns to its start label and the spinner
        // is enabled again.
        click(R.id.dictation_mic_button);
        waitFor(() -> text(R.id.dictation_status).equals(app.getString(R.string.dictation_stopped)));
        assertEquals(app.getString(R.string.start_dictation), text(R.id.dictation_mic_button));
        assertTrue(activity.findViewById(R.id.dictation_language_spinner).isEnabled());
    }

    /** A microphone that another app holds: recording cannot start. */
    @Implements(AudioRecord.class)
    public static class ShadowBusyMicrophone {
        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void aMicrophoneThatCannotStartEndsTheSessionWithAnError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.dictation_mic_button);
        // The status is expected to show the error format filled with the exception's message, and
        // the mic button resets to its start label.
        String error = app.getString(R.string.dictation_error_fmt, "microphone busy");
        waitFor(() -> text(R.id.dictation_status).equals(error));
        assertEquals(app.getString(R.string.start_dictation), text(R.id.dictation_mic_button));
    }

    @Test
    public void editFoldsThePartialInAndLetsTheTextBeCorrected() {
        // onFinal and onPartial are called directly, with no session, to fill the two text areas.
        activity.onFinal("Meet at ten");
        activity.onPartial("tomorrow");
        EditText box = activity.findViewById(R.id.dictation_final_text);
        click(R.id.dictation_edit_button);
        // Entering edit mode appends the partial to the final text with a space and clears the
        // partial. The box becomes editable and the button shows its done label.
        assertEquals("Meet at ten tomorrow", box.getText().toString());
        assertEquals("", text(R.id.dictation_partial_text));
        assertTrue(box.isFocusableInTouchMode());
        assertEquals(app.getString(R.string.dictation_done), text(R.id.dictation_edit_button));

        box.setText("Meet at eleven tomorrow");
        // A second click leaves edit mode, keeps the corrected text and restores the edit label.
        click(R.id.dictation_edit_button);
        assertFalse(box.isFocusableInTouchMode());
        assertEquals(app.getString(R.string.dictation_edit), text(R.id.dictation_edit_button));
        assertEquals("Meet at eleven tomorrow", box.getText().toString());
    }

    @Test
    public void clearEmptiesTheTranscript() {
        activity.onFinal("Some words");
        activity.onPartial("more");
        click(R.id.dictation_clear_button);
        // Clear empties both areas and resets the status to the speak hint.
        assertEquals("", text(R.id.dictation_final_text));
        assertEquals("", text(R.id.dictation_partial_text));
        assertEquals(app.getString(R.string.dictation_speak_hint), text(R.id.dictation_status));
    }

    @Test
    public void copyPutsTheWholeTranscriptOnTheClipboard() {
        activity.onFinal("Call the bank");
        activity.onPartial("today");
        click(R.id.dictation_copy_button);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the final and partial text joined by a space.
        assertEquals("Call the bank today", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.dictation_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingIntoANewEventUsesTheSuggestedTitle() throws Exception {
        // A Gemini key is stored so that a title suggestion can be fetched. commit writes it
        // before the save starts.
        app.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE).edit()
                .putString("GeminiApiKey", "key").commit();
        String text = "Spring budget review today. The spring budget review is too small.";
        activity.onFinal(text);
        click(R.id.dictation_save_button);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser starts a new event.
        chooser.getListView().performItemClick(null, 0, 0);

        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = findEditText(naming.getWindow().getDecorView());
        // The name box first holds the first 40 characters plus an ellipsis. It is replaced by the
        // suggested title once the reply arrives.
        assertEquals(text.substring(0, 40) + "\u2026", name.getText().toString());
        waitFor(() -> name.getText().toString().equals("Spring budget"));
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted save work before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Event> events = new DatabaseHelper(app).getAllEvents();
        assertEquals(1, events.size());
        assertEquals("Spring budget", events.get(0).getTitle());
        // The spinner was left untouched, and English is the language expected to be stored.
        assertStoredDictation(events.get(0).getId(), text, "English");
    }

    @Test
    public void savingIntoAnExistingEventAddsTheDictationThere() {
        DatabaseHelper db = new DatabaseHelper(app);
        int eventId = db.getNextEventId();
        // The event exists before the save, so chooser item 1 refers to it. Spinner position 2 is
        // expected to store French.
        db.insertEvent(eventId, "Weekly sync", "", "2025-01-06", "09:00:00", "6/1/2025", "09:00", "");
        ((Spinner) activity.findViewById(R.id.dictation_language_spinner)).setSelection(2);
        activity.onFinal("Nous avons parlé du budget.");
        click(R.id.dictation_save_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        assertStoredDictation(eventId, "Nous avons parlé du budget.", "French");

        // The event screen lists the dictation.
        Show_Add_notes_Activity host = Robolectric.buildActivity(Show_Add_notes_Activity.class,
                new Intent(app, Show_Add_notes_Activity.class).putExtra("event_id", eventId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recordings = host.findViewById(R.id.recordings_recycler);
        // The event screen's list holds exactly the one saved dictation.
        assertEquals(1, recordings.getAdapter().getItemCount());
    }

    @Test
    public void savingWithNoTextIsRefused() {
        // A partial made only of spaces counts as no text. The save is refused with a toast, no
        // dialog opens, no event is created and the activity stays open.
        activity.onPartial("   ");
        click(R.id.dictation_save_button);
        assertEquals(app.getString(R.string.dictation_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(new DatabaseHelper(app).getAllEvents().isEmpty());
        assertFalse(activity.isFinishing());
    }

    private void assertStoredDictation(int eventId, String text, String language) {
        // Expects exactly one recording under the event, named with the Dictation_ prefix, with
        // the text in both description fields and an audio file larger than 44 bytes.
        List<Recording> recordings = new DatabaseHelper(app).getRecordingsByEventId(eventId);
        assertEquals(1, recordings.size());
        Recording recording = recordings.get(0);
        assertTrue(recording.getName().startsWith("Dictation_"));
        assertEquals(text, recording.getDescription());
        assertEquals(text, recording.getDescription_api());
        assertTrue(new File(recording.getUrl()).length() > 44);
        // The language is read straight from the recordings table by recording id;
        // try-with-resources closes the cursor.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT language FROM recordings WHERE recording_id = ?",
                new String[]{String.valueOf(recording.getRecordingId())})) {
            assertTrue(c.moveToFirst());
            assertEquals(language, c.getString(0));
        }
        List<TranscriptionHistory> versions = new Transcription_Database_Helper(app)
                .getAllTranscriptionsByRecordingId(String.valueOf(recording.getRecordingId()));
        assertEquals(1, versions.size());
        assertEquals(text, versions.get(0).getTranscription());
        assertEquals("server:live-dictation", versions.get(0).getModel());
        assertEquals(app.getString(R.string.dictation_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first EditText under a view; it returns null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; the stand-in answers on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 10 ms for up to 10 seconds, and assertTrue fails with "timed out" once the
        // deadline passes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
