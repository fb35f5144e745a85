/*
 * Keeps one row per speech-model language in its own SQLite file, seeded from ModelMetadata's
 * catalogue when the database is first created. Afterwards it tracks where each model was saved
 * and whether it is downloaded. Lookups by language go through one helper that reads a single
 * column, and markDownloaded is the only method that writes after creation.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.talrinia.notetakers.Audio_Models.ModelMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloadable speech models of ModelMetadata's catalogue, one row per language, with the
 * folder each was saved to and whether it is downloaded. A model's file or folder is
 * new File(savedPath, modelName).
 */
public class Model_Database_Helper extends SQLiteOpenHelper {

    /**
     * A separate file from EventDatabase.db with its own version; rows come only from onCreate and
     * onUpgrade is empty, so catalogue changes reach only new installs.
     */
    private static final String DATABASE_NAME = "models.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "models";

    private static final String COLUMN_LANGUAGE = "language";
    private static final String COLUMN_MODEL_NAME = "model_name";
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_DOWNLOAD_LINK = "download_link";
    private static final String COLUMN_SAVED_PATH = "saved_path";
    private static final String COLUMN_DOWNLOADED = "downloaded";

    public Model_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // language is the primary key, so each language has at most one row; saved_path starts
        // NULL and downloaded starts at 0.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_LANGUAGE + " TEXT PRIMARY KEY, "
                + COLUMN_MODEL_NAME + " TEXT, "
                + COLUMN_SIZE + " TEXT, "
                + COLUMN_DOWNLOAD_LINK + " TEXT, "
                + COLUMN_SAVED_PATH + " TEXT, "
                + COLUMN_DOWNLOADED + " INTEGER DEFAULT 0)");
        try {
            JSONArray catalogue = ModelMetadata.getModelMetadata();
            for (int i = 0; i < catalogue.length(); i++) {
                // getString throws JSONException when a key is missing, and the catch below turns
                // it into an IllegalStateException that fails the database open.
                JSONObject entry = catalogue.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(COLUMN_LANGUAGE, entry.getString("language"));
                values.put(COLUMN_MODEL_NAME, entry.getString("model_name"));
                values.put(COLUMN_SIZE, entry.getString("size"));
                values.put(COLUMN_DOWNLOAD_LINK, entry.getString("download_link"));
                // A language that repeats an earlier entry breaks the primary key; insert then
                // returns -1 without throwing, the loop goes on and the first entry is kept.
                db.insert(TABLE_NAME, null, values);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Model catalogue is malformed", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; nothing to migrate yet.
    }

    public boolean checkModelDownloadedByLanguage(String language) {
        // downloaded is an INTEGER read through getString, so a set flag reads "1"; an unknown or
        // null language yields null and therefore false.
        return "1".equals(getColumnByLanguage(COLUMN_DOWNLOADED, language));
    }

    /** The folder the model was saved to; null when not downloaded. */
    public String getModelSavedPathByLanguage(String language) {
        return getColumnByLanguage(COLUMN_SAVED_PATH, language);
    }

    /** The model's file or folder name inside its saved folder; null for an unknown language. */
    public String getModelNameByLanguage(String language) {
        return getColumnByLanguage(COLUMN_MODEL_NAME, language);
    }

    /** Records that the language's model now lies in dirPath. */
    public void markDownloaded(String language, String dirPath) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SAVED_PATH, dirPath);
        values.put(COLUMN_DOWNLOADED, 1);
        // An unknown language matches no row, so nothing is recorded and no row is added.
        this.getWritableDatabase().update(TABLE_NAME, values, COLUMN_LANGUAGE + " = ?",
                new String[]{language});
    }

    /** Every catalogue row, in catalogue order. */
    public List<ModelRow> getAllModels() {
        List<ModelRow> models = new ArrayList<>();
        // language is a TEXT key, so each row keeps a separate rowid assigned in insert order,
        // which onCreate made catalogue order.
        Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, null, null, null,
                null, null, "rowid ASC");
        while (cursor.moveToNext()) {
            models.add(new ModelRow(
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LANGUAGE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MODEL_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SIZE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DOWNLOAD_LINK)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DOWNLOADED)) == 1));
        }
        cursor.close();
        return models;
    }

    /**
     * Saved paths are not carried here; getModelSavedPathByLanguage reads them.
     */
    public static class ModelRow {
        public final String language;
        public final String modelName;
        public final String size;
        public final String downloadLink;
        public final boolean downloaded;

        public ModelRow(String language, String modelName, String size, String downloadLink,
                        boolean downloaded) {
            this.language = language;
            this.modelName = modelName;
            this.size = size;
            this.downloadLink = downloadLink;
            this.downloaded = downloaded;
        }
    }

    private String getColumnByLanguage(String column, String language) {
        // A null language returns null without running a query.
        if (language == null) return null;
        Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, new String[]{column},
                COLUMN_LANGUAGE + " = ?", new String[]{language}, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
