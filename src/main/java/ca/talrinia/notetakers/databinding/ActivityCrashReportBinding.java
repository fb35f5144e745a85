/*
 * Typed view binding for the activity_crash_report layout: back, send-feedback and show-details
 * buttons, the reason text, the feedback input, an inner layout and a toolbar. inflate builds the
 * tree detached, adds it to a parent if asked, then calls bind. bind finds all seven child views
 * by id in a fixed order and stops at the first missing one, reporting its resource name. The
 * fields are final and set once, so a binding always refers to the views found in that single bind
 * call.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityCrashReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton backToMainButton;

  @NonNull
  public final TextView crashReasonTextView;

  @NonNull
  public final EditText feedbackEditText;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final MaterialButton sendFeedbackButton;

  @NonNull
  public final MaterialButton showDetailsButton;

  @NonNull
  public final Toolbar tool;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private ActivityCrashReportBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton backToMainButton, @NonNull TextView crashReasonTextView,
      @NonNull EditText feedbackEditText, @NonNull LinearLayout linearLayout3,
      @NonNull MaterialButton sendFeedbackButton, @NonNull MaterialButton showDetailsButton,
      @NonNull Toolbar tool) {
    this.rootView = rootView;
    this.backToMainButton = backToMainButton;
    this.crashReasonTextView = crashReasonTextView;
    this.feedbackEditText = feedbackEditText;
    this.linearLayout3 = linearLayout3;
    this.sendFeedbackButton = sendFeedbackButton;
    this.showDetailsButton = showDetailsButton;
    this.tool = tool;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityCrashReportBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the layout root, so bind searches the right
    // tree.
    View root = inflater.inflate(R.layout.activity_crash_report, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the root is added with the layout params it was inflated
      // with.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in declaration order, so when several views are missing only the earliest is
    // reported; backToMainButton is checked before tool.
    missingId: {
      id = R.id.backToMainButton;
      MaterialButton backToMainButton = ViewBindings.findChildViewById(rootView, id);
      if (backToMainButton == null) {
        break missingId;
      }

      id = R.id.crashReasonTextView;
      TextView crashReasonTextView = ViewBindings.findChildViewById(rootView, id);
      if (crashReasonTextView == null) {
        break missingId;
      }

      id = R.id.feedbackEditText;
      EditText feedbackEditText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEditText == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.sendFeedbackButton;
      MaterialButton sendFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedbackButton == null) {
        break missingId;
      }

      id = R.id.showDetailsButton;
      MaterialButton showDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (showDetailsButton == null) {
        break missingId;
      }

      id = R.id.tool;
      Toolbar tool = ViewBindings.findChildViewById(rootView, id);
      if (tool == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
      return new ActivityCrashReportBinding((LinearLayout) rootView, backToMainButton,
          crashReasonTextView, feedbackEditText, linearLayout3, sendFeedbackButton,
          showDetailsButton, tool);
    }
    // id holds the last id tried. If feedbackEditText is absent, the message names that resource
    // and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
