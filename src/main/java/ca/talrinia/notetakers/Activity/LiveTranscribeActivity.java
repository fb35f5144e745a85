package ca.talrinia.notetakers.Activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ca.talrinia.notetakers.AI_Transcription.AI_Notemaking;
import ca.talrinia.notetakers.AI_Transcription.GeminiCallback;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.DictationPlaceholder;
import ca.talrinia.notetakers.Helpeerclasses.Transcription_Database_Helper;
import ca.talrinia.notetakers.Model_Class.Event;
import ca.talrinia.notetakers.Model_Class.ProviderAvailability;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.CountryDetector;
import ca.talrinia.notetakers.utils.LiveTranscriber;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Screen for <b>free transcription</b>: speak, see the words appear in real time, stop, then edit
 * the result and save it as a note under an event (or copy it to the clipboard). Backed by a
 * {@link LiveTranscriber}.
 */
public class LiveTranscribeActivity extends AppCompatActivity implements LiveTranscriber.Listener {

    /**
     * Length of the placeholder WAV, also stored as the recording's duration, so the two always
     * agree.
     */
    private static final int SILENT_WAV_SECONDS = 2;

    /**
     * LANGUAGE_LABELS and LANGUAGE_CODES are parallel arrays indexed by the spinner position, so
     * they must keep the same length and order. The labels double as the stored note language,
     * with "Auto" saved as "English".
     */
    private static final String[] LANGUAGE_LABELS = {"Auto", "English", "French", "Chinese", "Hindi", "Spanish", "Arabic"};
    private static final String[] LANGUAGE_CODES = {"auto", "en", "fr", "zh", "hi", "es", "ar"};

    private TextView statusText;
    private EditText finalText;
    private TextView partialText;
    private ScrollView scroll;
    private Spinner languageSpinner;
    private MaterialButton micButton;
    private MaterialButton editButton;

    private LiveTranscriber transcriber;
    /** True while transcribed text sits in the box for manual correction. */
    private boolean editing = false;
    /** True while a live transcription session is running (mic on). */
    private boolean sessionRunning = false;

    /**
     * Cached AI-drafted title and the text it was drafted for. Drafted when a session stops so the
     * save flow can reuse this result instead of making a second API call. If the text changed
     * since, the cache is stale and the save flow regenerates.
     */
    private String cachedTitleSuggestion;
    /**
     * Checked by exact string equality against the transcript at save time, so any edit, even one
     * extra space inside the text, makes the cached title unused.
     */
    private String cachedTitleSuggestionForText;

    private ActivityResultLauncher<String> micPermissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_transcribe);

        statusText = findViewById(R.id.dictation_status);
        finalText = findViewById(R.id.dictation_final_text);
        partialText = findViewById(R.id.dictation_partial_text);
        scroll = findViewById(R.id.dictation_scroll);
        languageSpinner = findViewById(R.id.dictation_language_spinner);
        micButton = findViewById(R.id.dictation_mic_button);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, LANGUAGE_LABELS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        micPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), granted -> {
                    if (granted) {
                        startSession();
                    } else {
                        statusText.setText(R.string.dictation_mic_denied);
                    }
                });

        // The mic button is a single toggle: tap once to start a live session, tap again to stop it.
        micButton.setOnClickListener(v -> {
            if (sessionRunning) {
                stopSession();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                startSession();
            } else {
                micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
        });

        editButton = findViewById(R.id.dictation_edit_button);
        editButton.setOnClickListener(v -> toggleEditing());

        findViewById(R.id.dictation_clear_button).setOnClickListener(v -> clearText());
        findViewById(R.id.dictation_save_button).setOnClickListener(v -> saveAsNote());
        findViewById(R.id.dictation_copy_button).setOnClickListener(v -> copyText());
        findViewById(R.id.dictation_back_button).setOnClickListener(v -> finish());
    }

    /**
     * Toggles the Edit control: off → let the user type directly into the transcript and refocus
     * it onto the keyboard; on → finish correcting and hide the keyboard again.
     */
    private void toggleEditing() {
        if (editing) {
            stopEditing();
            return;
        }
        if (sessionRunning) {
            // Don't fight the live transcriber writing into the same box.
            Toast.makeText(this, R.string.dictation_stop_before_edit, Toast.LENGTH_SHORT).show();
            return;
        }
        // Let any unprinted partial become editable text rather than being lost.
        keepPartialText();
        // The partial is folded in first, so the editable box holds the whole transcript.
        editing = true;
        finalText.setFocusable(true);
        finalText.setFocusableInTouchMode(true);
        finalText.setCursorVisible(true);
        finalText.requestFocus();
        finalText.setSelection(finalText.getText().length());
        editButton.setText(R.string.dictation_done);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(finalText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void stopEditing() {
        editing = false;
        finalText.setFocusable(false);
        finalText.setFocusableInTouchMode(false);
        finalText.setCursorVisible(false);
        editButton.setText(R.string.dictation_edit);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(finalText.getWindowToken(), 0);
    }

    /** Empties both the committed text and the live partial line. Safe any time — the session keeps running. */
    private void clearText() {
        // collectedText trims, so a whitespace-only box counts as empty and is left as is.
        if (collectedText().isEmpty()) {
            return;
        }
        finalText.setText("");
        partialText.setText("");
        // While a session runs, the status line keeps showing the live state.
        if (!sessionRunning) {
            statusText.setText(R.string.dictation_speak_hint);
        }
    }

    private void startSession() {
        // Don't allow direct-typing to edit over the running live transcriber.
        if (editing) {
            // Turns the box read-only again before the transcriber starts writing into it.
            stopEditing();
        }
        // The spinner's language code is handed to the transcriber ("auto" for Auto).
        String code = LANGUAGE_CODES[languageSpinner.getSelectedItemPosition()];
        // A new transcriber is built for every session. The language is fixed for that session
        // because the spinner is disabled until resetControls.
        transcriber = new LiveTranscriber(code, this);
        sessionRunning = true;
        languageSpinner.setEnabled(false);
        micButton.setText(R.string.stop_dictation);
        statusText.setText(R.string.dictation_connecting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        transcriber.start();
    }

    /** Ends the current session but keeps the transcript on screen for editing or saving. */
    private void stopSession() {
        statusText.setText(R.string.dictation_finishing);
        // The mic stays disabled and sessionRunning stays true until the transcriber reports
        // onStopped or onError. Both call resetControls, so a second tap can't stop twice or start
        // a new session while the old one is finishing.
        micButton.setEnabled(false);
        if (transcriber != null) {
            transcriber.stop();
        }
    }

    /** Returns the mic + language controls to their between-session state. */
    private void resetControls() {
        sessionRunning = false;
        micButton.setEnabled(true);
        micButton.setText(R.string.start_dictation);
        languageSpinner.setEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ── LiveTranscriber.Listener ───────────────────────────────────────────────

    @Override
    public void onReady() {
        statusText.setText(R.string.dictation_listening);
    }

    @Override
    public void onPartial(String text) {
        // Provisional text — shown beneath the committed transcript.
        partialText.setText(text);
        // Posted so the scroll runs after the new text has been laid out; otherwise it would stop
        // short of the last line.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public void onFinal(String text) {
        // A completed utterance: commit it and advance the display.
        String existing = finalText.getText().toString();
        // Utterances are joined with a single space, and the first one gets no leading space.
        finalText.setText(existing.isEmpty() ? text : existing + " " + text);
        partialText.setText("");
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public void onError(String message) {
        statusText.setText(getString(R.string.dictation_error_fmt, message));
        // Keeps whatever partial was showing before the controls reset, so words heard before the
        // error aren't lost.
        keepPartialText();
        resetControls();
    }

    @Override
    public void onStopped() {
        statusText.setText(R.string.dictation_stopped);
        keepPartialText();
        resetControls();

        // Draft an event-title suggestion now in the background. When the user saves into a NEW
        // event, this cached title pre-fills that event's name. Fires only once there's actual text.
        String text = collectedText();
        if (!text.isEmpty()) {
            suggestEventTitle(text, suggestion -> {
                if (!suggestion.isEmpty()) {
                    cachedTitleSuggestion = suggestion;
                    cachedTitleSuggestionForText = text;
                }
            });
        }
    }

    /** Folds the last unfinalised partial into the committed text so fast speakers don't lose words. */
    private void keepPartialText() {
        String partial = partialText.getText().toString().trim();
        if (partial.isEmpty()) {
            return;
        }
        String existing = finalText.getText().toString();
        finalText.setText(existing.isEmpty() ? partial : existing + " " + partial);
        partialText.setText("");
    }

    /** The full transcript so far — committed text plus any pending partial. */
    private String collectedText() {
        String text = finalText.getText().toString().trim();
        String partial = partialText.getText().toString().trim();
        if (!partial.isEmpty()) {
            text = text.isEmpty() ? partial : text + " " + partial;
        }
        return text;
    }

    // ── Save / copy ────────────────────────────────────────────────────────────

    /**
     * Saves the transcript (plus a silent audio placeholder) as a note under whichever event the
     * user picks. The picker is a plain list of existing events ("Create new" first).
     */
    private void saveAsNote() {
        String text = collectedText();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.dictation_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        DatabaseHelper db = new DatabaseHelper(this);
        List<Event> events = db.getAllEvents();
        // Slot 0 is "Create new", so the event at list index i sits at i + 1. The click handler
        // maps it back with which - 1.
        String[] items = new String[events.size() + 1];
        items[0] = getString(R.string.dictation_create_new_event);
        for (int i = 0; i < events.size(); i++) {
            // Untitled events get a label.
            String title = events.get(i).getTitle();
            items[i + 1] = (title == null || title.trim().isEmpty())
                    ? getString(R.string.dictation_untitled_event) : title;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.dictation_choose_event)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        promptNewEvent(text);
                    } else {
                        saveNoteIntoEvent(events.get(which - 1).getId(), text);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Asks for a name for a brand-new event, then saves the note into it. */
    private void promptNewEvent(String text) {
        EditText input = new EditText(this);
        input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint(R.string.dictation_event_title_hint);

        // Pre-fill from the cached AI title if it was drafted for THIS exact text; otherwise fall
        // back to a quick local guess and ask the AI now.
        String cachedHit = (text.equals(cachedTitleSuggestionForText) && cachedTitleSuggestion != null
                && !cachedTitleSuggestion.isEmpty()) ? cachedTitleSuggestion : null;
        // Without a cached title, uses the first 40 characters plus an ellipsis. A 100-character
        // transcript gives a 41-character name, and text of 40 characters or fewer is used
        // unchanged.
        String fallback = cachedHit != null ? cachedHit
                : (text.length() > 40 ? text.substring(0, 40) + "\u2026" : text);
        input.setText(fallback);
        input.setSelection(input.getText().length());

        new AlertDialog.Builder(this)
                .setTitle(R.string.dictation_new_event)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String title = input.getText().toString().trim();
                    if (title.isEmpty()) {
                        title = getString(R.string.dictation_untitled_event);
                    }
                    DatabaseHelper db = new DatabaseHelper(this);
                    // The id is taken before the insert. If insertEvent fails, no note is saved
                    // and the user only sees the failure toast.
                    int eventId = db.getNextEventId();
                    Date now = new Date();
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
                    String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now);
                    // Same moment in a second format with unpadded day and month, unlike the
                    // zero-padded yyyy-MM-dd above.
                    String eventDate = new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(now);
                    String eventTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
                    boolean created = db.insertEvent(eventId, title, "", date, time,
                            eventDate, eventTime, "audioFilePath");
                    if (created) {
                        saveNoteIntoEvent(eventId, text);
                    } else {
                        Toast.makeText(this, R.string.dictation_save_failed, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        // No cached title: generate one now and refill the box in place, leaving any name the user
        // already typed untouched.
        if (cachedHit == null) {
            suggestEventTitle(text, suggestion -> {
                // Only replaces the box while it still holds exactly the fallback that was shown.
                // Once the user types anything, a late AI reply is dropped.
                if (input.getText().toString().equals(fallback) && !suggestion.isEmpty()) {
                    input.setText(suggestion);
                    input.setSelection(input.getText().length());
                }
            });
        }
    }

    // ── AI title suggestion ────────────────────────────────────────────────────

    /**
     * Asks the user's preferred AI (Gemini / ChatGPT / DeepSeek, or the OpenSource model) for a very
     * short title summarising the captured text — at most two words. Never blocks saving —
     * {@code onSuggestion} is delivered on the UI thread and only called with a non-empty
     * suggestion; on any failure nothing is called and the fallback title stays.
     */
    private void suggestEventTitle(String transcript, Consumer<String> onSuggestion) {
        SharedPreferences apiPrefs = getSharedPreferences("ApiKeysPref", MODE_PRIVATE);
        String preference = apiPrefs.getString("SelectedApi", ProviderAvailability.API_GEMINI);
        // If the chosen API isn't allowed in the user's country, use the OpenSource model instead.
        String country = CountryDetector.getCachedCountry(this);
        // When the chosen provider isn't allowed for the cached country, the request always goes
        // to the OpenSource model instead.
        if (!ProviderAvailability.isApiAllowed(preference, country)) {
            preference = ProviderAvailability.API_OPENSOURCE;
        }
        final String prompt = "Give a very short title of at most 2 words (no punctuation, no quotes) "
                + "that captures the topic of this dictated note. Reply with only the title.";
        GeminiCallback callback = new GeminiCallback() {
            @Override
            public void onSuccess(String result) {
                String title = cleanSuggestedTitle(result);
                if (!title.isEmpty()) {
                    // The callback may arrive on any thread, so the suggestion is handed to the UI
                    // thread. Empty results are filtered here, so onSuggestion never sees an empty
                    // string.
                    runOnUiThread(() -> onSuggestion.accept(title));
                }
            }

            @Override
            public void onFailure(String error) {
                // Keep the fallback title — suggestion is best-effort, never blocks saving.
            }
        };
        // The default branch covers "use Gemini Ai" and any unrecognised preference value.
        switch (preference) {
            case ProviderAvailability.API_OPENAI:
                AI_Notemaking.getoutput_chatgpt(this, prompt + "\n\n" + transcript, callback,
                        apiPrefs.getString("ChatGptApiKey", ""), 4);
                break;
            case ProviderAvailability.API_DEEPSEEK:
                AI_Notemaking.getoutput_deepseek(this, prompt + "\n\n" + transcript, callback,
                        apiPrefs.getString("DeepSeekApiKey", ""), 4);
                break;
            case ProviderAvailability.API_OPENSOURCE:
                // The OpenSource call takes the transcript and prompt as separate arguments, while
                // the other providers get them joined with a blank line.
                AI_Notemaking.getOutputOpenSource(this, transcript, prompt, 4, callback);
                break;
            default:
                AI_Notemaking.get_gemini_note(this, prompt + "\n\n" + transcript, callback,
                        apiPrefs.getString("GeminiApiKey", ""), 4);
        }
    }

    /**
     * Tidies an AI title reply: strips a "generated by …" byline, drops stray wrapping
     * quotes/punctuation, keeps at most two words and at most 60 characters.
     */
    private static String cleanSuggestedTitle(String raw) {
        if (raw == null) {
            return "";
        }
        // Drop any "generated by …" phrase, case-insensitively and wherever it appears.
        String t = raw.replaceAll("(?i)generated by[^\\n]*", " ").trim();
        // Trims quotes and whitespace at the start, and quotes, whitespace and periods at the end,
        // so "\"Budget Plan.\"" becomes Budget Plan. Punctuation inside the title is kept.
        t = t.replaceAll("^[\"'\\s]+|[\"'\\s.]+$", "");
        // Cap at 2 words, since models don't always obey the prompt's limit.
        String[] words = t.split("\\s+");
        if (words.length > 2) {
            t = words[0] + " " + words[1];
        }
        // After the two-word cap, this only matters when the words themselves are very long.
        if (t.length() > 60) {
            t = t.substring(0, 60);
        }
        return t;
    }

    /**
     * Drops {@code text} into the event as a note: writes a silent WAV placeholder, inserts a
     * {@code recordings} row for it, fills the recording's details from the transcript, seeds a
     * version row, and closes the screen. Shared by both "add to existing" and "create new" paths.
     */
    private void saveNoteIntoEvent(int eventId, String text) {
        File audioFile;
        try {
            // The placeholder file is written before the database row. If the row insert fails,
            // the file is deleted below so no orphan WAV is left behind.
            audioFile = DictationPlaceholder.createSilentWav(this, SILENT_WAV_SECONDS);
        } catch (IOException e) {
            Toast.makeText(this, R.string.dictation_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        Date now = new Date();
        String dictationName = "Dictation_" + new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(now);
        String detail = new SimpleDateFormat("dd/MM/yy, HH:mm", Locale.getDefault()).format(now);

        // "Auto" is stored as English.
        String chosenLabel = LANGUAGE_LABELS[languageSpinner.getSelectedItemPosition()];
        String noteLanguage = "Auto".equals(chosenLabel) ? "English" : chosenLabel;

        DatabaseHelper db = new DatabaseHelper(this);
        long recordingId = db.insertRecordingReturnId(
                eventId, detail, "",
                dictationName, "wav", String.valueOf(SILENT_WAV_SECONDS),
                audioFile.getAbsolutePath(),
                true, "no", "", "no",
                noteLanguage);

        // A return of -1 is treated as a failed insert. The screen stays open with the text
        // intact, so the user can retry.
        if (recordingId == -1) {
            audioFile.delete();
            Toast.makeText(this, R.string.dictation_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The update helpers take an int id, while the version row below uses the full long id as
        // a string.
        int id = (int) recordingId;
        // Fill both detail columns with the captured words so the note shows content immediately.
        db.updateRecordingDetailsApi(id, text);
        db.updateRecordingDetails(id, text);

        // Seed the note's first version, tagged "server:live-dictation".
        Transcription_Database_Helper.saveNewVersion(this, String.valueOf(recordingId), null, text, "server:live-dictation");

        Toast.makeText(this, R.string.dictation_saved, Toast.LENGTH_SHORT).show();
        // Only reached on success. Every failure path returns earlier and keeps the screen and its
        // text.
        finish();
    }

    private void copyText() {
        String text = collectedText();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.dictation_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("dictation", text));
        Toast.makeText(this, R.string.dictation_copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (transcriber != null) {
            // cancel rather than stop, so the session ends together with the screen.
            transcriber.cancel();
        }
        super.onDestroy();
    }
}
