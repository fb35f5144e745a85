package ca.talrinia.notetakers.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Note;
import ca.talrinia.notetakers.Model_Class.NoteRichContent;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.NoteEmbeddingIndexer;
import ca.talrinia.notetakers.utils.RichEditText;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.UUID;

/**
 * Full-screen note editor. A rich-text editor (RichEditText) holds the note's
 * text together with colour, highlight, text-size and inline image spans.
 *
 * There is no "draw mode": the user picks formatting (pen colour, highlighter,
 * eraser, text size, image) from the toolbar and it is applied to the current
 * selection or cursor position. Text, colour/highlight spans and images are
 * stored together as a {@link NoteRichContent} JSON blob.
 */
public class NoteCanvasActivity extends AppCompatActivity {

    public static final String EXTRA_NOTE_ID = "note_id";
    public static final String EXTRA_RECORDING_ID = "recording_id";
    public static final String EXTRA_TITLE = "title";

    /**
     * Each history entry is a full spanned copy of the note, so this bounds memory.
     */
    private static final int MAX_HISTORY = 40;

    // Distinct swatches shown in the colour / highlight pickers.
    private static final int[] PEN_COLORS = {
            Color.BLACK,
            Color.parseColor("#E53935"), // red
            Color.parseColor("#1E88E5"), // blue
            Color.parseColor("#43A047"), // green
            Color.parseColor("#FB8C00"), // orange
            Color.parseColor("#8E24AA")  // purple
    };
    private static final int[] HIGHLIGHTER_COLORS = {
            Color.parseColor("#FFF59D"),
            Color.parseColor("#A5D6A7"),
            Color.parseColor("#FFAB91"),
            Color.parseColor("#90CAF9")
    };

    private Notes_Database_Helper dbHelper;
    private Note note;
    private int noteId;
    private int recordingId;

    private RichEditText editor;

    // Toolbar / palette views.
    private ImageView toolSelect, toolPen, toolHighlighter, toolEraser, toolText, toolPhoto;
    private ImageView undoBtn, redoBtn;
    private HorizontalScrollView colorRow;
    private LinearLayout colorRowInner;

    // "Armed" format model.
    //
    // Picking a text colour or highlighter ARMS it: it is applied to the current
    // selection, to any range the user selects afterwards (on selection change),
    // and to text typed while it is armed. The select tool and the eraser disarm it.
    // These hold 0 when nothing is armed.
    private int activeTextColor = 0;
    private int activeHighlight = 0;
    private int pendingInsStart = -1, pendingInsCount = 0;
    /**
     * Runs the debounced armed-colour apply on the main thread, where the editor may be touched.
     */
    private final android.os.Handler armHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private Runnable pendingArmApply;

    private ActivityResultLauncher<PickVisualMediaRequest> photoPicker;
    private final Gson gson = new Gson();

    // Undo / redo history (spans are part of the text snapshots).
    private final Deque<CharSequence> undoStack = new ArrayDeque<>();
    private final Deque<CharSequence> redoStack = new ArrayDeque<>();

    /** Guard so programmatic setText changes do not pollute the undo history. */
    private boolean programmaticChange = false;

    // Coalesce rapid consecutive edits into one undo step.
    private static final long COALESCE_WINDOW_MS = 500;
    private long lastSnapshotTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_canvas);

        // System back saves the note before closing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveAndFinish();
            }
        });

        dbHelper = new Notes_Database_Helper(this);

        Toolbar toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> saveAndFinish());

        // -1 matches no stored note, so a missing extra ends in finish() inside loadNote.
        noteId = getIntent().getIntExtra(EXTRA_NOTE_ID, -1);
        recordingId = getIntent().getIntExtra(EXTRA_RECORDING_ID, -1);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        TextView titleView = findViewById(R.id.title);
        if (title != null) titleView.setText(title);

        editor = findViewById(R.id.noteEditor);

        toolSelect = findViewById(R.id.tool_select);
        toolPen = findViewById(R.id.tool_pen);
        toolHighlighter = findViewById(R.id.tool_highlighter);
        toolEraser = findViewById(R.id.tool_eraser);
        toolText = findViewById(R.id.tool_text);
        toolPhoto = findViewById(R.id.tool_photo);
        colorRow = findViewById(R.id.colorRow);
        colorRowInner = findViewById(R.id.colorRowInner);
        undoBtn = findViewById(R.id.undo_btn);
        redoBtn = findViewById(R.id.redo_btn);

        // Text (select) mode -> default usage mode. Turns OFF any armed colour or
        // highlighter and hides the palette. Does NOT remove/overwrite existing styling.
        toolSelect.setOnClickListener(v -> selectPlainMode());
        // Pen -> pick a text colour. Arms it.
        toolPen.setOnClickListener(v -> {
            updateToolHighlight(toolPen);
            showColorRow(PEN_COLORS, false);
        });
        // Highlighter -> pick a highlight colour. Arms it.
        toolHighlighter.setOnClickListener(v -> {
            updateToolHighlight(toolHighlighter);
            showColorRow(HIGHLIGHTER_COLORS, true);
        });
        // Eraser -> removes text colour + highlight on the selection and disarms.
        toolEraser.setOnClickListener(v -> clearFormattingOnSelection());
        // "T" icon -> text size for the selection.
        toolText.setOnClickListener(v -> showTextSizeDialog());
        toolPhoto.setOnClickListener(v -> launchPhotoPicker());

        undoBtn.setOnClickListener(v -> undo());
        redoBtn.setOnClickListener(v -> redo());

        findViewById(R.id.save_btn).setOnClickListener(v -> {
            saveNote();
            Toast.makeText(this, getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.export_pdf_btn).setOnClickListener(v -> exportToPdf());

        // registerForActivityResult has to be called while the activity is being created, before
        // it starts.
        photoPicker = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(), uri -> {
                    if (uri != null) importPhoto(uri);
                });

        // Now set up behavior that needs views + activity context.
        setupEditorWatcher();
        setupImageTapHandling();
        setupArmedSelection();

        // The watchers and the selection listener are attached before this, so the flag set inside
        // loadNote is what keeps the initial setText out of them.
        loadNote();

        updateToolHighlight(toolSelect); // default Text (select) tool

        updateUndoRedoButtons();
    }

    // ---------------------------------------------------------------- load/save

    private void loadNote() {
        ArrayList<Note> all = dbHelper.getNotesByRecordingId(recordingId);
        for (Note n : all) {
            if (n.getNoteId() == noteId) { note = n; break; }
        }
        // With no matching note, note stays null and saveNote does nothing on the way out.
        if (note == null) { finish(); return; }

        // Prefer the rich JSON ("canvasJson"). Fall back to plain text.
        SpannableStringBuilder loaded = null;
        String json = note.getCanvasJson();
        if (json != null && !json.isEmpty()) {
            try {
                NoteRichContent content = gson.fromJson(json, NoteRichContent.class);
                if (content != null && content.text != null) {
                    loaded = buildFromContent(content);
                }
            } catch (Exception ignored) {
                // Malformed JSON -> fall back to plain text below.
            }
        }
        if (loaded == null) {
            String text = note.getNote() != null ? note.getNote() : "";
            loaded = new SpannableStringBuilder(text);
        }

        // The loaded content is set under the flag, so it is not recorded as an undo step and
        // history starts empty.
        programmaticChange = true;
        editor.setText(loaded);
        editor.setSelection(editor.length());
        programmaticChange = false;
    }

    /** Rebuilds a Spannable from the canonical content, skipping out-of-range spans. */
    private SpannableStringBuilder buildFromContent(NoteRichContent content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content.text);
        if (content.spans == null) return sb;
        int len = sb.length();
        for (NoteRichContent.Span s : content.spans) {
            // Spans that are negative, empty or past the text end are skipped. With 10 chars of
            // text, a span 8..12 is dropped.
            if (s.start < 0 || s.end > len || s.start >= s.end) continue;
            switch (s.type) {
                case NoteRichContent.SPAN_FOREGROUND:
                    sb.setSpan(new ForegroundColorSpan(s.color), s.start, s.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case NoteRichContent.SPAN_BACKGROUND:
                    sb.setSpan(new BackgroundColorSpan(s.color), s.start, s.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case NoteRichContent.SPAN_SIZE:
                    sb.setSpan(new RelativeSizeSpan(s.size), s.start, s.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case NoteRichContent.SPAN_IMAGE:
                    // The image span always covers the single placeholder char at start; the
                    // stored end is not used.
                    applyImageSpan(sb, s.start, s.imagePath, s.imgWidth, s.imgHeight);
                    break;
            }
        }
        return sb;
    }

    private void saveNote() {
        if (note == null) return;

        // Persist the text plus its colour, highlight, size and image spans as JSON.
        Editable e = editor.getText();

        NoteRichContent content = new NoteRichContent();
        content.text = e.toString();
        int len = e.length();

        // Foreground colour spans.
        for (ForegroundColorSpan fg : e.getSpans(0, len, ForegroundColorSpan.class)) {
            NoteRichContent.Span s = new NoteRichContent.Span();
            s.type = NoteRichContent.SPAN_FOREGROUND;
            s.start = e.getSpanStart(fg);
            s.end = e.getSpanEnd(fg);
            s.color = fg.getForegroundColor();
            content.spans.add(s);
        }
        // Background (highlighter) spans.
        for (BackgroundColorSpan bg : e.getSpans(0, e.length(), BackgroundColorSpan.class)) {
            NoteRichContent.Span s = new NoteRichContent.Span();
            s.type = NoteRichContent.SPAN_BACKGROUND;
            s.start = e.getSpanStart(bg);
            s.end = e.getSpanEnd(bg);
            s.color = bg.getBackgroundColor();
            content.spans.add(s);
        }
        // Text-size spans.
        for (RelativeSizeSpan rs : e.getSpans(0, len, RelativeSizeSpan.class)) {
            NoteRichContent.Span s = new NoteRichContent.Span();
            s.type = NoteRichContent.SPAN_SIZE;
            s.start = e.getSpanStart(rs);
            s.end = e.getSpanEnd(rs);
            s.size = rs.getSizeChange();
            content.spans.add(s);
        }
        // Image spans -> persist source file path + size.
        for (ImageSpan is : e.getSpans(0, e.length(), ImageSpan.class)) {
            NoteRichContent.Span s = new NoteRichContent.Span();
            s.type = NoteRichContent.SPAN_IMAGE;
            s.start = e.getSpanStart(is);
            s.end = e.getSpanEnd(is);
            // The source is the file path given to the ImageSpan in applyImageSpan. The saved
            // width and height are the display size, not the file's pixel size, and the pixels are
            // decoded again from the file on load.
            s.imagePath = is.getSource();
            Rect b = is.getDrawable().getBounds();
            s.imgWidth = b.width();
            s.imgHeight = b.height();
            content.spans.add(s);
        }

        String json = gson.toJson(content);
        // updateNoteCanvas(noteId, jsonAsCanvasJson, plainTextFallback): the edited text without the
        // pictures' placeholder chars, which the notes list, share, copy and the search index read.
        String plainText = content.text.replace("\uFFFC", "");
        dbHelper.updateNoteCanvas(note.getNoteId(), json, plainText);
        NoteEmbeddingIndexer.enqueueEmbed(getApplicationContext(), note.getNoteId(), note.getRecordingId(), plainText);
        note.setCanvasJson(json);
    }

    private void saveAndFinish() {
        saveNote();
        finish();
    }

    /**
     * Default usage mode ("Text" tool). Switching to it turns OFF any armed colour
     * or highlighter and hides the palette. It does NOT remove or alter any styling
     * already in the note — existing colours/highlights stay exactly as they are.
     */
    private void selectPlainMode() {
        updateToolHighlight(toolSelect);
        colorRow.setVisibility(View.GONE);
        activeTextColor = 0;
        activeHighlight = 0;
    }

    // ------------------------------------------------- toolbar selection state

    private void updateToolHighlight(ImageView active) {
        for (ImageView iv : new ImageView[]{toolSelect, toolPen, toolHighlighter, toolEraser, toolText}) {
            iv.setBackground(iv == active
                    ? ContextCompat.getDrawable(this, R.drawable.bg_tool_selected) : null);
        }
    }

    private void showColorRow(int[] colors, boolean highlighter) {
        colorRowInner.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        // Swatches are 32 dp circles with 6 dp margins, converted with the screen density.
        int size = (int) (32 * d);
        int margin = (int) (6 * d);
        for (int c : colors) {
            View swatch = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(lp);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(c);
            gd.setStroke((int) (1.5f * d), Color.parseColor("#BDBDBD"));
            swatch.setBackground(gd);
            swatch.setOnClickListener(v -> applyColor(c, highlighter));
            colorRowInner.addView(swatch);
        }
        colorRow.setVisibility(View.VISIBLE);
    }

    private void applyColor(int color, boolean highlighter) {
        // ARM exactly one of text/highlight colour; the other is disarmed.
        if (highlighter) { activeHighlight = color; activeTextColor = 0; }
        else { activeTextColor = color; activeHighlight = 0; }

        // If text is already selected, apply it to exactly that range now.
        int s = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        // Only a non-empty selection is styled at once. Otherwise the colour is just armed for the
        // next selection or typed text.
        if (s >= 0 && end > s) {
            applyArmedToRange(s, end);
        } else {
            Toast.makeText(this, getString(R.string.color_armed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the armed colours to the new selection whenever the selection
     * changes to a non-empty range.
     */
    private void setupArmedSelection() {
        editor.setOnSelectionChangedListener((selStart, selEnd) -> {
            // Selection changes made by load, undo/redo or image insertion do not apply armed
            // colours.
            if (programmaticChange) return;
            if (activeTextColor == 0 && activeHighlight == 0) return;
            if (selEnd <= selStart) return; // cursor only
            // Debounce: apply 300ms after the selection stops changing so the user
            // can drag handles to adjust without colour jumping to each intermediate
            // selection. The timer resets on every change (removeCallbacks).
            if (pendingArmApply != null) armHandler.removeCallbacks(pendingArmApply);
            pendingArmApply = () -> {
                // The selection is read again when the timer fires, because it may have moved.
                // Only a non-empty range is styled.
                int start = editor.getSelectionStart();
                int end = editor.getSelectionEnd();
                if (end > start) applyArmedToRange(start, end);
            };
            armHandler.postDelayed(pendingArmApply, 300);
        });
    }

    /** Adds spans for the currently armed colours over a range. */
    private void applyArmedToRange(int s, int e) {
        if (s < 0 || e <= s || e > editor.length()) return;
        pushUndo();
        Editable ed = editor.getText();
        if (activeHighlight != 0) {
            // New spans are added over the range and earlier ones are left in place.
            ed.setSpan(new BackgroundColorSpan(activeHighlight), s, e,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (activeTextColor != 0) {
            ed.setSpan(new ForegroundColorSpan(activeTextColor), s, e,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Removes pen colour + highlighter from the current selection AND disarms any
     *  pending pick, so the eraser fully clears what the user selected. */
    private void clearFormattingOnSelection() {
        int s = editor.getSelectionStart();
        int e = editor.getSelectionEnd();
        // The colours are disarmed before the selection check, so the eraser disarms even with no
        // selection.
        activeTextColor = 0;
        activeHighlight = 0;
        if (s < 0 || e <= s) {
            Toast.makeText(this, getString(R.string.select_text_first), Toast.LENGTH_SHORT).show();
            return;
        }
        pushUndo();
        Editable ed = editor.getText();
        // getSpans returns every span overlapping the range, and each one is removed whole.
        // Erasing 5..8 inside a highlight over 0..20 removes all of 0..20.
        for (ForegroundColorSpan fg : ed.getSpans(s, e, ForegroundColorSpan.class)) {
            ed.removeSpan(fg);
        }
        for (BackgroundColorSpan bg : ed.getSpans(s, e, BackgroundColorSpan.class)) {
            ed.removeSpan(bg);
        }
    }

    /** Text size for the current selection ("T" tool). */
    private void showTextSizeDialog() {
        int s = editor.getSelectionStart();
        int e = editor.getSelectionEnd();
        if (s < 0 || e <= s) {
            Toast.makeText(this, getString(R.string.select_text_first), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] options = {getString(R.string.size_small), getString(R.string.size_normal),
                getString(R.string.size_large), getString(R.string.size_huge)};
        // The scales line up by index with options: small, normal, large, huge.
        float[] scales = {0.85f, 1.0f, 1.4f, 1.8f};
        new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_size))
                .setItems(options, (dialog, which) -> {
                    pushUndo();
                    Editable ed = editor.getText();
                    // Size spans overlapping the selection are removed whole, as in the eraser.
                    // Choosing 1.0 (normal) then leaves no size span.
                    for (RelativeSizeSpan rs : ed.getSpans(s, e, RelativeSizeSpan.class)) {
                        ed.removeSpan(rs);
                    }
                    if (scales[which] != 1.0f) {
                        ed.setSpan(new RelativeSizeSpan(scales[which]), s, e,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                })
                .show();
    }

    // ----------------------------------------------------------- editor watcher

    private void setupEditorWatcher() {
        editor.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (programmaticChange) return;
                long now = System.currentTimeMillis();
                // Only one snapshot is taken per 500 ms window, so a burst of typing undoes as one
                // step. lastSnapshotTime moves only when a snapshot is pushed, so with a key every
                // 100 ms snapshots land at about 0, 600 and 1200 ms.
                if (now - lastSnapshotTime > COALESCE_WINDOW_MS) {
                    // s is the live editor text, so it is copied (spans included) before the
                    // change lands; storing s itself would record the edited text.
                    pushUndoSnapshot(new SpannableStringBuilder(s));
                    lastSnapshotTime = now;
                }
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remember the inserted range so afterTextChanged can style it.
                pendingInsStart = start;
                // This is the net growth of the text. Replacing 3 chars with 5 gives 2, so only
                // the 2 chars from start are styled; a deletion gives zero or less and nothing is
                // styled.
                pendingInsCount = count - before;
            }
            @Override public void afterTextChanged(Editable e) {
                if (programmaticChange) return;
                // Apply the ARMED colours to newly typed text.
                if (pendingInsCount > 0
                        && (activeTextColor != 0 || activeHighlight != 0)) {
                    int s = pendingInsStart;
                    int end = Math.min(e.length(), pendingInsStart + pendingInsCount);
                    if (end > s) {
                        if (activeTextColor != 0) {
                            // setSpan changes no characters, so styling inside afterTextChanged
                            // does not fire this watcher again.
                            e.setSpan(new ForegroundColorSpan(activeTextColor), s, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (activeHighlight != 0) {
                            e.setSpan(new BackgroundColorSpan(activeHighlight), s, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // beforeTextChanged may have pushed a snapshot, so the buttons are refreshed after
                // each user edit.
                updateUndoRedoButtons();
            }
        });
    }

    // ---------------------------------------------------------------- undo/redo

    private void pushUndo() {
        pushUndoSnapshot(new SpannableStringBuilder(editor.getText()));
        lastSnapshotTime = System.currentTimeMillis();
    }

    private void pushUndoSnapshot(CharSequence snapshot) {
        undoStack.addLast(snapshot);
        while (undoStack.size() > MAX_HISTORY) undoStack.removeFirst();
        // Any new snapshot, including one from a formatting action, drops the redo branch.
        redoStack.clear();
        updateUndoRedoButtons();
    }

    private void undo() {
        if (undoStack.isEmpty()) return;
        // The current state goes to redo before the previous state is restored, and redo mirrors
        // this. Each step keeps the two stacks holding the states on either side of the editor.
        redoStack.addLast(new SpannableStringBuilder(editor.getText()));
        applyHistory(undoStack.removeLast());
    }

    private void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.addLast(new SpannableStringBuilder(editor.getText()));
        applyHistory(redoStack.removeLast());
    }

    private void applyHistory(CharSequence state) {
        // The flag keeps setText from taking a snapshot in beforeTextChanged and from applying
        // armed colours. Undo and redo move entries between the stacks themselves and do not go
        // through pushUndoSnapshot, so redo is not cleared.
        programmaticChange = true;
        // Restore the Spanned snapshot wholesale (NOT toString) so pictures and
        // formatting survive undo/redo.
        editor.setText(state);
        editor.setSelection(editor.length());
        programmaticChange = false;
        updateUndoRedoButtons();
    }

    private void updateUndoRedoButtons() {
        undoBtn.setAlpha(undoStack.isEmpty() ? 0.35f : 1f);
        undoBtn.setEnabled(!undoStack.isEmpty());
        redoBtn.setAlpha(redoStack.isEmpty() ? 0.35f : 1f);
        redoBtn.setEnabled(!redoStack.isEmpty());
    }

    // ------------------------------------------------------------- image (photo)

    private void launchPhotoPicker() {
        photoPicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Copies the picked image byte for byte into app storage, then inserts it
     * at the cursor. Only the image bounds are decoded here; the pixels are
     * decoded subsampled at draw time by decodeScaled.
     */
    private void importPhoto(Uri uri) {
        try {
            File dir = new File(getFilesDir(), "note_images");
            if (!dir.exists()) dir.mkdirs();
            // The random name keeps imports from overwriting each other. The .jpg suffix is fixed,
            // and BitmapFactory decodes by content.
            File dest = new File(dir, "img_" + UUID.randomUUID() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(dest)) {
                // openInputStream can return null. Throwing routes that case to the same failure
                // toast.
                if (in == null) throw new IOException("Unable to open picked image");
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }

            // Decode bounds only (no pixel allocation) to compute insert size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dest.getAbsolutePath(), opts);

            int contentWidth = contentWidthPx();
            float maxHeight = getResources().getDisplayMetrics().heightPixels * 0.60f;

            int w, h;
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                // For example, with a 1000 px content width, a 4000x3000 photo gives aspect 0.75,
                // w = min(850, 4000) = 850 and h = 637. A 1000x4000 photo gives h = 3400; on a
                // 2000 px screen this is capped to 1200, so w becomes 300.
                float aspect = opts.outHeight / (float) opts.outWidth;
                // Target 85% of text width, kept at or under the real source size
                // and capped by height so it never pushes the whole note off-screen.
                w = Math.min((int) (contentWidth * 0.85f), opts.outWidth);
                h = (int) (w * aspect);
                if (h > maxHeight) { h = (int) maxHeight; w = (int) (h / aspect); }
            } else {
                // If the bounds could not be read, a 160 dp square is used.
                w = h = (int) (160 * getResources().getDisplayMetrics().density);
            }

            insertImageAtCursor(dest.getAbsolutePath(), w, h);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.photo_import_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts the picture on its own line: a newline is added before it unless the
     * cursor is already at the start of a line, and a newline always follows it.
     */
    private void insertImageAtCursor(String path, int w, int h) {
        pushUndo();
        Editable ed = editor.getText();
        int pos = editor.getSelectionStart();
        if (pos < 0) pos = ed.length();

        // Start on a new line if we're not already at the start of one; the
        // trailing "\n" puts the cursor on a fresh line after the picture.
        String prefix = (pos > 0 && ed.charAt(pos - 1) != '\n') ? "\n" : "";
        // U+FFFC is a one-char placeholder that the ImageSpan replaces when drawn.
        String line = prefix + "\uFFFC" + "\n";
        // The flag stops the watcher from taking a second snapshot (pushUndo already took one) and
        // from styling the placeholder with armed colours.
        programmaticChange = true;
        ed.insert(pos, line);
        int imgPos = pos + prefix.length();
        applyImageSpan(ed, imgPos, path, w, h);
        // Put the cursor on the fresh line directly below the image.
        editor.setSelection(Math.min(imgPos + 2, ed.length()));
        programmaticChange = false;
    }

    /**
     * Applies an ImageSpan, sized to w x h, to a placeholder char and centres it.
     * The bitmap is decoded subsampled (inSampleSize) to save heap.
     */
    private void applyImageSpan(android.text.Spannable ed, int imgPos, String path, int w, int h) {
        // A char must exist at imgPos for the one-char span.
        if (imgPos < 0 || imgPos + 1 > ed.length()) return;
        Bitmap bmp = decodeScaled(path, w, h);
        if (bmp == null) return;
        BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
        // The bounds set the display size whatever the decoded bitmap's pixel size, so the
        // drawable is scaled to w x h.
        d.setBounds(0, 0, w, h);
        // The path is kept as the span source so saveNote can write it back out.
        ImageSpan span = new ImageSpan(d, path, ImageSpan.ALIGN_BASELINE);
        ed.setSpan(span, imgPos, imgPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Centre the picture in the text block.
        ed.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                imgPos, imgPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Tap an image span -> size controls (and a delete option). */
    private void setupImageTapHandling() {
        android.view.GestureDetector detector = new android.view.GestureDetector(this,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(android.view.MotionEvent ev) {
                        int off = editor.getOffsetForPosition(ev.getX(), ev.getY());
                        if (off < 0) return false;
                        // The object char is at off or off-1 depending on which
                        // side of it the tap landed.
                        ImageSpan[] spans = editor.getText().getSpans(off, off + 1, ImageSpan.class);
                        if (spans.length == 0 && off > 0) {
                            spans = editor.getText().getSpans(off - 1, off, ImageSpan.class);
                        }
                        if (spans.length > 0) {
                            showImageOptions(spans[0]);
                            return true;
                        }
                        return false;
                    }
                });
        // Returning false lets the editor still handle the touch for cursor, selection and
        // keyboard.
        editor.setOnTouchListener((v, ev) -> { detector.onTouchEvent(ev); return false; });
    }

    private void showImageOptions(ImageSpan span) {
        Editable ed = editor.getText();
        int start = ed.getSpanStart(span);
        if (start < 0) return;

        Rect b = span.getDrawable().getBounds();
        final String path = span.getSource();
        // max(1, ...) avoids dividing by zero for an image with zero width.
        final float aspect = b.height() / (float) Math.max(1, b.width());
        final int contentW = contentWidthPx();
        // Each resize replaces the span, so track the one currently in the text.
        final ImageSpan[] current = {span};

        // One slider resizes live; delete is a dialog button.
        android.widget.LinearLayout panel = new android.widget.LinearLayout(this);
        panel.setOrientation(android.widget.LinearLayout.VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        panel.setPadding(pad, pad, pad, pad);
        android.widget.TextView label = new android.widget.TextView(this);
        label.setText(getString(R.string.image_size));
        panel.addView(label);
        android.widget.SeekBar seek = new android.widget.SeekBar(this);
        seek.setMax(100);
        // Slider never drops below this % of the note width.
        final int minPercent = 20;
        // The starting position is the image width as a percent of content width, clamped to
        // 20..100. An 850 px image in 1000 px starts at 85.
        int initial = (int) Math.max(minPercent,
                Math.min(100f, b.width() * 100f / contentW));
        seek.setProgress(initial);
        panel.addView(seek);

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.image_options))
                .setView(panel)
                .setPositiveButton(getString(R.string.done_btn), null)
                .setNegativeButton(getString(R.string.delete),
                        (d, w) -> deleteImage(current[0]))
                .create();

        seek.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(android.widget.SeekBar sb, int p, boolean fromUser) {
                if (!fromUser) return;
                // Clamp to the >= 20%-of-width floor.
                int percent = Math.max(minPercent, p);
                int nw = (int) (contentW * (percent / 100f));
                int nh = (int) (nw * aspect);
                ImageSpan resized = resizeImage(current[0], path, nw, nh);
                if (resized != null) current[0] = resized;
            }
            // One undo snapshot is taken per drag, at its start, not on every progress step.
            @Override public void onStartTrackingTouch(android.widget.SeekBar sb) { pushUndo(); }
            @Override public void onStopTrackingTouch(android.widget.SeekBar sb) { }
        });
        dialog.show();
    }

    /**
     * Live resize: replace the span with a freshly-decoded one at the new size.
     * Returns the new span, or null if nothing was replaced.
     */
    private ImageSpan resizeImage(ImageSpan oldSpan, String path, int newW, int newH) {
        Editable ed = editor.getText();
        int start = ed.getSpanStart(oldSpan);
        int end = ed.getSpanEnd(oldSpan);
        if (start < 0) return null;
        ed.removeSpan(oldSpan);
        Bitmap bmp = decodeScaled(path, newW, newH);
        if (bmp == null) return null;
        BitmapDrawable nd = new BitmapDrawable(getResources(), bmp);
        nd.setBounds(0, 0, newW, newH);
        ImageSpan newSpan = new ImageSpan(nd, path, ImageSpan.ALIGN_BASELINE);
        // Only the ImageSpan is replaced. The AlignmentSpan on the same char stays, so the image
        // remains centred.
        ed.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newSpan;
    }

    private void deleteImage(ImageSpan span) {
        pushUndo();
        Editable ed = editor.getText();
        int start = ed.getSpanStart(span);
        int end = ed.getSpanEnd(span);
        if (start < 0) return;
        // Also swallow the trailing newline that put the image on its own
        // line, so the note doesn't keep an empty gap where the image was.
        if (end < ed.length() && ed.charAt(end) == '\n') end++;
        ed.removeSpan(span);
        // pushUndo already took the snapshot. The flag keeps the watcher from adding another.
        programmaticChange = true;
        ed.delete(start, end);
        programmaticChange = false;
    }

    // ----------------------------------------------------------- PDF export

    /**
     * Exports the note's editor content (text, colours, highlights, sizes AND the
     * embedded images) to a PDF file in the public Downloads folder, then offers
     * to share it.
     * <p>
     * The editor's text layout is rendered onto an offscreen Bitmap, which is then
     * split across PDF pages.
     */
    private void exportToPdf() {
        android.text.Layout layout = editor.getLayout();
        int width = editor.getWidth();
        if (layout == null || width <= 0) {
            Toast.makeText(this, getString(R.string.pdf_export_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // 1) Render the laid-out editor text (with spans + inline images) to a bitmap.
        int padL = editor.getPaddingLeft();
        int padT = editor.getPaddingTop();
        int totalHeight = padT + layout.getHeight() + editor.getPaddingBottom();
        // createBitmap rejects a zero height, so at least 1 px is used.
        Bitmap contentBitmap = Bitmap.createBitmap(width, Math.max(1, totalHeight),
                Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(contentBitmap);
        bmpCanvas.drawColor(Color.WHITE);
        bmpCanvas.save();
        // Layout draws from its own origin, so the canvas is shifted by the padding to match the
        // on-screen position.
        bmpCanvas.translate(padL, padT);
        layout.draw(bmpCanvas);
        bmpCanvas.restore();

        // 2) Paginate onto portrait pages with the A-series aspect ratio (1:√2).
        PdfDocument pdf = new PdfDocument();
        // For example, width 1080 gives pageHeight 1527. A totalHeight of 4000 gives 3 pages, and
        // the last one copies rows 3054..4000, 946 px tall, leaving the rest of that page white.
        int pageHeight = Math.max(1, (int) (width * 1.4142f));
        int totalPages = (int) Math.ceil(totalHeight / (double) pageHeight);
        for (int p = 0; p < totalPages; p++) {
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(width, pageHeight, p + 1).create();
            PdfDocument.Page page = pdf.startPage(pageInfo);
            Canvas pc = page.getCanvas();
            pc.drawColor(Color.WHITE);
            int srcTop = p * pageHeight;
            // The last page's source is clamped to the bitmap's bottom edge.
            Rect src = new Rect(0, srcTop, width, Math.min(totalHeight, srcTop + pageHeight));
            Rect dst = new Rect(0, 0, width, src.height());
            pc.drawBitmap(contentBitmap, src, dst, null);
            pdf.finishPage(page);
        }

        // 3) Write to the public Downloads folder.
        File dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) dir.mkdirs();
        // The timestamp keeps repeated exports of the same note from overwriting each other.
        String fileName = "Note_" + noteId + "_" + System.currentTimeMillis() + ".pdf";
        File outFile = new File(dir, fileName);
        try (OutputStream fos = new FileOutputStream(outFile)) {
            pdf.writeTo(fos);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.pdf_export_failed), Toast.LENGTH_SHORT).show();
            pdf.close();
            contentBitmap.recycle();
            return;
        }
        // The pages were already drawn from the bitmap, so it is recycled once the file is
        // written, on both the success and failure paths.
        pdf.close();
        contentBitmap.recycle();

        Toast.makeText(this, getString(R.string.pdf_exported_to, fileName),
                Toast.LENGTH_LONG).show();
        shareFile(outFile);
    }

    private void shareFile(File file) {
        // The authority string must match the one declared for the app's FileProvider, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                this, "ca.talrinia.notetakers.provider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app gets read access to this one URI only.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    // -------------------------------------------------------------- helpers

    /** Available text-area width in pixels (for inserting images at a sane size). */
    private int contentWidthPx() {
        int w = editor.getWidth() - editor.getPaddingLeft() - editor.getPaddingRight();
        // Before layout the editor width is 0, so the screen width minus 32 dp is used instead.
        if (w <= 0) {
            w = getResources().getDisplayMetrics().widthPixels
                    - (int) (32 * getResources().getDisplayMetrics().density);
        }
        return w;
    }

    /** Decodes a bitmap subsampled to about the requested size (inSampleSize) to
     *  cap peak decoded memory and speed up rendering of large photos. */
    private Bitmap decodeScaled(String path, int targetW, int targetH) {
        // A null path or a failed decode returns null, and callers then skip the image.
        if (path == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            // The sample doubles while both sides stay over twice the target. For a 4000x3000 file
            // and an 850x637 target: 2 gives 2000x1500, still over 1700x1274 on both sides, so 4
            // is tried; at 4 the 1000 px width is within 1700, so the loop stops and the decode is
            // 1000x750.
            if (targetW > 0 && bounds.outWidth > 0) {
                // Halve until the decoded size is within about 2x the target.
                while (bounds.outWidth / sample > targetW * 2
                        && bounds.outHeight / sample > targetH * 2) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
