/*
 * Stores one float embedding vector per note in a local SQLite table keyed by note id, along with
 * its recording id, vector length, model label and write time. Vectors pass through
 * floatArrayToBytes on the way in and bytesToFloatArray on the way out, so both helpers must agree
 * on byte order and width. upsertEmbedding writes or replaces a note's row. getEmbedding and
 * hasEmbedding look one row up, getAllEmbeddings loads every row into EmbeddingRow objects, and
 * deleteEmbedding removes one.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NoteEmbeddings_Database_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Note_Embeddings.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "note_embeddings";

    private static final String COLUMN_NOTE_ID = "note_id";
    private static final String COLUMN_RECORDING_ID = "recording_id";
    private static final String COLUMN_EMBEDDING = "embedding";
    private static final String COLUMN_DIM = "dim";
    private static final String COLUMN_MODEL = "model";
    private static final String COLUMN_UPDATED_AT = "updated_at";

    /**
     * note_id is the primary key, so the table holds at most one embedding per note; dim repeats
     * the float count that the blob length also implies.
     */
    private static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_NOTE_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_RECORDING_ID + " INTEGER, "
            + COLUMN_EMBEDDING + " BLOB, "
            + COLUMN_DIM + " INTEGER, "
            + COLUMN_MODEL + " TEXT, "
            + COLUMN_UPDATED_AT + " TEXT"
            + ");";

    public NoteEmbeddings_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all stored embeddings are lost and must be
        // computed again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void upsertEmbedding(int noteId, int recordingId, float[] vector, String modelVersion) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE_ID, noteId);
        values.put(COLUMN_RECORDING_ID, recordingId);
        // vector must not be null, since both this line and the next read its length; a 384-float
        // vector becomes a 1536-byte blob and dim stores 384.
        values.put(COLUMN_EMBEDDING, floatArrayToBytes(vector));
        values.put(COLUMN_DIM, vector.length);
        values.put(COLUMN_MODEL, modelVersion);
        // updated_at holds epoch milliseconds as text, not a SQL date string.
        values.put(COLUMN_UPDATED_AT, String.valueOf(System.currentTimeMillis()));

        // CONFLICT_REPLACE makes this an upsert: an existing row with the same note_id is replaced
        // in full, so recording id, model and timestamp are overwritten along with the vector.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public float[] getEmbedding(int noteId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{COLUMN_EMBEDDING},
                COLUMN_NOTE_ID + " = ?",
                new String[]{String.valueOf(noteId)},
                null, null, null
        );

        // Stays null when no row matches the id; a matching row whose blob is NULL yields an empty
        // array instead.
        float[] vector = null;

        if (cursor != null && cursor.moveToFirst()) {
            byte[] blob = cursor.getBlob(cursor.getColumnIndex(COLUMN_EMBEDDING));
            vector = bytesToFloatArray(blob);
        }

        if (cursor != null) {
            cursor.close();
        }

        return vector;
    }

    public boolean hasEmbedding(int noteId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{COLUMN_NOTE_ID},
                COLUMN_NOTE_ID + " = ?",
                new String[]{String.valueOf(noteId)},
                null, null, null
        );

        // moveToFirst is true only when at least one row matched, and the cursor is closed before
        // returning in either case.
        boolean exists = (cursor != null && cursor.moveToFirst());

        if (cursor != null) {
            cursor.close();
        }

        return exists;
    }

    public java.util.List<EmbeddingRow> getAllEmbeddings() {
        java.util.List<EmbeddingRow> list = new java.util.ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_NAME,
                null, null, null, null, null, null
        );

        // An empty table leaves moveToFirst false, so an empty list is returned rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int noteId = cursor.getInt(cursor.getColumnIndex(COLUMN_NOTE_ID));
                int recId = cursor.getInt(cursor.getColumnIndex(COLUMN_RECORDING_ID));

                byte[] blob = cursor.getBlob(cursor.getColumnIndex(COLUMN_EMBEDDING));
                float[] vec = bytesToFloatArray(blob);

                list.add(new EmbeddingRow(noteId, recId, vec));

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Holder for one table row; the vector array is kept as passed, not copied.
     */
    public static class EmbeddingRow {
        public final int noteId;
        public final int recordingId;
        public final float[] vector;

        public EmbeddingRow(int noteId, int recordingId, float[] vector) {
            this.noteId = noteId;
            this.recordingId = recordingId;
            this.vector = vector;
        }
    }

    public int deleteEmbedding(int noteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted, which is 0 or 1 because note_id is the primary key.
        return db.delete(
                TABLE_NAME,
                COLUMN_NOTE_ID + " = ?",
                new String[]{String.valueOf(noteId)}
        );
    }



    // Embeddings are stored as little-endian float32 blobs
    private static byte[] floatArrayToBytes(float[] values) {
        // Each float takes Float.BYTES (4) bytes, so a 3-float vector fills a 12-byte buffer in
        // order.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) {
            buffer.putFloat(v);
        }
        return buffer.array();
    }

    private static float[] bytesToFloatArray(byte[] data) {
        // A NULL blob column becomes an empty array rather than null.
        if (data == null) {
            return new float[0];
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Integer division drops trailing bytes that do not form a whole float: a 10-byte blob
        // yields 2 floats, and its last 2 bytes are ignored.
        float[] result = new float[data.length / Float.BYTES];
        for (int i = 0; i < result.length; i++) {
            result[i] = buffer.getFloat();
        }
        return result;
    }
}
