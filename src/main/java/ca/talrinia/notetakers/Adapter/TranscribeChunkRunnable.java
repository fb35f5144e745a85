/*
 * Holds one transcribed text chunk along with its slot index, shared counters, recording, view
 * holder, list position and handler, and hands them to AudioRecyclerAdapter.handleTranscribedChunk
 * whenever a thread or Handler runs it.
 */
package ca.talrinia.notetakers.Adapter;

import android.os.Handler;

import ca.talrinia.notetakers.Model_Class.Recording;

import java.util.List;

/**
 * Passes its captured arguments on to AudioRecyclerAdapter.handleTranscribedChunk when run.
 */
public final class TranscribeChunkRunnable implements Runnable {

    public final AudioRecyclerAdapter adapter;
    /**
     * The list reference is stored as given, not copied, so every runnable built with the same
     * list sees the same contents.
     */
    public final List texts;
    public final int index;
    /**
     * An array is shared by reference, so updates made through one runnable are visible to others
     * given the same array.
     */
    public final int[] counters;
    public final Recording recording;
    public final AudioRecyclerAdapter.AudioViewHolder holder;
    public final int position;
    public final Handler handler;
    public final String text;

    public TranscribeChunkRunnable(AudioRecyclerAdapter adapter, List texts, int index, int[] counters,
            Recording recording, AudioRecyclerAdapter.AudioViewHolder holder, int position, Handler handler, String text) {
        this.adapter = adapter;
        this.texts = texts;
        this.index = index;
        this.counters = counters;
        this.recording = recording;
        this.holder = holder;
        this.position = position;
        this.handler = handler;
        this.text = text;
    }

    @Override
    public final void run() {
        // Nothing is null-checked here.
        adapter.handleTranscribedChunk(texts,
                index, counters, recording, holder, position, handler, text);
    }
}
