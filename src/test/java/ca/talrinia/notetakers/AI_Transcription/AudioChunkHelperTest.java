package ca.talrinia.notetakers.AI_Transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ca.talrinia.notetakers.Audio_Models.Vosk_Model;
import ca.talrinia.notetakers.Helpeerclasses.Chunks_Database_Helper_Local;
import ca.talrinia.notetakers.utils.AudioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Preparing a recording for the local engines: conversion to 16 kHz mono, then 60-second chunks. */
@RunWith(RobolectricTestRunner.class)
public class AudioChunkHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stereoWavAt44kHzBecomes16kHzMonoOfTheSameDuration() throws Exception {
        // 2 s of 44.1 kHz stereo with a LIST chunk of odd size before the data.
        File input = new File(context.getFilesDir(), "meeting.wav");
        int frames = 88200;
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            pcm.putShort(s).putShort(s);
        }
        byte[] list = "LIST\u0003\0\0\0abc\0".getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer header = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(28 + list.length + 8 + frames * 4)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16);
        try (OutputStream out = new FileOutputStream(input)) {
            out.write(header.array());
            out.write(list);
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(frames * 4).array());
            out.write(pcm.array());
        }

        File wav = new File(AudioUtils.convertToWav(input.getPath(), context));

        ByteBuffer converted = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, converted.getShort(22));           // mono
        assertEquals(16000, converted.getInt(24));         // 16 kHz
        assertEquals(16, converted.getShort(34));          // 16-bit
        assertEquals(32000 * 2, converted.getInt(40));     // 2 s of samples
        assertEquals(44 + 32000 * 2, wav.length());
        short peak = 0;
        for (int i = 44; i < wav.length(); i += 2) peak = (short) Math.max(peak, converted.getShort(i));
        assertTrue("the tone survives downmixing: " + peak, peak > 7500 && peak <= 8001);
    }

    @Test
    public void a130SecondWavGivesThreeRegisteredChunksNumberedInOrder() throws Exception {
        File wav = new File(context.getFilesDir(), "long_16k.wav");
        int dataBytes = 130 * 16000 * 2;
        try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
            out.write(AudioUtils.wavHeader(dataBytes));
            out.setLength(44 + dataBytes);
        }
        CompletableFuture<List<String>> result = new CompletableFuture<>();

        AudioChunkHelper.splitAudioInBackground("42", context, wav.getPath(), 60000, result::complete);

        List<String> chunks = result.get(20, TimeUnit.SECONDS);
        assertEquals(3, chunks.size());
        List<Integer> ids = new ArrayList<>();
        for (String chunk : chunks) ids.add(Vosk_Model.getChunkId(chunk));
        assertEquals(List.of(0, 1, 2), ids);
        assertEquals(44 + 60 * 32000, new File(chunks.get(0)).length());
        assertEquals(44 + 10 * 32000, new File(chunks.get(2)).length());
        assertEquals(chunks, new Chunks_Database_Helper_Local(context).getAllChunkPathsByRecordingId("42"));
    }
}
