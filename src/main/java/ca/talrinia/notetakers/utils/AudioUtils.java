package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Audio file helpers for on-device transcription. convertToWav writes the one format the local
 * engines read: 16 kHz, mono, 16-bit little-endian PCM in a WAV file with the plain 44-byte
 * header. WAV input is converted here in Java; other formats go through Android's decoder first.
 */
public class AudioUtils {
    private static final String TAG = "AudioUtils";

    public static final int TARGET_SAMPLE_RATE = 16000;
    public static final int WAV_HEADER_SIZE = 44;
    private static final long CODEC_TIMEOUT_US = 10000;

    /** The file name's extension in lower case, without the dot; "" when there is none. */
    public static String getFileExtension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Converts the audio file at inputPath into a 16 kHz mono 16-bit WAV in the cache folder and
     * returns its path. Channels are averaged and the rate is changed by linear interpolation.
     * Throws IOException when the file is missing or cannot be read or decoded.
     */
    public static String convertToWav(String inputPath, Context context) throws IOException {
        File input = new File(inputPath);
        if (!input.isFile()) throw new FileNotFoundException("No audio file at " + inputPath);

        String baseName = input.getName();
        int dot = baseName.lastIndexOf('.');
        if (dot > 0) baseName = baseName.substring(0, dot);
        File output = new File(context.getCacheDir(), baseName + "_16k.wav");

        long dataBytes;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {
            // The header is written last, once the data size is known.
            out.write(new byte[WAV_HEADER_SIZE]);
            dataBytes = isRiffWave(input) ? convertWavData(input, out) : decodeData(inputPath, out);
        }
        try (RandomAccessFile file = new RandomAccessFile(output, "rw")) {
            file.write(wavHeader(dataBytes));
        }
        Log.i(TAG, "Converted " + input.getName() + " to " + output.getName() + " ("
                + dataBytes / 2 + " samples)");
        return output.getAbsolutePath();
    }

    /** The 44-byte header of a 16 kHz mono 16-bit PCM WAV holding dataBytes bytes of samples. */
    public static byte[] wavHeader(long dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII));
        header.putInt((int) (36 + dataBytes));
        header.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII));
        header.putInt(16);                          // fmt chunk size
        header.putShort((short) 1);                 // PCM
        header.putShort((short) 1);                 // mono
        header.putInt(TARGET_SAMPLE_RATE);
        header.putInt(TARGET_SAMPLE_RATE * 2);      // bytes per second
        header.putShort((short) 2);                 // bytes per frame
        header.putShort((short) 16);                // bits per sample
        header.put("data".getBytes(StandardCharsets.US_ASCII));
        header.putInt((int) dataBytes);
        return header.array();
    }

    private static boolean isRiffWave(File input) throws IOException {
        byte[] start = new byte[12];
        try (InputStream in = new FileInputStream(input)) {
            if (in.read(start) != start.length) return false;
        }
        return "RIFF".equals(new String(start, 0, 4, StandardCharsets.US_ASCII))
                && "WAVE".equals(new String(start, 8, 4, StandardCharsets.US_ASCII));
    }

    /**
     * Reads a RIFF WAV chunk by chunk: "fmt " gives the layout, "data" the samples; other chunks
     * are skipped. PCM of 8, 16, 24 or 32 bits and 32- or 64-bit float are read, also inside
     * WAVE_FORMAT_EXTENSIBLE.
     */
    private static long convertWavData(File input, OutputStream out) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(input)))) {
            in.skipBytes(12);
            int format = 0;
            int channels = 0;
            int sampleRate = 0;
            int bits = 0;
            byte[] chunkHeader = new byte[8];
            while (true) {
                try {
                    in.readFully(chunkHeader);
                } catch (EOFException e) {
                    throw new IOException("WAV file has no data chunk");
                }
                String id = new String(chunkHeader, 0, 4, StandardCharsets.US_ASCII);
                long size = readInt(chunkHeader, 4) & 0xFFFFFFFFL;
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[(int) size];
                    in.readFully(fmt);
                    format = readShort(fmt, 0);
                    channels = readShort(fmt, 2);
                    sampleRate = readInt(fmt, 4);
                    bits = readShort(fmt, 14);
                    // WAVE_FORMAT_EXTENSIBLE keeps the real format in its sub-format GUID.
                    if (format == 0xFFFE && size >= 26) format = readShort(fmt, 24);
                    if (size % 2 == 1) in.skipBytes(1);
                } else if ("data".equals(id)) {
                    boolean pcm = format == 1 && (bits == 8 || bits == 16 || bits == 24 || bits == 32);
                    boolean floats = format == 3 && (bits == 32 || bits == 64);
                    if ((!pcm && !floats) || channels <= 0 || sampleRate <= 0) {
                        throw new IOException("Unsupported WAV format " + format + ", " + bits
                                + " bits, " + channels + " channels, " + sampleRate + " Hz");
                    }
                    // Streaming writers leave the size 0 or 0xFFFFFFFF: read to the end then.
                    long remaining = size == 0 || size == 0xFFFFFFFFL ? Long.MAX_VALUE : size;
                    return convertFrames(in, remaining, format == 3, channels, bits / 8, sampleRate, out);
                } else {
                    skipFully(in, size + (size % 2));
                }
            }
        }
    }

    private static long convertFrames(InputStream in, long remaining, boolean floats, int channels,
                                      int bytesPerSample, int sampleRate, OutputStream out)
            throws IOException {
        MonoResampler resampler = new MonoResampler(sampleRate, out);
        int frameSize = channels * bytesPerSample;
        byte[] buffer = new byte[frameSize * 4096];
        int filled = 0;
        while (remaining > 0) {
            int read = in.read(buffer, filled, (int) Math.min(buffer.length - filled, remaining));
            if (read < 0) break; // a truncated file keeps the frames it has
            remaining -= read;
            filled += read;
            int frames = filled / frameSize;
            for (int f = 0; f < frames; f++) {
                float sum = 0f;
                for (int c = 0; c < channels; c++) {
                    sum += sampleAt(buffer, f * frameSize + c * bytesPerSample, bytesPerSample, floats);
                }
                resampler.add(sum / channels);
            }
            // A partial frame waits for the rest of its bytes.
            int used = frames * frameSize;
            System.arraycopy(buffer, used, buffer, 0, filled - used);
            filled -= used;
        }
        return resampler.finish();
    }

    private static float sampleAt(byte[] b, int i, int bytesPerSample, boolean floats) {
        switch (bytesPerSample) {
            case 1:
                return ((b[i] & 0xFF) - 128) / 128f;
            case 2:
                return (short) readShort(b, i) / 32768f;
            case 3:
                return ((b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8) | (b[i + 2] << 16)) / 8388608f;
            case 4:
                return floats ? Float.intBitsToFloat(readInt(b, i)) : readInt(b, i) / 2147483648f;
            default:
                long bitsValue = (readInt(b, i) & 0xFFFFFFFFL) | ((long) readInt(b, i + 4) << 32);
                return (float) Double.longBitsToDouble(bitsValue);
        }
    }

    /**
     * Decodes a compressed file (mp3, m4a/mp4, 3gp, ogg, ...) with MediaExtractor and MediaCodec
     * and converts the decoder's PCM like a WAV's.
     */
    private static long decodeData(String inputPath, OutputStream out) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(inputPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) throw new IOException("No audio track in " + inputPath);

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            boolean floats = false;
            MonoResampler resampler = null;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's output can differ from the track (e.g. HE-AAC doubles the rate).
                    MediaFormat outFormat = codec.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    floats = outFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)
                            && outFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT;
                } else if (outIndex >= 0) {
                    if (resampler == null) resampler = new MonoResampler(sampleRate, out);
                    ByteBuffer pcm = codec.getOutputBuffer(outIndex);
                    pcm.position(info.offset);
                    pcm.limit(info.offset + info.size);
                    pcm.order(ByteOrder.nativeOrder());
                    int frameSize = channels * (floats ? 4 : 2);
                    while (pcm.remaining() >= frameSize) {
                        float sum = 0f;
                        for (int c = 0; c < channels; c++) {
                            sum += floats ? pcm.getFloat() : pcm.getShort() / 32768f;
                        }
                        resampler.add(sum / channels);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputDone = true;
                }
            }
            if (resampler == null) throw new IOException("The decoder gave no audio for " + inputPath);
            return resampler.finish();
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                    // not started
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Takes mono samples at any rate and writes them at 16 kHz as 16-bit little-endian PCM. Each
     * output sample lies between two input samples and is interpolated linearly; positions are
     * kept as exact fractions, so n input samples give ceil(n * 16000 / rate) output samples.
     */
    private static class MonoResampler {
        private final int inputRate;
        private final OutputStream out;
        private final byte[] buffer = new byte[8192];
        private int buffered = 0;
        private long bytesWritten = 0;
        private long inputIndex = -1;   // index of current
        private long outputIndex = 0;
        private float previous;
        private float current;

        MonoResampler(int inputRate, OutputStream out) {
            this.inputRate = inputRate;
            this.out = out;
        }

        void add(float sample) throws IOException {
            previous = current;
            current = sample;
            inputIndex++;
            if (inputIndex == 0) return;
            // Output sample k lies at input position k * inputRate / 16000; emit those before
            // the current input sample.
            while (outputIndex * inputRate < inputIndex * TARGET_SAMPLE_RATE) {
                long offset = outputIndex * inputRate - (inputIndex - 1) * TARGET_SAMPLE_RATE;
                write(previous + (current - previous) * offset / TARGET_SAMPLE_RATE);
                outputIndex++;
            }
        }

        /** Writes the samples up to the end of the input and returns the bytes written. */
        long finish() throws IOException {
            while (inputIndex >= 0 && outputIndex * inputRate < (inputIndex + 1) * TARGET_SAMPLE_RATE) {
                write(current);
                outputIndex++;
            }
            out.write(buffer, 0, buffered);
            buffered = 0;
            return bytesWritten;
        }

        private void write(float sample) throws IOException {
            float clamped = Math.max(-1f, Math.min(1f, sample));
            int value = Math.round(clamped * 32767f);
            if (buffered == buffer.length) {
                out.write(buffer, 0, buffered);
                buffered = 0;
            }
            buffer[buffered++] = (byte) value;
            buffer[buffered++] = (byte) (value >> 8);
            bytesWritten += 2;
        }
    }

    private static int readShort(byte[] b, int i) {
        return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
    }

    private static int readInt(byte[] b, int i) {
        return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8) | ((b[i + 2] & 0xFF) << 16) | (b[i + 3] << 24);
    }

    private static void skipFully(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException("WAV file ends inside a chunk");
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
