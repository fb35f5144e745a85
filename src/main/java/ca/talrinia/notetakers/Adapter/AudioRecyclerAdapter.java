package ca.talrinia.notetakers.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Activity.TranscriptVersionsDialog;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ItemRecorderBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The recordings of one event on the event screen (item_recorder rows): name, date, length,
 * recorded or imported, the on-device and the server transcript, play / pause with seek bar and
 * timer, share, delete, add to the note's transcripts and the transcript versions. One recording
 * plays at a time.
 */
public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.AudioViewHolder> {

    public static final String FILE_PROVIDER_AUTHORITY = "ca.talrinia.notetakers.provider";
    /** The set activity_all_transcripts reads: trimmed transcripts a note is made from. */
    public static final String PREFS_SELECTION = "PromptSelectionPrefs";
    public static final String KEY_SELECTED_PREFIX = "selected_items_";

    /** Told the number of rows after a delete or a reload, e.g. to show "no recordings". */
    public interface OnRecordingsChangedListener {
        void onRecordingsChanged(int count);
    }

    private final Context context;
    private final List<Recording> items = new ArrayList<>();
    private final DatabaseHelper dbHelper;
    private final OnRecordingsChangedListener listener;
    private int eventId;

    // Rows whose transcript shows in full; by recording id, so recycled rows stay right.
    private final Set<Integer> expandedLocal = new HashSet<>();
    private final Set<Integer> expandedApi = new HashSet<>();

    // Playback: one player for the list.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private int playingId = -1;
    private AudioViewHolder playingHolder;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            if (playingHolder != null) showPosition(playingHolder, player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    public AudioRecyclerAdapter(Context context, int eventId, OnRecordingsChangedListener listener) {
        this.context = context;
        this.eventId = eventId;
        this.listener = listener;
        this.dbHelper = new DatabaseHelper(context);
        refresh();
    }

    /** Reloads the event's recordings from the database. */
    public void refresh() {
        items.clear();
        items.addAll(dbHelper.getRecordingsByEventId(eventId));
        notifyDataSetChanged();
        if (listener != null) listener.onRecordingsChanged(items.size());
    }

    /** For a new event that has just been saved under its id. */
    public void setEventId(int eventId) {
        this.eventId = eventId;
        refresh();
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(ItemRecorderBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        Recording recording = items.get(position);
        ItemRecorderBinding b = holder.binding;
        int id = recording.getRecordingId();

        b.recordingLabel.setText(labelOf(recording));
        b.ceationDAndT.setText(recording.getDate() != null ? recording.getDate() : "");
        b.isRecorded.setText(recording.isRecorded() ? R.string.recorded : R.string.imported);
        // Exporting goes through "Export all" of the event.
        b.exportRecording.setVisibility(View.GONE);

        // Transcripts: "no" (local) and "" (server) mean none yet.
        bindTranscript(b.Description, b.expandBtn, recording.getDescription(), expandedLocal, id);
        bindTranscript(b.DescriptionApi, b.expandBtnApi, recording.getDescription_api(), expandedApi, id);

        // Playback state: a recycled row may have shown the playing recording before.
        if (playingHolder == holder && playingId != id) playingHolder = null;
        b.totalTime.setText(context.getString(R.string.total_time_fmt, formatTime(seconds(recording) * 1000L)));
        if (player != null && playingId == id) {
            playingHolder = holder;
            b.playbackProgressBar.setMax(player.getDuration());
            showPosition(holder, player.getCurrentPosition());
            b.playPauseButton.setImageResource(player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        } else {
            resetPlaybackViews(holder);
        }
        b.playPauseButton.setOnClickListener(v -> togglePlay(holder, recording));
        b.playbackProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null && playingId == id) {
                    player.seekTo(progress);
                    b.playbackTimer.setText(formatTime(progress));
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        b.shareRecording.setOnClickListener(v -> share(recording));
        b.deleteButton.setOnClickListener(v -> confirmDelete(holder, recording));

        showSelected(holder, recording);
        b.addToList.setOnClickListener(v -> toggleSelected(holder, recording));

        b.editButton.setOnClickListener(v -> new TranscriptVersionsDialog(v.getContext(),
                String.valueOf(id), labelOf(recording), transcriptOf(recording)).show());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ---------------------------------------------------------------- transcripts

    private void bindTranscript(TextView text, View expand, String transcript, Set<Integer> expanded, int id) {
        text.setText(hasText(transcript) ? transcript.trim() : context.getString(R.string.no_transcript));
        boolean full = expanded.contains(id);
        text.setMaxLines(full ? Integer.MAX_VALUE : 3);
        expand.setRotation(full ? 180f : 0f);
        expand.setOnClickListener(v -> {
            if (!expanded.remove(id)) expanded.add(id);
            boolean nowFull = expanded.contains(id);
            text.setMaxLines(nowFull ? Integer.MAX_VALUE : 3);
            expand.setRotation(nowFull ? 180f : 0f);
        });
    }

    /**
     * The transcript a note is made from and the versions dialog starts with: the one of the
     * recording's transcription method (ApiKeysPref / SelectedTranscriptionMethod&lt;id&gt;, as
     * activity_all_transcripts reads it), else the other one; trimmed, or null when there is none.
     */
    private String transcriptOf(Recording recording) {
        String method = context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE)
                .getString("SelectedTranscriptionMethod" + recording.getRecordingId(), "Local");
        String local = recording.getDescription();
        String server = recording.getDescription_api();
        String text = "Server".equalsIgnoreCase(method) ? server : local;
        if (!hasText(text)) text = hasText(local) ? local : server;
        return hasText(text) ? text.trim() : null;
    }

    private static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty() && !text.trim().equalsIgnoreCase("no");
    }

    // ---------------------------------------------------------------- note's list

    private SharedPreferences selectionPrefs() {
        return context.getSharedPreferences(PREFS_SELECTION, Context.MODE_PRIVATE);
    }

    private void showSelected(AudioViewHolder holder, Recording recording) {
        String transcript = transcriptOf(recording);
        boolean selected = transcript != null && selectionPrefs()
                .getStringSet(KEY_SELECTED_PREFIX + eventId, new HashSet<>()).contains(transcript);
        if (selected) {
            holder.binding.addToList.setColorFilter(ContextCompat.getColor(context, R.color.secondary));
        } else {
            holder.binding.addToList.clearColorFilter();
        }
    }

    private void toggleSelected(AudioViewHolder holder, Recording recording) {
        String transcript = transcriptOf(recording);
        if (transcript == null) {
            Toast.makeText(context, R.string.no_transcript, Toast.LENGTH_SHORT).show();
            return;
        }
        // A copy: the set getStringSet returns must not be changed.
        Set<String> selected = new HashSet<>(selectionPrefs()
                .getStringSet(KEY_SELECTED_PREFIX + eventId, new HashSet<>()));
        boolean added = selected.add(transcript);
        if (!added) selected.remove(transcript);
        selectionPrefs().edit().putStringSet(KEY_SELECTED_PREFIX + eventId, selected).apply();
        showSelected(holder, recording);
        Toast.makeText(context, added ? R.string.added_to_note_list : R.string.removed_from_note_list,
                Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- share, delete

    private void share(Recording recording) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(recording.getUrl()));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("audio/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share_via)));
    }

    private void confirmDelete(AudioViewHolder holder, Recording recording) {
        new AlertDialog.Builder(holder.itemView.getContext())
                .setTitle(R.string.delete_recording_title)
                .setMessage(R.string.delete_recording_confirm)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    if (playingId == recording.getRecordingId()) stopPlayback();
                    dbHelper.deleteRecording(recording.getRecordingId());
                    int pos = items.indexOf(recording);
                    if (pos >= 0) {
                        items.remove(pos);
                        notifyItemRemoved(pos);
                    }
                    if (listener != null) listener.onRecordingsChanged(items.size());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ---------------------------------------------------------------- playback

    private void togglePlay(AudioViewHolder holder, Recording recording) {
        if (player != null && playingId == recording.getRecordingId()) {
            if (player.isPlaying()) {
                player.pause();
                handler.removeCallbacks(progressTick);
                holder.binding.playPauseButton.setImageResource(R.drawable.ic_play);
            } else {
                player.start();
                handler.post(progressTick);
                holder.binding.playPauseButton.setImageResource(R.drawable.ic_pause);
            }
            return;
        }
        stopPlayback();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(recording.getUrl());
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            Toast.makeText(context, R.string.playback_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        player = mp;
        playingId = recording.getRecordingId();
        playingHolder = holder;
        mp.setOnCompletionListener(done -> stopPlayback());
        holder.binding.playbackProgressBar.setMax(mp.getDuration());
        holder.binding.totalTime.setText(context.getString(R.string.total_time_fmt, formatTime(mp.getDuration())));
        mp.start();
        holder.binding.playPauseButton.setImageResource(R.drawable.ic_pause);
        handler.post(progressTick);
    }

    /** Stops and frees the player; the event screen calls this when it goes away. */
    public void stopPlayback() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingHolder != null) resetPlaybackViews(playingHolder);
        playingHolder = null;
        playingId = -1;
    }

    private void resetPlaybackViews(AudioViewHolder holder) {
        holder.binding.playPauseButton.setImageResource(R.drawable.ic_play);
        holder.binding.playbackProgressBar.setProgress(0);
        holder.binding.playbackTimer.setText(formatTime(0));
    }

    private void showPosition(AudioViewHolder holder, int positionMs) {
        holder.binding.playbackProgressBar.setProgress(positionMs);
        holder.binding.playbackTimer.setText(formatTime(positionMs));
    }

    // ---------------------------------------------------------------- helpers

    private String labelOf(Recording recording) {
        String name = recording.getName();
        return name != null && !name.isEmpty() ? name
                : context.getString(R.string.recording_fallback_name, recording.getRecordingId());
    }

    /** The stored length in whole seconds; 0 when missing or unreadable. */
    private static long seconds(Recording recording) {
        try {
            return Long.parseLong(recording.getDuration().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "mm:ss", e.g. 95000 ms gives "01:35". */
    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** One item_recorder row. */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public final ItemRecorderBinding binding;

        public AudioViewHolder(ItemRecorderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
