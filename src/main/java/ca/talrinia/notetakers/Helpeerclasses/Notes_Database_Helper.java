/*
 * Stores AI-generated notes in one SQLite table keyed by an autoincrement id. addNote stamps each
 * row with the local time, updateNoteCanvas overwrites its text and rich content, and deleteNote
 * removes the row, then the matching embedding through a second helper built from the kept
 * Context. Both list queries share queryNotes, which orders by descending id so the last note
 * inserted comes first. The source column is written, but no read here returns it.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.talrinia.notetakers.Model_Class.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * AI-generated notes. A note's recording id is the id of the event it was made for, since notes
 * are made from an event's selected transcripts.
 */
public class Notes_Database_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "AI_Generated_Notes.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "notes";

    private static final String COLUMN_NOTE_ID = "note_id";
    private static final String COLUMN_NOTE = "note";
    private static final String COLUMN_RECORDING_ID = "recording_id";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_CREATED_ON = "created_on";
    private static final String COLUMN_CANVAS_JSON = "canvas_json";

    /**
     * Kept only so deleteNote can open the embeddings database for the same note id.
     */
    private final Context context;

    public Notes_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first made; AUTOINCREMENT never hands a deleted
        // note's id out again, which the newest-first ordering relies on.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NOTE + " TEXT, "
                + COLUMN_RECORDING_ID + " INTEGER, "
                + COLUMN_SOURCE + " TEXT, "
                + COLUMN_CREATED_ON + " TEXT, "
                + COLUMN_CANVAS_JSON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; nothing to migrate yet.
    }

    /** The new note's id, or -1 on failure. source names the provider, e.g. "OpenSource". */
    public long addNote(String text, int recordingId, String source) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, text);
        values.put(COLUMN_RECORDING_ID, recordingId);
        values.put(COLUMN_SOURCE, source);
        // Local wall-clock time at one-second resolution; list order comes from the id, not from
        // this column.
        values.put(COLUMN_CREATED_ON,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        return this.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /** The event's notes, newest first. */
    public ArrayList<Note> getNotesByRecordingId(int recordingId) {
        // The id is bound as a string: for recordingId 7 the selection is recording_id = ? with
        // args ["7"], and the column's INTEGER affinity makes it match the stored 7.
        return queryNotes(COLUMN_RECORDING_ID + " = ?", new String[]{String.valueOf(recordingId)});
    }

    /** Every note, newest first. */
    public List<Note> getAllNotesOrderedByRecency() {
        return queryNotes(null, null);
    }

    /** Stores the rich content JSON and the plain text shown where no formatting is drawn. */
    public void updateNoteCanvas(int noteId, String canvasJson, String plainText) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CANVAS_JSON, canvasJson);
        values.put(COLUMN_NOTE, plainText);
        // No row count comes back, so an unknown noteId changes nothing and goes unreported;
        // source and created_on keep their values.
        this.getWritableDatabase().update(TABLE_NAME, values, COLUMN_NOTE_ID + " = ?",
                new String[]{String.valueOf(noteId)});
    }

    /** Deletes the note and its search vector. */
    public void deleteNote(int noteId) {
        // The note row goes first; the embedding delete runs even when no note had that id.
        this.getWritableDatabase().delete(TABLE_NAME, COLUMN_NOTE_ID + " = ?",
                new String[]{String.valueOf(noteId)});
        new NoteEmbeddings_Database_Helper(context).deleteEmbedding(noteId);
    }

    public int getTotalNotesCount() {
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
        // COUNT(*) yields one row even on an empty table, so an empty table gives 0 from the count
        // itself.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    private ArrayList<Note> queryNotes(String selection, String[] args) {
        ArrayList<Note> notes = new ArrayList<>();
        // Descending note_id stands in for recency because AUTOINCREMENT ids grow with each
        // insert.
        Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, null, selection, args,
                null, null, COLUMN_NOTE_ID + " DESC");
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing; source
            // is not read, so a Note carries no provider.
            notes.add(new Note(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NOTE_ID)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_ON)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CANVAS_JSON))));
        }
        cursor.close();
        return notes;
    }
}
