package ca.talrinia.notetakers.Adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.AI_Transcription.AudioChunkHelper;
import ca.talrinia.notetakers.AI_Transcription.AutoLabeler;
import ca.talrinia.notetakers.Activity.TranscriptVersionsDialog;
import ca.talrinia.notetakers.Activity.activity_api_updation;
import ca.talrinia.notetakers.Audio_Models.LocalTranscriber;
import ca.talrinia.notetakers.Audio_Models.ModelMetadata;
import ca.talrinia.notetakers.Audio_Models.WhisperGGUF_Model;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.RecordingInProgressHelper;
import ca.talrinia.notetakers.Helpeerclasses.TitleTranslator;
import ca.talrinia.notetakers.Helpeerclasses.TranscriptionService;
import ca.talrinia.notetakers.Helpeerclasses.Transcription_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.Model_Class.TranscriptionEvent;
import ca.talrinia.notetakers.Model_Class.TranscriptionViewModel;
import ca.talrinia.notetakers.Model_Class.ViewModelProviderSingleton;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ItemRecorderBinding;
import ca.talrinia.notetakers.utils.AudioUtils;
import ca.talrinia.notetakers.utils.ChunkTranscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The recordings of one event on the event screen (item_recorder rows): name, date, length,
 * recorded or imported, the on-device and the server transcript, play / pause with seek bar and
 * timer, share, delete, add to the note's transcripts and the transcript versions. One recording
 * plays at a time. Each row transcribes its recording on the device (TranscriptionService) or by
 * the server (chunk by chunk, ChunkTranscriber), as its switch chooses, in its spinner's language.
 */
public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.AudioViewHolder> {

    public static final String FILE_PROVIDER_AUTHORITY = "ca.talrinia.notetakers.provider";
    /** The set activity_all_transcripts reads: trimmed transcripts a note is made from. */
    public static final String PREFS_SELECTION = "PromptSelectionPrefs";
    public static final String KEY_SELECTED_PREFIX = "selected_items_";
    /** What TranscriptionService broadcasts at the end of a job (LocalBroadcastManager). */
    public static final String ACTION_TRANSCRIPTION_RESULT = "ca.talrinia.notetakers.STRING_BROADCAST";
    private static final String TAG = "AudioRecyclerAdapter";
    private static final int SERVER_CHUNK_MS = 60000;

    /** Told the number of rows after a delete or a reload, e.g. to show "no recordings". */
    public interface OnRecordingsChangedListener {
        void onRecordingsChanged(int count);
    }

    /** Told the title and tags an untitled event got after a transcription. */
    public interface OnEventLabeledListener {
        void onEventLabeled(String title, List<String> tags);
    }

    private final Context context;
    private final List<Recording> items = new ArrayList<>();
    private final DatabaseHelper dbHelper;
    private final OnRecordingsChangedListener listener;
    private int eventId;

    // Rows whose transcript shows in full; by recording id, so recycled rows stay right.
    private final Set<Integer> expandedLocal = new HashSet<>();
    private final Set<Integer> expandedApi = new HashSet<>();

    // Transcription, by recording id: the device's jobs (the view model's map), the server's jobs
    // (percent done) and the language chosen in each row.
    private Map<Integer, TranscriptionEvent> localStatus = new HashMap<>();
    private final Map<Integer, Integer> serverProgress = new HashMap<>();
    private final Map<Integer, String> languages = new HashMap<>();
    private final List<String> languageNames = languageNames();
    private final RecordingInProgressHelper inProgress;
    private OnEventLabeledListener labelListener;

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
        this.inProgress = new RecordingInProgressHelper(context);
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
        AudioViewHolder holder = new AudioViewHolder(ItemRecorderBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, languageNames);
        languageAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        holder.binding.languageSpinner.setAdapter(languageAdapter);
        return holder;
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

        bindTranscription(holder, recording, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ---------------------------------------------------------------- transcripts

    private void bindTranscript(TextView text, View expand, String transcript, Set<Integer> expanded, int id) {
        text.setText(Transcription_Database_Helper.hasTranscript(transcript) ? transcript.trim() : context.getString(R.string.no_transcript));
        boolean full = expanded.contains(id);
        text.setMaxLines(full ? Integer.MAX_VALUE : 3);
        expand.setOnClickListener(v -> {
            if (!expanded.remove(id)) expanded.add(id);
            boolean nowFull = expanded.contains(id);
            text.setMaxLines(nowFull ? Integer.MAX_VALUE : 3);
        });
    }

    /**
     * The transcript a note is made from and the versions dialog starts with: the one of the
     * recording's transcription method (ApiKeysPref / SelectedTranscriptionMethod&lt;id&gt;, as
     * activity_all_transcripts reads it), else the other one; trimmed, or null when there is none.
     */
    private String transcriptOf(Recording recording) {
        String method = apiPrefs().getString("SelectedTranscriptionMethod" + recording.getRecordingId(), "Local");
        String local = recording.getDescription();
        String server = recording.getDescription_api();
        String text = "Server".equalsIgnoreCase(method) ? server : local;
        if (!Transcription_Database_Helper.hasTranscript(text)) {
            text = Transcription_Database_Helper.hasTranscript(local) ? local : server;
        }
        return Transcription_Database_Helper.hasTranscript(text) ? text.trim() : null;
    }

    // ---------------------------------------------------------------- transcription

    /**
     * The language spinner, the Local / Server switch (ApiKeysPref /
     * SelectedTranscriptionMethod&lt;id&gt;, as activity_all_transcripts reads it), the progress of
     * either job, and the button that starts one, or stops the device's job on this recording.
     */
    private void bindTranscription(AudioViewHolder holder, Recording recording, int position) {
        ItemRecorderBinding b = holder.binding;
        int id = recording.getRecordingId();
        String methodKey = "SelectedTranscriptionMethod" + id;

        b.languageSpinner.setOnItemSelectedListener(null);
        b.languageSpinner.setSelection(languageNames.indexOf(languageOf(recording)));
        b.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long rowId) {
                languages.put(id, languageNames.get(pos));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        b.transcriptionSwitch.setOnCheckedChangeListener(null);
        b.transcriptionSwitch.setChecked("Server".equals(apiPrefs().getString(methodKey, "Local")));
        b.transcriptionSwitch.setOnCheckedChangeListener((button, server) -> {
            apiPrefs().edit().putString(methodKey, server ? "Server" : "Local").apply();
            // Switching the method ends the device's job on this recording.
            if (inProgress.isLocalRecordingAvailable(id)) stopOnDevice(id);
        });

        // The device's job: shown from the service's progress until it ends (100).
        TranscriptionEvent status = localStatus.get(id);
        int localPercent = status != null ? status.getProgress() : 0;
        b.transcriptionProgress.setVisibility(status != null && localPercent < 100 ? View.VISIBLE : View.GONE);
        b.horizontalProgressBarLocal.setProgress(localPercent);
        b.progressPercentageLocal.setText(context.getString(R.string.percent_fmt, localPercent));
        b.transcriptionStatusLocal.setText(status != null && status.getMessage() != null
                ? status.getMessage() : context.getString(R.string.transcript_on_device));
        showServerProgress(holder, serverProgress.get(id));

        boolean onDevice = inProgress.isLocalRecordingAvailable(id);
        b.retranscribeText.setText(onDevice ? R.string.stop : R.string.transcribe);
        b.resendForTranscription.setOnClickListener(v -> {
            if (onDevice) {
                stopOnDevice(id);
            } else if (serverProgress.containsKey(id)) {
                Toast.makeText(context, R.string.transcription_already_running, Toast.LENGTH_SHORT).show();
            } else if (b.transcriptionSwitch.isChecked()) {
                transcribeOnServer(holder, recording, position);
            } else {
                transcribeOnDevice(recording, position);
            }
        });
    }

    private void showServerProgress(AudioViewHolder holder, Integer percent) {
        ItemRecorderBinding b = holder.binding;
        int shown = percent != null ? percent : 0;
        b.transcriptionProgressApi.setVisibility(percent != null ? View.VISIBLE : View.GONE);
        b.horizontalProgressBar.setProgress(shown);
        b.progressPercentage.setText(context.getString(R.string.percent_fmt, shown));
        b.transcriptionStatus.setText(percent != null ? R.string.transcribing_on_server : R.string.transcript_server);
    }

    private SharedPreferences apiPrefs() {
        return context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);
    }

    /** The row's chosen language, else the recording's stored one when the list holds it, else the first. */
    private String languageOf(Recording recording) {
        String language = languages.get(recording.getRecordingId());
        if (language != null) return language;
        return languageNames.contains(recording.getLanguage()) ? recording.getLanguage() : languageNames.get(0);
    }

    /** The speech models' languages (ModelMetadata), without the whisper model's entry. */
    private static List<String> languageNames() {
        List<String> names = new ArrayList<>();
        try {
            JSONArray models = ModelMetadata.getModelMetadata();
            for (int i = 0; i < models.length(); i++) {
                String language = models.getJSONObject(i).getString("language");
                if (!WhisperGGUF_Model.MODEL_LANGUAGE_KEY.equals(language)) names.add(language);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Model catalogue is malformed", e);
        }
        return names;
    }

    /** Progress for the view model the event screen observes; none before the screen sets it. */
    private static void postStatus(int recordingId, int progress, String message) {
        TranscriptionViewModel viewModel = ViewModelProviderSingleton.getViewModel();
        if (viewModel != null) viewModel.updateStatus(recordingId, progress, message);
    }

    /** The device's progress, from the view model, on the rows. */
    public void showLocalProgress(Map<Integer, TranscriptionEvent> statuses) {
        localStatus = statuses;
        notifyDataSetChanged();
    }

    private void transcribeOnDevice(Recording recording, int position) {
        // The service runs one job at a time.
        if (TranscriptionService.isTranscriptionRunning()) {
            Toast.makeText(context, R.string.transcription_already_running, Toast.LENGTH_SHORT).show();
            return;
        }
        int id = recording.getRecordingId();
        String language = languageOf(recording);
        // No Whisper model in use and no speech model for the language: nothing to transcribe with.
        if (!LocalTranscriber.canTranscribe(context, new Model_Database_Helper(context), language)) {
            Toast.makeText(context, context.getString(R.string.speech_model_missing, language),
                    Toast.LENGTH_LONG).show();
            return;
        }
        inProgress.addLocalRecordingId(id);
        postStatus(id, 0, context.getString(R.string.transcription_starting));
        context.startForegroundService(new Intent(context, TranscriptionService.class)
                .setAction(TranscriptionService.ACTION_START)
                .putExtra(TranscriptionService.EXTRA_AUDIO, recording)
                .putExtra(TranscriptionService.EXTRA_LANGUAGE, language)
                .putExtra(TranscriptionService.EXTRA_POSITION, String.valueOf(position)));
        notifyItemChanged(position);
    }

    private void stopOnDevice(int recordingId) {
        context.startService(new Intent(context, TranscriptionService.class)
                .setAction(TranscriptionService.ACTION_STOP));
        inProgress.removeLocalRecordingId(recordingId);
        postStatus(recordingId, 100, context.getString(R.string.transcription_stopped));
        notifyDataSetChanged();
    }

    /** While the event screen shows: the service's progress (EventBus) and results reach the rows. */
    public void startListening() {
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver,
                new IntentFilter(ACTION_TRANSCRIPTION_RESULT));
    }

    public void stopListening() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
    }

    /** TranscriptionService's progress, posted on the main thread every few seconds. */
    @Subscribe
    public void onTranscriptionEvent(TranscriptionEvent event) {
        postStatus(event.getRecordingId(), event.getProgress(), event.getMessage());
    }

    /**
     * The end of the service's job on the row at "position" of this event: its transcript, now
     * stored, or why there is none (e.g. "Cannot transcribe .xyz files"), which the row shows.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String pos = intent.getStringExtra("position");
            int position = pos != null && pos.matches("\\d+") ? Integer.parseInt(pos) : -1;
            if (!String.valueOf(eventId).equals(intent.getStringExtra("event_id"))) return;
            refresh();
            if (position < 0 || position >= items.size()) return;
            Recording recording = items.get(position);
            String message = intent.getStringExtra("message");
            boolean stored = message != null && message.equals(recording.getDescription());
            inProgress.removeLocalRecordingId(recording.getRecordingId());
            postStatus(recording.getRecordingId(), 100, stored ? null : message);
            if (stored) {
                autoLabel(recording.getEventId(), message);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Converts and splits the recording as TranscriptionService does and sends each 60 s chunk to
     * the speech service; each chunk's text comes back through handleTranscribedChunk.
     */
    private void transcribeOnServer(AudioViewHolder holder, Recording recording, int position) {
        int id = recording.getRecordingId();
        String language = WhisperGGUF_Model.toWhisperCode(languageOf(recording));
        serverProgress.put(id, 0);
        showServerProgress(holder, 0);
        new Thread(() -> {
            String wavPath;
            try {
                wavPath = AudioUtils.convertToWav(recording.getUrl(), context);
            } catch (IOException e) {
                handler.post(() -> serverFailed(id, e.getMessage()));
                return;
            }
            AudioChunkHelper.splitAudioInBackground(String.valueOf(id), context, wavPath, SERVER_CHUNK_MS,
                    chunkPaths -> {
                        if (chunkPaths.isEmpty()) {
                            handler.post(() -> serverFailed(id, "no audio"));
                            return;
                        }
                        // Texts by chunk number; counters: chunks answered, chunks failed.
                        List<String> texts = new ArrayList<>(Collections.nCopies(chunkPaths.size(), ""));
                        int[] counters = new int[2];
                        for (int i = 0; i < chunkPaths.size(); i++) {
                            int index = i;
                            ChunkTranscriber.transcribe(chunkPaths.get(i), language, text ->
                                    handler.post(new TranscribeChunkRunnable(this, texts, index, counters,
                                            recording, holder, position, handler, text)));
                        }
                    });
        }).start();
    }

    /**
     * One chunk's text from the server (null when the chunk failed), on the main thread: kept in
     * chunk order, the row's server progress moves; after the last chunk the texts are stored as
     * the server transcript and as a new "server:&lt;engine&gt;" version.
     */
    @SuppressWarnings("unchecked")
    void handleTranscribedChunk(List texts, int index, int[] counters, Recording recording,
                                AudioViewHolder holder, int position, Handler handler, String text) {
        int id = recording.getRecordingId();
        texts.set(index, text != null ? text : "");
        if (text == null) counters[1]++;
        int done = ++counters[0];
        int percent = 100 * done / texts.size();
        serverProgress.put(id, percent);
        // The row may show another recording by now.
        if (holder.getBindingAdapterPosition() == position) showServerProgress(holder, percent);
        if (done < texts.size()) return;

        if (counters[1] == texts.size()) {
            serverFailed(id, "no answer");
            return;
        }
        serverProgress.remove(id);
        StringBuilder joined = new StringBuilder();
        for (Object chunkText : texts) {
            if (!chunkText.toString().isEmpty()) joined.append(chunkText).append("\n");
        }
        String transcript = joined.toString().trim();
        dbHelper.updateRecordingDetailsApi(id, transcript);
        String engine = apiPrefs().getString(activity_api_updation.KEY_SERVER_ENGINE,
                activity_api_updation.SERVER_ENGINE_AUTO);
        Transcription_Database_Helper.saveNewVersion(context, String.valueOf(id),
                recording.getDescription_api(), transcript, "server:" + engine);
        refresh();
        autoLabel(recording.getEventId(), transcript);
    }

    private void serverFailed(int recordingId, String reason) {
        serverProgress.remove(recordingId);
        notifyDataSetChanged();
        Toast.makeText(context, context.getString(R.string.server_transcription_failed, reason),
                Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------- title and tags

    public void setOnEventLabeledListener(OnEventLabeledListener labelListener) {
        this.labelListener = labelListener;
    }

    /**
     * An event that has no title yet gets one from the transcript (AutoLabeler, in the device's
     * language) and its tags added to those it has.
     */
    private void autoLabel(int eventId, String transcript) {
        if (untitledEvent(eventId) == null) return;
        AutoLabeler.generate(context, transcript, new AutoLabeler.Callback() {
            @Override
            public void onResult(String title, List<String> tags) {
                TitleTranslator.translateToCurrent(title, translated -> {
                    // The title may have been given meanwhile.
                    Event event = untitledEvent(eventId);
                    if (event == null) return;
                    Set<String> allTags = new LinkedHashSet<>(event.getTags());
                    allTags.addAll(tags);
                    List<String> tagList = new ArrayList<>(allTags);
                    dbHelper.updateEvent(eventId, translated, event.getDescription(),
                            event.getEventDate(), event.getEventTime(), tagList);
                    if (labelListener != null) labelListener.onEventLabeled(translated, tagList);
                });
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, "No title for event " + eventId + ": " + message);
            }
        });
    }

    /** The event when its title is blank, else null. */
    private Event untitledEvent(int eventId) {
        Event event = dbHelper.getEventById(eventId);
        return event != null && (event.getTitle() == null || event.getTitle().trim().isEmpty()) ? event : null;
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
