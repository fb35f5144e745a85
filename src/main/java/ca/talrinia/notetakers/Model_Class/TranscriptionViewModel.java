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

    public LiveData<Map<Integer, TranscriptionEvent>> getTranscriptionStatusMap() {
        return transcriptionStatusMap;
    }

    /**
     * postValue lets callers on background threads report progress. When there is no current map,
     * the update is dropped.
     */
    public void updateStatus(int recordingId, int progress, String message) {
        Map<Integer, TranscriptionEvent> currentMap = transcriptionStatusMap.getValue();
        if (currentMap != null) {
            currentMap.put(recordingId, new TranscriptionEvent(recordingId, progress, message));
            transcriptionStatusMap.postValue(new HashMap<>(currentMap)); // make a copy to trigger LiveData update
        }
    }
}
