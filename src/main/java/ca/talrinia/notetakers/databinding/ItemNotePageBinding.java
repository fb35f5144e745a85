/*
 * Binds the note page layout item_note_page. It reuses several ids of the note card row (copy_p,
 * createdon, deleteButton, fullText, share_p) and adds action_bar, edit_p and scrollView. inflate
 * loads the layout and delegates to bind, which checks the eight children in order. bind throws a
 * NullPointerException naming the first absent id; otherwise it builds the binding around the
 * ConstraintLayout root.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class ItemNotePageBinding implements ViewBinding {
    /**
     * Returned by getRoot; its type depends on the cast at the end of bind.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final LinearLayout actionBar;
    @NonNull public final ImageView copyP;
    @NonNull public final TextView createdon;
    @NonNull public final ImageView deleteButton;
    @NonNull public final ImageView editP;
    @NonNull public final TextView fullText;
    @NonNull public final ScrollView scrollView;
    @NonNull public final ImageView shareP;

    /**
     * Called only from bind, with arguments in the order listed there. editP is the only ImageView
     * here that ItemNoteBinding lacks.
     */
    private ItemNotePageBinding(@NonNull ConstraintLayout rootView,
                                @NonNull LinearLayout actionBar,
                                @NonNull ImageView copyP,
                                @NonNull TextView createdon,
                                @NonNull ImageView deleteButton,
                                @NonNull ImageView editP,
                                @NonNull TextView fullText,
                                @NonNull ScrollView scrollView,
                                @NonNull ImageView shareP) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.copyP = copyP;
        this.createdon = createdon;
        this.deleteButton = deleteButton;
        this.editP = editP;
        this.fullText = fullText;
        this.scrollView = scrollView;
        this.shareP = shareP;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNotePageBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the view detached, with no parent to resolve its layout params against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNotePageBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The false flag keeps the returned view as the page root; otherwise bind would search and
        // cast the parent.
        View v = inflater.inflate(R.layout.item_note_page, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ItemNotePageBinding bind(@NonNull View rootView) {
        // Overwritten before each lookup so a failure names the id that was just searched.
        int id;

        // First check in the sequence. If action_bar and later views are all missing, only
        // action_bar is reported.
        id = R.id.action_bar;
        LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
        if (actionBar == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.copy_p;
        ImageView copyP = ViewBindings.findChildViewById(rootView, id);
        if (copyP == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.createdon;
        TextView createdon = ViewBindings.findChildViewById(rootView, id);
        if (createdon == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.deleteButton;
        ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
        if (deleteButton == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // edit_p resolves to editP; error messages print the underscore form.
        id = R.id.edit_p;
        ImageView editP = ViewBindings.findChildViewById(rootView, id);
        if (editP == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.fullText;
        TextView fullText = ViewBindings.findChildViewById(rootView, id);
        if (fullText == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // This id differs from scrollView3 in item_note, so a layout that copied the card's
        // ScrollView id would fail this lookup.
        id = R.id.scrollView;
        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.share_p;
        ImageView shareP = ViewBindings.findChildViewById(rootView, id);
        if (shareP == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // All eight children are verified by now; a root other than ConstraintLayout throws
        // ClassCastException here.
        return new ItemNotePageBinding((ConstraintLayout) rootView,
                actionBar, copyP, createdon, deleteButton, editP, fullText, scrollView, shareP);
    }
}
