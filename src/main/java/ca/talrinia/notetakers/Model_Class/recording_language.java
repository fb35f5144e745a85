/*
 * Keeps one string in a static field shared by all instances, so each instance sees the last value
 * passed to setRecording_language.
 */
package ca.talrinia.notetakers.Model_Class;

public class recording_language {
    private static String recording_language = "";

    public String getRecording_language() {
        return recording_language;
    }

    public void setRecording_language(String recording_language) {
        this.recording_language = recording_language;
    }
}
