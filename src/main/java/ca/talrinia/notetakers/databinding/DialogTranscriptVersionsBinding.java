/*
 * Gives typed access to the views of the dialog_transcript_versions layout: a LinearLayout root
 * plus twelve children. The children are an ImageButton, two MaterialButtons, an EditText, a
 * ScrollView, a TabLayout and six TextViews. Callers inflate the layout or bind an existing root,
 * and either way bind resolves the twelve child ids in the same order as the fields and hands them
 * to the private constructor, which only stores them. A failed lookup aborts with a
 * NullPointerException naming the first absent id, so code that gets a binding back can use any
 * field without null checks.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class DialogTranscriptVersionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final MaterialButton btnSaveVersion;

  @NonNull
  public final EditText etTranscriptEdit;

  @NonNull
  public final ScrollView scrollTranscript;

  @NonNull
  public final TabLayout tabLayoutVersions;

  @NonNull
  public final TextView tvRecordingName;

  @NonNull
  public final TextView tvSwipeHint;

  @NonNull
  public final TextView tvTranscriptContent;

  @NonNull
  public final TextView tvVersionBadge;

  @NonNull
  public final TextView tvVersionLatestBadge;

  @NonNull
  public final TextView tvVersionTime;

  /**
   * Takes the views in the same order bind finds them. Since six parameters share the TextView
   * type, reordering one argument list without the other would compile and silently swap those
   * fields.
   */
  private DialogTranscriptVersionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull MaterialButton btnEdit,
      @NonNull MaterialButton btnSaveVersion, @NonNull EditText etTranscriptEdit,
      @NonNull ScrollView scrollTranscript, @NonNull TabLayout tabLayoutVersions,
      @NonNull TextView tvRecordingName, @NonNull TextView tvSwipeHint,
      @NonNull TextView tvTranscriptContent, @NonNull TextView tvVersionBadge,
      @NonNull TextView tvVersionLatestBadge, @NonNull TextView tvVersionTime) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnEdit = btnEdit;
    this.btnSaveVersion = btnSaveVersion;
    this.etTranscriptEdit = etTranscriptEdit;
    this.scrollTranscript = scrollTranscript;
    this.tabLayoutVersions = tabLayoutVersions;
    this.tvRecordingName = tvRecordingName;
    this.tvSwipeHint = tvSwipeHint;
    this.tvTranscriptContent = tvTranscriptContent;
    this.tvVersionBadge = tvVersionBadge;
    this.tvVersionLatestBadge = tvVersionLatestBadge;
    this.tvVersionTime = tvVersionTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTranscriptVersionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes that depend on a container are not turned into layout
    // params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTranscriptVersionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching waits for attachToParent, and calling with
    // true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_transcript_versions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTranscriptVersionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Twelve lookups run before construction. Worked case: with tvVersionBadge absent, the first
    // nine succeed, the break leaves id as R.id.tvVersionBadge, and the two later ids are never
    // checked.
    missingId: {
      id = R.id.btnClose;
      // findChildViewById returns a generic view typed by this assignment, so a layout that puts a
      // different widget class under this id fails with ClassCastException here instead of
      // reaching the null check.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnSaveVersion;
      MaterialButton btnSaveVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveVersion == null) {
        break missingId;
      }

      id = R.id.etTranscriptEdit;
      EditText etTranscriptEdit = ViewBindings.findChildViewById(rootView, id);
      if (etTranscriptEdit == null) {
        break missingId;
      }

      id = R.id.scrollTranscript;
      ScrollView scrollTranscript = ViewBindings.findChildViewById(rootView, id);
      if (scrollTranscript == null) {
        break missingId;
      }

      id = R.id.tabLayoutVersions;
      TabLayout tabLayoutVersions = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutVersions == null) {
        break missingId;
      }

      id = R.id.tvRecordingName;
      TextView tvRecordingName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingName == null) {
        break missingId;
      }

      id = R.id.tvSwipeHint;
      TextView tvSwipeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeHint == null) {
        break missingId;
      }

      id = R.id.tvTranscriptContent;
      TextView tvTranscriptContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscriptContent == null) {
        break missingId;
      }

      id = R.id.tvVersionBadge;
      TextView tvVersionBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionBadge == null) {
        break missingId;
      }

      id = R.id.tvVersionLatestBadge;
      TextView tvVersionLatestBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLatestBadge == null) {
        break missingId;
      }

      id = R.id.tvVersionTime;
      TextView tvVersionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionTime == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout, and getRoot later
      // returns this same object.
      return new DialogTranscriptVersionsBinding((LinearLayout) rootView, btnClose, btnEdit,
          btnSaveVersion, etTranscriptEdit, scrollTranscript, tabLayoutVersions, tvRecordingName,
          tvSwipeHint, tvTranscriptContent, tvVersionBadge, tvVersionLatestBadge, tvVersionTime);
    }
    // getResourceName gives the full package:type/entry name, so a missing btnClose yields a
    // message ending in ca.talrinia.notetakers:id/btnClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
