/*
 * Posts the notice that opens Show_Add_notes_Activity for one event, passing its id as
 * extra_open_event_id. The same number, 2_000_000 plus the event id, serves as both the
 * notification id and the PendingIntent request code. The channel is created on each call before
 * the notice is posted.
 */
package ca.talrinia.notetakers.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import ca.talrinia.notetakers.Background_Allow.Show_Add_notes_Activity;

/**
 * Posts the notice that an AI note generated in the background is ready; tapping it opens the
 * event.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "note_ready_channel";

    /** Keeps these ids apart from event reminders (event id) and to-do reminders (1_000_000 + id). */
    private static final int NOTE_READY_ID_OFFSET = 2_000_000;

    public static void showNoteReadyNotification(Context context, String eventTitle, int eventId) {
        // For example, event 7 gives 2_000_007, so a second notice for that event replaces the
        // first instead of adding one.
        int notifId = NOTE_READY_ID_OFFSET + eventId;

        Intent openIntent = new Intent(context, Show_Add_notes_Activity.class);
        openIntent.putExtra("extra_open_event_id", eventId);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The per-event request code keeps each event's intent separate, and FLAG_UPDATE_CURRENT
        // refreshes the extras of one already made.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifId, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "AI Notes", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Notifications when an AI note is ready");
        // Creating an existing channel again is allowed; it keeps its importance and takes the
        // given name and description.
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("AI note ready")
                .setContentText(eventTitle != null ? eventTitle : "Your note is ready")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        manager.notify(notifId, builder.build());
    }
}
