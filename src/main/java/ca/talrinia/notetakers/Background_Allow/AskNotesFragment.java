/*
 * A chat screen that answers typed or spoken questions from the user's notes. submitQuestion
 * stores the question, shows a loading placeholder under the same turn id, and embeds the
 * question. It then retrieves the 20 closest notes and passes them to the chosen AI provider.
 * showAnswer fills that placeholder on the UI thread and stores the reply. allMessages holds the
 * full history and messages is the filtered view the adapter displays; applyFilter rebuilds
 * messages from allMessages after every change, so all edits go to allMessages first. Voice input
 * asks for microphone permission, then submits the recognizer's first match as a question.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.AI_Transcription.AI_Notemaking;
import ca.talrinia.notetakers.AI_Transcription.GeminiCallback;
import ca.talrinia.notetakers.AI_Transcription.NoteEmbeddingClient;
import ca.talrinia.notetakers.Adapter.ChatMessageAdapter;
import ca.talrinia.notetakers.Helpeerclasses.ChatMessages_Database_Helper;
import ca.talrinia.notetakers.Model_Class.ChatMessage;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.Model_Class.ProviderAvailability;
import ca.talrinia.notetakers.Model_Class.RetrievedNote;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.CountryDetector;
import ca.talrinia.notetakers.utils.NoteEmbeddingIndexer;
import ca.talrinia.notetakers.utils.NoteRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AskNotesFragment extends Fragment {

    private static final int TOP_K = 20;

    private ChatMessageAdapter adapter;
    private RecyclerView chatRecyclerView;
    private LinearLayoutManager chatLayoutManager;
    private TextView emptyState;
    private EditText inputBox;
    private ChatMessages_Database_Helper chatDbHelper;

    private View searchBar;
    private EditText searchInput;
    private final List<ChatMessage> allMessages = new ArrayList<>();
    private final List<ChatMessage> messages = new ArrayList<>();
    private String currentQuery = "";

    /**
     * Registered in a field initializer because the Activity Result API requires launchers to be
     * registered before the fragment is started.
     */
    private final ActivityResultLauncher<String> recordAudioPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) launchSpeechRecognizer();
                else Toast.makeText(getContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            });

    private final ActivityResultLauncher<Intent> speechRecognizerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    ArrayList<String> matches = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first match is taken as the question and sent at once. The inputBox
                    // check covers a result arriving when no view exists.
                    if (matches != null && !matches.isEmpty() && inputBox != null) {
                        inputBox.setText(matches.get(0));
                        submitQuestion();
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_notes, container, false);
        chatDbHelper = new ChatMessages_Database_Helper(requireContext());

        view.findViewById(R.id.ask_notes_back_btn).setOnClickListener(btn ->
                ((Show_Add_notes_Activity) requireActivity()).setFragment(new Show_Notes_Fragment()));

        view.findViewById(R.id.ask_notes_clear_btn).setOnClickListener(btn -> new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ask_notes_clear_confirm_title)
                .setMessage(R.string.ask_notes_clear_confirm_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Stored history and the in-memory list are cleared together. closeSearch
                    // resets the query so that applyFilter then shows the plain empty-state text
                    // rather than the no-results text.
                    chatDbHelper.deleteAllMessages();
                    allMessages.clear();
                    closeSearch();
                    applyFilter();
                    Toast.makeText(getContext(), R.string.ask_notes_cleared_toast, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.cancel, null)
                .show());

        chatRecyclerView = view.findViewById(R.id.chat_recycler_view);
        chatLayoutManager = new LinearLayoutManager(getContext());
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        adapter = new ChatMessageAdapter(messages);
        chatRecyclerView.setAdapter(adapter);

        emptyState = view.findViewById(R.id.ask_notes_empty_state);
        inputBox = view.findViewById(R.id.ask_notes_input);

        searchBar = view.findViewById(R.id.ask_notes_search_bar);
        searchInput = view.findViewById(R.id.ask_notes_search_input);
        view.findViewById(R.id.ask_notes_search_btn).setOnClickListener(btn -> {
            if (searchBar.getVisibility() == View.VISIBLE) {
                closeSearch();
            } else {
                searchBar.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
            }
        });
        view.findViewById(R.id.ask_notes_search_close_btn).setOnClickListener(btn -> closeSearch());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentQuery = s.toString().trim();
                applyFilter();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        allMessages.addAll(chatDbHelper.getAllMessagesAsc());
        applyFilter();
        // Posted so the scroll runs after the list has been laid out with the loaded history.
        chatRecyclerView.post(this::scrollToBottom);

        view.findViewById(R.id.ask_notes_mic_button).setOnClickListener(v -> onMicButtonClicked());

        view.findViewById(R.id.ask_notes_send_btn).setOnClickListener(v -> submitQuestion());

        // Index any notes that are still missing embeddings.
        NoteEmbeddingIndexer.backfillMissing(requireContext().getApplicationContext());

        return view;
    }

    private void closeSearch() {
        currentQuery = "";
        // Clearing the text also fires the TextWatcher, which sets currentQuery to empty and calls
        // applyFilter.
        searchInput.setText("");
        searchBar.setVisibility(View.GONE);
    }

    /**
     * Filtering works by turn rather than by message. For example, if a search matches only a
     * question, its answer is shown too, because both share the question's turn id. The second
     * pass walks allMessages in order, so the chronological order is kept.
     */
    private void applyFilter() {
        messages.clear();
        if (TextUtils.isEmpty(currentQuery)) {
            messages.addAll(allMessages);
        } else {
            String needle = currentQuery.toLowerCase(Locale.getDefault());
            Set<Long> matchingTurnIds = new LinkedHashSet<>();
            for (ChatMessage m : allMessages) {
                if (m.getText() != null && m.getText().toLowerCase(Locale.getDefault()).contains(needle)) {
                    matchingTurnIds.add(m.getTurnId());
                }
            }
            for (ChatMessage m : allMessages) {
                if (matchingTurnIds.contains(m.getTurnId())) messages.add(m);
            }
        }
        adapter.notifyDataSetChanged();

        if (messages.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            emptyState.setText(TextUtils.isEmpty(currentQuery)
                    ? getString(R.string.ask_notes_empty_state)
                    : getString(R.string.ask_notes_no_search_results));
        } else {
            emptyState.setVisibility(View.GONE);
        }
    }

    /**
     * Treats the last two rows as the bottom. With 10 messages, a last visible index of 8 or 9
     * counts as near; NO_POSITION also counts, so an unmeasured list still scrolls.
     */
    private boolean isNearBottom() {
        if (messages.isEmpty()) return true;
        int lastVisible = chatLayoutManager.findLastVisibleItemPosition();
        return lastVisible == RecyclerView.NO_POSITION || lastVisible >= messages.size() - 2;
    }

    private void scrollToBottom() {
        if (!messages.isEmpty()) chatRecyclerView.scrollToPosition(messages.size() - 1);
    }

    /**
     * A blank question is ignored. Otherwise the search is closed first, so the new turn is not
     * hidden by an old filter.
     */
    private void submitQuestion() {
        String question = inputBox.getText().toString().trim();
        if (TextUtils.isEmpty(question)) return;

        inputBox.setText("");
        closeSearch();

        // The timestamp serves as the turn id that links the question, its placeholder and the
        // later answer. applyFilter groups by it, and showAnswer stores the answer under it.
        long turnId = System.currentTimeMillis();
        ChatMessage userMessage = new ChatMessage(ChatMessage.Role.USER, question);
        userMessage.setTurnId(turnId);
        allMessages.add(userMessage);
        chatDbHelper.insertMessage(ChatMessage.Role.USER, question, null, turnId);

        // The placeholder is only kept in memory. showAnswer later turns this same object into the
        // answer, so a reply that never arrives leaves nothing in the database.
        ChatMessage loading = ChatMessage.loadingPlaceholder();
        loading.setTurnId(turnId);
        allMessages.add(loading);
        applyFilter();
        scrollToBottom();

        // Read here on the main thread. The callbacks below may run after the fragment is
        // detached, when requireContext() would throw.
        int maxWords = PrefHelper.getLlmMaxWords(requireContext());
        // Application context, used by the asynchronous callbacks below.
        Context appContext = requireContext().getApplicationContext();

        // Embed the question and retrieve the closest notes before asking the selected provider.
        NoteEmbeddingClient.embedTexts(appContext, Collections.singletonList(question), new NoteEmbeddingClient.EmbedCallback() {
            @Override
            public void onSuccess(List<float[]> vectors) {
                // Without a vector there is nothing to search with, so a fixed reply is shown
                // instead.
                if (vectors.isEmpty()) {
                    showAnswer(loading, "Sorry, I couldn't process that question.", null);
                    return;
                }
                List<RetrievedNote> topK = NoteRetriever.retrieveTopK(appContext, vectors.get(0), TOP_K);
                // An empty result means no notes have embeddings yet, and the user is told so
                // rather than sent to a provider.
                if (topK.isEmpty()) {
                    showAnswer(loading, appContext.getString(R.string.ask_notes_no_notes_indexed), null);
                    return;
                }

                GeminiCallback answerCallback = new GeminiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Only a successful answer keeps the retrieved notes as its sources. Every
                        // failure path passes null.
                        showAnswer(loading, result, topK);
                    }

                    @Override
                    public void onFailure(String error) {
                        showAnswer(loading, error, null);
                    }
                };

                askSelectedProvider(appContext, question, topK, maxWords, answerCallback);
            }

            @Override
            public void onFailure(String error) {
                showAnswer(loading, error, null);
            }
        });
    }

    /**
     * Asks the selected provider to answer the question from the retrieved notes, falling back to
     * the open-source model when the selected API isn't allowed in the user's country.
     */
    private void askSelectedProvider(Context appContext, String question, List<RetrievedNote> topK, int maxWords, GeminiCallback callback) {
        // The stored choice defaults to Gemini. Any value the switch does not know also lands on
        // Gemini through the default branch.
        SharedPreferences prefs = appContext.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);
        String selectedApi = prefs.getString("SelectedApi", ProviderAvailability.API_GEMINI);
        String userCountry = CountryDetector.getCachedCountry(appContext);
        // A provider not allowed for the cached country is swapped for the open-source path,
        // whatever the stored choice.
        if (!ProviderAvailability.isApiAllowed(selectedApi, userCountry)) {
            selectedApi = ProviderAvailability.API_OPENSOURCE;
        }

        switch (selectedApi) {
            case ProviderAvailability.API_OPENSOURCE:
                // The open-source path is given the retrieved notes directly. The other branches
                // send a prompt built from them by buildRagPromptText.
                AI_Notemaking.getRagAnswer(appContext, question, topK, maxWords, callback);
                break;
            case ProviderAvailability.API_OPENAI:
                AI_Notemaking.getoutput_chatgpt(appContext,
                        AI_Notemaking.buildRagPromptText(appContext, question, topK),
                        callback, prefs.getString("ChatGptApiKey", ""), maxWords);
                break;
            case ProviderAvailability.API_DEEPSEEK:
                AI_Notemaking.getoutput_deepseek(appContext,
                        AI_Notemaking.buildRagPromptText(appContext, question, topK),
                        callback, prefs.getString("DeepSeekApiKey", ""), maxWords);
                break;
            case ProviderAvailability.API_GEMINI:
            default:
                AI_Notemaking.get_gemini_note(appContext,
                        AI_Notemaking.buildRagPromptText(appContext, question, topK),
                        callback, prefs.getString("GeminiApiKey", ""), maxWords);
                break;
        }
    }

    private void showAnswer(ChatMessage placeholder, String text, List<RetrievedNote> sources) {
        // When the fragment has been detached, the reply is dropped and not stored.
        if (getActivity() == null) return;
        requireActivity().runOnUiThread(() -> {
            // Checked before the placeholder text grows, so it reflects where the user was reading
            // when the answer arrived.
            boolean wasNearBottom = isNearBottom();
            placeholder.setLoading(false);
            placeholder.setText(text);
            placeholder.setSources(sources);
            // Saved even when the row is not on screen. A later filter change or reload will show
            // it, because allMessages holds this same object.
            chatDbHelper.insertMessage(ChatMessage.Role.ASSISTANT, text, sources, placeholder.getTurnId());
            int index = messages.indexOf(placeholder);
            // A negative index means a search begun after submitting has filtered the placeholder
            // out. The row is then not redrawn and the view is not scrolled.
            if (index >= 0) {
                adapter.notifyItemChanged(index);
                if (wasNearBottom) scrollToBottom();
            }
        });
    }

    /**
     * Launches recognition directly when permission is already held. Otherwise the request
     * callback launches it only if permission is granted.
     */
    private void onMicButtonClicked() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            launchSpeechRecognizer();
        } else {
            recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
        }
    }

    private void launchSpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.ask_notes_hint));
        // Launching can fail when no speech recognizer is installed; a toast reports that instead
        // of crashing.
        try {
            speechRecognizerLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.speech_recognition_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
