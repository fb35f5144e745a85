/*
 * Tests DatabaseHelper directly on Robolectric's database: archiving, trashing and restoring
 * events, permanent deletion with recording rows and files, to-do changes, and the per-day counts
 * over the last seven days. Each test gets a new helper in setUp, and events come from newEvent,
 * which takes the next id before inserting.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.TodoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private Context context;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
    }

    private int newEvent(String title) {
        // The id is taken before the insert, and insertEvent must report success.
        int id = db.getNextEventId();
        assertTrue(db.insertEvent(id, title, "", "2024-05-01", "10:00:00", "1/5/2024", "10:00", "audioFilePath"));
        return id;
    }

    private static List<Integer> ids(List<Event> events) {
        // Order is kept, so list comparisons check ordering as well as membership.
        List<Integer> ids = new ArrayList<>();
        for (Event e : events) ids.add(e.getId());
        return ids;
    }

    @Test
    public void archivedAndTrashedEventsLeaveTheListAndComeBackOnRestore() {
        int kept = newEvent("kept");
        int archived = newEvent("archived");
        int trashed = newEvent("trashed");

        db.archiveEvent(archived);
        db.trashEvent(trashed);

        // Archived and trashed events drop out of the main list and each appears only in its own
        // list.
        assertEquals(List.of(kept), ids(db.getAllEvents()));
        assertEquals(List.of(archived), ids(db.getArchivedEvents()));
        assertEquals(List.of(trashed), ids(db.getTrashedEvents()));

        db.restoreEvent(archived);
        db.restoreEvent(trashed);

        // After both restores the main list runs trashed, archived, kept, the reverse of creation
        // order, and both side lists are empty.
        assertEquals(List.of(trashed, archived, kept), ids(db.getAllEvents()));
        assertTrue(db.getArchivedEvents().isEmpty());
        assertTrue(db.getTrashedEvents().isEmpty());
    }

    @Test
    public void permanentDeleteRemovesEventRecordingsAndFilesWithoutReusingTheId() throws Exception {
        int other = newEvent("other");
        int gone = newEvent("gone");
        // A real file for the deleted event's recording; the other event's recording points at
        // "/nowhere.wav", which does not exist.
        File audio = DictationPlaceholder.createSilentWav(context, 1);
        db.insertRecording(gone, "01/05/24, 10:00", "", "a", "wav", "1", audio.getAbsolutePath(),
                true, "no", "", "no", "English");
        db.insertRecording(other, "01/05/24, 10:00", "", "b", "wav", "1", "/nowhere.wav",
                true, "no", "", "no", "English");
        db.trashEvent(gone);

        // The event id is passed as a string.
        db.permanentDeleteEventWithRecordings(String.valueOf(gone));

        assertFalse(audio.exists());
        assertTrue(db.getRecordingsByEventId(gone).isEmpty());
        // The other event's recording row must survive.
        assertEquals(1, db.getRecordingsByEventId(other).size());
        assertTrue(db.getTrashedEvents().isEmpty());
        assertEquals(null, db.getEventTitleById(gone));
        // The deleted id is not handed out again: if gone was 2, the next id is 3.
        assertEquals(gone + 1, db.getNextEventId());
    }

    @Test
    public void todosAddUpdateChangeStatusAndDelete() {
        // insertTodo returns the new row id as a long.
        int id = (int) db.insertTodo("Call", "todo", "work", "05/03/2024", "09:30");

        // Passing empty strings for the due date and time stores them empty.
        db.updateTodo(id, "Call back", "inprogress", "home", "", "");
        TodoItem item = db.getAllTodos().get(0);
        assertEquals("Call back", item.getName());
        assertEquals("inprogress", item.getStatus());
        assertEquals("home", item.getCategory());
        assertEquals("", item.getDueDate());

        db.updateTodoStatus(id, "done");
        assertEquals("done", db.getAllTodos().get(0).getStatus());

        db.deleteTodo(id);
        assertTrue(db.getAllTodos().isEmpty());
    }

    @Test
    public void perDayMapsAreKeyedLikeTheTokenMap() {
        Date today = new Date();
        // Two days is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms before now.
        Date twoDaysAgo = new Date(today.getTime() - 2L * 24 * 60 * 60 * 1000);
        int id = db.getNextEventId();
        // Events store their date as yyyy-MM-dd; the 2001 event lies outside the seven-day window.
        db.insertEvent(id, "t", "", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(today),
                "10:00:00", "1/5/2024", "10:00", "audioFilePath");
        db.insertEvent(id + 1, "old", "", "2001-01-01", "10:00:00", "1/1/2001", "10:00", "audioFilePath");
        // Recordings store dd/MM/yy, HH:mm, and both are dated two days ago.
        String recDate = new SimpleDateFormat("dd/MM/yy, HH:mm", Locale.getDefault()).format(twoDaysAgo);
        db.insertRecording(id, recDate, "", "a", "wav", "1", "/a.wav", true, "no", "", "no", "English");
        db.insertRecording(id, recDate, "", "b", "wav", "1", "/b.wav", true, "no", "", "no", "English");

        // Both maps are keyed dd/MM/yyyy whatever format the rows store.
        SimpleDateFormat key = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Map<String, Integer> events = db.getEventsPerDayLast7();
        Map<String, Integer> recordings = db.getRecordingsPerDayLast7();

        // Only days with a count appear, so the 2001 event is absent, yet the total counts both
        // events and the earliest date is the stored 2001 string.
        assertEquals(Map.of(key.format(today), 1), events);
        assertEquals(Map.of(key.format(twoDaysAgo), 2), recordings);
        assertEquals(2, db.getTotalEventsCount());
        assertEquals("2001-01-01", db.getEarliestEventDate());
    }
}
