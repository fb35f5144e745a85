/*
 * Holds one chunk of a recording as a plain mutable record: the id of the recording it belongs to,
 * its chunk number, a status string, its transcription text and the path of the chunk's file.
 * Setters replace fields one at a time with no checks, so any of the string fields may be null.
 */
package ca.talrinia.notetakers.Model_Class;

public class Local_Chunks_Model {
    private String recordingId;
    private int chunkNo;
    private String chunkStatus;
    private String transcription;
    private String chunkPath;

    /**
     * Stores each argument as given; nothing here ties chunkNo to other chunks of the same
     * recording.
     */
    public Local_Chunks_Model(String recordingId, int chunkNo, String chunkStatus, String transcription, String chunkPath) {
        this.recordingId = recordingId;
        this.chunkNo = chunkNo;
        this.chunkStatus = chunkStatus;
        this.transcription = transcription;
        this.chunkPath = chunkPath;
    }

    // Getters and setters
    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public int getChunkNo() {
        return chunkNo;
    }

    public void setChunkNo(int chunkNo) {
        this.chunkNo = chunkNo;
    }

    public String getChunkStatus() {
        return chunkStatus;
    }

    public void setChunkStatus(String chunkStatus) {
        this.chunkStatus = chunkStatus;
    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getChunkPath() {
        return chunkPath;
    }

    public void setChunkPath(String chunkPath) {
        this.chunkPath = chunkPath;
    }
}
