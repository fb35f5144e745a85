/*
 * Checks that Vosk_Model.recognizeSpeech returns ERROR_TEXT paired with 2 in two cases: when no
 * model is recorded for the language, and when the recorded model folder is empty.
 */
package ca.talrinia.notetakers.Audio_Models;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Pair;

import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoskModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutAUsableModelVoskEndsInItsErrorText() {
        String chunk = new File(context.getFilesDir(), "recording_3_chunk_2.wav").getPath();

        // No model is recorded for French, and the chunk file is never written.
        Pair<String, Integer> notDownloaded = Vosk_Model.recognizeSpeech("3", context, chunk, "French");

        // A model folder that holds no model: Vosk itself (or its native library) fails.
        File models = new File(context.getFilesDir(), "models");
        // Only an empty folder named as the model exists, and English is recorded as downloaded at
        // its parent folder.
        new File(models, "vosk-model-small-en-us-0.15").mkdirs();
        new Model_Database_Helper(context).markDownloaded("English", models.getPath());
        Pair<String, Integer> broken = Vosk_Model.recognizeSpeech("3", context, chunk, "English");

        assertEquals(Pair.create(Vosk_Model.ERROR_TEXT, 2), notDownloaded);
        assertEquals(Pair.create(Vosk_Model.ERROR_TEXT, 2), broken);
    }
}
