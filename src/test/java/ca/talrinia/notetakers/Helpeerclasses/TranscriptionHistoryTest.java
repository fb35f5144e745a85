/*
 * Checks Transcription_Database_Helper.saveNewVersion, called with a recording id, the previous
 * text, the new text and a model tag. The previous text is stored as an untagged version, except
 * when it is "no" or null, and getAllTranscriptionsByRecordingId returns the versions newest
 * first.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import ca.talrinia.notetakers.Model_Class.TranscriptionHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranscriptionHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void versionsComeBackNewestFirstWithTheirTagsAndTheOldTextSeeded() {
        Transcription_Database_Helper.saveNewVersion(context, "7", "old text", "first", "local:vosk");
        Transcription_Database_Helper.saveNewVersion(context, "7", "first", "second", "local:whisper");

        List<TranscriptionHistory> versions =
                new Transcription_Database_Helper(context).getAllTranscriptionsByRecordingId("7");

        // Two saves give three rows: the seeded "old text" and both new versions. The second
        // save's previous text, "first", is not stored again.
        assertEquals(3, versions.size());
        assertEquals("second", versions.get(0).getTranscription());
        assertEquals("local:whisper", versions.get(0).getModel());
        assertEquals("first", versions.get(1).getTranscription());
        assertEquals("local:vosk", versions.get(1).getModel());
        assertEquals("old text", versions.get(2).getTranscription());
        // The seeded row has no model tag, unlike the versions saved with one.
        assertNull(versions.get(2).getModel());
    }

    @Test
    public void noTranscriptIsNotSeeded() {
        // Recordings 8 and 9 cover the two values that seed nothing: the text "no" and null.
        Transcription_Database_Helper.saveNewVersion(context, "8", "no", "text", "server:live-dictation");
        Transcription_Database_Helper.saveNewVersion(context, "9", null, "text", "server:live-dictation");

        Transcription_Database_Helper helper = new Transcription_Database_Helper(context);
        assertEquals(1, helper.getAllTranscriptionsByRecordingId("8").size());
        assertEquals(1, helper.getAllTranscriptionsByRecordingId("9").size());
    }
}
