/*
 * Shows event rows with multi-row selection. Taps, archive, trash and selection changes go out
 * through Listener. Selection is a set of event ids, and every change passes through setSelected,
 * which updates the set, redraws that row and reports the new count. onBindViewHolder fills each
 * row from its Event, builds tag pills in bindTags and shows the date block only when the event
 * date parses strictly as day/month/year. Selection is kept by id, so it survives the list being
 * reordered but is not cleared when events are removed.
 */
package ca.talrinia.notetakers.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ItemEventBinding;

/**
 * The home screen's event rows (item_event): date block, title, creation date, event date and
 * time, tags, archive and move-to-trash. A long press or the row's checkbox selects rows; while
 * any row is selected, a tap selects too instead of opening the event.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {

    /**
     * Callbacks the host gets for each row action; onSelectionChanged receives the number of ids
     * selected.
     */
    public interface Listener {
        void onOpen(Event event);

        void onArchive(Event event);

        void onTrash(Event event);

        /** Called whenever the set of selected rows changes. */
        void onSelectionChanged(int count);
    }

    private final List<Event> events;
    private final Listener listener;
    // Selected event ids, in the order they were selected.
    private final Set<Integer> selectedIds = new LinkedHashSet<>();

    /** The list is the caller's, kept by reference. */
    public EventAdapter(List<Event> events, Listener listener) {
        this.events = events;
        this.listener = listener;
    }

    /**
     * Returns a copy, so callers can't change the selection without the row updates and count
     * reports of setSelected.
     */
    public Set<Integer> getSelectedIds() {
        return new LinkedHashSet<>(selectedIds);
    }

    /**
     * Redraws every row, because any of them may show a checked box, and reports 0 even if nothing
     * was selected.
     */
    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
        listener.onSelectionChanged(0);
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventHolder(ItemEventBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        ItemEventBinding b = holder.binding;
        Context context = b.getRoot().getContext();
        Event event = events.get(position);

        // A null, empty or whitespace-only title shows the untitled string.
        b.eventTitle.setText(event.getTitle() != null && !event.getTitle().trim().isEmpty()
                ? event.getTitle() : context.getString(R.string.event_untitled));
        b.eventCreationDate.setText(event.getCreationDate() != null
                ? context.getString(R.string.created_on) + " : " + event.getCreationDate() : "");

        // The date block needs a parsable date, but the raw date text below is shown whenever it
        // is non-empty, even if it can't be parsed.
        Date eventDate = parseEventDate(event.getEventDate());
        b.dateBlock.setVisibility(eventDate != null ? View.VISIBLE : View.GONE);
        if (eventDate != null) {
            // "d" gives the day without a leading zero; "MMM yyyy" gives the abbreviated month
            // name in the default locale and a four-digit year.
            b.eventDayNumber.setText(new SimpleDateFormat("d", Locale.getDefault()).format(eventDate));
            b.eventMonthYear.setText(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(eventDate));
        }
        showOrHide(b.datetimeSection.eventDate, event.getEventDate());
        showOrHide(b.datetimeSection.eventTime, event.getEventTime());
        bindTags(b, event.getTags());

        // The listener is removed before setChecked so that binding a recycled row reports nothing.
        b.eventCheckbox.setOnCheckedChangeListener(null);
        // The checkbox reflects membership of the event's id, not the row position.
        b.eventCheckbox.setChecked(selectedIds.contains(event.getId()));
        b.eventCheckbox.setOnCheckedChangeListener((box, checked) -> setSelected(event, checked));

        // With nothing selected a tap opens the event; once anything is selected the same tap
        // toggles this row instead.
        View.OnClickListener open = v -> {
            if (selectedIds.isEmpty()) listener.onOpen(event);
            else setSelected(event, !selectedIds.contains(event.getId()));
        };
        b.CardMain.setOnClickListener(open);
        b.datetimeSection.eventDate.setOnClickListener(open);
        b.datetimeSection.eventTime.setOnClickListener(open);
        // Returning true consumes the long press, so no click follows the toggle.
        b.CardMain.setOnLongClickListener(v -> {
            setSelected(event, !selectedIds.contains(event.getId()));
            return true;
        });
        b.archiveButton.setOnClickListener(v -> listener.onArchive(event));
        b.deleteButton.setOnClickListener(v -> listener.onTrash(event));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    private void setSelected(Event event, boolean selected) {
        // add and remove return false when the set is unchanged, so repeated calls with the same
        // state notify nothing.
        boolean changed = selected ? selectedIds.add(event.getId()) : selectedIds.remove(event.getId());
        if (!changed) return;
        // indexOf relies on Event equality; if the event is not found, no row is redrawn but the
        // count is still reported.
        int position = events.indexOf(event);
        if (position >= 0) notifyItemChanged(position);
        listener.onSelectionChanged(selectedIds.size());
    }

    /** One pill per tag in the include's FlexboxLayout. */
    private static void bindTags(ItemEventBinding b, List<String> tags) {
        Context context = b.getRoot().getContext();
        // Recycled rows still hold the previous event's pills, so they are removed first. The tags
        // list must be non-null.
        b.tagsSection.tagsFlowLayout.removeAllViews();
        b.tagsSection.getRoot().setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels. At density 2.0 the padding is 20 px across and 6 px up and down,
        // and the 6 px value is also used for each margin.
        int padH = (int) (10 * density);
        int padV = (int) (3 * density);
        for (String tag : tags) {
            TextView pill = new TextView(context);
            pill.setText(tag);
            // With no unit given, the text size is 12 sp.
            pill.setTextSize(12);
            pill.setTextColor(context.getColor(R.color.secondary));
            pill.setBackgroundResource(R.drawable.bg_pill);
            pill.setPadding(padH, padV, padH, padV);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(padV, padV, padV, padV);
            b.tagsSection.tagsFlowLayout.addView(pill, lp);
        }
    }

    private static void showOrHide(TextView view, String text) {
        boolean has = text != null && !text.isEmpty();
        view.setVisibility(has ? View.VISIBLE : View.GONE);
        // Clearing the text as well as hiding it keeps a recycled view from holding stale text.
        view.setText(has ? text : "");
    }

    /** Event dates are stored as "d/M/yyyy"; null when missing or unreadable. */
    private static Date parseEventDate(String date) {
        if (date == null || date.isEmpty()) return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.getDefault());
            // Non-lenient parsing returns null for a day 32 or a month 13 instead of rolling it
            // into the next month or year.
            format.setLenient(false);
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Holds the row's binding for reuse in onBindViewHolder.
     */
    static class EventHolder extends RecyclerView.ViewHolder {
        final ItemEventBinding binding;

        EventHolder(ItemEventBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
