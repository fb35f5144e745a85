/*
 * Gives typed, non-null access to the five child views of the item_simple_event layout, whose root
 * is a MaterialCardView. inflate inflates the layout and passes the root to bind; bind finds each
 * child by id and throws a NullPointerException naming the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemSimpleEventBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView because bind casts the root to it; a different root class makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnDeletePerm;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnRestore;

  @NonNull
  public final TextView itemDate;

  @NonNull
  public final TextView itemTitle;

  /**
   * Private, so instances come only from bind; the three MaterialButton parameters are positional,
   * and swapping them would compile yet wire the wrong buttons.
   */
  private ItemSimpleEventBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnDeletePerm, @NonNull MaterialButton btnDone,
      @NonNull MaterialButton btnRestore, @NonNull TextView itemDate, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.btnDeletePerm = btnDeletePerm;
    this.btnDone = btnDone;
    this.btnRestore = btnRestore;
    this.itemDate = itemDate;
    this.itemTitle = itemTitle;
  }

  @NonNull
  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params while attachToRoot false keeps the returned view the card
    // itself, which bind requires.
    View root = inflater.inflate(R.layout.item_simple_event, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleEventBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order, so with btn_done and item_title both absent the message names
    // btn_done, the second lookup.
    missingId: {
      id = R.id.btn_delete_perm;
      MaterialButton btnDeletePerm = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePerm == null) {
        break missingId;
      }

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      MaterialButton btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.item_date;
      TextView itemDate = ViewBindings.findChildViewById(rootView, id);
      if (itemDate == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      return new ItemSimpleEventBinding((MaterialCardView) rootView, btnDeletePerm, btnDone,
          btnRestore, itemDate, itemTitle);
    }
    // For example, "ca.talrinia.notetakers:id/btn_done" when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
