/*
 * Binds a list of Event objects to item_simple_event rows, showing each title and creation date.
 * Depending on the mode fixed at construction, it also shows a subset of action buttons. Each
 * click reports the event and an ACTION_ constant to the Callback. The adapter stores the caller's
 * list itself rather than a copy, so changes the caller makes to that list appear on the next bind
 * once the adapter is notified.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * Reusable adapter for Archive, Trash, and To-Do lists.
 * Behavior varies by mode:
 *   MODE_ARCHIVE — shows Restore button
 *   MODE_TRASH   — shows Restore + Delete Permanently buttons
 *   MODE_TODO    — shows Done button
 */
public class SimpleEventAdapter extends RecyclerView.Adapter<SimpleEventAdapter.VH> {

    /**
     * The mode value selects which buttons onBindViewHolder shows; any other value leaves every
     * button hidden.
     */
    public static final int MODE_ARCHIVE = 0;
    public static final int MODE_TRASH   = 1;
    public static final int MODE_TODO    = 2;

    /**
     * Implemented by the list's owner, which receives the bound event and one of the ACTION_
     * constants below.
     */
    public interface Callback {
        void onAction(Event event, int action);
    }

    // Actions
    public static final int ACTION_RESTORE           = 0;
    public static final int ACTION_DELETE            = 1;
    public static final int ACTION_DONE              = 2;

    private final List<Event> items;
    private final int mode;
    private final Callback callback;

    public SimpleEventAdapter(List<Event> items, int mode, Callback callback) {
        this.items = items;
        this.mode = mode;
        this.callback = callback;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple_event, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        Event e = items.get(pos);
        // A null or empty title shows as "(no title)", and a null creation date shows as blank
        // text.
        h.title.setText(e.getTitle() != null && !e.getTitle().isEmpty()
                ? e.getTitle() : "(no title)");
        h.date.setText(e.getCreationDate() != null ? e.getCreationDate() : "");

        // Hide all action buttons first
        h.btnRestore.setVisibility(View.GONE);
        h.btnDelete.setVisibility(View.GONE);
        h.btnDone.setVisibility(View.GONE);

        // Holders are recycled, so the reset above keeps buttons from an earlier bind from
        // lingering. The switch then shows only this mode's buttons, and each listener set here
        // captures the event at this position, replacing the previous listener.
        switch (mode) {
            case MODE_ARCHIVE:
                h.btnRestore.setVisibility(View.VISIBLE);
                h.btnRestore.setOnClickListener(v -> callback.onAction(e, ACTION_RESTORE));
                break;

            case MODE_TRASH:
                h.btnRestore.setVisibility(View.VISIBLE);
                h.btnDelete.setVisibility(View.VISIBLE);
                h.btnRestore.setOnClickListener(v -> callback.onAction(e, ACTION_RESTORE));
                h.btnDelete.setOnClickListener(v -> callback.onAction(e, ACTION_DELETE));
                break;

            case MODE_TODO:
                h.btnDone.setVisibility(View.VISIBLE);
                h.btnDone.setOnClickListener(v -> callback.onAction(e, ACTION_DONE));
                break;
        }
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Looks up the row's views once per holder, so each bind reuses them instead of calling
     * findViewById again.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView title, date;
        MaterialButton btnRestore, btnDelete, btnDone;

        VH(View v) {
            super(v);
            title     = v.findViewById(R.id.item_title);
            date      = v.findViewById(R.id.item_date);
            btnRestore = v.findViewById(R.id.btn_restore);
            btnDelete  = v.findViewById(R.id.btn_delete_perm);
            btnDone    = v.findViewById(R.id.btn_done);
        }
    }
}
