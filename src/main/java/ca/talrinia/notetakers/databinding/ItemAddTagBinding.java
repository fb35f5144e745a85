/*
 * Binds the item_add_tag layout, whose root is a MaterialCardView, to its one MaterialButton.
 * inflate builds the tree and hands it to bind, which finds the button beneath the root by ID. It
 * returns a binding holding both views, or throws a NullPointerException naming add_tag_button
 * when the button is absent.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemAddTagBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton addTagButton;

  private ItemAddTagBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton addTagButton) {
    this.rootView = rootView;
    this.addTagButton = addTagButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the MaterialCardView root, not the parent. The
    // parent only supplies layout params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_add_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddTagBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    missingId: {
      id = R.id.add_tag_button;
      // The view under R.id.add_tag_button must be a MaterialButton, or this assignment throws
      // ClassCastException.
      MaterialButton addTagButton = ViewBindings.findChildViewById(rootView, id);
      if (addTagButton == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after the button is found, so a root of another
      // type fails here.
      return new ItemAddTagBinding((MaterialCardView) rootView, addTagButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
