/*
 * Snapshot of one recording's transcription progress. TranscriptionViewModel keeps the latest
 * snapshot per recording and posts copies of that map to observers.
 */
package ca.talrinia.notetakers.Model_Class;

public class  TranscriptionEvent {
    private int recordingId;
    private int progress;
    private String message;

    public TranscriptionEvent(int recordingId, int progress, String message) {
        this.recordingId = recordingId;
        this.progress = progress;
        this.message = message;
    }

    public int getRecordingId() {
        return recordingId;
    }

    public int getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }
}
