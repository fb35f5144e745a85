/*
 * Keeps note prompts in one SQLite table of title and instruction text, and seeds two default rows
 * when the file is first created. Reads return every prompt in ascending id order; add, update and
 * delete each work on a single row by id. Every row is created through the static insert, which
 * writes to whatever database handle it is given.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The prompts a note can be made with: a title to pick it by and the instruction text sent with
 * the transcripts. A new database starts with the two default prompts, stored under their English
 * titles, which PromptLocalization.displayTitle shows in the device's language.
 */
public class Prompts_Database_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "PromptsDatabase";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "prompts";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TEXT = "text";

    /**
     * Only onCreate writes these seed texts, so a change here reaches only databases created
     * afterwards.
     */
    private static final String DEFAULT_GENERAL_MEETING_TEXT = "Write meeting notes from this "
            + "transcript: a short summary, the topics discussed, the decisions made, and the "
            + "action items with who will do them and by when.";
    private static final String DEFAULT_LECTURE_TEXT = "Write study notes from this lecture "
            + "transcript: the main topics in order, the key concepts and definitions, the "
            + "examples given, and a short summary to review.";

    public Prompts_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_TEXT + " TEXT)");
        // Seeds go through the db passed to onCreate, since SQLiteOpenHelper will not hand out
        // getWritableDatabase while it is still creating the database; in a fresh table they get
        // ids 1 and 2.
        insert(db, PromptLocalization.DEFAULT_GENERAL_MEETING, DEFAULT_GENERAL_MEETING_TEXT);
        insert(db, PromptLocalization.DEFAULT_LECTURE, DEFAULT_LECTURE_TEXT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; nothing to migrate yet.
    }

    /** Every prompt, oldest first, so the defaults lead the list. */
    public List<Prompt> getAllPrompts() {
        List<Prompt> prompts = new ArrayList<>();
        // AUTOINCREMENT ids follow insertion order; a deleted default's id is never reused, so it
        // is simply absent.
        Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, null, null, null,
                null, null, COLUMN_ID + " ASC");
        while (cursor.moveToNext()) {
            prompts.add(new Prompt(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT))));
        }
        cursor.close();
        return prompts;
    }

    /** The new prompt's id, or -1 on failure. */
    public long addPrompt(String title, String text) {
        return insert(this.getWritableDatabase(), title, text);
    }

    /** False when there is no such prompt. */
    public boolean updatePrompt(int id, String title, String text) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_TEXT, text);
        // With id as the primary key, update changes 0 or 1 rows, so only an unknown id gives
        // false.
        return this.getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public void deletePrompt(int id) {
        // The default prompts are ordinary rows and are removed here like any other; onCreate
        // never runs again for an existing database, so they are not restored.
        this.getWritableDatabase().delete(TABLE_NAME, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Takes the database as a parameter so onCreate and addPrompt can share it; returns the new
     * row id, or -1 when the insert fails.
     */
    private static long insert(SQLiteDatabase db, String title, String text) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_TEXT, text);
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Immutable row snapshot built by getAllPrompts; title is the stored text, not the localized
     * display title.
     */
    public static class Prompt {
        public final int id;
        public final String title;
        public final String text;

        public Prompt(int id, String title, String text) {
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }
}
