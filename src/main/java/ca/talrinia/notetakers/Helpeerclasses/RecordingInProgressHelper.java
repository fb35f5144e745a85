/*
 * Tracks two independent sets of recording ids, local and server, as string sets in the "MyPrefs"
 * preferences file. The public add, remove, check and list methods for each kind only pick a key
 * and log. The private helpers do the work: they read a set, copy it, change the copy and write it
 * back with apply(). Ids are stored as decimal strings and come back out through Integer.parseInt.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordingInProgressHelper {

    private static final String PREF_NAME = "MyPrefs";
    private static final String KEY_LOCAL_RECORDINGS = "local_recording_list";
    private static final String KEY_SERVER_RECORDINGS = "server_recording_list";
    private static final String TAG = "RecordingHelper";

    /**
     * Bound to the preferences file once at construction; every call reads current values from it,
     * so separate instances see the same data.
     */
    private SharedPreferences sharedPreferences;

    public RecordingInProgressHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // Local recordings

    public void addLocalRecordingId(int recordingId) {
        addToSet(KEY_LOCAL_RECORDINGS, recordingId);
        Log.d(TAG, "Added to LOCAL recordings: ID = " + recordingId);
    }

    public void removeLocalRecordingId(int recordingId) {
        removeFromSet(KEY_LOCAL_RECORDINGS, recordingId);
        Log.d(TAG, "Removed from LOCAL recordings: ID = " + recordingId);
    }

    public boolean isLocalRecordingAvailable(int recordingId) {
        boolean exists = getStringSet(KEY_LOCAL_RECORDINGS).contains(String.valueOf(recordingId));
        Log.d(TAG, "Check LOCAL recording exists (" + recordingId + "): " + exists);
        return exists;
    }

    public List<Integer> getAllLocalRecordingIds() {
        List<Integer> list = convertToList(getStringSet(KEY_LOCAL_RECORDINGS));
        Log.d(TAG, "Fetched LOCAL recording IDs: " + list);
        return list;
    }

    // SERVER RECORDINGS similar like for local storage

    public void addServerRecordingId(int recordingId) {
        addToSet(KEY_SERVER_RECORDINGS, recordingId);
        Log.d(TAG, "Added to SERVER recordings: ID = " + recordingId);
    }

    public void removeServerRecordingId(int recordingId) {
        removeFromSet(KEY_SERVER_RECORDINGS, recordingId);
        Log.d(TAG, "Removed from SERVER recordings: ID = " + recordingId);
    }

    public boolean isServerRecordingAvailable(int recordingId) {
        boolean exists = getStringSet(KEY_SERVER_RECORDINGS).contains(String.valueOf(recordingId));
        Log.d(TAG, "Check SERVER recording exists (" + recordingId + "): " + exists);
        return exists;
    }

    public List<Integer> getAllServerRecordingIds() {
        List<Integer> list = convertToList(getStringSet(KEY_SERVER_RECORDINGS));
        Log.d(TAG, "Fetched SERVER recording IDs: " + list);
        return list;
    }

    // Common Set Operations

    private void addToSet(String key, int recordingId) {
        // The set from getStringSet is copied first because SharedPreferences requires the
        // returned set not to be modified; adding an id that is already present changes nothing
        // but still rewrites the key.
        Set<String> idSet = new HashSet<>(getStringSet(key));
        idSet.add(String.valueOf(recordingId));
        saveStringSet(key, idSet);
    }

    private void removeFromSet(String key, int recordingId) {
        Set<String> idSet = new HashSet<>(getStringSet(key));
        // Writes only when the id was actually present, so removing an unknown id skips the write.
        if (idSet.remove(String.valueOf(recordingId))) {
            saveStringSet(key, idSet);
        }
    }

    private Set<String> getStringSet(String key) {
        // A missing key yields an empty set, so checks return false and lists are empty before
        // anything is added.
        return sharedPreferences.getStringSet(key, new HashSet<>());
    }

    private void saveStringSet(String key, Set<String> idSet) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, idSet);
        editor.apply();
    }

    private List<Integer> convertToList(Set<String> stringSet) {
        List<Integer> idList = new ArrayList<>();
        // List order follows the set's iteration order, not the order ids were added; values
        // written through addToSet are decimal ints, so they parse back to the same numbers.
        for (String id : stringSet) {
            idList.add(Integer.parseInt(id));
        }
        return idList;
    }
}
