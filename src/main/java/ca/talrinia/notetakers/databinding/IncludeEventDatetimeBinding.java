/*
 * Binds the include_event_datetime layout, rooted at a LinearLayout, to two MaterialButtons. The
 * inflate methods build the tree and pass it to bind, which looks up both buttons by ID under the
 * root. It returns a binding only when both are present, and throws a NullPointerException naming
 * the first missing one otherwise.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

public final class IncludeEventDatetimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton eventDate;

  @NonNull
  public final MaterialButton eventTime;

  private IncludeEventDatetimeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton eventDate, @NonNull MaterialButton eventTime) {
    this.rootView = rootView;
    this.eventDate = eventDate;
    this.eventTime = eventTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEventDatetimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEventDatetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. Attaching, when
    // requested, happens below via addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.include_event_datetime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEventDatetimeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    // eventDate is checked before eventTime, so if both are missing, the message names eventDate.
    missingId: {
      id = R.id.eventDate;
      MaterialButton eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.eventTime;
      MaterialButton eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      // Both button types and the LinearLayout root are fixed by the casts, so a view of another
      // type throws ClassCastException instead of the NullPointerException below.
      return new IncludeEventDatetimeBinding((LinearLayout) rootView, eventDate, eventTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
