/*
 * Typed view binding for the activity_all_transcripts layout. inflate builds the view tree and
 * passes it to bind, which finds the toolbar, legend row, empty-state text, tab layout and pager
 * by id and wraps them with the root. Every lookup is required, so a layout that lacks one fails
 * at bind time with the missing resource name, not later with a null field.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ca.talrinia.notetakers.R;

import com.google.android.material.tabs.TabLayout;

public final class ActivityAllTranscriptsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final LinearLayout legendRow;

  @NonNull
  public final TextView noRecordingsText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityAllTranscriptsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar appBar, @NonNull LinearLayout legendRow,
      @NonNull TextView noRecordingsText, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.legendRow = legendRow;
    this.noRecordingsText = noRecordingsText;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllTranscriptsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllTranscriptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the view returned is always the layout's
    // own root and never the parent; attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_all_transcripts, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllTranscriptsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBar;
      Toolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.legend_row;
      LinearLayout legendRow = ViewBindings.findChildViewById(rootView, id);
      if (legendRow == null) {
        break missingId;
      }

      id = R.id.no_recordings_text;
      TextView noRecordingsText = ViewBindings.findChildViewById(rootView, id);
      if (noRecordingsText == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new ActivityAllTranscriptsBinding((ConstraintLayout) rootView, appBar, legendRow,
          noRecordingsText, tabLayout, viewPager);
    }
    // Reached only through a break, with id still holding the failed lookup; for example, a
    // missing legend_row puts its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
