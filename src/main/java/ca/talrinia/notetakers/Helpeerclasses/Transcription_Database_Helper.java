package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.talrinia.notetakers.Model_Class.TranscriptionHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Transcript versions of recordings. Rows are only added, never changed, so every edit or new
 * transcription keeps the earlier versions.
 */
public class Transcription_Database_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "transcription_history.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "transcriptions";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_RECORDING_ID = "recording_id";
    private static final String COLUMN_TRANSCRIPTION = "transcription";
    private static final String COLUMN_CREATION_TIME = "creation_time";
    private static final String COLUMN_MODEL = "model";

    public Transcription_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_RECORDING_ID + " TEXT, "
                + COLUMN_TRANSCRIPTION + " TEXT, "
                + COLUMN_CREATION_TIME + " TEXT, "
                + COLUMN_MODEL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; nothing to migrate yet.
    }

    /**
     * Newest first. Times have one-second resolution, so rows of the same second are ordered by
     * when they were added.
     */
    public List<TranscriptionHistory> getAllTranscriptionsByRecordingId(String recordingId) {
        List<TranscriptionHistory> versions = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, null,
                COLUMN_RECORDING_ID + " = ?", new String[]{recordingId}, null, null,
                COLUMN_CREATION_TIME + " DESC, " + COLUMN_ID + " DESC");
        while (cursor.moveToNext()) {
            versions.add(new TranscriptionHistory(
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRANSCRIPTION)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATION_TIME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MODEL))));
        }
        cursor.close();
        return versions;
    }

    /** Adds a version without a model tag. creationTime is "yyyy-MM-dd HH:mm:ss"; -1 = failure. */
    public long insertTranscription(String recordingId, String text, String creationTime) {
        return insert(recordingId, text, creationTime, null);
    }

    private long insert(String recordingId, String text, String creationTime, String model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RECORDING_ID, recordingId);
        values.put(COLUMN_TRANSCRIPTION, text);
        values.put(COLUMN_CREATION_TIME, creationTime);
        values.put(COLUMN_MODEL, model);
        return this.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /** False for null, blank or "no", which the recordings table stores for "no transcript yet". */
    public static boolean hasTranscript(String text) {
        return text != null && !text.trim().isEmpty() && !text.trim().equalsIgnoreCase("no");
    }

    /**
     * Adds newText as the latest version, tagged with modelTag ("local:whisper",
     * "server:live-dictation", ...). When the recording has no versions yet, previousText is first
     * kept as the oldest one, unless it is null, blank or "no" (no transcript).
     */
    public static void saveNewVersion(Context context, String recordingId, String previousText,
                                      String newText, String modelTag) {
        Transcription_Database_Helper helper = new Transcription_Database_Helper(context);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        if (helper.getAllTranscriptionsByRecordingId(recordingId).isEmpty() && hasTranscript(previousText)) {
            helper.insert(recordingId, previousText.trim(), now, null);
        }
        helper.insert(recordingId, newText, now, modelTag);
    }
}
