/*
 * Wraps the dialog_tag_selection layout, exposing its MaterialButton, EditText and ListView as
 * final fields next to a LinearLayout root. Both inflate overloads funnel into bind. bind resolves
 * the three ids in order and throws if one is absent, so a returned binding has all three fields
 * set.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

public final class DialogTagSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final ListView tagListView;

  private DialogTagSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton applyButton, @NonNull EditText searchBar,
      @NonNull ListView tagListView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.searchBar = searchBar;
    this.tagListView = tagListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTagSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with parent null and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTagSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout parameters, and the false flag leaves
    // attaching to the addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_tag_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTagSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Lookup order is applyButton, searchBar, tagListView, and only the first absent one is
    // reported: if searchBar and tagListView were both absent, id still holds R.id.searchBar at
    // the break.
    missingId: {
      id = R.id.applyButton;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.searchBar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tagListView;
      ListView tagListView = ViewBindings.findChildViewById(rootView, id);
      if (tagListView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to pass.
      return new DialogTagSelectionBinding((LinearLayout) rootView, applyButton, searchBar,
          tagListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
