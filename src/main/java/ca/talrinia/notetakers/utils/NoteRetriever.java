package ca.talrinia.notetakers.utils;

import android.content.Context;

import ca.talrinia.notetakers.Helpeerclasses.NoteEmbeddings_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Note;
import ca.talrinia.notetakers.Model_Class.RetrievedNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the stored notes whose embeddings lie closest to a query vector.
 */
public class NoteRetriever {

    /**
     * The k notes of highest cosine similarity, closest first; empty when nothing is indexed.
     * Vectors of deleted notes, and vectors of another length than the query, are skipped.
     */
    public static List<RetrievedNote> retrieveTopK(Context context, float[] queryVector, int k) {
        List<RetrievedNote> found = new ArrayList<>();
        if (queryVector == null || queryVector.length == 0 || k <= 0) return found;

        Map<Integer, Note> notes = new HashMap<>();
        for (Note note : new Notes_Database_Helper(context).getAllNotesOrderedByRecency()) {
            notes.put(note.getNoteId(), note);
        }
        for (NoteEmbeddings_Database_Helper.EmbeddingRow row
                : new NoteEmbeddings_Database_Helper(context).getAllEmbeddings()) {
            Note note = notes.get(row.noteId);
            if (note == null || row.vector.length != queryVector.length) continue;
            found.add(new RetrievedNote(row.noteId, row.recordingId, note.getNote(),
                    note.getCreatedOn(), cosine(queryVector, row.vector)));
        }
        Collections.sort(found, (a, b) -> Float.compare(b.score, a.score));
        return found.size() > k ? new ArrayList<>(found.subList(0, k)) : found;
    }

    /** 0 when either vector is all zeros. */
    private static float cosine(float[] a, float[] b) {
        double dot = 0;
        double normA = 0;
        double normB = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            normA += a[i] * a[i];
            normB += b[i] * b[i];
        }
        if (normA == 0 || normB == 0) return 0f;
        return (float) (dot / Math.sqrt(normA * normB));
    }
}
