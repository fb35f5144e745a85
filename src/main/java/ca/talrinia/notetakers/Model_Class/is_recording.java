/*
 * Keeps one boolean in a static field, starting false, so every instance reads and writes the same
 * flag through either setter.
 */
package ca.talrinia.notetakers.Model_Class;

public class is_recording {
    private static boolean is_recording = false;
    public void is_recording(boolean is_recording) {
        this.is_recording = is_recording;
    }

    public boolean getIs_Recording() {
        return is_recording;
    }

    public void setIs_recording(boolean is_recording) {
        this.is_recording = is_recording;
    }
}
