/*
 * Stores chat messages in a separate SQLite database, one row per message, holding its role, text,
 * creation time, a turn id and an optional JSON list of source note references. insertMessage
 * serialises the sources through sourcesToJson. getAllMessagesAsc reads rows back in turn order
 * and rebuilds the sources through sourcesFromJson, and deleteAllMessages empties the table.
 * Version 2 introduced the turn id, which onUpgrade adds and backfills for databases created at
 * version 1.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.talrinia.notetakers.Model_Class.ChatMessage;
import ca.talrinia.notetakers.Model_Class.RetrievedNote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Persists chat message history in its own SQLite database
 * (Chat_Messages.db, table "chat_messages").
 */
public class ChatMessages_Database_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME  = "Chat_Messages.db";
    /**
     * Raising this number calls onUpgrade with the old one. New schema steps go there in version
     * order, while onCreate must build the latest schema directly.
     */
    private static final int    DATABASE_VERSION = 2;
    private static final String TABLE_NAME     = "chat_messages";

    private static final String COLUMN_ID          = "_id";
    private static final String COLUMN_ROLE        = "role";
    private static final String COLUMN_TEXT        = "message_text";
    private static final String COLUMN_SOURCES     = "sources_json";
    private static final String COLUMN_CREATED_AT  = "created_at";
    /** Groups messages of one turn; used as the primary sort key. */
    private static final String COLUMN_TURN_ID     = "turn_id";

    /**
     * A fresh install gets turn_id from this statement, so the ALTER in onUpgrade runs only on
     * databases created at version 1.
     */
    private static final String CREATE_TABLE_QUERY =
        "CREATE TABLE " + TABLE_NAME + "(" +
        COLUMN_ID         + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COLUMN_ROLE       + " TEXT, " +
        COLUMN_TEXT       + " TEXT, " +
        COLUMN_SOURCES    + " TEXT, " +
        COLUMN_CREATED_AT + " INTEGER, " +
        COLUMN_TURN_ID    + " INTEGER" +
        ");";

    public ChatMessages_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // Without a backfill, old rows would keep NULL turn ids, and NULL sorts ahead of every
            // real id under ASC. Copying created_at gives each old message its own turn in time
            // order.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TURN_ID + " INTEGER");
            // Backfill existing rows so each message still belongs to something —
            // approximated by timestamp, not exact pairing, but only legacy data.
            db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_TURN_ID + " = "
                    + COLUMN_CREATED_AT + " WHERE " + COLUMN_TURN_ID + " IS NULL");
        }
    }

    /**
     * Persist one chat message. {@code sources} may be null or empty, in which
     * case no sources are stored. Returns the new row id.
     */
    public long insertMessage(ChatMessage.Role role, String text,
                              List<RetrievedNote> sources, long turnId) {
        // insert returns -1 on failure instead of throwing, and the caller receives that value as
        // is.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Stored as the enum constant's name. Reading back only tells USER apart, so any other
        // stored name loads as ASSISTANT.
        values.put(COLUMN_ROLE,       role.name());
        values.put(COLUMN_TEXT,       text);
        values.put(COLUMN_SOURCES,    sourcesToJson(sources));
        values.put(COLUMN_CREATED_AT, System.currentTimeMillis());
        values.put(COLUMN_TURN_ID,    turnId);

        return db.insert(TABLE_NAME, null, values);
    }

    /** All chat messages, ordered by turn id and then row id. */
    public List<ChatMessage> getAllMessagesAsc() {
        List<ChatMessage> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // Rows of one turn sort together, and within a turn the autoincrement id keeps insertion
        // order. For example, rows with ids 9 and 10 in turn 5 come back in that order.
        Cursor cursor = db.query(
            TABLE_NAME,
            null, null, null, null, null,
            COLUMN_TURN_ID + " ASC, " + COLUMN_ID + " ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ChatMessage.Role role = "USER".equals(cursor.getString(cursor.getColumnIndex(COLUMN_ROLE)))
                    ? ChatMessage.Role.USER : ChatMessage.Role.ASSISTANT;

                ChatMessage message = new ChatMessage(
                    role,
                    cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));
                message.setTimestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATED_AT)));
                // A NULL turn_id reads back as 0 through getLong.
                message.setTurnId(cursor.getLong(cursor.getColumnIndex(COLUMN_TURN_ID)));
                message.setSources(sourcesFromJson(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCES))));

                result.add(message);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return result;
    }

    public void deleteAllMessages() {
        // Deletes every row but keeps the table. Because of AUTOINCREMENT, later ids continue past
        // the deleted ones instead of restarting at 1.
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    // ── JSON helpers ──────────────────────────────────────────────────────────

    private static String sourcesToJson(List<RetrievedNote> sources) {
        // Null leaves the column NULL instead of storing an empty array. For example, notes 3 and
        // 4 from recording 7 give [{"note_id":3,"recording_id":7},{"note_id":4,"recording_id":7}].
        if (sources == null || sources.isEmpty()) return null;
        JSONArray arr = new JSONArray();
        for (RetrievedNote note : sources) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("note_id",      note.noteId);
                obj.put("recording_id", note.recordingId);
                // A note whose put throws is left out, and the others are still kept.
                arr.put(obj);
            } catch (Exception ignored) {}
        }
        return arr.toString();
    }

    /** Rebuilds a lightweight source list — only note id and recording id are stored. */
    private static List<RetrievedNote> sourcesFromJson(String json) {
        // Both null and empty text give null rather than an empty list, mirroring sourcesToJson.
        if (json == null || json.isEmpty()) return null;
        List<RetrievedNote> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // Only the two ids are restored; the remaining constructor arguments get two empty
                // strings and 0f. Any malformed entry discards the whole list, and null is
                // returned.
                list.add(new RetrievedNote(obj.getInt("note_id"), obj.getInt("recording_id"),
                        "", "", 0f));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
