/*
 * Lists trashed events and lets the user restore one, permanently delete one, or permanently
 * delete all after a confirmation. Each action goes through DatabaseHelper, then reload reads the
 * trash again and swaps in a fresh adapter or the empty-state text.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.R;

public class TrashFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be Show_Add_notes_Activity.
        view.findViewById(R.id.trash_back_btn).setOnClickListener(v ->
                ((Show_Add_notes_Activity) requireActivity()).setFragment(new DashboardFragment()));

        RecyclerView rv      = view.findViewById(R.id.trash_recycler);
        TextView     emptyTv = view.findViewById(R.id.trash_empty_text);

        rv.setLayoutManager(new LinearLayoutManager(requireContext()));

        view.findViewById(R.id.trash_empty_all_btn).setOnClickListener(v ->
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.empty_trash_title)
                        .setMessage(R.string.empty_trash_confirm)
                        .setPositiveButton(R.string.delete_all_btn, (d, w) -> {
                            // Deletes each trashed event by its id as a string, along with its
                            // recordings. An empty trash makes the loop do nothing.
                            DatabaseHelper db = new DatabaseHelper(requireContext());
                            for (Event e : db.getTrashedEvents())
                                db.permanentDeleteEventWithRecordings(String.valueOf(e.getId()));
                            reload(rv, emptyTv);
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show());

        reload(rv, emptyTv);
    }

    /**
     * Builds a new adapter on every call. An empty trash returns early and shows only the empty
     * text.
     */
    private void reload(RecyclerView rv, TextView emptyTv) {
        DatabaseHelper db = new DatabaseHelper(requireContext());
        java.util.List<Event> items = db.getTrashedEvents();
        if (items.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE); rv.setVisibility(View.GONE); return;
        }
        emptyTv.setVisibility(View.GONE); rv.setVisibility(View.VISIBLE);
        // The callback acts on the tapped event, then reloads. Any action other than restore or
        // delete only reloads.
        rv.setAdapter(new SimpleEventAdapter(items, SimpleEventAdapter.MODE_TRASH, (event, action) -> {
            if (action == SimpleEventAdapter.ACTION_RESTORE)
                db.restoreEvent(event.getId());
            else if (action == SimpleEventAdapter.ACTION_DELETE)
                db.permanentDeleteEventWithRecordings(String.valueOf(event.getId()));
            reload(rv, emptyTv);
        }));
    }
}
