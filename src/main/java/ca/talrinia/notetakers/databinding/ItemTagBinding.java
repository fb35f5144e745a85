/*
 * Binds the item_tag layout: a MaterialCardView root holding a MaterialCheckBox and a TextView.
 * inflate passes the inflated root to bind, which looks up tag_checkbox then tag_name and throws a
 * NullPointerException naming the first one missing.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCheckBox tagCheckbox;

  @NonNull
  public final TextView tagName;

  private ItemTagBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCheckBox tagCheckbox,
      @NonNull TextView tagName) {
    this.rootView = rootView;
    this.tagCheckbox = tagCheckbox;
    this.tagName = tagName;
  }

  @NonNull
  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the card as the returned view while parent supplies its layout
    // params; attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in this order, so when both views are missing the message names tag_checkbox.
    missingId: {
      id = R.id.tag_checkbox;
      // The generic result is cast to MaterialCheckBox here, so a plain CheckBox under this id
      // throws ClassCastException instead of failing the null check.
      MaterialCheckBox tagCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tagCheckbox == null) {
        break missingId;
      }

      id = R.id.tag_name;
      TextView tagName = ViewBindings.findChildViewById(rootView, id);
      if (tagName == null) {
        break missingId;
      }

      return new ItemTagBinding((MaterialCardView) rootView, tagCheckbox, tagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
