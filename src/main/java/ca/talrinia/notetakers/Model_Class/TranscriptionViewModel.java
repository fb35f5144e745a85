package ca.talrinia.notetakers.Model_Class;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one latest status per recording id, and a newer update replaces the older entry.
 */
public class TranscriptionViewModel extends ViewModel {

    private final MutableLiveData<Map<Integer, TranscriptionEvent>> transcriptionStatusMap = new MutableLiveData<>(new HashMap<>());
    /** Every recording's latest status. Observers get copies of it, never the map itself. */
    private final Map<Integer, TranscriptionEvent> latestStatuses = new HashMap<>();

    public LiveData<Map<Integer, TranscriptionEvent>> getTranscriptionStatusMap() {
        return transcriptionStatusMap;
    }

    /**
     * postValue lets callers on background threads report progress. Updates are taken one at a
     * time, so the last copy posted holds every recording's latest status.
     */
    public synchronized void updateStatus(int recordingId, int progress, String message) {
        latestStatuses.put(recordingId, new TranscriptionEvent(recordingId, progress, message));
        transcriptionStatusMap.postValue(new HashMap<>(latestStatuses)); // make a copy to trigger LiveData update
    }
}
