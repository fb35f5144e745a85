/*
 * Checks that DictationPlaceholder.isPlaceholder accepts a file made by createSilentWav only while
 * its samples stay silent and it keeps its own name; a null path is also rejected.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class DictationPlaceholderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void placeholderIsRecognisedAndOtherFilesAreNot() throws Exception {
        File wav = DictationPlaceholder.createSilentWav(context, 2);
        // The 44-byte header plus 2 s of 16 kHz 16-bit mono samples: 44 + 64000 bytes.
        assertEquals(44 + 2 * 16000 * 2, wav.length());
        assertTrue(DictationPlaceholder.isPlaceholder(wav.getAbsolutePath()));

        // Same name and size, but a sound in it: an ordinary recording.
        File other = DictationPlaceholder.createSilentWav(context, 2);
        try (RandomAccessFile f = new RandomAccessFile(other, "rw")) {
            // Offset 1000 lies past the header, so the write changes a sample, not the header.
            f.seek(1000);
            f.write(5);
        }
        assertFalse(DictationPlaceholder.isPlaceholder(other.getAbsolutePath()));

        // Silent audio under an ordinary name.
        File renamed = new File(wav.getParentFile(), "imported_1.wav");
        // The rename must succeed; otherwise the next assertion would check a file that is not
        // there.
        assertTrue(wav.renameTo(renamed));
        assertFalse(DictationPlaceholder.isPlaceholder(renamed.getAbsolutePath()));
        assertFalse(DictationPlaceholder.isPlaceholder(null));
    }
}
