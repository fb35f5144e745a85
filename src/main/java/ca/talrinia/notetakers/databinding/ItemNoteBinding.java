/*
 * Binds a note card row from item_note. bind looks up eleven children by id and throws a
 * NullPointerException naming the first id not found. Otherwise the private constructor stores
 * them with the ConstraintLayout root. The inflate overloads only load the layout, optionally
 * attach it, and delegate to bind. Every ItemNoteBinding therefore holds non-null views, including
 * the card, the text and date labels, the scroll area and the ImageViews copyP, saveP, shareP and
 * deleteButton.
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

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for item_note.xml.
 */
public final class ItemNoteBinding implements ViewBinding {

    /**
     * Reachable only through getRoot; its ConstraintLayout type rests on the cast in bind.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final MaterialCardView cardView;
    @NonNull public final ImageView copyP;
    @NonNull public final TextView createdon;
    @NonNull public final ImageView deleteButton;
    @NonNull public final TextView fullText;
    @NonNull public final LinearLayout linearLayout6;
    @NonNull public final LinearLayout ll;
    @NonNull public final TextView readMore;
    @NonNull public final ImageView saveP;
    @NonNull public final ScrollView scrollView3;
    @NonNull public final ImageView shareP;

    /**
     * Parameter order mirrors the call at the end of bind. Several parameters share a type, so
     * reordering one side without the other would still compile.
     */
    private ItemNoteBinding(@NonNull ConstraintLayout rootView,
                            @NonNull MaterialCardView cardView,
                            @NonNull ImageView copyP,
                            @NonNull TextView createdon,
                            @NonNull ImageView deleteButton,
                            @NonNull TextView fullText,
                            @NonNull LinearLayout linearLayout6,
                            @NonNull LinearLayout ll,
                            @NonNull TextView readMore,
                            @NonNull ImageView saveP,
                            @NonNull ScrollView scrollView3,
                            @NonNull ImageView shareP) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.copyP = copyP;
        this.createdon = createdon;
        this.deleteButton = deleteButton;
        this.fullText = fullText;
        this.linearLayout6 = linearLayout6;
        this.ll = ll;
        this.readMore = readMore;
        this.saveP = saveP;
        this.scrollView3 = scrollView3;
        this.shareP = shareP;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false. The result is detached, and its root
        // layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Returns the row root because attachToRoot is false; attaching here instead would make
        // bind receive the parent.
        View v = inflater.inflate(R.layout.item_note, parent, false);
        // A non-null parent is required whenever attachToParent is true.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ItemNoteBinding bind(@NonNull View rootView) {
        // Set before each lookup so the thrown message carries the resource name of the id that
        // was missing.
        int id;

        // Lookups go in this fixed order and stop at the first absent view, so one run reports at
        // most one missing id.
        id = R.id.cardView;
        MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // Resource id copy_p maps to field copyP; error messages use the resource form.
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

        id = R.id.fullText;
        TextView fullText = ViewBindings.findChildViewById(rootView, id);
        if (fullText == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.linearLayout6;
        LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
        if (linearLayout6 == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // A view of another class under this id would fail with ClassCastException from the
        // generic lookup, not with the null check.
        id = R.id.ll;
        LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
        if (ll == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // read_more resolves to the readMore field; a failure message shows read_more.
        id = R.id.read_more;
        TextView readMore = ViewBindings.findChildViewById(rootView, id);
        if (readMore == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.save_p;
        ImageView saveP = ViewBindings.findChildViewById(rootView, id);
        if (saveP == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // A ScrollView is required here; a NestedScrollView in the layout would not match this
        // type and would throw ClassCastException.
        id = R.id.scrollView3;
        ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
        if (scrollView3 == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.share_p;
        ImageView shareP = ViewBindings.findChildViewById(rootView, id);
        if (shareP == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // All eleven views are present by this point; the cast requires item_note's root to be a
        // ConstraintLayout.
        return new ItemNoteBinding((ConstraintLayout) rootView,
                cardView, copyP, createdon, deleteButton, fullText,
                linearLayout6, ll, readMore, saveP, scrollView3, shareP);
    }
}
