package ca.talrinia.notetakers.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Helpeerclasses.PromptLocalization;
import ca.talrinia.notetakers.Helpeerclasses.Prompts_Database_Helper;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ActivityManagePromptBinding;
import ca.talrinia.notetakers.databinding.PromptItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The prompts notes are made with: add, edit, save, copy, share and delete them, and the word
 * limit of a note (PrefHelper's llm_max_words, the cap the AI calls are given).
 */
public class activity_manage_prompt extends AppCompatActivity {

    private ActivityManagePromptBinding binding;
    private Prompts_Database_Helper promptsDb;
    private final List<Prompts_Database_Helper.Prompt> prompts = new ArrayList<>();
    private PromptAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityManagePromptBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.appBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        promptsDb = new Prompts_Database_Helper(getApplicationContext());
        adapter = new PromptAdapter();
        binding.PromptRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.PromptRecycler.setAdapter(adapter);
        loadPrompts();

        binding.addPrompt.setOnClickListener(v -> adapter.addNew());

        // The limit is stored as typed; PrefHelper.getLlmMaxWords falls back to 500 for a blank
        // or invalid value.
        binding.promptLimit.setText(String.valueOf(PrefHelper.getLlmMaxWords(this)));
        binding.promptLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PrefHelper.saveLlmMaxWords(activity_manage_prompt.this, s.toString().trim());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reads the prompts again; a row being edited or added is closed. */
    private void loadPrompts() {
        prompts.clear();
        prompts.addAll(promptsDb.getAllPrompts());
        adapter.editingPosition = RecyclerView.NO_POSITION;
        adapter.notifyDataSetChanged();
    }

    private void savePrompt(Prompts_Database_Helper.Prompt prompt, PromptItemBinding row) {
        String title = row.titlePrompt.getText().toString().trim();
        String text = row.promptText.getText().toString().trim();
        if (title.isEmpty() || text.isEmpty()) {
            Toast.makeText(this, R.string.prompt_needs_title_and_text, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new row has id -1 until it is stored.
        if (prompt.id < 0) {
            promptsDb.addPrompt(title, text);
        } else {
            promptsDb.updatePrompt(prompt.id, title, text);
        }
        Toast.makeText(this, R.string.prompt_saved, Toast.LENGTH_SHORT).show();
        loadPrompts();
    }

    private void deletePrompt(Prompts_Database_Helper.Prompt prompt) {
        if (prompt.id >= 0) {
            promptsDb.deletePrompt(prompt.id);
        }
        loadPrompts();
    }

    private void copyPrompt(Prompts_Database_Helper.Prompt prompt) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(prompt.title, prompt.text));
        Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    private void sharePrompt(Prompts_Database_Helper.Prompt prompt) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, PromptLocalization.displayTitle(this, prompt.title));
        send.putExtra(Intent.EXTRA_TEXT, prompt.text);
        startActivity(Intent.createChooser(send, getString(R.string.share_via)));
    }

    /** Makes a row's text typed into, or plain again. */
    private static void setEditable(TextView view, boolean editable, int inputType) {
        if (editable) {
            view.setInputType(inputType);
            view.setFocusableInTouchMode(true);
        } else {
            view.setKeyListener(null);
            view.setFocusable(false);
        }
    }

    private class PromptAdapter extends RecyclerView.Adapter<PromptAdapter.PromptViewHolder> {

        /** The one row that is being edited, or NO_POSITION. */
        int editingPosition = RecyclerView.NO_POSITION;

        class PromptViewHolder extends RecyclerView.ViewHolder {
            final PromptItemBinding row;

            PromptViewHolder(PromptItemBinding row) {
                super(row.getRoot());
                this.row = row;
            }
        }

        /** Adds an empty row to type a new prompt into; it is stored when saved. */
        void addNew() {
            for (Prompts_Database_Helper.Prompt prompt : prompts) {
                if (prompt.id < 0) return;
            }
            prompts.add(new Prompts_Database_Helper.Prompt(-1, "", ""));
            editingPosition = prompts.size() - 1;
            notifyDataSetChanged();
            binding.PromptRecycler.scrollToPosition(editingPosition);
        }

        @NonNull
        @Override
        public PromptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PromptViewHolder(PromptItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PromptViewHolder holder, int position) {
            Prompts_Database_Helper.Prompt prompt = prompts.get(position);
            PromptItemBinding row = holder.row;
            boolean editing = position == editingPosition;

            // While editing, the stored title is shown, so a default prompt keeps its English key
            // unless the person changes it.
            row.titlePrompt.setText(editing ? prompt.title
                    : PromptLocalization.displayTitle(row.getRoot().getContext(), prompt.title));
            row.promptText.setText(prompt.text);
            row.titlePrompt.setHint(editing ? getString(R.string.prompt_title_hint) : null);
            row.promptText.setHint(editing ? getString(R.string.prompt_text_hint) : null);
            row.promptText.setMaxLines(editing ? Integer.MAX_VALUE : 4);
            setEditable(row.titlePrompt, editing, InputType.TYPE_CLASS_TEXT);
            setEditable(row.promptText, editing,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            row.editP.setVisibility(editing ? View.GONE : View.VISIBLE);
            row.saveP.setVisibility(editing ? View.VISIBLE : View.GONE);
            if (editing) row.titlePrompt.requestFocus();

            row.editP.setOnClickListener(v -> {
                int clicked = holder.getBindingAdapterPosition();
                // An unsaved new row, always the last one, is dropped when another is edited.
                if (editingPosition != RecyclerView.NO_POSITION && prompts.get(editingPosition).id < 0) {
                    prompts.remove(editingPosition);
                }
                editingPosition = clicked;
                notifyDataSetChanged();
            });
            row.saveP.setOnClickListener(v -> savePrompt(prompt, row));
            row.deleteP.setOnClickListener(v -> deletePrompt(prompt));
            row.copyP.setOnClickListener(v -> copyPrompt(prompt));
            row.shareP.setOnClickListener(v -> sharePrompt(prompt));
        }

        @Override
        public int getItemCount() {
            return prompts.size();
        }
    }
}
