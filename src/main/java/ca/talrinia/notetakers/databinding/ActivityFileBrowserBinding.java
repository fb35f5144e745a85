/*
 * Typed view binding for the activity_file_browser layout: a search box, three sort buttons, a
 * horizontal scroller, a file list, a count label, an empty-state label, an import button and a
 * toolbar. inflate creates the tree without attaching, adds it to the given parent if asked, and
 * passes it to bind. bind finds ten required children by id, one after another. The first absent
 * child stops the search and raises a NullPointerException naming its resource, so a successful
 * binding has every field non-null.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityFileBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView fileCountText;

  @NonNull
  public final RecyclerView fileRecycler;

  @NonNull
  public final MaterialButton importSelectedButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialButton sortDate;

  @NonNull
  public final MaterialButton sortName;

  @NonNull
  public final HorizontalScrollView sortScroll;

  @NonNull
  public final MaterialButton sortSize;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after confirming that each of the ten views exists.
   */
  private ActivityFileBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyText, @NonNull TextView fileCountText,
      @NonNull RecyclerView fileRecycler, @NonNull MaterialButton importSelectedButton,
      @NonNull SearchView searchView, @NonNull MaterialButton sortDate,
      @NonNull MaterialButton sortName, @NonNull HorizontalScrollView sortScroll,
      @NonNull MaterialButton sortSize, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.fileCountText = fileCountText;
    this.fileRecycler = fileRecycler;
    this.importSelectedButton = importSelectedButton;
    this.searchView = searchView;
    this.sortDate = sortDate;
    this.sortName = sortName;
    this.sortScroll = sortScroll;
    this.sortSize = sortSize;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attaching; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent given is used here only for layout params, and attaching waits until after
    // inflation so that the result is the layout root.
    View root = inflater.inflate(R.layout.activity_file_browser, parent, false);
    if (attachToParent) {
      // attachToParent and parent must agree: a true flag with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileBrowserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // findChildViewById searches below the root, so these ids may sit at any depth in the layout
    // but not on the root view itself.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.file_count_text;
      TextView fileCountText = ViewBindings.findChildViewById(rootView, id);
      if (fileCountText == null) {
        break missingId;
      }

      id = R.id.file_recycler;
      RecyclerView fileRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fileRecycler == null) {
        break missingId;
      }

      id = R.id.import_selected_button;
      MaterialButton importSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (importSelectedButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The order of these checks only decides which id is reported when several are absent; for
      // example, missing sort_date and toolbar reports sort_date.
      id = R.id.sort_date;
      MaterialButton sortDate = ViewBindings.findChildViewById(rootView, id);
      if (sortDate == null) {
        break missingId;
      }

      id = R.id.sort_name;
      MaterialButton sortName = ViewBindings.findChildViewById(rootView, id);
      if (sortName == null) {
        break missingId;
      }

      id = R.id.sort_scroll;
      HorizontalScrollView sortScroll = ViewBindings.findChildViewById(rootView, id);
      if (sortScroll == null) {
        break missingId;
      }

      id = R.id.sort_size;
      MaterialButton sortSize = ViewBindings.findChildViewById(rootView, id);
      if (sortSize == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must be one.
      return new ActivityFileBrowserBinding((ConstraintLayout) rootView, emptyText, fileCountText,
          fileRecycler, importSelectedButton, searchView, sortDate, sortName, sortScroll, sortSize,
          toolbar);
    }
    // getResourceName returns the package-qualified name, so a missing file_recycler gives a
    // message ending in id/file_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
