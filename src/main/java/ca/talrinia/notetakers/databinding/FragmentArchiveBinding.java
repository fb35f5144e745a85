/*
 * Holds typed references to the archive screen's back button image, empty-state text and recycler
 * list, so callers avoid repeated view lookups. Both inflate overloads inflate the layout and pass
 * its root to bind. bind finds each child by id and either builds the instance or throws for the
 * first view it cannot find.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class FragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView archiveBackBtn;

  @NonNull
  public final TextView archiveEmptyText;

  @NonNull
  public final RecyclerView archiveRecycler;

  private FragmentArchiveBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView archiveBackBtn, @NonNull TextView archiveEmptyText,
      @NonNull RecyclerView archiveRecycler) {
    this.rootView = rootView;
    this.archiveBackBtn = archiveBackBtn;
    this.archiveEmptyText = archiveEmptyText;
    this.archiveRecycler = archiveRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here, so the parent only supplies layout parameters.
    // When attachToParent is true the view is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArchiveBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first view not
    // found. For example, if archive_empty_text is absent, the block stops there and the recycler
    // is never searched.
    missingId: {
      id = R.id.archive_back_btn;
      ImageView archiveBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (archiveBackBtn == null) {
        break missingId;
      }

      id = R.id.archive_empty_text;
      TextView archiveEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (archiveEmptyText == null) {
        break missingId;
      }

      id = R.id.archive_recycler;
      RecyclerView archiveRecycler = ViewBindings.findChildViewById(rootView, id);
      if (archiveRecycler == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root fails with a
      // ClassCastException instead of the missing-id error.
      return new FragmentArchiveBinding((LinearLayout) rootView, archiveBackBtn, archiveEmptyText,
          archiveRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
