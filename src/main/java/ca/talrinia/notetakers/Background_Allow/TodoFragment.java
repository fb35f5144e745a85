/*
 * Shows the stored to-do tasks in a list, lets the user add, edit, delete or re-status them, and
 * keeps each task's reminder in step with its saved state. onViewCreated wires the back and new
 * buttons and the adapter, then calls loadData, which reads every task from DatabaseHelper and
 * switches between the list and the empty-state text. The add/edit dialog writes to the database,
 * schedules or cancels the reminder by task id, then reloads the whole list. Tapping a status
 * badge skips the dialog: it writes the next status and its reminder change, then redraws only
 * that row.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Model_Class.TodoItem;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.TodoReminderScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TodoFragment extends Fragment {

    /**
     * Created once in onViewCreated and refilled by every loadData call.
     */
    private TodoAdapter adapter;
    private List<TodoItem> allItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_todo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be Show_Add_notes_Activity, or the tap throws
        // ClassCastException.
        view.findViewById(R.id.todo_back_btn).setOnClickListener(v ->
                ((Show_Add_notes_Activity) requireActivity()).setFragment(new DashboardFragment()));

        RecyclerView rv      = view.findViewById(R.id.todo_recycler);
        TextView     emptyTv = view.findViewById(R.id.todo_empty_text);

        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter starts empty until loadData fills it. Row taps open the dialog in edit mode,
        // and rv and emptyTv are passed along so the dialog can refresh the screen after a save or
        // delete.
        adapter = new TodoAdapter(new ArrayList<>(), item -> showItemDialog(item, rv, emptyTv));
        rv.setAdapter(adapter);

        // A null item puts the dialog in create mode.
        view.findViewById(R.id.todo_new_btn).setOnClickListener(v ->
                showItemDialog(null, rv, emptyTv));

        loadData(rv, emptyTv);
    }

    /**
     * Opens a new DatabaseHelper on each call and replaces allItems with the fresh rows. An empty
     * result hides the recycler and shows the empty text; otherwise the reverse.
     */
    private void loadData(RecyclerView rv, TextView emptyTv) {
        DatabaseHelper db = new DatabaseHelper(requireContext());
        allItems = db.getAllTodos();
        adapter.update(allItems);
        rv.setVisibility(allItems.isEmpty() ? View.GONE : View.VISIBLE);
        emptyTv.setVisibility(allItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * existing chooses the mode: null means create, and a non-null item is edited and can also be
     * deleted.
     */
    private void showItemDialog(@Nullable TodoItem existing, RecyclerView rv, TextView emptyTv) {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View dv = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_todo_form, null);

        EditText nameEt     = dv.findViewById(R.id.todo_form_name);
        Spinner  statusSpin = dv.findViewById(R.id.todo_form_status);
        EditText catEt      = dv.findViewById(R.id.todo_form_category);
        TextView tvDate     = dv.findViewById(R.id.todo_form_due_date);
        TextView tvTime     = dv.findViewById(R.id.todo_form_due_time);

        // Parallel to statusValues, so label i means value i. The database stores the untranslated
        // value, and the adapter's switch and badge cycle match on those same strings, so a new
        // status must be added to all of them.
        String[] statusLabels = {
                getString(R.string.todo_status_todo),
                getString(R.string.todo_status_inprogress),
                getString(R.string.todo_status_done)
        };
        String[] statusValues = {"todo", "inprogress", "done"};
        ArrayAdapter<String> statusAdp = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_spinner_item,
                statusLabels
        );
        statusAdp.setDropDownViewResource(R.layout.spinner_dropdown_item);
        statusSpin.setAdapter(statusAdp);

        // One-element arrays let the picker lambdas change the value. An empty string means
        // nothing was picked, and it is saved as-is.
        final String[] selDate = {""};
        final String[] selTime = {""};

        if (existing != null) {
            nameEt.setText(existing.getName());
            // A null category or due field becomes an empty string, so the form and the database
            // get "" rather than null.
            catEt.setText(existing.getCategory() != null ? existing.getCategory() : "");
            selDate[0] = existing.getDueDate() != null ? existing.getDueDate() : "";
            selTime[0] = existing.getDueTime() != null ? existing.getDueTime() : "";
            tvDate.setText(selDate[0].isEmpty() ? getString(R.string.pick_date) : selDate[0]);
            tvTime.setText(selTime[0].isEmpty() ? getString(R.string.pick_time) : selTime[0]);
            for (int i = 0; i < statusValues.length; i++) {
                if (statusValues[i].equals(existing.getStatus())) {
                    statusSpin.setSelection(i);
                    break;
                }
            }
        } else {
            tvDate.setText(getString(R.string.pick_date));
            tvTime.setText(getString(R.string.pick_time));
        }

        tvDate.setOnClickListener(view -> {
            // The pickers always open at the current date or time, not at the value already
            // chosen.
            Calendar cal = Calendar.getInstance();
            new DatePickerDialog(requireContext(),
                    (dp, y, m, d) -> {
                        // DatePicker months are zero-based, so d=5 and m=2 format as "05/03/" plus
                        // a four-digit year, in day/month/year order.
                        selDate[0] = String.format(Locale.getDefault(),
                                "%02d/%02d/%04d", d, m + 1, y);
                        tvDate.setText(selDate[0]);
                    },
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        });
        tvTime.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            new TimePickerDialog(requireContext(),
                    (tp, h, min) -> {
                        // The picker is in 24-hour mode, so h=9, min=7 gives "09:07" and h=21
                        // gives "21:07".
                        selTime[0] = String.format(Locale.getDefault(), "%02d:%02d", h, min);
                        tvTime.setText(selTime[0]);
                    },
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE), true).show();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(
                requireContext(), R.style.TodoDialogTheme)
                .setTitle(getString(existing == null
                        ? R.string.new_task_title : R.string.edit_task_title))
                .setView(dv)
                .setPositiveButton(
                        existing == null ? getString(R.string.add) : getString(R.string.save),
                        (d, w) -> {
                            // A blank name returns without saving. The AlertDialog still closes,
                            // because its buttons dismiss it after the listener runs.
                            String name = nameEt.getText().toString().trim();
                            if (name.isEmpty()) return;
                            DatabaseHelper db = new DatabaseHelper(requireContext());
                            String category  = catEt.getText().toString().trim();
                            // The spinner position indexes statusValues, turning the shown label
                            // back into the stored key.
                            String status    = statusValues[statusSpin.getSelectedItemPosition()];
                            if (existing == null) {
                                long newId = db.insertTodo(name, status, category, selDate[0], selTime[0]);
                                // The new row id is cast to int, and cancel later uses that same
                                // id, so both must refer to the same reminder. A task added as
                                // done gets none.
                                if (!"done".equals(status)) {
                                    TodoReminderScheduler.schedule(requireContext(), (int) newId, name, selDate[0], selTime[0]);
                                }
                            } else {
                                // Updates by the existing row id, so the reminder calls below use
                                // the same key as the first schedule call.
                                db.updateTodo(existing.getId(), name, status, category, selDate[0], selTime[0]);
                                // Rescheduled on every save so the reminder follows any change to
                                // name, date or time; saving as done cancels it, as the status
                                // badge does.
                                if ("done".equals(status)) {
                                    TodoReminderScheduler.cancel(requireContext(), existing.getId());
                                } else {
                                    TodoReminderScheduler.schedule(requireContext(), existing.getId(), name, selDate[0], selTime[0]);
                                }
                            }
                            // Reloads every row so new or edited tasks appear in database order.
                            loadData(rv, emptyTv);
                        })
                .setNegativeButton(getString(R.string.cancel), null);

        // Only edit mode gets a Delete button, placed in the neutral slot.
        if (existing != null) {
            builder.setNeutralButton(getString(R.string.delete), (d, w) -> {
                // The row is deleted first, then its reminder is cancelled by the same id, so no
                // reminder is left for a deleted task.
                new DatabaseHelper(requireContext()).deleteTodo(existing.getId());
                TodoReminderScheduler.cancel(requireContext(), existing.getId());
                loadData(rv, emptyTv);
            });
        }

        // The styling calls come after show() because AlertDialog buttons are only created once
        // the dialog is built.
        AlertDialog dlg = builder.show();
        styleDialogButton(dlg.getButton(AlertDialog.BUTTON_POSITIVE), true);
        styleDialogButton(dlg.getButton(AlertDialog.BUTTON_NEGATIVE), false);
        // Without a Delete button this slot holds nothing usable: styleDialogButton returns on
        // null, and spreadDialogButtons skips children that aren't visible.
        styleDialogButton(dlg.getButton(AlertDialog.BUTTON_NEUTRAL),  false);
        // Any one button is enough, because the method works on its parent bar.
        spreadDialogButtons(dlg.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    // Stretches the visible dialog buttons across the full dialog width and hides other visible children of the bar.
    private void spreadDialogButtons(Button anyButton) {
        // If there is no button or the bar isn't a LinearLayout, the default layout is kept.
        if (anyButton == null) return;
        if (!(anyButton.getParent() instanceof LinearLayout)) return;
        LinearLayout bar = (LinearLayout) anyButton.getParent();
        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof Button) {
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) child.getLayoutParams();
                // Width 0 with weight 1 gives each visible button an equal share of the bar. With
                // Delete, Cancel and Add each takes about a third.
                lp.width  = 0;
                lp.weight = 1f;
                // Margins are in dp scaled by density: at density 2.0, 6 becomes 12 px on each
                // side.
                lp.setMarginStart((int) (6 * density));
                lp.setMarginEnd((int) (6 * density));
                child.setLayoutParams(lp);
            } else {
                // Non-button children, such as a spacer, would take a share of the width, so they
                // are hidden.
                child.setVisibility(View.GONE);
            }
        }

        int pad = (int) (10 * density);
        // Sets 10 dp on the left, right and bottom and keeps the existing top padding.
        bar.setPadding(pad, bar.getPaddingTop(), pad, pad);
    }

    /**
     * Positive buttons get a filled accent pill with white text. The others get a transparent pill
     * with an accent outline and dialog_accent text.
     */
    private void styleDialogButton(Button btn, boolean isPositive) {
        if (btn == null) return;
        int accent = ContextCompat.getColor(requireContext(), R.color.new_primary);
        float density = getResources().getDisplayMetrics().density;
        // At density 3.0 the radius is 66 px.
        float radius = 22 * density;

        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setCornerRadius(radius);
        if (isPositive) {
            bg.setColor(accent);
            btn.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.TRANSPARENT);
            // The int cast truncates: at density 1.5 the stroke is 2.25, which becomes 2 px.
            bg.setStroke((int) (1.5f * density), accent);
            btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.dialog_accent));
        }

        btn.setBackground(bg);
        int hp = (int) (20 * density);
        // Replaces only the horizontal padding, 20 dp each side, and keeps the vertical padding.
        btn.setPadding(hp, btn.getPaddingTop(), hp, btn.getPaddingBottom());
    }

    // ── Adapter ───────────────────────────────────────────────────────────────

    static class TodoAdapter extends RecyclerView.Adapter<TodoAdapter.VH> {

        /**
         * Row-tap callback, supplied by the fragment to open the edit dialog.
         */
        interface OnClick { void onClick(TodoItem item); }

        /**
         * Swapped for a new list on each update.
         */
        private List<TodoItem> items;
        private final OnClick  listener;

        /**
         * Stores the given list without copying it.
         */
        TodoAdapter(List<TodoItem> items, OnClick listener) {
            this.items    = items;
            this.listener = listener;
        }

        /**
         * Copies the list so the caller's list is separate from the adapter's, then rebinds all
         * rows because the whole set may have changed.
         */
        void update(List<TodoItem> newItems) {
            this.items = new ArrayList<>(newItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_todo_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            // Every visible part is set on each bind, because a recycled holder keeps the previous
            // row's text, colours and visibility.
            TodoItem item = items.get(pos);

            // Name
            h.name.setText(item.getName() != null ? item.getName() : "");

            // Status badge
            android.content.Context ctx = h.itemView.getContext();
            // Null or unknown status strings fall to the default case and show as to-do.
            String status    = item.getStatus() != null ? item.getStatus() : "todo";
            int    statusCol; String statusLabel;
            switch (status) {
                case "inprogress":
                    statusLabel = ctx.getString(R.string.todo_status_inprogress);
                    statusCol   = 0xFFCC8844; // orange
                    break;
                case "done":
                    statusLabel = ctx.getString(R.string.todo_status_done);
                    statusCol   = 0xFF5FAD56; // green
                    break;
                default:
                    statusLabel = ctx.getString(R.string.todo_status_todo);
                    statusCol   = 0xFFC0504D; // red
                    break;
            }
            h.statusBadge.setText(statusLabel);
            android.graphics.drawable.GradientDrawable sb =
                    new android.graphics.drawable.GradientDrawable();
            sb.setColor(statusCol);
            // Corner radius is in raw pixels here, not scaled by density like the dialog buttons.
            sb.setCornerRadius(40);
            h.statusBadge.setBackground(sb);

            // Category badge
            if (item.getCategory() != null && !item.getCategory().isEmpty()) {
                // Visibility is set in both branches because of recycling. INVISIBLE keeps the
                // badge's space in the row layout.
                h.categoryBadge.setVisibility(View.VISIBLE);
                h.categoryBadge.setText(item.getCategory());
                android.graphics.drawable.GradientDrawable cb =
                        new android.graphics.drawable.GradientDrawable();
                cb.setColor(catColor(item.getCategory()));
                cb.setCornerRadius(40);
                h.categoryBadge.setBackground(cb);
            } else {
                h.categoryBadge.setVisibility(View.INVISIBLE);
            }

            // Due date / time
            String due = item.getDueDate() != null ? item.getDueDate() : "";
            // The time is shown under the date only when both are set. A time with no date shows
            // nothing.
            if (!due.isEmpty() && item.getDueTime() != null && !item.getDueTime().isEmpty())
                due += "\n" + item.getDueTime();
            h.dueDate.setText(due);

            // Tap row → open edit dialog
            h.itemView.setOnClickListener(view -> listener.onClick(item));

            // Tap status badge → quick-cycle: todo → inprogress → done → todo
            h.statusBadge.setOnClickListener(view -> {
                String next;
                // Reads the item's status at tap time, not bind time, so repeated taps keep moving
                // along the cycle.
                String cur = item.getStatus() != null ? item.getStatus() : "todo";
                if      (cur.equals("todo"))        next = "inprogress";
                else if (cur.equals("inprogress"))  next = "done";
                else                                next = "todo";
                // Writes only the status column; name and due fields are unchanged.
                new DatabaseHelper(view.getContext())
                        .updateTodoStatus(item.getId(), next);
                // Moving to done cancels the reminder. Other statuses reschedule only when a due
                // date exists, and a null due time is passed on as it is.
                if ("done".equals(next)) {
                    TodoReminderScheduler.cancel(view.getContext(), item.getId());
                } else if (item.getDueDate() != null && !item.getDueDate().isEmpty()) {
                    TodoReminderScheduler.schedule(view.getContext(), item.getId(),
                            item.getName(), item.getDueDate(), item.getDueTime());
                }
                // Updating the in-memory item lets the row redraw with the new status without a
                // full reload.
                item.setStatus(next);
                // Rebinds only this row, using its position at tap time.
                notifyItemChanged(h.getAdapterPosition());
            });
        }

        private int catColor(String cat) {
            // Matching ignores case, using the default locale, so "Work" and "WORK" both hit the
            // work case. Any other category gets the fallback colour.
            switch (cat.toLowerCase(Locale.getDefault())) {
                case "work":     return 0xFF2D5FA8;
                case "personal": return 0xFF6B3FA0;
                case "study":    return 0xFF2E7D32;
                case "health":   return 0xFFB84C4C;
                default:         return 0xFF435068;
            }
        }

        @Override
        public int getItemCount() { return items.size(); }

        /**
         * Looks up the row's four text views once, so binding doesn't search the layout again.
         */
        static class VH extends RecyclerView.ViewHolder {
            TextView name, statusBadge, categoryBadge, dueDate;
            VH(@NonNull View v) {
                super(v);
                name          = v.findViewById(R.id.todo_name);
                statusBadge   = v.findViewById(R.id.todo_status_badge);
                categoryBadge = v.findViewById(R.id.todo_category_badge);
                dueDate       = v.findViewById(R.id.todo_due_date);
            }
        }
    }
}
