/*
 * Runs TranscriptionService under Robolectric with the whisper engine selected and its model file
 * marked as downloaded. The outcome is read from the recording's description, the transcription
 * history, EventBus progress events and local broadcasts. Each test inserts one recording under
 * EVENT_ID and starts the service with ACTION_START. It then polls with waitFor, because the
 * service works on other threads and its main-thread posts run only while the test idles the main
 * looper.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.talrinia.notetakers.Audio_Models.LocalTranscriber;
import ca.talrinia.notetakers.Audio_Models.WhisperGGUF_Model;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.Model_Class.TranscriptionEvent;
import ca.talrinia.notetakers.Model_Class.TranscriptionHistory;
import ca.talrinia.notetakers.utils.AudioUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** On-device transcription through TranscriptionService, with the whisper engine selected. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionServiceTest {

    /**
     * Every recording here is filed under this event, and both addRecording and description() read
     * the first recording of it.
     */
    private static final int EVENT_ID = 5;

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    /**
     * A thread-safe list, because EventBus's default thread mode delivers on the posting thread,
     * which need not be the test thread.
     */
    private final List<TranscriptionEvent> progress = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onProgress(TranscriptionEvent event) {
        progress.add(event);
    }

    @Before
    public void selectWhisperWithItsModel() throws Exception {
        File models = new File(context.getFilesDir(), "models");
        models.mkdirs();
        // An empty file under the model's name, in the directory that markDownloaded then records
        // for the whisper language key.
        new File(models, "ggml-base-q5_1.bin").createNewFile();
        new Model_Database_Helper(context).markDownloaded(WhisperGGUF_Model.MODEL_LANGUAGE_KEY, models.getPath());
        LocalTranscriber.setWhisperEngineSelected(context, true);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // EventBus.getDefault() outlives each test object, so unregistering stops an old instance
        // from collecting later tests' events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aWavIsTranscribedStoredAsAWhisperVersionAndItsProgressPosted() throws Exception {
        Recording recording = addRecording(writeSpeechLikeWav("memo.wav").getPath());

        start(recording);

        Transcription_Database_Helper history = new Transcription_Database_Helper(context);
        String id = String.valueOf(recording.getRecordingId());
        // The version is saved right after the description.
        waitFor(() -> !history.getAllTranscriptionsByRecordingId(id).isEmpty());
        // The description is read only after the history row exists, so it already holds the
        // finished transcript.
        String transcript = description();
        List<TranscriptionHistory> versions = history.getAllTranscriptionsByRecordingId(id);
        assertEquals(1, versions.size());
        assertEquals("local:whisper", versions.get(0).getModel());
        assertEquals(transcript, versions.get(0).getTranscription());
        assertFalse(transcript.isEmpty());
        // At least one progress event must name this recording's id.
        assertTrue(progress.stream().anyMatch(e -> e.getRecordingId() == recording.getRecordingId()));
    }

    @Test
    public void aFileTheServiceCannotReadIsReported() throws Exception {
        File file = new File(context.getFilesDir(), "memo.xyz");
        // The file is empty and has an extension outside the shown WAV path; the failure must come
        // back as a STRING_BROADCAST whose message names ".xyz".
        file.createNewFile();
        List<String> messages = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("ca.talrinia.notetakers.STRING_BROADCAST"));

        start(addRecording(file.getPath()));

        waitFor(() -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).contains(".xyz"));
        // The description keeps the "no" that addRecording wrote, so nothing was stored.
        assertEquals("no", description());
    }

    @Test
    public void theRestartAlarmResumesTheJob() throws Exception {
        // The audio is not there yet: the job fails and schedules its restart.
        File wav = new File(context.getFilesDir(), "late.wav");
        start(addRecording(wav.getPath()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // This waits until the failed job has scheduled an alarm.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // getSavedIntent gives the Intent inside the alarm's PendingIntent, which is replayed
        // below as the restart command.
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        writeSpeechLikeWav(wav.getName());
        // Start id 2 keeps this command apart from the first start's id 1.
        Robolectric.buildService(TranscriptionService.class, restart).create().startCommand(0, 2);

        waitFor(() -> !"no".equals(description()));
    }

    private Recording addRecording(String path) {
        // The description starts as "no", the value the tests treat as untranscribed; get(0)
        // relies on this being the event's only recording.
        db.insertRecordingReturnId(EVENT_ID, "01/02/2025", "Memo", "memo", "wav", "3", path, false,
                "no", "", "no", "English");
        return db.getRecordingsByEventId(EVENT_ID).get(0);
    }

    private String description() {
        return db.getRecordingsByEventId(EVENT_ID).get(0).getDescription();
    }

    private void start(Recording recording) {
        Intent intent = new Intent(context, TranscriptionService.class)
                .setAction(TranscriptionService.ACTION_START)
                .putExtra(TranscriptionService.EXTRA_AUDIO, recording)
                .putExtra(TranscriptionService.EXTRA_LANGUAGE, "English")
                .putExtra(TranscriptionService.EXTRA_POSITION, "0");
        // create() and startCommand() run onCreate and onStartCommand on the test thread; the
        // transcription carries on elsewhere.
        Robolectric.buildService(TranscriptionService.class, intent).create().startCommand(0, 1);
    }

    /** 3 s at 16 kHz: two tone bursts with silence around them. */
    private File writeSpeechLikeWav(String name) throws Exception {
        File wav = new File(context.getFilesDir(), name);
        // 3 s × 16000 samples × 2 bytes = 96000 bytes.
        byte[] pcm = new byte[3 * 16000 * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // Samples 8000–16000 span 0.5–1.0 s and 24000–36000 span 1.5–2.25 s; the rest stays
            // zero.
            boolean burst = (i > 8000 && i < 16000) || (i > 24000 && i < 36000);
            short s = burst ? (short) (6000 * Math.sin(2 * Math.PI * 200 * i / 16000.0)) : 0;
            pcm[2 * i] = (byte) s;
            // Low byte first, then high byte: the little-endian order of WAV samples.
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        try (OutputStream out = new FileOutputStream(wav)) {
            out.write(AudioUtils.wavHeader(pcm.length));
            out.write(pcm);
        }
        return wav;
    }

    /** The service works on its own threads; its main-thread posts run while this waits. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each wait gives up after 20 s, failing with "timed out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        // One last idle runs main-thread posts queued just as the condition turned true, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
