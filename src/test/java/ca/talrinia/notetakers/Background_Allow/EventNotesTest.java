/*
 * Exercises AI note making on the event screen and in the note editor against a StandInServer
 * whose URL OutsideCalls uses; device keys are made and registered before each test. Events are
 * set up by inserting a recording that holds TRANSCRIPT and opening the event. Tapping the
 * recording's add_to_list stores the transcript in PromptSelectionPrefs, which note making reads.
 * One test follows a made note into Show_all_ai_notes and NoteCanvasActivity, styles text, inserts
 * a picture, undoes and redoes it, and saves; the others cover PDF export, a failed provider call,
 * and a note made while the chosen provider is refused.
 */
package ca.talrinia.notetakers.Background_Allow;

import static ca.talrinia.notetakers.Background_Allow.EventRecordingsTest.openEvent;
import static ca.talrinia.notetakers.Background_Allow.EventRecordingsTest.waitFor;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.click;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.idle;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.rows;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.screen;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.talrinia.notetakers.Activity.NoteCanvasActivity;
import ca.talrinia.notetakers.Activity.Show_all_ai_notes;
import ca.talrinia.notetakers.Encryption.RSAKeyGenerator;
import ca.talrinia.notetakers.Encryption.RSASignature;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.NoteMaker;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Note;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.testing.ShadowPdfDocument;
import ca.talrinia.notetakers.utils.OutsideCalls;
import ca.talrinia.notetakers.utils.RichEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubs.server.StandInServer;

/** Notes of an event: made from the selected transcripts with a prompt, opened, edited, saved, exported. */
@RunWith(RobolectricTestRunner.class)
public class EventNotesTest {

    private static final String TRANSCRIPT = "We reviewed the marketing budget for the spring campaign. "
            + "Anna will ask finance for a larger marketing budget on Friday.";

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        EventRecordingsTest.deviceStorage();
        server = StandInServer.start(0);
        OutsideCalls.setBaseUrl(context, server.baseUrl());
        PrefHelper.saveLlmServerUrl(context, "https://notes-server.example/");
        RSAKeyGenerator.ensureDeviceKeys(context);
        server.registerDevice(context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("uuid", null), RSASignature.getDeviceSignature(context));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void aNoteMadeWithAPromptFromTheSelectedTranscriptIsOpenedEditedAndSaved() throws Exception {
        // A non-empty key lets the provider call succeed; aFailedProviderCallIsReported stores an
        // empty one instead.
        api("use ChatGpt", "ChatGptApiKey", "key");
        View event = eventWithSelectedTranscript(9);
        // No badge before any note exists for the event.
        assertEquals(View.GONE, event.findViewById(R.id.ai_notes_badge).getVisibility());

        click(event, R.id.prompt_card);
        ViewGroup options = event.findViewById(R.id.prompt_options_container);
        // Two prompt options are offered; the one at index 1 is the lecture prompt.
        assertEquals(2, options.getChildCount());
        options.getChildAt(1).performClick();
        assertEquals(context.getString(R.string.default_prompt_lecture), text(event, R.id.prompt_selected_text));
        // Picking an option closes the dropdown.
        assertEquals(View.GONE, event.findViewById(R.id.prompt_dropdown).getVisibility());
        click(event, R.id.make_note);
        waitFor(() -> event.findViewById(R.id.ai_notes_badge).getVisibility() == View.VISIBLE);
        // The badge shows the note count formatted with ai_notes_count, here 1.
        assertEquals(context.getString(R.string.ai_notes_count, 1), text(event, R.id.ai_notes_badge));

        click(event, R.id.ai_notes_badge);
        // The badge opens the notes list, with the event id as the string "9" in the "text" extra.
        Intent open = shadowOf((Activity) event.getContext()).getNextStartedActivity();
        assertEquals("9", open.getStringExtra("text"));
        // The controller is kept so the list can be paused and resumed after the edit.
        ActivityController<Show_all_ai_notes> notesController = Robolectric.buildActivity(Show_all_ai_notes.class, open).setup();
        Show_all_ai_notes notes = notesController.get();
        idle();
        String made = ((TextView) notes.findViewById(R.id.fullText)).getText().toString();
        // The word cap's sentence is no part of the note.
        assertTrue(made, made.contains("budget") && !made.contains("Answer in"));
        notes.findViewById(R.id.edit_p).performClick();
        // Editing opens NoteCanvasActivity from the intent the notes list started.
        NoteCanvasActivity canvas = Robolectric.buildActivity(NoteCanvasActivity.class,
                shadowOf(notes).getNextStartedActivity()).setup().get();
        idle();
        RichEditText editor = canvas.findViewById(R.id.noteEditor);
        // A colour on the first word, a highlight on the second, a larger size on the third.
        editor.setSelection(0, 3);
        canvas.findViewById(R.id.tool_pen).performClick();
        ((ViewGroup) canvas.findViewById(R.id.colorRowInner)).getChildAt(1).performClick();
        editor.setSelection(4, 8);
        canvas.findViewById(R.id.tool_highlighter).performClick();
        ((ViewGroup) canvas.findViewById(R.id.colorRowInner)).getChildAt(0).performClick();
        canvas.findViewById(R.id.tool_select).performClick();
        editor.setSelection(9, 12);
        canvas.findViewById(R.id.tool_text).performClick();
        // Picks position 2, the third entry of the latest dialog's list, as the new text size.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        idle();
        // A picture at the end; undo takes it out, redo puts it back.
        editor.setSelection(editor.length());
        canvas.findViewById(R.id.tool_photo).performClick();
        ShadowActivity shadowCanvas = shadowOf(canvas);
        // The photo request is answered with a file URI to the PNG written by png().
        shadowCanvas.receiveResult(shadowCanvas.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png())));
        idle();
        assertTrue(editor.getText().toString().contains("\uFFFC"));
        canvas.findViewById(R.id.undo_btn).performClick();
        assertFalse(editor.getText().toString().contains("\uFFFC"));
        canvas.findViewById(R.id.redo_btn).performClick();
        assertTrue(editor.getText().toString().contains("\uFFFC"));
        // Appended after the redo, so the saved note must end with this text.
        editor.getText().append("Edited by hand.");

        canvas.findViewById(R.id.save_btn).performClick();
        Note saved = new Notes_Database_Helper(context).getNotesByRecordingId(9).get(0);
        assertTrue(saved.getNote().endsWith("Edited by hand."));
        // The plain text leaves the picture's placeholder char out; the rich content keeps the picture.
        assertFalse(saved.getNote().contains("\uFFFC"));
        // The canvas JSON must hold one of each span type applied above: foreground colour,
        // background highlight, size and image.
        for (String type : new String[]{"\"fg\"", "\"bg\"", "\"size\"", "\"img\""}) {
            assertTrue(type, saved.getCanvasJson().contains(type));
        }
        // Back on the notes list the page shows the edited text.
        notesController.pause().resume();
        idle();
        assertTrue(((TextView) notes.findViewById(R.id.fullText)).getText().toString().endsWith("Edited by hand."));
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void anEditedNoteIsExportedAsPdf() throws Exception {
        Notes_Database_Helper notes = new Notes_Database_Helper(context);
        // The note is added directly under recording 12 rather than made through the event screen.
        int noteId = (int) notes.addNote(TRANSCRIPT, 12, "Gemini");
        NoteCanvasActivity canvas = Robolectric.buildActivity(NoteCanvasActivity.class,
                new Intent(context, NoteCanvasActivity.class).putExtra("note_id", noteId)
                        .putExtra("recording_id", 12)).setup().get();
        idle();
        RichEditText editor = canvas.findViewById(R.id.noteEditor);
        editor.setSelection(0, 3);
        canvas.findViewById(R.id.tool_pen).performClick();
        ((ViewGroup) canvas.findViewById(R.id.colorRowInner)).getChildAt(1).performClick();

        canvas.findViewById(R.id.export_pdf_btn).performClick();
        // Exactly one file in the public Downloads folder must match "Note_<id>_" followed by
        // ".pdf".
        File[] pdfs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("Note_" + noteId + "_") && name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        // The bytes are decoded as US-ASCII only so they can be searched as text.
        String pdf = new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), "US-ASCII");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("pages 1,"));
        // The next started activity wraps the share intent in EXTRA_INTENT, and that intent must
        // carry the PDF type.
        Intent share = shadowOf(canvas).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
    }

    @Test
    public void aFailedProviderCallIsReported() throws Exception {
        // An empty key makes the provider call fail, and its 401 status appears in the toast.
        api("use ChatGpt", "ChatGptApiKey", "");
        View event = eventWithSelectedTranscript(10);
        click(event, R.id.prompt_card);
        ((ViewGroup) event.findViewById(R.id.prompt_options_container)).getChildAt(0).performClick();
        click(event, R.id.make_note);
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("401"));
        // note_failed formatted with an empty argument gives its fixed prefix, which the toast
        // must start with.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.note_failed, "")));
        assertEquals(View.GONE, event.findViewById(R.id.ai_notes_badge).getVisibility());
        // A failed call must show no badge and store no note.
        assertTrue(new Notes_Database_Helper(context).getNotesByRecordingId(10).isEmpty());
    }

    @Test
    public void aProviderRefusedInTheCountryGivesWayToTheOpenSourceServer() throws Exception {
        // DeepSeek is refused in NL, and its key is missing: only the open-source server can answer.
        api("use DeepSeek", "DeepSeekApiKey", "");
        // The country is written straight into preferences instead of coming from a lookup.
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("user_country", "NL").commit();
        new DatabaseHelper(context).insertRecording(11, "01/03/25, 10:00", "", "sync.wav", "wav", "60",
                "/nowhere/sync.wav", false, TRANSCRIPT, "", "no", "English");
        // The selection is written directly under "selected_items_11" instead of through the event
        // screen.
        context.getSharedPreferences("PromptSelectionPrefs", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_items_11", Collections.singleton(TRANSCRIPT)).commit();
        // One-element arrays let the anonymous callback store results that the lambda below reads.
        int[] count = {0};
        String[] error = {null};
        NoteMaker.makeNote(context, 11, "Summarise this meeting.", new NoteMaker.Callback() {
            @Override
            public void onNoteMade(int noteId, int notesCount) {
                count[0] = notesCount;
            }

            @Override
            public void onFailure(String e) {
                error[0] = e;
            }
        });
        // The wait ends on either callback, so a failure does not run until the timeout.
        waitFor(() -> count[0] > 0 || error[0] != null);
        // Comparing with null makes a failure report the error text received.
        assertEquals(null, error[0]);
        assertTrue(new Notes_Database_Helper(context).getNotesByRecordingId(11).get(0).getNote().contains("budget"));
    }

    /** The event screen of an event with one recording whose transcript is added to the note's list. */
    private View eventWithSelectedTranscript(int eventId) {
        new DatabaseHelper(context).insertRecording(eventId, "01/03/25, 10:00", "", "sync.wav", "wav", "60",
                "/nowhere/sync.wav", false, TRANSCRIPT, "", "no", "English");
        View event = screen(openEvent(eventId, "Weekly sync"));
        // Tapping add_to_list on the only recording row stores its transcript as selected.
        rows(event, R.id.recordings_recycler).get(0).findViewById(R.id.add_to_list).performClick();
        // Selections are kept under "selected_items_" plus the event id, for example
        // "selected_items_9".
        assertEquals(Collections.singleton(TRANSCRIPT), context.getSharedPreferences("PromptSelectionPrefs",
                Context.MODE_PRIVATE).getStringSet("selected_items_" + eventId, null));
        return event;
    }

    private void api(String selected, String keyName, String key) {
        // commit writes synchronously, so the provider and key are in place before the screen or
        // NoteMaker reads them.
        context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE).edit()
                .putString("SelectedApi", selected).putString(keyName, key).commit();
    }

    private File png() throws Exception {
        // A 40 by 30 bitmap filled with blue is saved as a PNG in the cache folder; PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
