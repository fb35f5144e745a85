package ca.talrinia.notetakers.Helpeerclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.Model_Class.TodoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The app's main database: events, their recordings, to-dos and the earlier local transcripts of
 * recordings. An event is active, archived or trashed; restoring makes it active again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper receives this file name and version; a higher version would make it call
     * onUpgrade, which changes nothing.
     */
    private static final String DATABASE_NAME = "EventDatabase.db";
    private static final int DATABASE_VERSION = 1;

    // Tags are stored in one column, joined by this separator (AutoLabeler strips it from tags).
    private static final String TAG_SEPARATOR = "|~|";

    /**
     * Table names are concatenated straight into SQL text, so they must stay plain identifiers.
     */
    private static final String TABLE_EVENTS = "events";
    private static final String TABLE_RECORDINGS = "recordings";
    private static final String TABLE_TODOS = "todos";
    private static final String TABLE_TRANSCRIPTION_HISTORY = "transcription_history";

    // Events. The id is chosen by the caller through getNextEventId.
    private static final String COLUMN_EVENT_ID = "id";
    /**
     * onCreate, the ContentValues builders and the cursor readers all share these names. Renaming
     * one makes code look for a column that a database already created at version 1 lacks, and
     * getColumnIndexOrThrow then throws.
     */
    private static final String COLUMN_EVENT_TITLE = "title";
    private static final String COLUMN_EVENT_DESCRIPTION = "description";
    private static final String COLUMN_CREATION_DATE = "creation_date";
    private static final String COLUMN_CREATION_TIME = "creation_time";
    private static final String COLUMN_EVENT_DATE = "event_date";
    private static final String COLUMN_EVENT_TIME = "event_time";
    private static final String COLUMN_AUDIO_PATH = "audio_path";
    private static final String COLUMN_TAGS = "tags";
    /**
     * Both are 0/1 flags whose defaults of 0 make a fresh insert an active event.
     */
    private static final String COLUMN_ARCHIVED = "archived";
    private static final String COLUMN_TRASHED = "trashed";

    // Recordings, in the order of insertRecording's arguments.
    private static final String COLUMN_RECORDING_ID = "recording_id";
    /**
     * Holds the owning event's id without a foreign key; only permanentDeleteEventWithRecordings
     * and deleteRecording remove recording rows.
     */
    private static final String COLUMN_REC_EVENT_ID = "event_id";
    /**
     * getRecordingsPerDayLast7 matches the first nine characters of this text against a formatted
     * day plus a comma.
     */
    private static final String COLUMN_REC_DATE = "date";
    private static final String COLUMN_REC_LABEL = "label";
    private static final String COLUMN_REC_NAME = "name";
    private static final String COLUMN_REC_FORMAT = "format";
    private static final String COLUMN_REC_DURATION = "duration";
    private static final String COLUMN_REC_URL = "url";
    /**
     * Written as 1 or 0 from a boolean in insertRecordingReturnId and read back as true only when
     * it equals 1.
     */
    private static final String COLUMN_REC_IS_RECORDED = "is_recorded";
    private static final String COLUMN_REC_DESCRIPTION = "description";
    private static final String COLUMN_REC_DESCRIPTION_API = "description_api";
    private static final String COLUMN_REC_EXTRA = "extra";
    private static final String COLUMN_REC_LANGUAGE = "language";

    // To-dos.
    private static final String COLUMN_TODO_ID = "id";
    private static final String COLUMN_TODO_NAME = "name";
    /**
     * Free text; updateTodoStatus replaces only this column, updateTodo replaces it together with
     * the other four.
     */
    private static final String COLUMN_TODO_STATUS = "status";
    private static final String COLUMN_TODO_CATEGORY = "category";
    private static final String COLUMN_TODO_DUE_DATE = "due_date";
    private static final String COLUMN_TODO_DUE_TIME = "due_time";

    // Transcription history.
    private static final String COLUMN_HISTORY_ID = "id";
    /**
     * No constraint ties this to the recordings table, and deleteRecording leaves matching history
     * rows in place.
     */
    private static final String COLUMN_HISTORY_RECORDING_ID = "recording_id";
    private static final String COLUMN_HISTORY_TEXT = "transcription";
    private static final String COLUMN_HISTORY_SOURCE = "source";
    /**
     * Filled with the local clock as "yyyy-MM-dd HH:mm:ss" when the row is inserted.
     */
    private static final String COLUMN_HISTORY_CREATED = "created_at";

    /**
     * The file is opened lazily on the first getReadableDatabase or getWritableDatabase call,
     * which is also when onCreate runs on a new install.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet; with DATABASE_VERSION unchanged and
     * onUpgrade empty, table changes here reach only new installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after a delete: notes and transcript versions
        // in other databases refer to events and recordings by id.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " ("
                + COLUMN_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT_TITLE + " TEXT, "
                + COLUMN_EVENT_DESCRIPTION + " TEXT, "
                + COLUMN_CREATION_DATE + " TEXT, "
                + COLUMN_CREATION_TIME + " TEXT, "
                + COLUMN_EVENT_DATE + " TEXT, "
                + COLUMN_EVENT_TIME + " TEXT, "
                + COLUMN_AUDIO_PATH + " TEXT, "
                + COLUMN_TAGS + " TEXT DEFAULT '', "
                + COLUMN_ARCHIVED + " INTEGER DEFAULT 0, "
                + COLUMN_TRASHED + " INTEGER DEFAULT 0)");
        // getRecordingsByEventId reads these columns by name, not by position, and passes them to
        // Recording in this same order.
        db.execSQL("CREATE TABLE " + TABLE_RECORDINGS + " ("
                + COLUMN_RECORDING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_REC_EVENT_ID + " INTEGER, "
                + COLUMN_REC_DATE + " TEXT, "
                + COLUMN_REC_LABEL + " TEXT, "
                + COLUMN_REC_NAME + " TEXT, "
                + COLUMN_REC_FORMAT + " TEXT, "
                + COLUMN_REC_DURATION + " TEXT, "
                + COLUMN_REC_URL + " TEXT, "
                + COLUMN_REC_IS_RECORDED + " INTEGER, "
                + COLUMN_REC_DESCRIPTION + " TEXT, "
                + COLUMN_REC_DESCRIPTION_API + " TEXT, "
                + COLUMN_REC_EXTRA + " TEXT, "
                + COLUMN_REC_LANGUAGE + " TEXT)");
        // insertTodo returns the id SQLite assigns here, and updateTodo, updateTodoStatus and
        // deleteTodo all select by it.
        db.execSQL("CREATE TABLE " + TABLE_TODOS + " ("
                + COLUMN_TODO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TODO_NAME + " TEXT, "
                + COLUMN_TODO_STATUS + " TEXT, "
                + COLUMN_TODO_CATEGORY + " TEXT, "
                + COLUMN_TODO_DUE_DATE + " TEXT, "
                + COLUMN_TODO_DUE_TIME + " TEXT)");
        // Only insertTranscriptionHistory writes these rows; no method in this class reads them.
        db.execSQL("CREATE TABLE " + TABLE_TRANSCRIPTION_HISTORY + " ("
                + COLUMN_HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_HISTORY_RECORDING_ID + " INTEGER, "
                + COLUMN_HISTORY_TEXT + " TEXT, "
                + COLUMN_HISTORY_SOURCE + " TEXT, "
                + COLUMN_HISTORY_CREATED + " TEXT)");
    }

    /**
     * Never called while the version stays at 1; raising the version without adding steps here
     * leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; nothing to migrate yet.
    }

    // ---------------------------------------------------------------- events

    /**
     * One more than the highest id ever given, so an id freed by a permanent delete is not
     * handed out again. 1 for an empty database.
     */
    public int getNextEventId() {
        // sqlite_sequence is SQLite's own table holding, per AUTOINCREMENT table, the largest id
        // ever used. It has no events row before the first insert, so moveToFirst fails and 1 is
        // returned. After ids 1 to 5 and a delete of 5, seq stays 5 and 6 is returned.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?",
                new String[]{TABLE_EVENTS});
        int next = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        cursor.close();
        return next;
    }

    /** False when the row could not be stored, for example because the id is taken. */
    public boolean insertEvent(int id, String title, String description, String date, String time,
                               String eventDate, String eventTime, String audioPath) {
        // Tags and both flags are left out, so a new event starts with '' tags and as active
        // through the column defaults.
        ContentValues values = new ContentValues();
        // An explicit id larger than the stored sequence value raises that value, so
        // getNextEventId moves past it.
        values.put(COLUMN_EVENT_ID, id);
        values.put(COLUMN_EVENT_TITLE, title);
        values.put(COLUMN_EVENT_DESCRIPTION, description);
        values.put(COLUMN_CREATION_DATE, date);
        values.put(COLUMN_CREATION_TIME, time);
        values.put(COLUMN_EVENT_DATE, eventDate);
        values.put(COLUMN_EVENT_TIME, eventTime);
        values.put(COLUMN_AUDIO_PATH, audioPath);
        // insert reports a constraint failure such as a taken id by returning -1 rather than
        // throwing. If two callers read getNextEventId before either inserts, the second call gets
        // false here.
        return this.getWritableDatabase().insert(TABLE_EVENTS, null, values) != -1;
    }

    /** Replaces the editable fields of an event; tags are stored joined by "|~|". */
    public boolean updateEvent(int id, String title, String description, String eventDate,
                               String eventTime, List<String> tags) {
        // Creation date, creation time, audio path and both flags keep their stored values.
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_TITLE, title);
        values.put(COLUMN_EVENT_DESCRIPTION, description);
        values.put(COLUMN_EVENT_DATE, eventDate);
        values.put(COLUMN_EVENT_TIME, eventTime);
        // tags must not be null. ["work", "home"] is stored as "work|~|home", and an empty list as
        // "", which queryEvents reads back as an empty list.
        values.put(COLUMN_TAGS, String.join(TAG_SEPARATOR, tags));
        // update returns the number of rows changed, so false means no event has this id.
        return this.getWritableDatabase().update(TABLE_EVENTS, values,
                COLUMN_EVENT_ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Null when there is no such event. */
    public Event getEventById(int id) {
        // id is the primary key, so the list holds at most one event.
        List<Event> events = queryEvents(COLUMN_EVENT_ID + " = ?", new String[]{String.valueOf(id)});
        return events.isEmpty() ? null : events.get(0);
    }

    /** Null when there is no such event. */
    public String getEventTitleById(int id) {
        Event event = getEventById(id);
        return event != null ? event.getTitle() : null;
    }

    /** Events that are neither archived nor trashed, newest first. */
    public List<Event> getAllEvents() {
        // Ordering comes from queryEvents, which sorts by id descending.
        return queryEvents(COLUMN_ARCHIVED + " = 0 AND " + COLUMN_TRASHED + " = 0", null);
    }

    /** Archived events that are not in the trash, newest first. */
    public List<Event> getArchivedEvents() {
        return queryEvents(COLUMN_ARCHIVED + " = 1 AND " + COLUMN_TRASHED + " = 0", null);
    }

    /** Events in the trash, newest first. */
    public List<Event> getTrashedEvents() {
        // Only the trashed flag is tested here; because trashEvent clears archived, an event
        // trashed from the archive appears here and not in getArchivedEvents.
        return queryEvents(COLUMN_TRASHED + " = 1", null);
    }

    /**
     * Also clears trashed, so archiving an event that is in the trash takes it out of the trash.
     */
    public void archiveEvent(int id) {
        setEventState(id, 1, 0);
    }

    /**
     * Also clears archived, so restoreEvent on a trashed event makes it active, not archived
     * again.
     */
    public void trashEvent(int id) {
        setEventState(id, 0, 1);
    }

    /** Clears both the archived and the trashed state. */
    public void restoreEvent(int id) {
        setEventState(id, 0, 0);
    }

    /**
     * Both flags go in one update, so these callers produce only the pairs (1,0), (0,1) and (0,0).
     * An unknown id changes no row and nothing reports it.
     */
    private void setEventState(int id, int archived, int trashed) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ARCHIVED, archived);
        values.put(COLUMN_TRASHED, trashed);
        this.getWritableDatabase().update(TABLE_EVENTS, values,
                COLUMN_EVENT_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the event, its recordings and their audio files. */
    public void permanentDeleteEventWithRecordings(String eventId) {
        // eventId arrives as text. Integer.parseInt throws NumberFormatException on non-numeric
        // input before anything is deleted.
        SQLiteDatabase db = this.getWritableDatabase();
        // Files are removed first because their paths exist only in the recording rows deleted
        // next. File.delete returns false instead of throwing when a file is missing, and that
        // result is ignored, so the rows go even if a file stays.
        for (Recording recording : getRecordingsByEventId(Integer.parseInt(eventId))) {
            if (recording.getUrl() != null) {
                new File(recording.getUrl()).delete();
            }
        }
        // The two deletes run outside a transaction; transcription_history rows of these
        // recordings are not touched.
        db.delete(TABLE_RECORDINGS, COLUMN_REC_EVENT_ID + " = ?", new String[]{eventId});
        db.delete(TABLE_EVENTS, COLUMN_EVENT_ID + " = ?", new String[]{eventId});
    }

    /**
     * A null column list selects every column. Ids only grow under AUTOINCREMENT and
     * getNextEventId, so id descending is newest first: ids 3, 7 and 5 come back as 7, 5, 3.
     */
    private List<Event> queryEvents(String selection, String[] args) {
        List<Event> events = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().query(TABLE_EVENTS, null, selection, args,
                null, null, COLUMN_EVENT_ID + " DESC");
        while (cursor.moveToNext()) {
            // Null is guarded as well as empty, although the column default and updateEvent both
            // store text.
            String tags = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAGS));
            // Event receives id, title, description, creation date, event date, event time and
            // tags. Creation time, audio path and the flags are not passed. split takes a regex
            // and "|" means alternation there, hence Pattern.quote: "a|~|b" gives [a, b]. The
            // empty check matters because "".split returns one empty string. Wrapping
            // Arrays.asList in an ArrayList makes the list resizable.
            events.add(new Event(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EVENT_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_DESCRIPTION)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATION_DATE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_DATE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_TIME)),
                    tags == null || tags.isEmpty() ? new ArrayList<>()
                            : new ArrayList<>(Arrays.asList(tags.split(Pattern.quote(TAG_SEPARATOR))))));
        }
        cursor.close();
        return events;
    }

    // ---------------------------------------------------------------- recordings

    public boolean insertRecording(int eventId, String date, String label, String name, String format,
                                   String duration, String url, boolean isRecorded, String description,
                                   String descriptionApi, String extra, String language) {
        // Boolean form for callers that need no id; it shares every column write with
        // insertRecordingReturnId.
        return insertRecordingReturnId(eventId, date, label, name, format, duration, url, isRecorded,
                description, descriptionApi, extra, language) != -1;
    }

    /** The new recording's id, or -1 when the row could not be stored. */
    public long insertRecordingReturnId(int eventId, String date, String label, String name,
                                        String format, String duration, String url,
                                        boolean isRecorded, String description,
                                        String descriptionApi, String extra, String language) {
        // Every column except recording_id is set; a null argument is stored as NULL.
        ContentValues values = new ContentValues();
        values.put(COLUMN_REC_EVENT_ID, eventId);
        values.put(COLUMN_REC_DATE, date);
        values.put(COLUMN_REC_LABEL, label);
        values.put(COLUMN_REC_NAME, name);
        values.put(COLUMN_REC_FORMAT, format);
        values.put(COLUMN_REC_DURATION, duration);
        values.put(COLUMN_REC_URL, url);
        values.put(COLUMN_REC_IS_RECORDED, isRecorded ? 1 : 0);
        values.put(COLUMN_REC_DESCRIPTION, description);
        values.put(COLUMN_REC_DESCRIPTION_API, descriptionApi);
        values.put(COLUMN_REC_EXTRA, extra);
        values.put(COLUMN_REC_LANGUAGE, language);
        // The returned rowid equals recording_id because that column is INTEGER PRIMARY KEY; -1
        // means the insert failed.
        return this.getWritableDatabase().insert(TABLE_RECORDINGS, null, values);
    }

    /** Writes the local transcript. */
    public boolean updateRecordingDetails(int recordingId, String description) {
        return updateRecordingColumn(recordingId, COLUMN_REC_DESCRIPTION, description);
    }

    /** Writes the server transcript. */
    public boolean updateRecordingDetailsApi(int recordingId, String descriptionApi) {
        return updateRecordingColumn(recordingId, COLUMN_REC_DESCRIPTION_API, descriptionApi);
    }

    /**
     * Only the two constants above are passed as column. False means no recording has this id.
     */
    private boolean updateRecordingColumn(int recordingId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return this.getWritableDatabase().update(TABLE_RECORDINGS, values,
                COLUMN_RECORDING_ID + " = ?", new String[]{String.valueOf(recordingId)}) > 0;
    }

    /** The event's recordings, oldest first. */
    public ArrayList<Recording> getRecordingsByEventId(int eventId) {
        // Ascending id is insertion order. An unknown event gives an empty list.
        // permanentDeleteEventWithRecordings also calls this to collect audio paths.
        ArrayList<Recording> recordings = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().query(TABLE_RECORDINGS, null,
                COLUMN_REC_EVENT_ID + " = ?", new String[]{String.valueOf(eventId)},
                null, null, COLUMN_RECORDING_ID + " ASC");
        while (cursor.moveToNext()) {
            recordings.add(new Recording(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_ID)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REC_EVENT_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_DATE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_LABEL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_FORMAT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_DURATION)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_URL)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REC_IS_RECORDED)) == 1,
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_DESCRIPTION)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_DESCRIPTION_API)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_EXTRA)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REC_LANGUAGE))));
        }
        cursor.close();
        return recordings;
    }

    /** Deletes the recording's row and its audio file. */
    public boolean deleteRecording(int recordingId) {
        // The same argument array serves both the lookup and the delete.
        String[] args = {String.valueOf(recordingId)};
        // Only the path is fetched, and it must be read before the row that holds it is deleted.
        Cursor cursor = this.getReadableDatabase().query(TABLE_RECORDINGS, new String[]{COLUMN_REC_URL},
                COLUMN_RECORDING_ID + " = ?", args, null, null, null);
        // A missing row or a null url skips the file step; File.delete's result is ignored.
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        // True only when a row was removed.
        return this.getWritableDatabase().delete(TABLE_RECORDINGS, COLUMN_RECORDING_ID + " = ?", args) > 0;
    }

    /** Keeps a transcript that is about to be replaced; source is "local" or "server". */
    public void insertTranscriptionHistory(int recordingId, String transcription, String source) {
        // Nothing is returned: a failed insert yields -1 from insert, and that value is discarded.
        ContentValues values = new ContentValues();
        values.put(COLUMN_HISTORY_RECORDING_ID, recordingId);
        values.put(COLUMN_HISTORY_TEXT, transcription);
        values.put(COLUMN_HISTORY_SOURCE, source);
        // A new formatter is built on each call instead of sharing one, since SimpleDateFormat
        // instances are not thread-safe.
        values.put(COLUMN_HISTORY_CREATED,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        this.getWritableDatabase().insert(TABLE_TRANSCRIPTION_HISTORY, null, values);
    }

    // ---------------------------------------------------------------- to-dos

    /** All to-dos in the order they were added. */
    public List<TodoItem> getAllTodos() {
        List<TodoItem> todos = new ArrayList<>();
        // Ascending id gives the order in which to-dos were added; an empty table gives an empty
        // list.
        Cursor cursor = this.getReadableDatabase().query(TABLE_TODOS, null, null, null,
                null, null, COLUMN_TODO_ID + " ASC");
        while (cursor.moveToNext()) {
            todos.add(new TodoItem(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TODO_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TODO_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TODO_STATUS)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TODO_CATEGORY)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TODO_DUE_DATE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TODO_DUE_TIME))));
        }
        cursor.close();
        return todos;
    }

    /** The new to-do's id (also its reminder id), or -1 on failure. */
    public long insertTodo(String name, String status, String category, String dueDate, String dueTime) {
        return this.getWritableDatabase().insert(TABLE_TODOS, null,
                todoValues(name, status, category, dueDate, dueTime));
    }

    public void updateTodo(int id, String name, String status, String category, String dueDate,
                           String dueTime) {
        // All five fields are replaced from the arguments; an unknown id changes no row and
        // nothing reports it.
        this.getWritableDatabase().update(TABLE_TODOS,
                todoValues(name, status, category, dueDate, dueTime),
                COLUMN_TODO_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void updateTodoStatus(int id, String status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TODO_STATUS, status);
        this.getWritableDatabase().update(TABLE_TODOS, values,
                COLUMN_TODO_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * An unknown id deletes nothing and nothing reports it.
     */
    public void deleteTodo(int id) {
        this.getWritableDatabase().delete(TABLE_TODOS, COLUMN_TODO_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Shared by insertTodo and updateTodo so both write the same five columns.
     */
    private static ContentValues todoValues(String name, String status, String category,
                                            String dueDate, String dueTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TODO_NAME, name);
        values.put(COLUMN_TODO_STATUS, status);
        values.put(COLUMN_TODO_CATEGORY, category);
        values.put(COLUMN_TODO_DUE_DATE, dueDate);
        values.put(COLUMN_TODO_DUE_TIME, dueTime);
        return values;
    }

    // ---------------------------------------------------------------- dashboard

    /** Every stored event, archived and trashed ones included. */
    public int getTotalEventsCount() {
        // Counts rows whatever their archived or trashed flags.
        return count("SELECT COUNT(*) FROM " + TABLE_EVENTS, null);
    }

    public int getTotalRecordingsCount() {
        return count("SELECT COUNT(*) FROM " + TABLE_RECORDINGS, null);
    }

    /** Creation date ("yyyy-MM-dd") of the oldest event, or null when there is none. */
    public String getEarliestEventDate() {
        // MIN compares text, which orders "yyyy-MM-dd" values by year, then month, then day, so
        // the lexically smallest value is the oldest date.
        Cursor cursor = this.getReadableDatabase().rawQuery(
                "SELECT MIN(" + COLUMN_CREATION_DATE + ") FROM " + TABLE_EVENTS, null);
        // An aggregate always yields one row; on an empty table its value is NULL, so getString
        // returns null.
        String date = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return date;
    }

    /**
     * Events created on each of the last 7 days, keyed "dd/MM/yyyy", oldest day first. Days
     * without events are left out, as in DashboardStatsHelper's token map.
     */
    public Map<String, Integer> getEventsPerDayLast7() {
        // The suffix is empty because creation_date holds exactly the formatted day.
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return perDayLast7("SELECT COUNT(*) FROM " + TABLE_EVENTS
                + " WHERE " + COLUMN_CREATION_DATE + " = ?", stored, "");
    }

    /** Recordings made on each of the last 7 days, keyed and ordered as getEventsPerDayLast7. */
    public Map<String, Integer> getRecordingsPerDayLast7() {
        // Recording dates are stored as "dd/MM/yy, HH:mm", so a day is the text before ", ".
        SimpleDateFormat stored = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        // For a value of the form "dd/MM/yy, HH:mm", the first nine characters are the
        // eight-character day plus the comma, which equals stored.format(day) + ",".
        return perDayLast7("SELECT COUNT(*) FROM " + TABLE_RECORDINGS
                + " WHERE substr(" + COLUMN_REC_DATE + ", 1, 9) = ?", stored, ",");
    }

    /**
     * Runs seven count queries, from six days ago (i = 6) to today (i = 0). The LinkedHashMap
     * keeps that oldest-first order. Days with a count of zero are skipped, and keys always use
     * "dd/MM/yyyy" whatever format the table stores.
     */
    private Map<String, Integer> perDayLast7(String countQuery, SimpleDateFormat stored, String suffix) {
        SimpleDateFormat key = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 6; i >= 0; i--) {
            // Each day is now minus i times 86,400,000 ms; for i = 6 that is 518,400,000 ms
            // earlier. Only the calendar date of that instant, in the default time zone, is used.
            Date day = new Date(System.currentTimeMillis() - (long) i * 24 * 60 * 60 * 1000);
            // countQuery has a single placeholder, and this formatted day fills it.
            int n = count(countQuery, new String[]{stored.format(day) + suffix});
            if (n > 0) result.put(key.format(day), n);
        }
        return result;
    }

    private int count(String query, String[] args) {
        Cursor cursor = this.getReadableDatabase().rawQuery(query, args);
        // COUNT(*) always returns one row; the 0 covers a cursor that has none.
        int n = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return n;
    }
}
