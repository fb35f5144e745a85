package ca.talrinia.notetakers.Model_Class;

/**
 * One saved version of a recording's transcript.
 */
public class TranscriptionHistory {
    private String transcription;
    private String creationTime;
    private String model;

    public TranscriptionHistory(String transcription, String creationTime, String model) {
        this.transcription = transcription;
        this.creationTime = creationTime;
        this.model = model;
    }

    public String getTranscription() {
        return transcription;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getCreationTime() {
        return creationTime;
    }

    /** Tag such as "local:whisper" or "server:live-dictation"; null when not known. */
    public String getModel() {
        return model;
    }
}
