/*
 * Immutable holder for one retrieved note: its note and recording ids, its text, its creation
 * string, and a float score set by the code that builds it.
 */
package ca.talrinia.notetakers.Model_Class;

public class RetrievedNote {
    public final int noteId;
    public final int recordingId;
    public final String noteText;
    public final String createdOn;
    public final float score;

    public RetrievedNote(int noteId, int recordingId, String noteText, String createdOn, float score) {
        this.noteId = noteId;
        this.recordingId = recordingId;
        this.noteText = noteText;
        this.createdOn = createdOn;
        this.score = score;
    }
}
