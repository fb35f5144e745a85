/*
 * Drives the to-do screen from the dashboard as a person would. The first test adds, edits, cycles
 * the status of and deletes a task through the form dialog and row taps, checking the list and the
 * database. The second adds a task due in 30 minutes, fires its alarm by hand and follows the
 * notification and the home screen bell to the to-do screen. Dialogs are read from ShadowDialog's
 * latest dialog after each tap, and the main looper is idled after each button press so list
 * updates land before rows are read again.
 */
package ca.talrinia.notetakers.Background_Allow;

import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.click;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.idle;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.launch;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.rows;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.screen;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.shown;
import static ca.talrinia.notetakers.Background_Allow.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.ReminderReceiver;

/** The to-do screen and its reminders, which reach the bell and open the to-do screen. */
@RunWith(RobolectricTestRunner.class)
public class TodoScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void todosAreAddedEditedCycledAndDeleted() {
        // The screen is looked up again after every click because each navigation replaces the
        // fragment in the container.
        Show_Add_notes_Activity activity = launch();
        click(screen(activity), R.id.dashboard_btn);
        click(screen(activity), R.id.dnav_todo);
        View todo = screen(activity);
        // A fresh database holds no tasks, so the empty text shows.
        assertEquals(View.VISIBLE, todo.findViewById(R.id.todo_empty_text).getVisibility());

        click(todo, R.id.todo_new_btn);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.todo_form_name)).setText("Call finance");
        ((EditText) form.findViewById(R.id.todo_form_category)).setText("Work");
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The save posts its list update; idling lets the new row appear before rows() lays the
        // list out.
        idle();
        View row = rows(todo, R.id.todo_recycler).get(0);
        assertEquals("Call finance", text(row, R.id.todo_name));
        assertEquals("Work", text(row, R.id.todo_category_badge));

        // Tapping a row reopens the same form for that task; only the name is changed, so the
        // category must survive the save.
        row.performClick();
        idle();
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.todo_form_name)).setText("Call finance on Friday");
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        row = rows(todo, R.id.todo_recycler).get(0);
        assertEquals("Call finance on Friday", text(row, R.id.todo_name));

        String[] cycle = {"In progress", "Done", "To do"};
        for (String status : cycle) {
            // Rows are fetched again on each pass so the badge read is the one bound after the
            // tap.
            rows(todo, R.id.todo_recycler).get(0).findViewById(R.id.todo_status_badge).performClick();
            assertEquals(status, text(rows(todo, R.id.todo_recycler).get(0), R.id.todo_status_badge));
        }
        assertEquals("todo", new DatabaseHelper(context).getAllTodos().get(0).getStatus());

        rows(todo, R.id.todo_recycler).get(0).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(View.VISIBLE, todo.findViewById(R.id.todo_empty_text).getVisibility());
        assertTrue(new DatabaseHelper(context).getAllTodos().isEmpty());
    }

    @Test
    public void aDueTodosReminderShowsInTheBellAndOpensTheTodoScreen() throws Exception {
        // The person has allowed exact alarms in the system settings (the scheduler asks for it).
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // A task due in 30 minutes, added through the form: its alarm rings within the hour.
        Calendar due = Calendar.getInstance();
        // The due time is 30 minutes ahead; both pickers take their values from this Calendar, so
        // a due time past midnight still gets the right date.
        due.add(Calendar.MINUTE, 30);
        Show_Add_notes_Activity activity = launch();
        click(screen(activity), R.id.dashboard_btn);
        click(screen(activity), R.id.dnav_todo);
        click(screen(activity), R.id.todo_new_btn);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.todo_form_name)).setText("Send the budget");
        form.findViewById(R.id.todo_form_due_date).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is the month form updateDate expects.
        date.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.todo_form_due_time).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE));
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        // The alarm fires: its broadcast reaches ReminderReceiver through the manifest.
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // The task's alarm must be due no later than the task itself.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() <= due.getTimeInMillis());
        // Sending the alarm's PendingIntent delivers the broadcast, and idling runs the receiver
        // that posts the notification.
        alarm.operation.send();
        idle();

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class))
                .getAllNotifications();
        // Exactly one notification, with the task name as its text.
        assertEquals(1, posted.size());
        assertEquals("Send the budget", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Show_Add_notes_Activity fromNotification =
                Robolectric.buildActivity(Show_Add_notes_Activity.class, open).setup().get();
        assertTrue(shown(fromNotification) instanceof TodoFragment);

        // The bell shows one unread reminder, fired today; opening it marks it read, and the entry opens the to-dos.
        Show_Add_notes_Activity home = launch();
        View homeScreen = screen(home);
        assertEquals("1", text(homeScreen, R.id.bell_badge));
        assertEquals(View.VISIBLE, homeScreen.findViewById(R.id.bell_badge).getVisibility());
        click(homeScreen, R.id.bell_icon);
        AlertDialog bell = ShadowAlertDialog.getLatestAlertDialog();
        // Today's date in dd/MM/yyyy form; the first bell entry must start with a bullet, the task
        // name, a line break and that date.
        String fired = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new java.util.Date());
        CharSequence entry = shadowOf(bell).getItems()[0];
        assertTrue(entry.toString(), entry.toString().startsWith("\u2022 Send the budget\n" + fired));
        // Opening the bell list hides the badge.
        assertEquals(View.GONE, homeScreen.findViewById(R.id.bell_badge).getVisibility());
        shadowOf(bell).clickOnItem(0);
        assertTrue(shown(home) instanceof TodoFragment);
        // The stored reminders must now include one marked "read":true.
        assertTrue(context.getSharedPreferences(ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(ReminderReceiver.KEY_REMINDERS, "").contains("\"read\":true"));

        // Saved as done through the form, the task keeps no reminder.
        rows(screen(home), R.id.todo_recycler).get(0).performClick();
        idle();
        form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.todo_form_status)).setSelection(2);
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("done", new DatabaseHelper(context).getAllTodos().get(0).getStatus());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
