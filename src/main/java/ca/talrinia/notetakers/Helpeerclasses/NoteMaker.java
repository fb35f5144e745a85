package ca.talrinia.notetakers.Helpeerclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import ca.talrinia.notetakers.AI_Transcription.AI_Notemaking;
import ca.talrinia.notetakers.AI_Transcription.GeminiCallback;
import ca.talrinia.notetakers.Adapter.AudioRecyclerAdapter;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.Model_Class.ProviderAvailability;
import ca.talrinia.notetakers.Model_Class.Recording;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.CountryDetector;
import ca.talrinia.notetakers.utils.NoteEmbeddingIndexer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * "Make note" of the event screen: the event's selected transcripts (PromptSelectionPrefs /
 * selected_items_&lt;eventId&gt;) go with the chosen prompt to the provider selected in settings;
 * the reply is stored as a note of the event and indexed for Ask Notes.
 */
public final class NoteMaker {

    /** Both methods run on the main thread. */
    public interface Callback {
        void onNoteMade(int noteId, int notesCount);

        void onFailure(String error);
    }

    private NoteMaker() {
    }

    public static void makeNote(Context context, int eventId, String prompt, Callback callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        if (prompt == null || prompt.trim().isEmpty()) {
            main.post(() -> callback.onFailure(app.getString(R.string.choose_prompt_first)));
            return;
        }
        String transcript = selectedTranscripts(app, eventId);
        if (transcript.isEmpty()) {
            main.post(() -> callback.onFailure(app.getString(R.string.select_transcripts_first)));
            return;
        }

        // An unset preference means Gemini. A provider not allowed in the cached country is
        // replaced by the open-source server, as in Ask Notes.
        SharedPreferences prefs = app.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);
        String selectedApi = prefs.getString("SelectedApi", ProviderAvailability.API_GEMINI);
        if (!ProviderAvailability.isApiAllowed(selectedApi, CountryDetector.getCachedCountry(app))) {
            selectedApi = ProviderAvailability.API_OPENSOURCE;
        }
        int maxWords = PrefHelper.getLlmMaxWords(app);
        String joined = prompt.trim() + "\n\n" + transcript;

        switch (selectedApi) {
            case ProviderAvailability.API_OPENSOURCE:
                AI_Notemaking.getOutputOpenSource(app, transcript, prompt.trim(), maxWords, eventId,
                        store(app, eventId, "OpenSource", main, callback));
                break;
            case ProviderAvailability.API_OPENAI:
                AI_Notemaking.getoutput_chatgpt(app, joined, store(app, eventId, "ChatGpt", main, callback),
                        prefs.getString("ChatGptApiKey", ""), maxWords);
                break;
            case ProviderAvailability.API_DEEPSEEK:
                AI_Notemaking.getoutput_deepseek(app, joined, store(app, eventId, "DeepSeek", main, callback),
                        prefs.getString("DeepSeekApiKey", ""), maxWords);
                break;
            case ProviderAvailability.API_GEMINI:
            // Any unrecognised value goes to Gemini.
            default:
                AI_Notemaking.get_gemini_note(app, joined, store(app, eventId, "Gemini", main, callback),
                        prefs.getString("GeminiApiKey", ""), maxWords);
                break;
        }
    }

    /**
     * The selected transcripts, in the order of the event's recordings (those of recordings deleted
     * since come last), separated by blank lines; "" when none is selected.
     */
    private static String selectedTranscripts(Context context, int eventId) {
        Set<String> selected = new HashSet<>(context.getSharedPreferences(
                AudioRecyclerAdapter.PREFS_SELECTION, Context.MODE_PRIVATE)
                .getStringSet(AudioRecyclerAdapter.KEY_SELECTED_PREFIX + eventId, new HashSet<>()));
        List<String> ordered = new ArrayList<>();
        for (Recording r : new DatabaseHelper(context).getRecordingsByEventId(eventId)) {
            for (String text : new String[]{r.getDescription(), r.getDescription_api()}) {
                if (text != null && selected.remove(text.trim())) ordered.add(text.trim());
            }
        }
        ordered.addAll(selected);
        return String.join("\n\n", ordered);
    }

    /** Stores a reply as the event's note, queues its embedding and reports the event's count. */
    private static GeminiCallback store(Context app, int eventId, String source, Handler main, Callback callback) {
        return new GeminiCallback() {
            @Override
            public void onSuccess(String result) {
                Notes_Database_Helper notes = new Notes_Database_Helper(app);
                int noteId = (int) notes.addNote(result, eventId, source);
                NoteEmbeddingIndexer.enqueueEmbed(app, noteId, eventId, result);
                int count = notes.getNotesByRecordingId(eventId).size();
                main.post(() -> callback.onNoteMade(noteId, count));
            }

            @Override
            public void onFailure(String error) {
                main.post(() -> callback.onFailure(error));
            }
        };
    }
}
