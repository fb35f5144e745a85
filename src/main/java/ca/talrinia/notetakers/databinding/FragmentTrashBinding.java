/*
 * Binds the fragment_trash layout, rooted at a LinearLayout, to an ImageView, two TextViews and a
 * RecyclerView. The inflate methods build the tree and hand it to bind. bind finds each child by
 * ID beneath the root and builds an instance only if all four exist; otherwise it throws a
 * NullPointerException naming the first missing ID.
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

public final class FragmentTrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView trashBackBtn;

  /**
   * Typed as TextView, not Button, so the view under R.id.trash_empty_all_btn must be a TextView
   * or subclass; anything else fails at assignment in bind.
   */
  @NonNull
  public final TextView trashEmptyAllBtn;

  @NonNull
  public final TextView trashEmptyText;

  @NonNull
  public final RecyclerView trashRecycler;

  private FragmentTrashBinding(@NonNull LinearLayout rootView, @NonNull ImageView trashBackBtn,
      @NonNull TextView trashEmptyAllBtn, @NonNull TextView trashEmptyText,
      @NonNull RecyclerView trashRecycler) {
    this.rootView = rootView;
    this.trashBackBtn = trashBackBtn;
    this.trashEmptyAllBtn = trashEmptyAllBtn;
    this.trashEmptyText = trashEmptyText;
    this.trashRecycler = trashRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout's own LinearLayout as the returned root.
    // The parent only shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_trash, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrashBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    // Lookups run in declaration order, so with trash_empty_text and trash_recycler both absent,
    // the message names trash_empty_text.
    missingId: {
      id = R.id.trash_back_btn;
      ImageView trashBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (trashBackBtn == null) {
        break missingId;
      }

      id = R.id.trash_empty_all_btn;
      TextView trashEmptyAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (trashEmptyAllBtn == null) {
        break missingId;
      }

      id = R.id.trash_empty_text;
      TextView trashEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (trashEmptyText == null) {
        break missingId;
      }

      id = R.id.trash_recycler;
      RecyclerView trashRecycler = ViewBindings.findChildViewById(rootView, id);
      if (trashRecycler == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all four lookups, so a root of another type throws
      // ClassCastException only once every child has been found.
      return new FragmentTrashBinding((LinearLayout) rootView, trashBackBtn, trashEmptyAllBtn,
          trashEmptyText, trashRecycler);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
