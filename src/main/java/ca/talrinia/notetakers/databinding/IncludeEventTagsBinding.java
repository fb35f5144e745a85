/*
 * Binds the include_event_tags layout, a LinearLayout root holding one FlexboxLayout, to a typed
 * field. inflate builds the tree and passes it to bind, which looks up the FlexboxLayout beneath
 * the root. It returns a binding if the FlexboxLayout is found, and throws a NullPointerException
 * naming its ID if not.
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

import com.google.android.flexbox.FlexboxLayout;

public final class IncludeEventTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout tagsFlowLayout;

  private IncludeEventTagsBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout tagsFlowLayout) {
    this.rootView = rootView;
    this.tagsFlowLayout = tagsFlowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEventTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEventTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back. The parent, if any, supplies only
    // layout params, and it is attached afterwards when requested.
    View root = inflater.inflate(R.layout.include_event_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEventTagsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    // With a single lookup, a break here always means tagsFlowLayout is missing, and id still
    // holds R.id.tagsFlowLayout for the message.
    missingId: {
      id = R.id.tagsFlowLayout;
      FlexboxLayout tagsFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsFlowLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout and the child a FlexboxLayout; any other type throws
      // ClassCastException.
      return new IncludeEventTagsBinding((LinearLayout) rootView, tagsFlowLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
