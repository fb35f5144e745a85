/*
 * For each async note-generation job saved in PendingNoteJobStore, builds a status URL from the
 * job's server URL, the job id and the device uuid, then passes it to
 * AI_Notemaking.resumePendingJob. On success, the result is saved as a note for the job's event
 * and queued for embedding, and a note-ready notification shows the event's title.
 */
package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ca.talrinia.notetakers.AI_Transcription.AI_Notemaking;
import ca.talrinia.notetakers.AI_Transcription.GeminiCallback;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.PendingNoteJobStore;

import java.util.List;

/**
 * Resumes polling for any stored async note-generation jobs.
 */
public class PendingNoteJobResumer {

    public static void resumeAll(Context context) {
        // The application context is used because the callbacks run later, after this call has
        // returned.
        Context appContext = context.getApplicationContext();
        List<PendingNoteJobStore.PendingJob> jobs = PendingNoteJobStore.getAllJobs(appContext);
        // Returns at once when no jobs are stored, so preferences are never read.
        if (jobs.isEmpty()) return;

        SharedPreferences prefs = appContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", "");

        for (PendingNoteJobStore.PendingJob job : jobs) {
            String statusUrl = job.serverUrl + "/note_status?job_id=" + job.jobId + "&uuid=" + uuid;

            AI_Notemaking.resumePendingJob(appContext, job.eventId, job.jobId, statusUrl, new GeminiCallback() {
                @Override
                public void onSuccess(String result) {
                    Notes_Database_Helper ndb = new Notes_Database_Helper(appContext);
                    // addNote returns a long row id, which is cast to int for the indexer; the
                    // job's event id is passed as the recording id.
                    long noteId = ndb.addNote(result, job.eventId, "OpenSource");
                    NoteEmbeddingIndexer.enqueueEmbed(appContext, (int) noteId, job.eventId, result);
                    DatabaseHelper databaseHelper = new DatabaseHelper(appContext);
                    String eventTitle = databaseHelper.getEventTitleById(job.eventId);
                    NotificationUtils.showNoteReadyNotification(appContext, eventTitle, job.eventId);
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
    }
}
