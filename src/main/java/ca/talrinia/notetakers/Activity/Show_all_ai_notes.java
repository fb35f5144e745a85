/*
 * Shows the stored notes for one recording as swipeable pages, one tab per note. onCreate reads
 * the recording id from the launching intent and loads its notes through Notes_Database_Helper. It
 * reverses their order and hands that same list object to NotesPagerAdapter, which binds each page
 * and offers edit, share, copy and delete actions. onResume refills the shared list in place from
 * the database so the adapter sees edits, while a delete removes the database row and the list
 * entry together.
 */
package ca.talrinia.notetakers.Activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Note;
import ca.talrinia.notetakers.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collections;

public class Show_all_ai_notes extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private NotesPagerAdapter pagerAdapter;
    /**
     * Same list instance the adapter holds; onResume and the delete handler both mutate it, so it
     * must be changed in place rather than reassigned.
     */
    private ArrayList<Note> noteList;
    /**
     * Parsed once in onCreate and reused by onResume to reload the same recording's notes.
     */
    private int recordingIdInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_ai_notes);

        Toolbar toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The "text" extra carries the recording id as a string, not note text.
        String recordingId = getIntent().getStringExtra("text");
        String titleExtra = getIntent().getStringExtra("Title");

        TextView title = findViewById(R.id.title);
        if (titleExtra != null)
            title.setText(titleExtra);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        TextView noNotesText = findViewById(R.id.no_notes_text);

        // Integer.parseInt throws NumberFormatException if the extra is missing or not a decimal
        // integer, so callers must supply it.
        recordingIdInt = Integer.parseInt(recordingId);

        Notes_Database_Helper dbHelper = new Notes_Database_Helper(this);
        noteList = dbHelper.getNotesByRecordingId(recordingIdInt);
        // Reverses the order returned by the helper, so the first tab shows the last row it
        // returned; the null check guards the reverse call.
        if (noteList != null) {
            Collections.reverse(noteList);
        }

        // With no notes the adapter is never created, which also makes onResume skip its reload.
        if (noteList == null || noteList.isEmpty()) {
            noNotesText.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            pagerAdapter = new NotesPagerAdapter(noteList, this);
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page built off-screen: with 3 notes the limit is 3. Math.max keeps the
            // value at least 1, the smallest limit ViewPager2 accepts.
            viewPager.setOffscreenPageLimit(Math.max(1, noteList.size()));

            // Labels are numbered from 1 by position, so position 0 gets the label for note 1; the
            // edit button builds the same label so the editor title matches the tab.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                    tab.setText(getString(R.string.note_number_label, position + 1))
            ).attach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the editor the pages show the notes as stored now, not as loaded in onCreate.
        if (pagerAdapter != null) {
            // Reversed the same way as in onCreate so page positions keep the same order.
            ArrayList<Note> stored = new Notes_Database_Helper(this).getNotesByRecordingId(recordingIdInt);
            Collections.reverse(stored);
            // Cleared and refilled rather than replaced because the adapter keeps a reference to
            // this list.
            noteList.clear();
            noteList.addAll(stored);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar up arrow through the back dispatcher, so it behaves like the back
            // button.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner (non-static) class so the delete handler can reach the activity's views and its
     * tabLayout and viewPager fields.
     */
    class NotesPagerAdapter extends RecyclerView.Adapter<NotesPagerAdapter.NotePageHolder> {

        private final ArrayList<Note> notes;
        private final Context context;
        /**
         * Separate helper instance, used only for deletes.
         */
        private final Notes_Database_Helper dbHelper;

        NotesPagerAdapter(ArrayList<Note> notes, Context context) {
            this.notes = notes;
            this.context = context;
            this.dbHelper = new Notes_Database_Helper(context);
        }

        @Override
        public NotePageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_note_page, parent, false);
            return new NotePageHolder(v);
        }

        @Override
        public void onBindViewHolder(NotePageHolder holder, int position) {
            Note note = notes.get(position);

            holder.noteText.setText(note.getNote());
            holder.createdOn.setText(context.getString(R.string.created_on) + " : " + note.getCreatedOn());

            holder.editButton.setOnClickListener(v -> {
                Intent editIntent = new Intent(context, NoteCanvasActivity.class);
                editIntent.putExtra(NoteCanvasActivity.EXTRA_NOTE_ID, note.getNoteId());
                editIntent.putExtra(NoteCanvasActivity.EXTRA_RECORDING_ID, note.getRecordingId());
                // getAdapterPosition is read at click time rather than the bind-time position, so
                // the title stays correct after earlier pages were deleted.
                editIntent.putExtra(NoteCanvasActivity.EXTRA_TITLE, context.getString(R.string.note_number_label, holder.getAdapterPosition() + 1));
                context.startActivity(editIntent);
            });

            holder.shareButton.setOnClickListener(v -> {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, note.getNote());
                context.startActivity(Intent.createChooser(shareIntent,
                        context.getString(R.string.share_via)));
            });

            holder.copyButton.setOnClickListener(v -> {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Note" is only the clip's label; the note text is what gets copied.
                cm.setPrimaryClip(ClipData.newPlainText("Note", note.getNote()));
                Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
            });

            holder.deleteButton.setOnClickListener(v -> {
                // Ignores taps on a page that is being removed or is no longer attached to the
                // adapter.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete_note_title))
                        .setMessage(context.getString(R.string.delete_note_confirm))
                        .setPositiveButton(context.getString(R.string.delete), (dialog, which) -> {
                            // Position is re-read when the user confirms, since the page could
                            // have moved or been detached while the dialog was open.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            // The row is deleted first, then the list entry, then the adapter is
                            // told which position went away so ViewPager2 removes just that page.
                            dbHelper.deleteNote(notes.get(pos).getNoteId());
                            notes.remove(pos);
                            notifyItemRemoved(pos);
                            // Removing the last note switches the screen to the same empty state
                            // onCreate shows.
                            if (notes.isEmpty()) {
                                findViewById(R.id.no_notes_text).setVisibility(View.VISIBLE);
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                        .show();
            });
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        /**
         * Caches the page's views once per inflated layout so binding does not repeat the lookups.
         */
        class NotePageHolder extends RecyclerView.ViewHolder {
            TextView noteText;
            TextView createdOn;
            ImageView shareButton;
            ImageView copyButton;
            ImageView deleteButton;
            ImageView editButton;

            NotePageHolder(View itemView) {
                super(itemView);
                noteText = itemView.findViewById(R.id.fullText);
                createdOn = itemView.findViewById(R.id.createdon);
                shareButton = itemView.findViewById(R.id.share_p);
                copyButton = itemView.findViewById(R.id.copy_p);
                deleteButton = itemView.findViewById(R.id.deleteButton);
                editButton = itemView.findViewById(R.id.edit_p);
            }
        }
    }
}
