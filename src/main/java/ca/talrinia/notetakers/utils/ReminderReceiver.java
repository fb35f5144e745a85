package ca.talrinia.notetakers.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import ca.talrinia.notetakers.Background_Allow.Show_Add_notes_Activity;
import ca.talrinia.notetakers.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fires when an event or to-do alarm is triggered.
 *
 * Records the reminder in the "reminders" JSON list in shared preferences
 * and posts a system notification that opens the notes screen.
 */
public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Events and to-dos share this one channel, so a user can only silence both together.
     */
    private static final String CHANNEL_ID = "event_reminder_channel";
    public static final String PREFS_NAME = "ReminderPrefs";
    /**
     * The value is one JSON array string holding every reminder ever fired; saveReminder appends
     * to it.
     */
    public static final String KEY_REMINDERS = "reminders";

    /**
     * Offset added to todo_id to avoid collisions with event IDs in notification IDs.
     * notification ID = (isTodo ? TODO_ID_OFFSET + id : id)
     */
    private static final int TODO_ID_OFFSET = 1_000_000;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isTodo = "todo".equals(intent.getStringExtra("type"));

        String name;
        int refId;
        if (isTodo) {
            name = intent.getStringExtra("todo_name");
            // A missing id extra gives -1, which is still saved and still used to build the
            // notification id.
            refId = intent.getIntExtra("todo_id", -1);
        } else {
            name = intent.getStringExtra("event_title");
            refId = intent.getIntExtra("event_id", -1);
        }

        // Runs before the notification is built; saveReminder catches its own exceptions, so a
        // failed save never stops the notification.
        saveReminder(context, name, refId, isTodo);

        Intent openIntent = new Intent(context, Show_Add_notes_Activity.class);
        if (isTodo) {
            openIntent.putExtra("todo_id", refId);
        } else {
            openIntent.putExtra("event_id", refId);
        }
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
        // makes the notes screen the only activity in its task.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Example: to-do 42 gives 1,000,042 and event 42 gives 42, keeping the two kinds apart for
        // ids below the offset.
        int notifId = isTodo ? refId + TODO_ID_OFFSET : refId;
        // notifId is also the request code, so each reminder gets its own PendingIntent; a repeat
        // alarm for the same id reuses it, and FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notifId,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Event Reminders",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("Notifications for event and to-do reminders");
        // Creating a channel whose id already exists leaves its importance unchanged, so calling
        // this on every alarm does not undo user settings.
        manager.createNotificationChannel(channel);

        // Notification copy:
        //   Event: calendar-emoji title, with the event title or a generic body
        //   To-do: "To-Do Due" title, with todo name (or generic body)
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_bell_white)
                .setContentTitle(isTodo ? "To-Do Due \u2705" : "Event Reminder \uD83D\uDCC5")
                .setContentText(name != null ? name
                        : (isTodo ? "You have a task due!" : "You have an upcoming event!"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Reusing notifId replaces an earlier notification for the same reminder instead of adding
        // a second one.
        manager.notify(notifId, builder.build());
    }

    private void saveReminder(Context context, String name, int refId, boolean isTodo) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The "[]" default makes the first save start from an empty array.
            String existingJson = prefs.getString(KEY_REMINDERS, "[]");
            JSONArray arr = new JSONArray(existingJson);

            JSONObject r = new JSONObject();
            // A missing name is stored as "To-Do" or "Event", unlike the notification body, which
            // uses a longer generic sentence.
            r.put("title", name != null ? name : (isTodo ? "To-Do" : "Event"));
            r.put("type", isTodo ? "todo" : "event");
            // The id key matches the intent extra name, so a reader of this list can tell events
            // from to-dos by key as well as by "type".
            r.put(isTodo ? "todo_id" : "event_id", refId);
            // The timestamp records when the alarm fired, not the due time, formatted in the
            // device's local time zone.
            String fired = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                    .format(new Date());
            r.put("time", fired);
            // Every new entry starts unread; nothing here ever sets it to true.
            r.put("read", false);
            arr.put(r);

            // The whole array is rewritten each time, so entries only accumulate; apply writes to
            // disk in the background.
            prefs.edit().putString(KEY_REMINDERS, arr.toString()).apply();
        } catch (Exception ex) {
            // Malformed stored JSON makes the JSONArray constructor throw, so this reminder is not
            // recorded and the stored string stays as it was.
            ex.printStackTrace();
        }
    }
}
