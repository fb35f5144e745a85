/*
 * Presents every stored transcript version of one recording in a bottom-anchored dialog, with one
 * tab per version and list index 0 treated as the latest. onCreate binds views and loads versions
 * from Transcription_Database_Helper, seeding the database from the passed-in transcript when none
 * exist. It then builds tabs, shows index 0 and wires the swipe, close, edit and save handlers.
 * Tab selection is the one path that changes the shown version: swipes select a tab, and the tab
 * listener updates currentTabIndex, leaves edit mode and redraws. Saving inserts a new row and
 * reloads the whole list, so earlier versions are not altered here.
 */
package ca.talrinia.notetakers.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import ca.talrinia.notetakers.Helpeerclasses.Transcription_Database_Helper;
import ca.talrinia.notetakers.Model_Class.TranscriptionHistory;
import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows transcript versions as a tab strip (v1, v2, v3, ...)
 *
 * Features:
 *  - Tab strip for each version (v1 = oldest/first, vN = latest)
 *  - Swipe LEFT  -> next (older) version
 *  - Swipe RIGHT -> previous (newer) version
 *  - Edit button -> switches tab to editable mode, Save creates a NEW version
 *  - Close button or tap outside to dismiss
 */
public class TranscriptVersionsDialog extends Dialog {

    /**
     * Recording key passed to every database query and insert.
     */
    private final String recordingId;
    private final String recordingName;
    /**
     * Read only when the database has no versions, to create the first one.
     */
    private final String currentTranscript;

    private TabLayout tabLayout;
    private TextView tvRecordingName;
    private TextView tvVersionBadge;
    private TextView tvVersionLatestBadge;
    private TextView tvVersionTime;
    private View scrollTranscript;
    private TextView tvTranscriptContent;
    private EditText etTranscriptEdit;
    private MaterialButton btnEdit;
    private MaterialButton btnSaveVersion;
    private ImageButton btnClose;

    private Transcription_Database_Helper dbHelper;
    /**
     * Index 0 is shown as the latest and highest-numbered version; currentTabIndex indexes into
     * this list, and isEditing tracks whether the editor has replaced the read-only text.
     */
    private List<TranscriptionHistory> versions;
    private int currentTabIndex = 0;
    private boolean isEditing = false;

    public TranscriptVersionsDialog(Context context,
                                    String recordingId,
                                    String recordingName,
                                    String currentTranscript) {
        super(context);
        this.recordingId       = recordingId;
        this.recordingName     = recordingName;
        this.currentTranscript = currentTranscript;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transcript_versions);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Full width, content height, anchored to the bottom edge, with a transparent window
            // so the layout's own background shapes the sheet.
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        // bindViews must come first because loading writes into the views; the handlers are
        // attached once tabs exist.
        bindViews();
        loadVersionsFromDb();
        setupSwipeGesture();
        setupCloseButton();
        setupEditButton();
        setupSaveButton();
    }

    private void bindViews() {
        tabLayout            = findViewById(R.id.tabLayoutVersions);
        tvRecordingName      = findViewById(R.id.tvRecordingName);
        tvVersionBadge         = findViewById(R.id.tvVersionBadge);
        tvVersionLatestBadge   = findViewById(R.id.tvVersionLatestBadge);
        tvVersionTime          = findViewById(R.id.tvVersionTime);
        scrollTranscript     = findViewById(R.id.scrollTranscript);
        tvTranscriptContent  = findViewById(R.id.tvTranscriptContent);
        etTranscriptEdit     = findViewById(R.id.etTranscriptEdit);
        btnEdit              = findViewById(R.id.btnEdit);
        btnSaveVersion       = findViewById(R.id.btnSaveVersion);
        btnClose             = findViewById(R.id.btnClose);

        tvRecordingName.setText(recordingName);
    }

    private void loadVersionsFromDb() {
        dbHelper = new Transcription_Database_Helper(getContext());
        versions = dbHelper.getAllTranscriptionsByRecordingId(recordingId);

        // Fallback: if no DB versions, treat current transcript as v1
        if ((versions == null || versions.isEmpty())
                && Transcription_Database_Helper.hasTranscript(currentTranscript)) {
            // Uses the same pattern that formatTime parses, so the seeded version shows a
            // formatted time.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());
            dbHelper.insertTranscription(recordingId, currentTranscript.trim(), now);
            // Re-queried rather than built locally so the list holds the row exactly as stored.
            versions = dbHelper.getAllTranscriptionsByRecordingId(recordingId);
        }

        // Still empty means there is no transcript at all: placeholder text, hidden tabs, editing
        // disabled, and no tab listener is installed.
        if (versions == null || versions.isEmpty()) {
            tvTranscriptContent.setText(getContext().getString(R.string.no_transcript_available_yet));
            tabLayout.setVisibility(View.GONE);
            btnEdit.setEnabled(false);
            return;
        }

        buildTabs();
        showVersion(0);   // show latest first
    }

    private void buildTabs() {
        // Clears old tabs so a rebuild after saving does not duplicate them.
        tabLayout.removeAllTabs();
        int total = versions.size();
        for (int i = 0; i < total; i++) {
            // versions list is newest-first; label them oldest=v1 ... newest=vN
            int versionNumber = total - i;
            // With 3 versions: i=0 gives "v3  ★", i=1 gives "v2", i=2 gives "v1".
            String label = (i == 0)
                    ? "v" + versionNumber + "  ★"
                    : "v" + versionNumber;
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(label);
            tabLayout.addTab(tab);
        }

        // Added after the tabs, so the first tab, which TabLayout selects automatically when
        // added, does not trigger it during the initial build.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                // Switching tabs drops any unsaved edit, so the editor never holds one version's
                // text while another tab is selected.
                cancelEdit();   // auto-cancel edit mode on tab switch
                showVersion(currentTabIndex);
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void showVersion(int index) {
        // Ignores indexes past the end; callers pass tab positions or 0.
        if (versions == null || index >= versions.size()) return;

        TranscriptionHistory version = versions.get(index);

        // Version badge ("v2") based on position from oldest
        int versionNumber = versions.size() - index;
        tvVersionBadge.setText(getContext().getString(R.string.version_number_prefix, versionNumber));

        // ★ Latest badge only on the first tab (index 0)
        tvVersionLatestBadge.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

        // Timestamp + model.
        String timeText = formatTime(version.getCreationTime());
        String modelLabel = modelDisplayName(version.getModel());
        // The model label is appended only when modelDisplayName returns non-null, that is, when a
        // model value was stored.
        tvVersionTime.setText(modelLabel != null ? timeText + "  ·  " + modelLabel : timeText);

        tvTranscriptContent.setText(version.getTranscription());

        // Scroll this tab's text back to the top by default.
        if (scrollTranscript instanceof ScrollView) {
            ((ScrollView) scrollTranscript).post(() ->
                    ((ScrollView) scrollTranscript).scrollTo(0, 0));
        }
    }

    private void setupSwipeGesture() {
        GestureDetectorCompat detector = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    // Distances are compared in MotionEvent pixel coordinates, and velocity in
                    // pixels per second.
                    private static final int SWIPE_THRESHOLD = 80;
                    private static final int SWIPE_VELOCITY  = 80;

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // e1 may be null when this detector did not see the gesture's down event.
                        if (e1 == null || e2 == null || versions == null) return false;

                        float diffX = e2.getX() - e1.getX();
                        float diffY = e2.getY() - e1.getY();

                        // Accepts mostly horizontal flings only: dx -120, dy 30 and velocityX -500
                        // passes and moves one index higher, while dx 60 is too short and is
                        // ignored.
                        if (Math.abs(diffX) > Math.abs(diffY)
                                && Math.abs(diffX) > SWIPE_THRESHOLD
                                && Math.abs(velocityX) > SWIPE_VELOCITY) {

                            int next;
                            if (diffX < 0) {
                                next = currentTabIndex + 1;  // swipe left  -> older (higher index)
                            } else {
                                next = currentTabIndex - 1;  // swipe right -> newer (lower index)
                            }

                            // At either end the fling is still consumed, but nothing changes.
                            if (next < 0 || next >= versions.size()) return true;
                            TabLayout.Tab tab = tabLayout.getTabAt(next);
                            // Selecting the tab lets the tab listener update currentTabIndex and
                            // the display instead of doing it here.
                            if (tab != null) tab.select();
                            return true;
                        }
                        return false;
                    }
                });

        if (scrollTranscript != null) {
            // The detector only sees touches on the read-only scroll view, which is hidden while
            // editing, so swipes do nothing in edit mode.
            scrollTranscript.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                return false;   // don't consume — let ScrollView keep working
            });
        }
    }

    private void setupCloseButton() {
        btnClose.setOnClickListener(v -> dismiss());
    }

    private void setupEditButton() {
        btnEdit.setOnClickListener(v -> {
            // One button toggles between starting and cancelling an edit.
            if (isEditing) cancelEdit();
            else           startEdit();
        });
    }

    private void startEdit() {
        if (versions == null || versions.isEmpty()) return;
        isEditing = true;

        // Edits start from the selected tab's version, not necessarily the latest, with the cursor
        // placed at the end.
        etTranscriptEdit.setText(versions.get(currentTabIndex).getTranscription());
        etTranscriptEdit.setSelection(etTranscriptEdit.getText().length());

        scrollTranscript.setVisibility(View.GONE);
        etTranscriptEdit.setVisibility(View.VISIBLE);
        btnEdit.setText(getContext().getString(R.string.cancel));
        // Save is enabled only in edit mode; cancelEdit disables it again.
        btnSaveVersion.setEnabled(true);
    }

    private void cancelEdit() {
        // Returns early when not editing, so tab switches and saves can call it unconditionally;
        // the typed text stays in the field until the next startEdit overwrites it.
        if (!isEditing) return;
        isEditing = false;

        etTranscriptEdit.setVisibility(View.GONE);
        scrollTranscript.setVisibility(View.VISIBLE);
        btnEdit.setText(getContext().getString(R.string.edit_label));
        btnSaveVersion.setEnabled(false);
    }

    private void setupSaveButton() {
        btnSaveVersion.setOnClickListener(v -> {
            // Text is trimmed before the empty check, so whitespace-only input is rejected and
            // nothing is written.
            String editedText = etTranscriptEdit.getText().toString().trim();
            if (editedText.isEmpty()) {
                Toast.makeText(getContext(), getContext().getString(R.string.transcript_cannot_be_empty), Toast.LENGTH_SHORT).show();
                return;
            }

            // ✅ Save as a NEW version — never overwrite the original
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());
            // A result of -1 is treated as a failed insert; returning early keeps edit mode and
            // the typed text so the user can retry.
            long result = dbHelper.insertTranscription(recordingId, editedText, now);

            if (result == -1) {
                Toast.makeText(getContext(), getContext().getString(R.string.failed_to_save_retry), Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(getContext(), getContext().getString(R.string.new_version_saved), Toast.LENGTH_SHORT).show();

            // Exit edit mode and reload newest version
            cancelEdit();
            // cancelEdit runs first so the read-only view is visible again when the reloaded
            // versions are drawn.
            loadVersionsAndRefreshTabs();
        });
    }

    /** Reloads versions from DB, rebuilds tabs, and jumps to the new latest (index 0). */
    private void loadVersionsAndRefreshTabs() {
        versions = dbHelper.getAllTranscriptionsByRecordingId(recordingId);
        if (versions == null || versions.isEmpty()) return;

        buildTabs();
        currentTabIndex = 0;
        // showVersion(0) is also called directly, so the display is right whether or not this
        // selection fires onTabSelected.
        if (tabLayout.getTabAt(0) != null) tabLayout.getTabAt(0).select();
        showVersion(0);
    }

    /** Turns the stored "server:<engine>" / "local:<engine>" value into a readable label. */
    private String modelDisplayName(String model) {
        // Null or blank yields null, which makes showVersion show the time alone.
        if (model == null || model.trim().isEmpty()) return null;
        String source, engine;
        if (model.startsWith("server:")) {
            source = getContext().getString(R.string.stt_source_server);
            engine = model.substring("server:".length());
        } else if (model.startsWith("local:")) {
            source = getContext().getString(R.string.stt_source_on_device);
            engine = model.substring("local:".length());
        } else {
            return model; // plain engine id without a source prefix — show as-is
        }
        // "server:" gives just the server label; "local:auto" gives the auto label followed by the
        // on-device label in parentheses; "server:abc" gives "Abc" plus the server label in
        // parentheses.
        if (engine.isEmpty()) return source;
        // "auto" gets its localized label; other engines are capitalized.
        String pretty = "auto".equalsIgnoreCase(engine)
                ? getContext().getString(R.string.server_engine_auto)
                : Character.toUpperCase(engine.charAt(0)) + engine.substring(1);
        return pretty + " (" + source + ")";
    }

    /** Formats raw DB timestamp to a readable string. */
    private String formatTime(String raw) {
        // A missing timestamp shows a dash.
        if (raw == null || raw.isEmpty()) return "—";
        try {
            SimpleDateFormat input  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat output = new SimpleDateFormat("MMM d, yyyy · HH:mm", Locale.getDefault());
            // A string that does not match the input pattern makes parse throw, and the raw text
            // is returned unchanged; month names in the output follow the device locale.
            Date d = input.parse(raw);
            return d != null ? output.format(d) : raw;
        } catch (Exception e) {
            return raw;
        }
    }
}
