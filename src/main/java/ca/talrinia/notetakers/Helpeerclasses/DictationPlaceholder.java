package ca.talrinia.notetakers.Helpeerclasses;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import ca.talrinia.notetakers.utils.AudioUtils;

/**
 * A dictated note has no audio, but every recording row needs a file. It gets a short silent WAV
 * (16 kHz, mono, 16-bit PCM, 44-byte header) with a name of its own, stored with the other
 * recordings so backups carry it.
 */
public class DictationPlaceholder {

    private static final String FILE_PREFIX = "dictation_placeholder_";

    public static File createSilentWav(Context context, int seconds) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Same fallback as imported audio when shared storage is unavailable.
        if (dir == null) dir = new File(context.getFilesDir(), "Music");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = File.createTempFile(FILE_PREFIX, ".wav", dir);
        // Two bytes per sample: 2 seconds give 64000 bytes of zeros after the header.
        int dataSize = seconds * AudioUtils.TARGET_SAMPLE_RATE * 2;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(AudioUtils.wavHeader(dataSize));
            out.write(new byte[dataSize]);
        }
        return file;
    }

    /**
     * True only for files createSilentWav wrote: its name prefix, its exact header and nothing but
     * silence after it.
     */
    public static boolean isPlaceholder(String path) {
        if (path == null) return false;
        File file = new File(path);
        if (!file.getName().startsWith(FILE_PREFIX) || !file.getName().endsWith(".wav")
                || !file.isFile() || file.length() < AudioUtils.WAV_HEADER_SIZE) {
            return false;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] head = new byte[AudioUtils.WAV_HEADER_SIZE];
            if (in.read(head) != AudioUtils.WAV_HEADER_SIZE
                    || !Arrays.equals(head,
                            AudioUtils.wavHeader(file.length() - AudioUtils.WAV_HEADER_SIZE))) {
                return false;
            }
            int b;
            while ((b = in.read()) != -1) {
                if (b != 0) return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
