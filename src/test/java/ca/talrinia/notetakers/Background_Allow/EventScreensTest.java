/*
 * Drives the home screen, event screen, archive, trash and dashboard of Show_Add_notes_Activity
 * under Robolectric, checking both the views and the database. The first test adds an event with
 * date, time and tags, then finds it on home, edits it, and opens it again from an intent extra.
 * The second test moves events through archive, trash and multi-selection, and follows the
 * dashboard's total as events are restored or deleted for good. A third test checks
 * DashboardFragment.BY_DAY ordering on its own. navigateUp leaves the event screen by clicking the
 * toolbar's up button.
 */
package ca.talrinia.notetakers.Background_Allow;

import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.click;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.idle;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.launch;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.rows;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.screen;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.shown;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.text;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.R;

/** The home screen, the event screen, the archive, the trash and the dashboard's counts. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    /**
     * Reads what the screens stored in the test's application database.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void anEventAddedWithAllItsFieldsShowsOnTheHomeScreenAndOpensAgain() {
        Show_Add_notes_Activity activity = launch();
        click(screen(activity), R.id.add_event);
        View event = screen(activity);
        ((EditText) event.findViewById(R.id.eventTitle)).setText("Budget meeting");
        ((EditText) event.findViewById(R.id.eventDescription)).setText("Spring campaign");

        click(event, R.id.datePickerBtn);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March. The label then reads
        // day/month/year, "5/3/2025", followed by two spaces and the time.
        date.updateDate(2025, 2, 5);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(event, R.id.timePickerBtn);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("5/3/2025  14:30", text(event, R.id.selectedDateTime));

        // The tag picker: pick a default tag, then type a new one and apply.
        List<View> tagRows = rows(event, R.id.tags_recycler);
        tagRows.get(tagRows.size() - 1).findViewById(R.id.add_tag_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.tagListView);
        // Item 0 selects the first default tag. The typed "Finance" filters the list down to no
        // matches, and apply then adds it as a new tag.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((EditText) picker.findViewById(R.id.searchBar)).setText("Finance");
        assertEquals(0, list.getAdapter().getCount());
        picker.findViewById(R.id.applyButton).performClick();
        idle();
        // Three rows: the two chosen tags and the row holding the add button.
        assertEquals(3, rows(event, R.id.tags_recycler).size());

        click(event, R.id.saveEventButton);
        Event saved = db.getAllEvents().get(0);
        assertEquals("Spring campaign", saved.getDescription());
        assertEquals(Arrays.asList("Default Tag 1", "Finance"), saved.getTags());

        // Back to the home screen: one row with the title, date block, time and tags.
        navigateUp(event);
        List<View> home = rows(screen(activity), R.id.recordingRecyclerView);
        assertEquals(1, home.size());
        String row = texts(home.get(0));
        for (String shownText : new String[]{"Budget meeting", "5", "Mar 2025", "5/3/2025", "14:30",
                "Default Tag 1", "Finance", "Created on : " + saved.getCreationDate()}) {
            assertTrue(row, row.contains(shownText + "|"));
        }

        // The row opens the event screen on that event; an edit there updates it.
        home.get(0).findViewById(R.id.Card_main).performClick();
        View reopened = screen(activity);
        assertEquals("Budget meeting", text(reopened, R.id.eventTitle));
        ((EditText) reopened.findViewById(R.id.eventTitle)).setText("Budget review");
        click(reopened, R.id.saveEventButton);
        // Saving the reopened event updates the stored row in place, so there is still one event.
        assertEquals("Budget review", db.getEventById(saved.getId()).getTitle());
        assertEquals(1, db.getAllEvents().size());

        // The import notification's extra opens the same screen in the running activity.
        ActivityController<Show_Add_notes_Activity> running =
                Robolectric.buildActivity(Show_Add_notes_Activity.class).setup();
        running.newIntent(new Intent().putExtra("extra_open_event_id", saved.getId()));
        assertEquals("Budget review", text(screen(running.get()), R.id.eventTitle));
    }

    @Test
    public void archiveTrashAndSelectionMoveEventsAndTheDashboardCountsFollow() {
        // Ids come from getNextEventId, so the four events are stored in order One to Four.
        for (String title : new String[]{"One", "Two", "Three", "Four"}) {
            db.insertEvent(db.getNextEventId(), title, "", "2025-03-01", "10:00:00", "", "", "");
        }
        Show_Add_notes_Activity activity = launch();
        View home = screen(activity);
        List<View> rows = rows(home, R.id.recordingRecyclerView);
        // The newest event, "Four", is listed first. It is archived, then "Three", now first, is
        // deleted to the trash.
        assertEquals("Four", text(rows.get(0), R.id.eventTitle));
        rows.get(0).findViewById(R.id.archiveButton).performClick();
        rows(home, R.id.recordingRecyclerView).get(0).findViewById(R.id.deleteButton).performClick();

        // "Two" and "One" remain: select both (long press, checkbox), cancel, select again, trash.
        rows = rows(home, R.id.recordingRecyclerView);
        assertEquals(2, rows.size());
        // A long press starts selection mode; after that a checkbox tap adds a second row, giving
        // "2 selected".
        rows.get(0).findViewById(R.id.Card_main).performLongClick();
        rows.get(1).findViewById(R.id.eventCheckbox).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.selectionBar).getVisibility());
        assertEquals("2 selected", text(home, R.id.tvSelectedCount));
        click(home, R.id.btnCancelSelection);
        assertEquals(View.GONE, home.findViewById(R.id.selectionBar).getVisibility());
        rows = rows(home, R.id.recordingRecyclerView);
        rows.get(0).findViewById(R.id.Card_main).performLongClick();
        // After cancelling, both rows are selected again by long press alone, then trashed, so the
        // trash holds Three, Two and One.
        rows.get(1).findViewById(R.id.Card_main).performLongClick();
        click(home, R.id.btnDeleteSelected);
        assertEquals(0, rows(home, R.id.recordingRecyclerView).size());
        assertEquals(3, db.getTrashedEvents().size());

        click(home, R.id.dashboard_btn);
        // The total counts all four events, archived and trashed ones included. It drops to 3
        // after one is deleted for good and to 2 after the trash is emptied.
        assertEquals("4", text(screen(activity), R.id.stat_total_notes));

        // The archive restores "Four" to the home screen.
        click(screen(activity), R.id.dnav_archive);
        View archive = screen(activity);
        rows(archive, R.id.archive_recycler).get(0).findViewById(R.id.btn_restore).performClick();
        idle();
        // Restoring the only archived event leaves the archive empty and puts "Four" back into the
        // event list.
        assertEquals(View.VISIBLE, archive.findViewById(R.id.archive_empty_text).getVisibility());
        assertEquals("Four", db.getAllEvents().get(0).getTitle());

        // The trash restores one, deletes one forever and empties the rest.
        click(archive, R.id.archive_back_btn);
        click(screen(activity), R.id.dnav_trash);
        View trash = screen(activity);
        // After one restore, the new row 0 is deleted forever, leaving one event in the trash.
        rows(trash, R.id.trash_recycler).get(0).findViewById(R.id.btn_restore).performClick();
        rows(trash, R.id.trash_recycler).get(0).findViewById(R.id.btn_delete_perm).performClick();
        assertEquals(1, rows(trash, R.id.trash_recycler).size());
        click(trash, R.id.trash_back_btn);
        assertEquals("3", text(screen(activity), R.id.stat_total_notes));
        click(screen(activity), R.id.dnav_trash);
        trash = screen(activity);
        click(trash, R.id.trash_empty_all_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, trash.findViewById(R.id.trash_empty_text).getVisibility());
        click(trash, R.id.trash_back_btn);
        assertEquals("2", text(screen(activity), R.id.stat_total_notes));

        click(screen(activity), R.id.dashboard_back_btn);
        // Back from the dashboard is the home list, holding "Four" and the event restored from the
        // trash.
        assertTrue(shown(activity) instanceof Show_Notes_Fragment);
        assertEquals(2, rows(screen(activity), R.id.recordingRecyclerView).size());
    }

    @Test
    public void theChartOrdersDaysByDateAcrossAMonthBoundary() {
        // BY_DAY compares "dd/MM/yyyy" strings as dates; plain string order would put "01/03/2025"
        // before "31/12/2024".
        Set<String> days = new TreeSet<>(DashboardFragment.BY_DAY);
        days.addAll(Arrays.asList("01/03/2025", "28/02/2025", "31/12/2024", "02/03/2025"));
        assertEquals(Arrays.asList("31/12/2024", "28/02/2025", "01/03/2025", "02/03/2025"),
                Arrays.asList(days.toArray()));
    }

    /**
     * The up button is the toolbar child whose content description matches the toolbar's
     * navigation description, and clicking it leaves the event screen.
     */
    private static void navigateUp(View eventScreen) {
        Toolbar toolbar = eventScreen.findViewById(R.id.appBar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                child.performClick();
            }
        }
        idle();
    }
}
