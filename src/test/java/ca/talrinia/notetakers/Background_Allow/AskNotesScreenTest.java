/*
 * Runs the Ask Notes flow of Show_Add_notes_Activity against a StandInServer whose URL
 * OutsideCalls uses. Before each test, device keys are made, the device's uuid and signature are
 * registered with the server, and a key is stored under GeminiApiKey. The test saves one note,
 * waits until its embedding exists, asks a question, and checks that the answer cites the note as
 * a source. It then filters the chat by search text and clears it through a confirm dialog,
 * checking both the screen and the chat table.
 */
package ca.talrinia.notetakers.Background_Allow;

import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.click;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.idle;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.launch;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.rows;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.screen;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import ca.talrinia.notetakers.Encryption.RSAKeyGenerator;
import ca.talrinia.notetakers.Encryption.RSASignature;
import ca.talrinia.notetakers.Helpeerclasses.ChatMessages_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.NoteEmbeddings_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.NoteEmbeddingIndexer;
import ca.talrinia.notetakers.utils.OutsideCalls;
import stubs.server.StandInServer;

/** Ask Notes answers from the notes that exist, with its sources; the chat is searched and cleared. */
@RunWith(RobolectricTestRunner.class)
public class AskNotesScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = StandInServer.start(0);
        OutsideCalls.setBaseUrl(context, server.baseUrl());
        // The keys must exist before the uuid and signature are read for registration just below.
        RSAKeyGenerator.ensureDeviceKeys(context);
        server.registerDevice(context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("uuid", null), RSASignature.getDeviceSignature(context));
        context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE).edit()
                .putString("GeminiApiKey", "key").apply();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void aQuestionGetsAnAnswerWithSourcesAndTheChatIsSearchedAndCleared() throws Exception {
        Notes_Database_Helper notes = new Notes_Database_Helper(context);
        String text = "Anna will ask finance for a larger marketing budget on Friday.";
        // The note belongs to recording 1; its returned id is needed later to check the sources
        // line.
        int noteId = (int) notes.addNote(text, 1, "Gemini");
        NoteEmbeddingIndexer.enqueueEmbed(context, noteId, 1, text);
        // Embedding runs in the background; waiting until it is stored means the question can find
        // this note.
        waitFor(() -> new NoteEmbeddings_Database_Helper(context).hasEmbedding(noteId));

        Show_Add_notes_Activity activity = launch();
        click(screen(activity), R.id.ask_notes_fab);
        View ask = screen(activity);
        ((EditText) ask.findViewById(R.id.ask_notes_input)).setText("Who asks finance for the marketing budget?");
        click(ask, R.id.ask_notes_send_btn);
        // Two rows mean the question and the answer; the answer's text view becomes visible only
        // once the reply has arrived.
        waitFor(() -> rows(ask, R.id.chat_recycler_view).size() == 2
                && rows(ask, R.id.chat_recycler_view).get(1)
                .findViewById(R.id.chat_message_text).getVisibility() == View.VISIBLE);
        String answer = text(rows(ask, R.id.chat_recycler_view).get(1), R.id.chat_message_text);
        assertTrue(answer, answer.contains("budget"));
        // The sources line has the form "Sources:\n• Note <id>, ", so a note with id 5 is cited as
        // "• Note 5, ".
        assertTrue(answer, answer.contains("Sources:\n• Note " + noteId + ", "));

        // Search keeps the matching turn (question and answer); no match shows the empty state.
        click(ask, R.id.ask_notes_search_btn);
        EditText search = ask.findViewById(R.id.ask_notes_search_input);
        search.setText("finance");
        assertEquals(2, rows(ask, R.id.chat_recycler_view).size());
        search.setText("pizza");
        // With no match every row is hidden and the empty state shows the no-results text.
        assertEquals(0, rows(ask, R.id.chat_recycler_view).size());
        assertEquals(context.getString(R.string.ask_notes_no_search_results), text(ask, R.id.ask_notes_empty_state));
        click(ask, R.id.ask_notes_search_close_btn);
        // Closing search brings back the full chat.
        assertEquals(2, rows(ask, R.id.chat_recycler_view).size());

        click(ask, R.id.ask_notes_clear_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<View> left = rows(ask, R.id.chat_recycler_view);
        assertEquals(0, left.size());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ask_notes_empty_state).getVisibility());
        // Clearing must empty the chat table as well as the list.
        assertTrue(new ChatMessages_Database_Helper(context).getAllMessagesAsc().isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A longer deadline of 120 seconds, sleeping before each drain of the looper.
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(100);
            idle();
        }
    }
}
