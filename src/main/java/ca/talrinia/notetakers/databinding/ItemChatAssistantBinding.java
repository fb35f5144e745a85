/*
 * Holds typed references to the loading spinner, message text and time label of one assistant chat
 * row, so callers avoid repeated id lookups. Both inflate overloads load item_chat_assistant and
 * pass the new root to bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first id it cannot find. Only when all three are present does it
 * build the binding.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

/**
 * Binding for item_chat_assistant.xml.
 */
public final class ItemChatAssistantBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar chatLoadingSpinner;

    @NonNull
    public final TextView chatMessageText;

    @NonNull
    public final TextView chatMessageTime;

    /**
     * Private, so instances only come from bind, after every field has been checked non-null.
     */
    private ItemChatAssistantBinding(@NonNull LinearLayout rootView,
                                     @NonNull ProgressBar chatLoadingSpinner,
                                     @NonNull TextView chatMessageText,
                                     @NonNull TextView chatMessageTime) {
        this.rootView = rootView;
        this.chatLoadingSpinner = chatLoadingSpinner;
        this.chatMessageText = chatMessageText;
        this.chatMessageTime = chatMessageTime;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatAssistantBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChatAssistantBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Attaching is always false here and is done by hand below. Parent therefore only supplies
        // layout params, and the returned view is the row root rather than the parent.
        View v = inflater.inflate(R.layout.item_chat_assistant, parent, false);
        // If attachToParent is true, parent must be non-null, or addView throws.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ItemChatAssistantBinding bind(@NonNull View rootView) {
        int id;

        // Reusing id lets each error message name the view that failed, for example one ending in
        // id/chat_loading_spinner.
        id = R.id.chat_loading_spinner;
        ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
        if (spinner == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.chat_message_text;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.chat_message_time;
        TextView time = ViewBindings.findChildViewById(rootView, id);
        if (time == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        return new ItemChatAssistantBinding((LinearLayout) rootView, spinner, text, time);
    }
}
