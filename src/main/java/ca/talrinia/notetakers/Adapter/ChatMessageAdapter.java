/*
 * Shows chat messages in a RecyclerView with two row layouts chosen by the message's role. USER
 * messages get the user binding, and every other role gets the assistant binding. getItemViewType
 * picks the type, onCreateViewHolder inflates the matching binding into its holder, and
 * onBindViewHolder fills the row with the text and a 24-hour time. For assistant rows,
 * onBindViewHolder also swaps the spinner and the text on the loading flag and shows the answer
 * with its sources added by withSources. The list is read on every call, so changes to it only
 * show once the adapter is notified.
 */
package ca.talrinia.notetakers.Adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ca.talrinia.notetakers.Model_Class.ChatMessage;
import ca.talrinia.notetakers.Model_Class.RetrievedNote;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.ItemChatAssistantBinding;
import ca.talrinia.notetakers.databinding.ItemChatUserBinding;

/**
 * The Ask Notes chat: user bubbles and assistant bubbles (with a spinner while the answer loads
 * and the notes it was based on below it). The list is the caller's, kept by reference.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0;
    private static final int TYPE_ASSISTANT = 1;

    private final List<ChatMessage> messages;

    public ChatMessageAdapter(List<ChatMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // Any role other than USER, including a null role, is drawn as an assistant bubble.
        return messages.get(position).getRole() == ChatMessage.Role.USER ? TYPE_USER : TYPE_ASSISTANT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_USER) {
            return new UserHolder(ItemChatUserBinding.inflate(inflater, parent, false));
        }
        return new AssistantHolder(ItemChatAssistantBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // "HH:mm" is 24-hour time with leading zeros, so a quarter past two in the afternoon shows
        // as 14:15.
        CharSequence time = DateFormat.format("HH:mm", message.getTimestamp());
        // The holder's class follows from getItemViewType, so this check splits user rows from
        // assistant rows.
        if (holder instanceof UserHolder) {
            ItemChatUserBinding b = ((UserHolder) holder).binding;
            b.chatMessageText.setText(message.getText());
            b.chatMessageTime.setText(time);
            return;
        }
        ItemChatAssistantBinding b = ((AssistantHolder) holder).binding;
        boolean loading = message.isLoading();
        // The spinner and the text are never both visible. The text is still set while loading, so
        // it is ready once the row is rebound with loading off.
        b.chatLoadingSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        b.chatMessageText.setVisibility(loading ? View.GONE : View.VISIBLE);
        b.chatMessageText.setText(withSources(b.getRoot(), message));
        b.chatMessageTime.setText(time);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /** The answer followed by one line for each note it was based on. */
    private static String withSources(View view, ChatMessage message) {
        // A null answer starts as empty text, so the result can begin with the two newlines before
        // the sources heading.
        StringBuilder text = new StringBuilder(message.getText() == null ? "" : message.getText());
        List<RetrievedNote> sources = message.getSources();
        // With null or no sources the answer is returned unchanged. With an answer and two sources
        // the result is the answer, a blank line, the heading, then two bullet lines.
        if (sources != null && !sources.isEmpty()) {
            text.append("\n\n").append(view.getContext().getString(R.string.ask_notes_sources));
            for (RetrievedNote note : sources) {
                // Each bullet line fills the note's id and creation value into a string resource.
                text.append("\n• ").append(view.getContext().getString(
                        R.string.ask_notes_source_line, note.noteId, note.createdOn));
            }
        }
        return text.toString();
    }

    /**
     * Keeps the inflated binding so onBindViewHolder can reach the row's views without looking
     * them up again.
     */
    static class UserHolder extends RecyclerView.ViewHolder {
        final ItemChatUserBinding binding;

        UserHolder(ItemChatUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class AssistantHolder extends RecyclerView.ViewHolder {
        final ItemChatAssistantBinding binding;

        AssistantHolder(ItemChatAssistantBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
