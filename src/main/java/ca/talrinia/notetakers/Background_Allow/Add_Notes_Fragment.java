/*
 * Edits one event: its title, description, date, time and checkable tags, plus actions on its
 * recordings, notes, exports and reminder. The state shared by the setup methods is eventId, the
 * eventDate and eventTime strings and the tags and checkedTags collections. onViewCreated reads
 * the id from the arguments and then runs the setups in an order where the fields load before the
 * tag and recording views use them. Actions that need a stored event call savedEventId, which
 * saves a new event first. onResume and onPause pair the import receiver and recording listening,
 * and after onDestroyView sets binding to null, late callbacks check binding and do nothing.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ca.talrinia.notetakers.Activity.Show_all_ai_notes;
import ca.talrinia.notetakers.Activity.activity_all_transcripts;
import ca.talrinia.notetakers.Adapter.AudioRecyclerAdapter;
import ca.talrinia.notetakers.Helpeerclasses.AudioImportHelper;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.ExportService;
import ca.talrinia.notetakers.Helpeerclasses.NoteMaker;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.PromptLocalization;
import ca.talrinia.notetakers.Helpeerclasses.Prompts_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.TranscriptionViewModel;
import ca.talrinia.notetakers.Model_Class.ViewModelProviderSingleton;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.DialogTagSelectionBinding;
import ca.talrinia.notetakers.databinding.FragmentAddNotesBinding;
import ca.talrinia.notetakers.databinding.ItemAddTagBinding;
import ca.talrinia.notetakers.databinding.ItemTagBinding;
import ca.talrinia.notetakers.databinding.ListItemTagBinding;
import ca.talrinia.notetakers.utils.EventReminder;
import ca.talrinia.notetakers.utils.TagUtils;

/**
 * The event screen: title, description, event date and time, tags and save, for a new event
 * (id -1) or an existing one. The recordings, notes, import, export and prompt views of the
 * layout get their behaviour from their own setup methods.
 */
public class Add_Notes_Fragment extends Fragment {

    /**
     * Argument key for the id; saveEvent rewrites it once a new event is stored.
     */
    private static final String ARG_EVENT_ID = "event_id";

    /**
     * Null after onDestroyView, which async callbacks check before touching views.
     */
    private FragmentAddNotesBinding binding;
    private DatabaseHelper db;
    /** -1 until a new event is first saved. */
    private int eventId = -1;

    // Event date as "d/M/yyyy" and time as "HH:mm"; "" when not picked.
    private String eventDate = "";
    private String eventTime = "";
    // The tags shown in tags_recycler; only the checked ones are saved.
    private final List<String> tags = new ArrayList<>();
    /**
     * Every checked tag is also in tags, because each path that checks a tag adds it to tags
     * first; saved tags follow the order of tags, not the order they were checked.
     */
    private final Set<String> checkedTags = new LinkedHashSet<>();
    /**
     * Created in setupTags and notified after each change to tags or checkedTags.
     */
    private TagAdapter tagAdapter;

    // Recordings, import and notes.
    private AudioRecyclerAdapter recordingsAdapter;
    /**
     * Registered in onResume and unregistered in onPause, so import progress only updates a
     * visible screen.
     */
    private AudioImportHelper.ProgressReceiver importReceiver;
    /**
     * The picker reads eventId through a lambda when its result arrives, so it sees an id assigned
     * later by savedEventId.
     */
    private ActivityResultLauncher<String[]> audioPicker;
    /** Text of the prompt chosen in the dropdown; null until one is chosen. */
    private String selectedPrompt;

    /** eventId -1 opens the screen for a new event. */
    public static Add_Notes_Fragment newInstance(int eventId) {
        Add_Notes_Fragment fragment = new Add_Notes_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result callers must be registered before the fragment is created.
        audioPicker = AudioImportHelper.registerPicker(this, requireContext(), () -> eventId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated here and only used from onViewCreated onward.
        binding = FragmentAddNotesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        db = new DatabaseHelper(requireContext());
        // Missing arguments are treated like a new event.
        eventId = getArguments() != null ? getArguments().getInt(ARG_EVENT_ID, -1) : -1;

        // setupEventFields runs before setupDateTimePickers, setupTags and setupRecordings because
        // it fills the date, time and tags and may reset eventId to -1 before the recordings
        // adapter is given it.
        setupToolbar();
        setupEventFields();
        setupDateTimePickers();
        setupTags();
        binding.saveEventButton.setOnClickListener(v -> saveEvent());
        setupRecordings();
        setupEventActions();
        setupPrompts();
        setupNotes();
    }

    @Override
    public void onResume() {
        // onViewCreated runs before onResume, so recordingsAdapter and importReceiver exist here.
        super.onResume();
        // Imports finished and notes changed while another screen showed.
        recordingsAdapter.refresh();
        importReceiver.register(requireContext());
        recordingsAdapter.startListening();
        showNotesCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        importReceiver.unregister(requireContext());
        recordingsAdapter.stopListening();
    }

    private void setupToolbar() {
        // The host activity must be Show_Add_notes_Activity, or this cast throws.
        binding.appBar.setNavigationOnClickListener(v ->
                ((Show_Add_notes_Activity) requireActivity()).setFragment(new Show_Notes_Fragment()));
    }

    // ---------------------------------------------------------------- event fields

    /** Fills the fields from the stored event; an id with no event opens a new one. */
    private void setupEventFields() {
        // An id with no stored event is reset to -1, so the next save inserts a new event.
        Event event = eventId != -1 ? db.getEventById(eventId) : null;
        if (event == null) {
            eventId = -1;
            return;
        }
        binding.eventTitle.setText(event.getTitle());
        binding.eventDescription.setText(event.getDescription());
        eventDate = event.getEventDate() != null ? event.getEventDate() : "";
        eventTime = event.getEventTime() != null ? event.getEventTime() : "";
        // A loaded event's tags all start checked.
        tags.addAll(event.getTags());
        checkedTags.addAll(event.getTags());
    }

    // ---------------------------------------------------------------- date and time

    private void setupDateTimePickers() {
        showDateTime();
        binding.datePickerBtn.setOnClickListener(v -> {
            // The date dialog opens on the stored date, or on today when none is stored.
            Calendar cal = pickedDate();
            new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
                // The picker's month is zero-based.
                eventDate = day + "/" + (month + 1) + "/" + year;
                showDateTime();
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        });
        binding.timePickerBtn.setOnClickListener(v -> {
            // The time dialog always opens at the current time in 24-hour mode, not at the stored
            // time.
            Calendar cal = Calendar.getInstance();
            new TimePickerDialog(requireContext(), (picker, hour, minute) -> {
                // Hour 9 and minute 5 become "09:05".
                eventTime = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
                showDateTime();
            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
        });
    }

    /** The picked date, or today when none is picked or it cannot be read. */
    private Calendar pickedDate() {
        Calendar cal = Calendar.getInstance();
        // An empty date splits into one part, so today is returned.
        String[] parts = eventDate.split("/");
        if (parts.length == 3) {
            try {
                // Calendar months are zero-based, hence the minus one; a non-numeric part leaves
                // the calendar at today.
                cal.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
            } catch (NumberFormatException ignored) {
            }
        }
        return cal;
    }

    private void showDateTime() {
        // trim drops the two spaces when only the date or only the time is set; with neither, the
        // placeholder string shows.
        String text = (eventDate + "  " + eventTime).trim();
        binding.selectedDateTime.setText(text.isEmpty() ? getString(R.string.no_date_time) : text);
    }

    // ---------------------------------------------------------------- tags

    private void setupTags() {
        // Flexbox lets the tag items wrap onto several lines.
        binding.tagsRecycler.setLayoutManager(new FlexboxLayoutManager(requireContext()));
        tagAdapter = new TagAdapter();
        binding.tagsRecycler.setAdapter(tagAdapter);
    }

    /**
     * The tag picker: TagUtils' defaults and this event's tags, filtered by the search bar. A tap
     * picks or unpicks a tag; Apply adds the picked tags, and the typed text as a new tag when no
     * offered tag has that name.
     */
    private void showTagDialog() {
        DialogTagSelectionBinding dialogBinding = DialogTagSelectionBinding.inflate(getLayoutInflater());
        // Defaults come first, then the event's own tags, with duplicates dropped.
        Set<String> offeredSet = new LinkedHashSet<>(TagUtils.getDefaultTags());
        offeredSet.addAll(tags);
        List<String> offered = new ArrayList<>(offeredSet);
        // The dialog works on a copy, so closing it without Apply leaves checkedTags unchanged.
        Set<String> picked = new LinkedHashSet<>(checkedTags);
        // shown is the filtered view; offered stays whole for filtering and name checks.
        List<String> shown = new ArrayList<>(offered);

        BaseAdapter listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is rebound instead of inflating a new one.
                ListItemTagBinding row = convertView != null ? ListItemTagBinding.bind(convertView)
                        : ListItemTagBinding.inflate(getLayoutInflater(), parent, false);
                String tag = shown.get(position);
                row.tagName.setText(tag);
                row.getRoot().setCardBackgroundColor(requireContext().getColor(
                        picked.contains(tag) ? R.color.rec_card_selected : R.color.card_bg));
                return row.getRoot();
            }
        };
        dialogBinding.tagListView.setAdapter(listAdapter);
        dialogBinding.tagListView.setOnItemClickListener((parent, row, position, id) -> {
            String tag = shown.get(position);
            // remove returns false when the tag was not picked, and then the tag is added, so each
            // tap toggles.
            if (!picked.remove(tag)) picked.add(tag);
            listAdapter.notifyDataSetChanged();
        });
        dialogBinding.searchBar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // A case-insensitive substring match; an empty query shows every offered tag.
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                shown.clear();
                for (String tag : offered) {
                    if (tag.toLowerCase(Locale.getDefault()).contains(query)) shown.add(tag);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(dialogBinding.getRoot())
                .create();
        dialogBinding.applyButton.setOnClickListener(v -> {
            String typed = dialogBinding.searchBar.getText().toString().trim();
            boolean known = false;
            // The comparison ignores case, so typing "work" when "Work" is offered adds no new
            // tag, and a typed name that matches an offered tag is not picked by itself.
            for (String tag : offered) known |= tag.equalsIgnoreCase(typed);
            if (!typed.isEmpty() && !known) picked.add(typed);
            for (String tag : picked) {
                // Picked tags are appended to the row list; unpicked tags stay in it, just
                // unchecked.
                if (!tags.contains(tag)) tags.add(tag);
            }
            // The dialog's picks replace the checked set outright.
            checkedTags.clear();
            checkedTags.addAll(picked);
            tagAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.show();
    }

    /** The event's tags (item_tag, checked when kept) and a last item_add_tag that opens the picker. */
    private class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TAG = 0;
        private static final int TYPE_ADD = 1;

        @Override
        public int getItemViewType(int position) {
            // Positions past the last tag hold the add button.
            return position < tags.size() ? TYPE_TAG : TYPE_ADD;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = viewType == TYPE_TAG
                    ? ItemTagBinding.inflate(inflater, parent, false).getRoot()
                    : ItemAddTagBinding.inflate(inflater, parent, false).getRoot();
            // A plain holder is enough, because each bind calls bind on the row's view again.
            return new RecyclerView.ViewHolder(root) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ADD) {
                ItemAddTagBinding.bind(holder.itemView).addTagButton.setOnClickListener(v -> showTagDialog());
                return;
            }
            ItemTagBinding row = ItemTagBinding.bind(holder.itemView);
            String tag = tags.get(position);
            row.tagName.setText(tag);
            // The listener is removed before setChecked, so binding a recycled row does not add or
            // remove a tag in checkedTags.
            row.tagCheckbox.setOnCheckedChangeListener(null);
            row.tagCheckbox.setChecked(checkedTags.contains(tag));
            row.tagCheckbox.setOnCheckedChangeListener((box, checked) -> {
                if (checked) checkedTags.add(tag);
                else checkedTags.remove(tag);
            });
        }

        @Override
        public int getItemCount() {
            // Room for one more position, the trailing add button.
            return tags.size() + 1;
        }
    }

    // ---------------------------------------------------------------- recordings

    /** The event's recordings, and the two ways to import audio: the picker and the file browser. */
    private void setupRecordings() {
        binding.recordingsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter gets the id now, which is -1 for a new event; saveEvent passes it the new
        // id. The callback shows the empty text when the count is 0.
        recordingsAdapter = new AudioRecyclerAdapter(requireContext(), eventId,
                count -> binding.noItemText.setVisibility(count == 0 ? View.VISIBLE : View.GONE));
        binding.recordingsRecycler.setAdapter(recordingsAdapter);
        // The transcription service's progress reaches the rows through this view model.
        TranscriptionViewModel progress = new ViewModelProvider(requireActivity()).get(TranscriptionViewModel.class);
        // Uses the activity-scoped instance, so the rows see the same progress as other users of
        // that activity scope.
        ViewModelProviderSingleton.setViewModel(progress);
        progress.getTranscriptionStatusMap().observe(getViewLifecycleOwner(), recordingsAdapter::showLocalProgress);
        // An untitled event named after a transcription shows its title and tags.
        recordingsAdapter.setOnEventLabeledListener((title, labels) -> {
            // Only an empty title is filled, and nothing happens once the view is gone.
            if (binding == null || !text(binding.eventTitle.getText()).isEmpty()) return;
            binding.eventTitle.setText(title);
            for (String tag : labels) {
                if (!tags.contains(tag)) tags.add(tag);
            }
            checkedTags.addAll(labels);
            tagAdapter.notifyDataSetChanged();
        });
        // The receiver reads eventId when progress arrives and refreshes the list after imports.
        importReceiver = new AudioImportHelper.ProgressReceiver(binding.importQueueBadge, () -> eventId,
                recordingsAdapter::refresh);
        binding.importButton.setOnClickListener(v -> {
            // Saves a new event first so the picker's lambda reads a stored id; the returned id is
            // not needed here.
            savedEventId();
            AudioImportHelper.pickAudio(audioPicker);
        });
        binding.importMp4.setOnClickListener(v -> AudioImportHelper.openFileBrowser(requireContext(), savedEventId()));
    }

    /** Export all, all transcripts and the reminder of the event. */
    private void setupEventActions() {
        // The export runs as a foreground service for this event's id.
        binding.exportAllButton.setOnClickListener(v -> requireContext().startForegroundService(
                new Intent(requireContext(), ExportService.class).setAction(ExportService.ACTION_EXPORT_ALL)
                        .putExtra(ExportService.EXTRA_EVENT_ID, savedEventId())));
        binding.allTranscriptsButton.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), activity_all_transcripts.class)
                        .putExtra(activity_all_transcripts.EXTRA_EVENT_ID, savedEventId())));
        binding.reminderButton.setOnClickListener(v -> EventReminder.showDialog(requireContext(),
                savedEventId(), text(binding.eventTitle.getText())));
    }

    /** The event's id; a new event is saved first, so what is added to it belongs to an event. */
    private int savedEventId() {
        // If the save fails, eventId stays -1 and -1 is returned.
        if (eventId == -1) saveEvent();
        return eventId;
    }

    // ---------------------------------------------------------------- prompts and notes

    /** The prompt card opens the list of prompts; a tap on one chooses it for "Make note". */
    private void setupPrompts() {
        binding.promptCard.setOnClickListener(v -> {
            // The card toggles the dropdown, and the options are rebuilt only when it opens.
            boolean open = binding.promptDropdown.getVisibility() != View.VISIBLE;
            if (open) showPromptOptions();
            binding.promptDropdown.setVisibility(open ? View.VISIBLE : View.GONE);
        });
    }

    /** The prompts database's prompts, read each time the list opens, so edited prompts show. */
    private void showPromptOptions() {
        binding.promptOptionsContainer.removeAllViews();
        for (Prompts_Database_Helper.Prompt prompt : new Prompts_Database_Helper(requireContext()).getAllPrompts()) {
            // The list shows the localized title, while the prompt's text is what gets stored.
            String title = PromptLocalization.displayTitle(requireContext(), prompt.title);
            TextView option = (TextView) getLayoutInflater().inflate(R.layout.spinner_dropdown_item,
                    binding.promptOptionsContainer, false);
            option.setText(title);
            option.setOnClickListener(v -> {
                selectedPrompt = prompt.text;
                binding.promptSelectedText.setText(title);
                binding.promptDropdown.setVisibility(View.GONE);
            });
            binding.promptOptionsContainer.addView(option);
        }
    }

    /** "Make note" from the transcripts added to the note's list; the badge counts and opens the notes. */
    private void setupNotes() {
        binding.makeNote.setOnClickListener(v -> {
            Toast.makeText(requireContext(), R.string.making_note, Toast.LENGTH_SHORT).show();
            // selectedPrompt is passed as is, which is null when no prompt was chosen.
            NoteMaker.makeNote(requireContext(), savedEventId(), selectedPrompt, new NoteMaker.Callback() {
                @Override
                public void onNoteMade(int noteId, int notesCount) {
                    // The note can finish after the view is destroyed; then nothing is shown.
                    if (binding == null) return;
                    showNotesCount();
                    Toast.makeText(requireContext(), R.string.note_made, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String error) {
                    if (binding == null) return;
                    Toast.makeText(requireContext(), getString(R.string.note_failed, error), Toast.LENGTH_LONG).show();
                }
            });
        });
        // The id is passed as a string under "text" and read at tap time, so an unsaved event
        // sends "-1".
        binding.aiNotesBadge.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), Show_all_ai_notes.class)
                        .putExtra("text", String.valueOf(eventId))
                        .putExtra("Title", text(binding.eventTitle.getText()))));
    }

    private void showNotesCount() {
        // An unsaved event counts 0 without querying the notes database.
        int count = eventId == -1 ? 0
                : new Notes_Database_Helper(requireContext()).getNotesByRecordingId(eventId).size();
        binding.aiNotesBadge.setText(getString(R.string.ai_notes_count, count));
        // The badge is hidden when there are no notes.
        binding.aiNotesBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- save

    /**
     * A new event is stored under the id from getNextEventId, created now ("yyyy-MM-dd",
     * "HH:mm:ss"), and stays on the screen under that id; an existing one is updated.
     */
    private void saveEvent() {
        String title = text(binding.eventTitle.getText());
        String description = text(binding.eventDescription.getText());
        List<String> savedTags = new ArrayList<>();
        // Only the checked tags are saved, in the order of the row list.
        for (String tag : tags) {
            if (checkedTags.contains(tag)) savedTags.add(tag);
        }

        boolean saved;
        if (eventId == -1) {
            int newId = db.getNextEventId();
            Date now = new Date();
            // The && means updateEvent only runs when the insert succeeds, and saved is true only
            // when both succeed; otherwise eventId stays -1.
            saved = db.insertEvent(newId, title, description,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now),
                    new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now),
                    eventDate, eventTime, "")
                    // insertEvent takes no tags; updateEvent stores them.
                    && db.updateEvent(newId, title, description, eventDate, eventTime, savedTags);
            if (saved) {
                eventId = newId;
                // Writing the id into the arguments makes a recreated fragment reopen this event
                // instead of a blank one.
                requireArguments().putInt(ARG_EVENT_ID, newId);
                // The recordings adapter shows the new event's recordings from now on.
                recordingsAdapter.setEventId(newId);
            }
        } else {
            saved = db.updateEvent(eventId, title, description, eventDate, eventTime, savedTags);
        }
        Toast.makeText(requireContext(), saved ? R.string.event_saved : R.string.event_save_failed,
                Toast.LENGTH_SHORT).show();
    }

    private static String text(Editable editable) {
        // A null Editable reads as empty text.
        return editable != null ? editable.toString().trim() : "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any audio the recordings adapter is playing before the views go away; nulling
        // binding after that makes late callbacks skip their view work.
        recordingsAdapter.stopPlayback();
        binding = null;
    }
}
