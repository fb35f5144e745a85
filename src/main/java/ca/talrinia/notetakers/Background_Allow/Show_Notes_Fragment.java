package ca.talrinia.notetakers.Background_Allow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ca.talrinia.notetakers.Activity.LiveTranscribeActivity;
import ca.talrinia.notetakers.Activity.activity_api_updation;
import ca.talrinia.notetakers.Adapter.EventAdapter;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.FragmentShowNotesBinding;
import ca.talrinia.notetakers.utils.ReminderReceiver;

/**
 * The home screen: the event list with the dashboard, Ask Notes, live dictation and the bell.
 */
public class Show_Notes_Fragment extends Fragment implements EventAdapter.Listener {

    private FragmentShowNotesBinding binding;
    private DatabaseHelper db;
    // Kept by reference by the adapter; refilled by loadEvents.
    private final List<Event> events = new ArrayList<>();
    private EventAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentShowNotesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        db = new DatabaseHelper(requireContext());
        setupEventList();
        setupSelectionBar();
        setupButtons();
        binding.bellIcon.setOnClickListener(v -> showReminders());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other screens (live dictation, settings, the reminders) can change what is shown.
        loadEvents();
        updateBellBadge();
    }

    private Show_Add_notes_Activity host() {
        return (Show_Add_notes_Activity) requireActivity();
    }

    // ---------------------------------------------------------------- events

    private void setupEventList() {
        binding.recordingRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new EventAdapter(events, this);
        binding.recordingRecyclerView.setAdapter(adapter);
    }

    /** The events that are neither archived nor trashed. */
    private void loadEvents() {
        events.clear();
        events.addAll(db.getAllEvents());
        adapter.clearSelection();
    }

    @Override
    public void onOpen(Event event) {
        host().setFragment(Add_Notes_Fragment.newInstance(event.getId()));
    }

    @Override
    public void onArchive(Event event) {
        db.archiveEvent(event.getId());
        loadEvents();
    }

    @Override
    public void onTrash(Event event) {
        db.trashEvent(event.getId());
        loadEvents();
    }

    // ---------------------------------------------------------------- selection

    private void setupSelectionBar() {
        binding.btnDeleteSelected.setOnClickListener(v -> {
            for (int id : adapter.getSelectedIds()) db.trashEvent(id);
            loadEvents();
        });
        binding.btnCancelSelection.setOnClickListener(v -> adapter.clearSelection());
    }

    @Override
    public void onSelectionChanged(int count) {
        if (binding == null) return;
        binding.selectionBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        binding.tvSelectedCount.setText(getString(R.string.selected_count, count));
    }

    // ---------------------------------------------------------------- buttons

    private void setupButtons() {
        binding.addEvent.setOnClickListener(v -> host().setFragment(Add_Notes_Fragment.newInstance(-1)));
        binding.dashboardBtn.setOnClickListener(v -> host().setFragment(new DashboardFragment()));
        binding.askNotesFab.setOnClickListener(v -> host().setFragment(new AskNotesFragment()));
        binding.liveDictationButton.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), LiveTranscribeActivity.class)));
        binding.addApi.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), activity_api_updation.class)));
    }

    // ---------------------------------------------------------------- bell

    /** The entries ReminderReceiver and AudioImportService write; an unreadable list is empty. */
    private JSONArray readReminders() {
        SharedPreferences prefs = requireContext().getSharedPreferences(
                ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return new JSONArray(prefs.getString(ReminderReceiver.KEY_REMINDERS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void updateBellBadge() {
        JSONArray reminders = readReminders();
        int unread = 0;
        for (int i = 0; i < reminders.length(); i++) {
            JSONObject r = reminders.optJSONObject(i);
            if (r != null && !r.optBoolean("read", false)) unread++;
        }
        binding.bellBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        binding.bellBadge.setText(String.valueOf(unread));
    }

    /** Lists the reminders, newest first (unread ones marked), and marks them all read. */
    private void showReminders() {
        JSONArray reminders = readReminders();
        List<JSONObject> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = reminders.length() - 1; i >= 0; i--) {
            JSONObject r = reminders.optJSONObject(i);
            if (r == null) continue;
            entries.add(r);
            labels.add((r.optBoolean("read", false) ? "" : "\u2022 ")
                    + r.optString("title") + "\n" + r.optString("time"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.reminders)
                .setNegativeButton(R.string.close, null);
        if (entries.isEmpty()) {
            builder.setMessage(R.string.no_reminders);
        } else {
            builder.setItems(labels.toArray(new String[0]), (d, which) -> openReminder(entries.get(which)));
        }
        builder.show();

        try {
            for (JSONObject r : entries) r.put("read", true);
        } catch (JSONException ignored) {
        }
        requireContext().getSharedPreferences(ReminderReceiver.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(ReminderReceiver.KEY_REMINDERS, reminders.toString()).apply();
        updateBellBadge();
    }

    private void openReminder(JSONObject reminder) {
        if ("todo".equals(reminder.optString("type"))) {
            host().setFragment(new TodoFragment());
        } else if (reminder.optInt("event_id", -1) != -1) {
            host().setFragment(Add_Notes_Fragment.newInstance(reminder.optInt("event_id")));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
