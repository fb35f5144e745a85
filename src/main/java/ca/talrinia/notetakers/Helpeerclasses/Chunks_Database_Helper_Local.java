package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ca.talrinia.notetakers.Model_Class.Local_Chunks_Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one row per audio chunk, looked up by recording_id plus chunk_no or by chunk_path. The
 * schema has no primary key or unique constraint, so duplicate checks happen in code, and only in
 * addChunksInBatch.
 */
public class Chunks_Database_Helper_Local extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "local_chunks_database.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every stored
     * chunk and transcription.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_NAME = "chunks";

    // Column names
    private static final String COLUMN_RECORDING_ID = "recording_id";
    private static final String COLUMN_CHUNK_NO = "chunk_no";
    private static final String COLUMN_CHUNK_PATH = "chunk_path";
    private static final String COLUMN_CHUNK_STATUS = "chunk_status";
    private static final String COLUMN_TRANSCRIPTION = "transcription";
    private static final String TAG = "ChunkDBHelperLocal";


    public Chunks_Database_Helper_Local(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_RECORDING_ID + " TEXT, " +
                COLUMN_CHUNK_NO + " INTEGER, " +
                COLUMN_CHUNK_STATUS + " TEXT, " +
                COLUMN_TRANSCRIPTION + " TEXT, " +
                COLUMN_CHUNK_PATH + " TEXT " +
                ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop and recreate the table on version update
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // No migration is done. All rows from the old version are lost and the table starts empty.
        onCreate(db);
    }

    /**
     * All inserts share one transaction. If an SQLException escapes, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch. The exception is only logged, so the
     * caller cannot tell. An empty list commits nothing.
     */
    public void addChunksInBatch(List<Local_Chunks_Model> chunksList) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Log.d(TAG, "Adding chunks in batch");
            for (Local_Chunks_Model chunk : chunksList) {
                // The check runs on the same connection inside the open transaction, so it also
                // sees rows inserted earlier in this batch. If the list repeats a recording_id and
                // chunk_no pair, only the first is stored.
                if (isChunkExists(db, chunk.getRecordingId(), chunk.getChunkNo())) {
                    // Skip inserting if the chunk exists
                    Log.d(TAG, "Chunk " + chunk.getChunkNo() + " already exists. Skipping insert.");
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put(COLUMN_RECORDING_ID, chunk.getRecordingId());
                values.put(COLUMN_CHUNK_NO, chunk.getChunkNo());
                values.put(COLUMN_CHUNK_STATUS, chunk.getChunkStatus());
                values.put(COLUMN_TRANSCRIPTION, chunk.getTranscription());
                values.put(COLUMN_CHUNK_PATH, chunk.getChunkPath());

                // insert reports failure by returning -1 rather than throwing. Such a row is
                // silently missing while the rest of the batch still commits.
                db.insert(TABLE_NAME, null, values);
                Log.d(TAG, "Inserted chunk " + chunk.getChunkNo() + " for recording " + chunk.getRecordingId());
            }

            db.setTransactionSuccessful();
            Log.d(TAG, "Batch insert successful");
        } catch (SQLException e) {
            Log.e(TAG, "Error adding chunks in batch", e);
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    // Check if a chunk already exists based on recordingId and chunkNo
    private boolean isChunkExists(SQLiteDatabase db, String recordingId, int chunkNo) {
        // chunkNo is bound as text. SQLite applies the column's INTEGER affinity when comparing,
        // so "3" matches a stored 3.
        String query = "SELECT 1 FROM " + TABLE_NAME + " WHERE " + COLUMN_RECORDING_ID + " = ? AND " + COLUMN_CHUNK_NO + " = ?";
        String[] selectionArgs = {recordingId, String.valueOf(chunkNo)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        // getCount runs the query. Any matching row counts.
        boolean exists = cursor.getCount() > 0; // If we get a row, the chunk exists
        cursor.close();

        return exists;
    }


    // Method to update chunk status by chunk_path
    public void updateChunkStatusByChunkPath(String chunkPath, String newStatus) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_CHUNK_STATUS, newStatus); // Update chunk status
        Log.d(TAG, "Updating chunk status for path: " + chunkPath);
        // Update the row where chunk_path matches
        db.update(TABLE_NAME, values, COLUMN_CHUNK_PATH + "=?", new String[]{chunkPath});
        // Close the database connection
        db.close();
    }


    // Method to get all Local_Chunks_Model entries by recording_id
    public List<Local_Chunks_Model> getAllChunksByRecordingId(String recordingId) {
        List<Local_Chunks_Model> chunksList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Query to get all rows where recording_id matches the given recordingId
        Log.d(TAG, "Fetching all chunks for recording ID: " + recordingId);
        // There is no ORDER BY, so row order is not guaranteed. Callers that need playback order
        // should use the chunk_no-ordered queries below.
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_RECORDING_ID + "=?", new String[]{recordingId}, null, null, null);

        if (cursor != null) {
            // Iterate over the cursor and add each chunk to the list
            while (cursor.moveToNext()) {
                // Create a Local_Chunks_Model object for each row
                Local_Chunks_Model chunk = new Local_Chunks_Model(
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_ID)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_NO)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_STATUS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRANSCRIPTION)), // Fetch transcription
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_PATH))
                );
                // Add the chunk to the list
                chunksList.add(chunk);
            }
            cursor.close(); // Don't forget to close the cursor
        }

        db.close(); // Close the database connection

        Log.d(TAG, "Fetched " + chunksList.size() + " chunks for recording ID: " + recordingId);
        return chunksList; // Return the list of all chunks for the recording_id
    }

    // Method to check if a chunk_path exists for the given recordingId and chunkNo
    public String getChunkPathIfExists(String recordingId, int chunkNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d(TAG, "Checking if chunk exists for recording ID: " + recordingId + " and chunk number: " + chunkNo);
        // Query to check if a chunk with the given recordingId and chunkNo exists
        String query = "SELECT " + COLUMN_CHUNK_PATH + " FROM " + TABLE_NAME +
                " WHERE " + COLUMN_RECORDING_ID + " = ? AND " + COLUMN_CHUNK_NO + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{recordingId, String.valueOf(chunkNo)});

        String chunkPath = null;
        if (cursor.moveToFirst()) {
            // If cursor has a result, get the chunk_path
            chunkPath = cursor.getString(0);
            Log.d(TAG, "Chunk found at path: " + chunkPath);
        } else {
            // If no result, chunk does not exist
            Log.d(TAG, "Chunk not found");
        }

        cursor.close();
        db.close();
        return chunkPath; // Return the chunk_path if it exists, or null if not found
    }

    // Method to update chunk status by recording_id and chunk_no
    public void updateChunkStatusByRecordingIdAndChunkNo(String recordingId, int chunkNo, String newStatus) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_CHUNK_STATUS, newStatus); // Update chunk status

        // Update the row where recording_id and chunk_no match
        db.update(TABLE_NAME, values, COLUMN_RECORDING_ID + "=? AND " + COLUMN_CHUNK_NO + "=?", new String[]{recordingId, String.valueOf(chunkNo)});

        db.close(); // Close the database connection
    }

    // Method to update the transcription of the chunk with the given chunk_path
    public void updateTranscriptionByChunkPath(String chunkPath, String transcription) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSCRIPTION, transcription); // Set the transcription value

        // Update the transcription for the row where chunk_path matches
        db.update(TABLE_NAME, values, COLUMN_CHUNK_PATH + "=?", new String[]{chunkPath});

        db.close(); // Close the database connection
    }

    // Method to get all transcriptions ordered by chunk index (chunkNo)
    public List<String> getAllChunkTranscriptionsOrderedByChunkNo(String recordingId) {
        List<String> transcriptions = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Query to get all transcriptions ordered by chunk_no for the given recording_id
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_TRANSCRIPTION},
                COLUMN_RECORDING_ID + "=?",
                new String[]{recordingId},
                null, null,
                COLUMN_CHUNK_NO + " ASC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Add each transcription to the list
                transcriptions.add(cursor.getString(0));
            }
            cursor.close(); // Don't forget to close the cursor
        }

        db.close(); // Close the database connection

        return transcriptions; // Return the list of transcriptions ordered by chunk_no
    }

    /**
     * Unlike addChunksInBatch, this does not check for an existing row, so calling it twice stores
     * two identical rows.
     */
    public void addChunk(Local_Chunks_Model chunk) {
        Log.d(TAG, "trying to add chunk "+chunk.getRecordingId());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_RECORDING_ID, chunk.getRecordingId());
        values.put(COLUMN_CHUNK_NO, chunk.getChunkNo());
        values.put(COLUMN_CHUNK_STATUS, chunk.getChunkStatus());
        values.put(COLUMN_TRANSCRIPTION, chunk.getTranscription());
        values.put(COLUMN_CHUNK_PATH, chunk.getChunkPath());
        db.insert(TABLE_NAME, null, values);
        Log.d(TAG, "Chunk added to dbase " +chunk.getRecordingId() );
        db.close();
    }

    public void logAllChunks() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Query to get all chunks ordered by chunk_no
        Cursor cursor = db.query(
                TABLE_NAME,
                null, // Select all columns
                null, // No WHERE clause
                null, // No WHERE args
                null, // No GROUP BY
                null, // No HAVING
                COLUMN_CHUNK_NO + " ASC" // Order by chunk_no ascending
        );
        if (cursor != null) {
            Log.d(TAG, "Logging all chunks from database:");

            while (cursor.moveToNext()) {
                // Fetch data from each row
                String recordingId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_ID));
                int chunkNo = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_NO));
                String chunkStatus = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_STATUS));
                String transcription = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRANSCRIPTION));
                String chunkPath = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_PATH));

                // Log the content of the chunk
                Log.d(TAG, "Chunk -> Recording ID: " + recordingId +
                        ", Chunk No: " + chunkNo +
                        ", Status: " + chunkStatus +
                        ", Transcription: " + transcription +
                        ", Path: " + chunkPath);
            }

            // Close the cursor after logging
            cursor.close();
        } else {
            Log.d(TAG, "No chunks found in database.");
        }

        db.close(); // Close the database connection
    }

    // Fetch transcription for a specific recording ID and chunk number if it exists and is not "not available 321"
    public String getTranscriptionIfExists(String recordingId, int chunkNo) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Query to fetch the transcription for specific recording ID and chunk number
        String query = "SELECT " + COLUMN_TRANSCRIPTION + " FROM " + TABLE_NAME +
                " WHERE " + COLUMN_RECORDING_ID + " = ? AND " + COLUMN_CHUNK_NO + " = ?";

        String transcription = null;
        Cursor cursor = db.rawQuery(query, new String[]{recordingId, String.valueOf(chunkNo)});

        if (cursor.moveToFirst()) {
            // Get transcription from the first row
            String fetchedTranscription = cursor.getString(0);

            // Return transcription only if it exists and is not "not available 321"
            if (fetchedTranscription != null && !fetchedTranscription.equals("not available 321")) {
                transcription = fetchedTranscription;
            }
        }

        cursor.close();
        return transcription;
    }

    // Updates the transcription of the chunk with the given recording ID and chunk number
    public void updateTranscription(String recordingId, int chunkNo, String transcription) {
        Log.i("Local Transcription update", "updated trasncription for  "+recordingId+" "+chunkNo +" " +transcription);
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSCRIPTION, transcription); // Set the new transcription

        String selection = COLUMN_RECORDING_ID + " = ? AND " + COLUMN_CHUNK_NO + " = ?";
        String[] selectionArgs = {recordingId, String.valueOf(chunkNo)};

        db.update(TABLE_NAME, values, selection, selectionArgs); // Update the specific row
    }

    // Resets transcriptions to "not available 321" for all chunks related to a recordingId
    public void resetTranscriptionsForRecording(String recordingId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSCRIPTION, "not available 321");

        String selection = COLUMN_RECORDING_ID + " = ?";
        String[] selectionArgs = {recordingId};

        int rowsUpdated = db.update(TABLE_NAME, values, selection, selectionArgs);

        Log.d(TAG, "Reset transcriptions for recording ID: " + recordingId + ", Rows updated: " + rowsUpdated);
        db.close();
    }

    /**
     * Checks whether any chunks exist for the given recordingId.
     * @param recordingId The recording ID to check for.
     * @return true if chunks are found; false otherwise.
     */
    public boolean hasChunksForRecording(String recordingId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // LIMIT 1 stops after the first match, because only existence matters.
        String query = "SELECT 1 FROM " + TABLE_NAME + " WHERE " + COLUMN_RECORDING_ID + " = ? LIMIT 1";
        Cursor cursor = db.rawQuery(query, new String[]{recordingId});

        boolean hasChunks = cursor.getCount() > 0;

        cursor.close();
        db.close();

        Log.d(TAG, "Chunks exist for recording ID " + recordingId + ": " + hasChunks);
        return hasChunks;
    }

    /**
     * Paths come back in chunk_no order so callers can join chunks in sequence. When chunk_no
     * values tie, the order between those rows is not fixed.
     */
    public List<String> getAllChunkPathsByRecordingId(String recordingId) {
        List<String> chunkPaths = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{COLUMN_CHUNK_PATH},
                COLUMN_RECORDING_ID + "=?",
                new String[]{recordingId},
                null, null,
                COLUMN_CHUNK_NO + " ASC" // Ensure paths are ordered properly
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                chunkPaths.add(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHUNK_PATH)));
            }
            cursor.close();
        }

        db.close();
        Log.d(TAG, "Fetched " + chunkPaths.size() + " chunk paths for recording ID: " + recordingId);
        return chunkPaths;
    }
}
