/*
 * Shows archived events from DatabaseHelper in a list that offers a restore action on each row.
 * onViewCreated wires the back button to the dashboard, sets up the list and calls reload. reload
 * queries the database each time it runs, so the screen always reflects stored state rather than
 * an in-memory copy.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.R;

import java.util.List;

/**
 * Lists archived events with a restore action.
 */
public class ArchiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_archive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.archive_back_btn).setOnClickListener(v ->
                ((Show_Add_notes_Activity) requireActivity()).setFragment(new DashboardFragment()));

        RecyclerView rv = view.findViewById(R.id.archive_recycler);
        TextView emptyTv = view.findViewById(R.id.archive_empty_text);

        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        reload(rv, emptyTv);
    }

    /**
     * Swaps between the empty-state text and the list depending on the query result. A new adapter
     * is built on every call.
     */
    private void reload(RecyclerView rv, TextView emptyTv) {
        DatabaseHelper db = new DatabaseHelper(requireContext());
        List<Event> items = db.getArchivedEvents();
        if (items.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            rv.setAdapter(new SimpleEventAdapter(items, SimpleEventAdapter.MODE_ARCHIVE, (event, actionType) -> {
                if (actionType == SimpleEventAdapter.ACTION_RESTORE) {
                    db.restoreEvent(event.getId());
                    // Re-reading from the database after a restore removes the restored event from
                    // this list; when it was the last one, the empty text appears.
                    reload(rv, emptyTv);
                }
            }));
        }
    }
}
