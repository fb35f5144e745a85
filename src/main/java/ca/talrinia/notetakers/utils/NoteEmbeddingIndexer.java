package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.util.Log;

import ca.talrinia.notetakers.AI_Transcription.NoteEmbeddingClient;
import ca.talrinia.notetakers.Helpeerclasses.NoteEmbeddings_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps {@link NoteEmbeddings_Database_Helper} in sync with
 * {@link Notes_Database_Helper}. All entry points are fire-and-forget and
 * run on a single background executor.
 */
public class NoteEmbeddingIndexer {

    private static final String TAG = "NoteEmbeddingIndexer";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile boolean backfillRunning = false;

    private NoteEmbeddingIndexer() {
    }

    /**
     * Embed one note in the background. Replaces any existing vector for the
     * same noteId. Best-effort: failures are only logged so a missing embed
     * never blocks note saving.
     */
    public static void enqueueEmbed(final Context appContext,
                                    final int noteId,
                                    final int recordingId,
                                    final String noteText) {
        if (noteText == null || noteText.trim().isEmpty()) return;

        EXECUTOR.execute(() -> NoteEmbeddingClient.embedTexts(
                appContext,
                Collections.singletonList(noteText),
                new NoteEmbeddingClient.EmbedCallback() {
                    @Override
                    public void onSuccess(List<float[]> vectors) {
                        if (vectors.isEmpty()) return;
                        new NoteEmbeddings_Database_Helper(appContext).upsertEmbedding(
                                noteId, recordingId, vectors.get(0),
                                "all-MiniLM-L6-v2");
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.w(TAG, "Failed to embed note " + noteId + ": " + error);
                    }
                }));
    }

    /**
     * Sweep existing notes and embed any that don't yet have a vector. Safe to
     * call repeatedly; a call is ignored while a sweep is already running.
     */
    public static void backfillMissing(final Context appContext) {
        if (backfillRunning) return;
        backfillRunning = true;
        EXECUTOR.execute(() -> {
            try {
                Notes_Database_Helper notesDb = new Notes_Database_Helper(appContext);
                NoteEmbeddings_Database_Helper embeddingsDb =
                        new NoteEmbeddings_Database_Helper(appContext);
                List<Note> allNotes = notesDb.getAllNotesOrderedByRecency();
                List<Note> missing = new ArrayList<>();
                for (Note n : allNotes) {
                    if (!embeddingsDb.hasEmbedding(n.getNoteId())) missing.add(n);
                }
                if (missing.isEmpty()) return;
                Log.i(TAG, "Backfilling embeddings for " + missing.size() + " note(s)");
                for (Note n : missing) {
                    enqueueEmbed(appContext, n.getNoteId(), n.getRecordingId(), n.getNote());
                }
            } finally {
                backfillRunning = false;
            }
        });
    }
}
