/*
 * Shows each recording of one event as its own swipeable, read-only transcript page, with one tab
 * per recording. The activity loads the event's recordings, picks a transcript for each, and
 * checks whether its description text is in the event's saved selection set. It fills three
 * parallel lists in recording order: labels, texts and selected flags. Those lists feed the pager
 * adapter, the tab mediator and a later pass that restyles the tabs. The toolbar's up arrow acts
 * like the back button.
 */
package ca.talrinia.notetakers.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.Transcription_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.Model_Class.TranscriptionHistory;
import ca.talrinia.notetakers.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class activity_all_transcripts extends AppCompatActivity {

    /**
     * Intent key for the event id; if the caller leaves it out, onCreate reads -1 and closes the
     * activity.
     */
    public static final String EXTRA_EVENT_ID = "event_id";
    private static final String PREFS_SELECTION = "PromptSelectionPrefs";  // has selected_items_<eventId>
    private static final String PREFS_API = "ApiKeysPref";                 // has SelectedTranscriptionMethod<recId>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transcripts);

        Toolbar toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // -1 is the default when the extra is absent, and return stops the rest of onCreate
        // running after finish().
        int eventId = getIntent().getIntExtra(EXTRA_EVENT_ID, -1);
        if (eventId == -1) { finish(); return; }

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        Transcription_Database_Helper histDb = new Transcription_Database_Helper(this);

        List<Recording> recordings = dbHelper.getRecordingsByEventId(eventId);

        SharedPreferences apiPrefs = getSharedPreferences(PREFS_API, MODE_PRIVATE);
        SharedPreferences selectionPrefs = getSharedPreferences(PREFS_SELECTION, MODE_PRIVATE);
        // The empty default set lets the contains checks below run, and simply fail, when no
        // selection was ever saved for this event.
        Set<String> selectedSet = selectionPrefs.getStringSet("selected_items_" + eventId, new HashSet<>());

        // Prepare page data
        List<String> tabLabels = new ArrayList<>();
        List<String> tabTexts  = new ArrayList<>();
        List<Boolean> tabSelected = new ArrayList<>();

        for (Recording r : recordings) {
            // 1) Grab transcript (prefer history DB, then raw DB fields based on method)
            List<TranscriptionHistory> history = histDb.getAllTranscriptionsByRecordingId(String.valueOf(r.getRecordingId()));
            String transcript;
            // Saved history takes precedence, and only the first entry the helper returns is
            // shown.
            if (!history.isEmpty()) {
                transcript = history.get(0).getTranscription();
            } else {
                // A missing preference defaults to "Local", and any value other than "Server" (in
                // any case) uses the local description. For example, "server" picks
                // getDescription_api(), while "Local" or "Cloud" pick getDescription().
                String method = apiPrefs.getString("SelectedTranscriptionMethod" + r.getRecordingId(), "Local");
                transcript = "Server".equalsIgnoreCase(method) ? r.getDescription_api() : r.getDescription();
            }
            // Null, whitespace-only or "no" (none yet) text becomes a placeholder, so no page is left blank.
            if (!Transcription_Database_Helper.hasTranscript(transcript)) {
                transcript = getString(R.string.no_transcript);
            }

            // 2) Determine if this recording's transcript is part of the current selection
            boolean isSelected = selectedSet.contains(r.getDescription() != null ? r.getDescription().trim() : "")
                    || selectedSet.contains(r.getDescription_api() != null ? r.getDescription_api().trim() : "");

            // A null or empty name falls back to a generated label, so recording id 7 is labelled
            // "Recording 7".
            tabLabels.add(r.getName() != null && !r.getName().isEmpty() ? r.getName() : ("Recording " + r.getRecordingId()));
            tabTexts.add(transcript);
            // The flag is true when either description, trimmed, is in the saved set. A null
            // description is checked as "", so it counts only if the set holds an empty string.
            tabSelected.add(isSelected);
        }

        TextView noRecordings = findViewById(R.id.no_recordings_text);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager2 viewPager = findViewById(R.id.viewPager);

        // The lists are empty only when the event has no recordings.
        if (tabLabels.isEmpty()) {
            // No data: show message, hide tabs/pager, and return
            noRecordings.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return; // don't attach adapter/listeners
        }

        AllTranscriptsAdapter adapter = new AllTranscriptsAdapter(tabTexts, tabSelected);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays created once bound. For example,
        // five recordings give a limit of 5.
        viewPager.setOffscreenPageLimit(Math.max(1, tabLabels.size()));

        // Attach with label text
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabLabels.get(position))).attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { }
            @Override public void onTabUnselected(TabLayout.Tab tab) { }
            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Style labels after tabs are attached: selected recordings get color + bold label
        viewPager.post(() -> {
            // Posting delays this loop until after onCreate returns, when the mediator has created
            // one tab per page.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) continue;

                // 1) Inflate your custom layout
                View customView = LayoutInflater.from(this)
                        .inflate(R.layout.item_tab_label, null);

                // 2) Get the TextView inside that layout
                TextView label = customView.findViewById(R.id.tab_text);
                // Because the custom view replaces the tab's default text view, the label has to
                // be set here again.
                label.setText(tabLabels.get(i)); // make sure the label text is set

                // 3) Apply selected or normal style
                if (Boolean.TRUE.equals(tabSelected.get(i))) {
                    // Selected recordings get an accent text colour, bold text and a tinted tab
                    // background. Unselected ones below only change text colour.
                    label.setTextColor(getResources().getColor(R.color.secondary));
                    label.setTypeface(null, Typeface.BOLD);
                    customView.setBackgroundColor(getResources().getColor(R.color.third));
                } else {
                    // normal unselected
                    label.setTextColor(getResources().getColor(R.color.new_text_dark));
                }

                // 4) Give this custom view to the TabLayout
                tab.setCustomView(customView);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow is sent to the back dispatcher so it behaves like system back, and
        // returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Simple adapter showing one read-only EditText per page. */
    static class AllTranscriptsAdapter extends RecyclerView.Adapter<AllTranscriptsAdapter.PageHolder> {
        /**
         * This list is shared with the activity and indexed like selectedList. Both were filled in
         * the same loop, so their sizes match.
         */
        private final List<String> texts;
        private final List<Boolean> selectedList;

        AllTranscriptsAdapter(List<String> texts, List<Boolean> selectedList) {
            this.texts = texts;
            this.selectedList = selectedList;
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_transcript_page, parent, false);
            return new PageHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // The page is made read-only: the field is disabled and not focusable, so the text
            // can't be edited and tapping it won't bring up the keyboard.
            holder.editText.setText(texts.get(position));
            holder.editText.setEnabled(false);
            holder.editText.setFocusable(false);
            holder.editText.setFocusableInTouchMode(false);

            Context ctx = holder.itemView.getContext();

            // Apply background at the page root
            int bg = Boolean.TRUE.equals(selectedList.get(position))
                    ? ContextCompat.getColor(ctx, R.color.rec_card_selected)   // selected color
                    : ContextCompat.getColor(ctx, R.color.rec_card_bg);        // default color

            // The colour goes on the page root, so the whole page, not just the text field, shows
            // the selection state.
            holder.itemView.setBackgroundColor(bg);
        }


        @Override
        public int getItemCount() { return texts.size(); }

        static class PageHolder extends RecyclerView.ViewHolder {
            EditText editText;
            PageHolder(@NonNull View itemView) {
                super(itemView);
                // The lookup happens once per holder, and each rebind reuses it.
                editText = itemView.findViewById(R.id.transcriptText);
            }
        }
    }
    }
