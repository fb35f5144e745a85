/*
 * Follows the assistant-row pattern for a user chat row that has only text and time. inflate loads
 * item_chat_user, bind looks up both children and throws a NullPointerException on the first
 * missing one, and the private constructor stores them.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class ItemChatUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView chatMessageText;

    @NonNull
    public final TextView chatMessageTime;

    /**
     * Only bind calls this, so both TextViews are known to be non-null by the time they are
     * stored.
     */
    private ItemChatUserBinding(@NonNull LinearLayout rootView,
                                @NonNull TextView chatMessageText,
                                @NonNull TextView chatMessageTime) {
        this.rootView = rootView;
        this.chatMessageText = chatMessageText;
        this.chatMessageTime = chatMessageTime;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChatUserBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Parent is passed so the root's layout params are resolved against it, but the inflater
        // never attaches the view. Attaching, if asked for, happens on the next line.
        View v = inflater.inflate(R.layout.item_chat_user, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ItemChatUserBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.chat_message_text;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.chat_message_time;
        TextView time = ViewBindings.findChildViewById(rootView, id);
        if (time == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // The root is cast to LinearLayout. A layout whose root has another type fails here with
        // ClassCastException, after both lookups have passed.
        return new ItemChatUserBinding((LinearLayout) rootView, text, time);
    }
}
