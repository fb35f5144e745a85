/*
 * Wraps the activity_main layout, rooted in a RelativeLayout, and resolves five required child
 * views into final fields. inflate creates the view tree and hands it to bind. bind checks
 * add_api, add_event, linearLayout3, recordingRecyclerView and toolbar in that order and throws on
 * the first one not found.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addApi;

  @NonNull
  public final ImageView addEvent;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final RecyclerView recordingRecyclerView;

  /**
   * Typed as the androidx.appcompat Toolbar; the view under this id must be that class or a
   * subclass, or the assignment from findChildViewById in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addApi,
      @NonNull ImageView addEvent, @NonNull LinearLayout linearLayout3,
      @NonNull RecyclerView recordingRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addApi = addApi;
    this.addEvent = addEvent;
    this.linearLayout3 = linearLayout3;
    this.recordingRecyclerView = recordingRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, which bind expects;
    // attaching happens separately and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout for the cast in the return statement; all five views are
   * looked up beneath it.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_api;
      ImageView addApi = ViewBindings.findChildViewById(rootView, id);
      if (addApi == null) {
        break missingId;
      }

      id = R.id.add_event;
      ImageView addEvent = ViewBindings.findChildViewById(rootView, id);
      if (addEvent == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.recordingRecyclerView;
      RecyclerView recordingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recordingRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached after all five views were found, so no field of the result is null.
      return new ActivityMainBinding((RelativeLayout) rootView, addApi, addEvent, linearLayout3,
          recordingRecyclerView, toolbar);
    }
    // If, say, only toolbar is missing, the other four lookups succeed, id holds R.id.toolbar, and
    // the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
