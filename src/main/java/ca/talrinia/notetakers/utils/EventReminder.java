package ca.talrinia.notetakers.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.Toast;

import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.DialogReminderBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The reminder of an event (dialog_reminder): pick a date and time for an exact alarm that reaches
 * {@link ReminderReceiver} with type "event", event_title and event_id, or clear it. The alarm's
 * time is kept in ReminderPrefs as event_reminder_&lt;eventId&gt; so the dialog can show it.
 */
public final class EventReminder {

    private static final String KEY_TIME_PREFIX = "event_reminder_";

    private EventReminder() {
    }

    public static void showDialog(Context context, int eventId, String title) {
        DialogReminderBinding binding = DialogReminderBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).create();
        String name = title != null && !title.trim().isEmpty() ? title.trim() : context.getString(R.string.event_title);
        binding.reminderEventName.setText(name);
        showTime(context, binding, eventId);

        // The time line opens the date picker, then the time picker.
        binding.reminderTime.setOnClickListener(v -> {
            Calendar at = Calendar.getInstance();
            new DatePickerDialog(context, (datePicker, year, month, day) -> {
                at.set(year, month, day);
                new TimePickerDialog(context, (timePicker, hour, minute) -> {
                    at.set(Calendar.HOUR_OF_DAY, hour);
                    at.set(Calendar.MINUTE, minute);
                    at.set(Calendar.SECOND, 0);
                    at.set(Calendar.MILLISECOND, 0);
                    if (at.getTimeInMillis() <= System.currentTimeMillis()) {
                        Toast.makeText(context, R.string.reminder_in_past, Toast.LENGTH_SHORT).show();
                    } else if (schedule(context, eventId, name, at.getTimeInMillis())) {
                        showTime(context, binding, eventId);
                    }
                }, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show();
            }, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH)).show();
        });
        binding.btnClearReminder.setOnClickListener(v -> {
            cancel(context, eventId);
            showTime(context, binding, eventId);
            Toast.makeText(context, R.string.reminder_cleared, Toast.LENGTH_SHORT).show();
        });
        binding.btnCloseReminder.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Sets (or replaces) the event's alarm; false when exact alarms are not allowed. */
    public static boolean schedule(Context context, int eventId, String title, long atMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        boolean exactAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms();
        if (!exactAllowed) {
            Toast.makeText(context, context.getString(R.string.exact_alarm_permission_required),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pendingIntent(context, eventId, title));
        context.getSharedPreferences(ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_TIME_PREFIX + eventId, atMillis).apply();
        return true;
    }

    public static void cancel(Context context, int eventId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Alarms match by request code and component, not by extras.
        am.cancel(pendingIntent(context, eventId, null));
        context.getSharedPreferences(ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove(KEY_TIME_PREFIX + eventId).apply();
    }

    /** The time of the event's alarm still to come, or 0 when none is set. */
    public static long getReminderTime(Context context, int eventId) {
        long at = context.getSharedPreferences(ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TIME_PREFIX + eventId, 0);
        return at > System.currentTimeMillis() ? at : 0;
    }

    private static void showTime(Context context, DialogReminderBinding binding, int eventId) {
        long at = getReminderTime(context, eventId);
        binding.reminderTime.setText(at == 0
                ? context.getString(R.string.no_reminder_set) + "\n" + context.getString(R.string.reminder_pick_hint)
                : context.getString(R.string.reminder_set_for,
                        new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(at))));
    }

    private static PendingIntent pendingIntent(Context context, int eventId, String title) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("type", "event");
        intent.putExtra("event_title", title);
        intent.putExtra("event_id", eventId);
        // The event id is the request code, as ReminderReceiver uses it for the notification id.
        return PendingIntent.getBroadcast(context, eventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
