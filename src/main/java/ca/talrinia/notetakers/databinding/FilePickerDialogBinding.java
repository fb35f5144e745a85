/*
 * Binds the file_picker_dialog layout, holding a RecyclerView, an EditText and an ImageView
 * beneath a LinearLayout root. Inflation and direct binding share bind, which resolves the three
 * ids in sequence and only then calls the private constructor. A lookup that fails ends in a
 * NullPointerException instead of a partly filled binding.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class FilePickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView filesRecyclerView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView sortButton;

  private FilePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView filesRecyclerView, @NonNull EditText searchEditText,
      @NonNull ImageView sortButton) {
    this.rootView = rootView;
    this.filesRecyclerView = filesRecyclerView;
    this.searchEditText = searchEditText;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent would reach addView on null, so that flag needs a
    // parent.
    View root = inflater.inflate(R.layout.file_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilePickerDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Worked case: a layout lacking only sort_button passes the first two lookups and breaks on
    // the third, and the message names sort_button.
    missingId: {
      id = R.id.files_recycler_view;
      RecyclerView filesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filesRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.sort_button;
      ImageView sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      // getRoot on the returned binding gives back this same rootView, and a root of any type
      // other than LinearLayout fails this cast.
      return new FilePickerDialogBinding((LinearLayout) rootView, filesRecyclerView, searchEditText,
          sortButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
