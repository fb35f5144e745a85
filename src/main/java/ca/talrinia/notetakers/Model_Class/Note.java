package ca.talrinia.notetakers.Model_Class;

/**
 * One AI-generated note. The recording id is the id of the event the note was made for.
 */
public class Note {
    private int noteId;
    private int recordingId;
    private String note;
    private String createdOn;
    private String canvasJson;

    public Note(int noteId, int recordingId, String note, String createdOn, String canvasJson) {
        this.noteId = noteId;
        this.recordingId = recordingId;
        this.note = note;
        this.createdOn = createdOn;
        this.canvasJson = canvasJson;
    }

    public int getNoteId() {
        return noteId;
    }

    public int getRecordingId() {
        return recordingId;
    }

    /** Plain text of the note. */
    public String getNote() {
        return note;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getCreatedOn() {
        return createdOn;
    }

    /** NoteRichContent as JSON, or null when the note was never edited. */
    public String getCanvasJson() {
        return canvasJson;
    }

    public void setCanvasJson(String canvasJson) {
        this.canvasJson = canvasJson;
    }
}
