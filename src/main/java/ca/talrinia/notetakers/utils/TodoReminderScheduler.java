package ca.talrinia.notetakers.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import ca.talrinia.notetakers.R;

import java.util.Calendar;

/**
 * Schedules a per-todo reminder that fires one hour before each todo's
 * deadline.  Built on AlarmManager + the existing {@link ReminderReceiver},
 * which posts the system notification + bell entry.
 *
 * Behaviour:
 *   - When SCHEDULE_EXACT_ALARM is denied on Android 12+ we skip scheduling
 *     and surface a toast via {@link Toast} so the user knows the reminder
 *     won't be delivered.
 *   - If the alert moment is already in the past (e.g. user picked a time
 *     less than an hour away, or set a time of day that has already gone
 *     by), we fall back so the user still gets *something*:
 *       - due moment still ahead, or due today → fire 5 seconds from now
 *       - due moment passed on an earlier day → nothing is scheduled
 *
 * The todo's due date is stored in "dd/MM/yyyy" format.  An optional time of
 * day in "HH:mm" format may also be passed; a missing time falls back to
 * 09:00, and an unparseable date or time schedules nothing.
 */
public class TodoReminderScheduler {
    private static final int LEAD_TIME_HOURS = 1;
    private static final int DEFAULT_DUE_HOUR = 9;
    private static final int REQUEST_CODE_OFFSET = 1_000_000;

    private TodoReminderScheduler() {}

    /** Schedule (or replace) the reminder for a todo with no time component. */
    public static void schedule(Context context, int todoId, String name, String dueDateDdMmYyyy) {
        schedule(context, todoId, name, dueDateDdMmYyyy, null);
    }

    /**
     * Schedule (or replace) the reminder for a todo.
     * Pass {@code null} (or empty) {@code dueTimeHhMm} to use the default
     * due time of {@link #DEFAULT_DUE_HOUR}:00.
     */
    public static void schedule(Context context, int todoId, String name,
                                String dueDateDdMmYyyy, String dueTimeHhMm) {
        // Cancelling first means a reschedule with a blank, unparseable or past date leaves no
        // stale alarm or shown notification.
        cancel(context, todoId);

        if (dueDateDdMmYyyy == null || dueDateDdMmYyyy.trim().isEmpty()) return;

        Calendar dueMoment;
        boolean dueIsToday;
        try {
            // Too few parts or non-numeric fields throw and are caught below.
            String[] parts = dueDateDdMmYyyy.split("/");
            int day = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]) - 1; // Calendar months are 0-based
            int year = Integer.parseInt(parts[2]);

            int hour = DEFAULT_DUE_HOUR;
            int minute = 0;
            if (dueTimeHhMm != null && !dueTimeHhMm.trim().isEmpty()) {
                String[] tp = dueTimeHhMm.split(":");
                hour = Integer.parseInt(tp[0]);
                minute = Integer.parseInt(tp[1]);
            }

            Calendar today = Calendar.getInstance();
            dueIsToday = (today.get(Calendar.YEAR) == year
                    && today.get(Calendar.MONTH) == month
                    && today.get(Calendar.DAY_OF_MONTH) == day);

            dueMoment = Calendar.getInstance();
            // Calendar is lenient, so out-of-range values roll over; for example, 32/01 becomes 1
            // February.
            dueMoment.set(year, month, day, hour, minute, 0);
            dueMoment.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            return; // unparseable date or time — silently skip
        }

        // Target = due minus lead-time.  If that's in the past but the due
        // moment itself is in the future, fire shortly (better to ring late
        // than not at all).  If the due time itself has passed too, still
        // fire shortly when the deadline is today; otherwise skip.
        Calendar target = (Calendar) dueMoment.clone();
        target.add(Calendar.HOUR_OF_DAY, -LEAD_TIME_HOURS);

        long now = System.currentTimeMillis();
        // For example, with a 10:00 due time and the time now 09:30, the 09:00 target has passed
        // but the due time has not, so the alarm fires at 09:30:05.
        if (target.getTimeInMillis() <= now) {
            if (dueMoment.getTimeInMillis() > now) {
                // Inside the lead-time window — fire in 5 s.
                target = Calendar.getInstance();
                target.add(Calendar.SECOND, 5);
            } else if (dueIsToday) {
                // Specific time today already passed — fire in 5 s so the
                // user still gets a ding for an on-the-day todo.
                target = Calendar.getInstance();
                target.add(Calendar.SECOND, 5);
            } else {
                return; // due date already in the past
            }
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;

        // FLAG_UPDATE_CURRENT replaces the extras of a pending alarm with the same request code,
        // which refreshes the name.
        PendingIntent pi = buildPendingIntent(context, todoId, name);

        // Below API 31, exact alarms need no permission check.
        boolean exactAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || am.canScheduleExactAlarms();

        if (!exactAllowed) {
            Toast.makeText(context,
                    context.getString(R.string.exact_alarm_permission_required),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // This still fires while the device is in Doze.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                target.getTimeInMillis(), pi);
    }

    /** Cancel any pending reminder for the given todo. */
    public static void cancel(Context context, int todoId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // Matching uses the request code and the intent's component, not its extras, so a null
            // name still finds the alarm.
            am.cancel(buildPendingIntent(context, todoId, null));
        }
        // Also drop any already-displayed status-bar notification.
        NotificationManager nm =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Removes a reminder already shown by ReminderReceiver, using its to-do ID scheme.
            nm.cancel(REQUEST_CODE_OFFSET + todoId);
        }
    }

    private static PendingIntent buildPendingIntent(Context context, int todoId, String name) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("type", "todo");
        intent.putExtra("todo_id", todoId);
        intent.putExtra("todo_name", name != null && !name.isEmpty() ? name : "To-Do");
        return PendingIntent.getBroadcast(
                context, REQUEST_CODE_OFFSET + todoId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
