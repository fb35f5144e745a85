/*
 * Wraps the activity_live_transcribe layout, whose root is a LinearLayout, and exposes its eleven
 * required child views as final fields. Both inflate overloads end in bind. bind is the only
 * caller of the private constructor, so every instance holds a non-null reference for each field.
 * bind looks the views up one at a time in a fixed order and throws as soon as one is absent, so a
 * layout that drops or renames any of these ids fails at bind time rather than at first use.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityLiveTranscribeBinding implements ViewBinding {
  /**
   * Root of the bound layout and the value returned by getRoot; it is the same view passed to
   * bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton dictationBackButton;

  @NonNull
  public final MaterialButton dictationClearButton;

  @NonNull
  public final MaterialButton dictationCopyButton;

  @NonNull
  public final MaterialButton dictationEditButton;

  @NonNull
  public final EditText dictationFinalText;

  @NonNull
  public final Spinner dictationLanguageSpinner;

  @NonNull
  public final MaterialButton dictationMicButton;

  @NonNull
  public final TextView dictationPartialText;

  @NonNull
  public final MaterialButton dictationSaveButton;

  @NonNull
  public final ScrollView dictationScroll;

  @NonNull
  public final TextView dictationStatus;

  /**
   * Private, so instances come only from bind after all eleven lookups have succeeded; each field
   * is assigned once here and never changes.
   */
  private ActivityLiveTranscribeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton dictationBackButton, @NonNull MaterialButton dictationClearButton,
      @NonNull MaterialButton dictationCopyButton, @NonNull MaterialButton dictationEditButton,
      @NonNull EditText dictationFinalText, @NonNull Spinner dictationLanguageSpinner,
      @NonNull MaterialButton dictationMicButton, @NonNull TextView dictationPartialText,
      @NonNull MaterialButton dictationSaveButton, @NonNull ScrollView dictationScroll,
      @NonNull TextView dictationStatus) {
    this.rootView = rootView;
    this.dictationBackButton = dictationBackButton;
    this.dictationClearButton = dictationClearButton;
    this.dictationCopyButton = dictationCopyButton;
    this.dictationEditButton = dictationEditButton;
    this.dictationFinalText = dictationFinalText;
    this.dictationLanguageSpinner = dictationLanguageSpinner;
    this.dictationMicButton = dictationMicButton;
    this.dictationPartialText = dictationPartialText;
    this.dictationSaveButton = dictationSaveButton;
    this.dictationScroll = dictationScroll;
    this.dictationStatus = dictationStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the layout's root gets no layout parameters from
   * a container until the caller adds it to one.
   */
  @NonNull
  public static ActivityLiveTranscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveTranscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand below keeps the returned view equal to the layout's own
    // root; with true the inflater would return the parent instead, and bind would search the
    // wrong view. parent, if given, still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_live_transcribe, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast in the return throws ClassCastException, and that
   * cast runs only after every lookup has passed.
   */
  @NonNull
  public static ActivityLiveTranscribeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so when the block is left early id still names the view that
      // was not found.
      id = R.id.dictation_back_button;
      ImageButton dictationBackButton = ViewBindings.findChildViewById(rootView, id);
      if (dictationBackButton == null) {
        break missingId;
      }

      id = R.id.dictation_clear_button;
      MaterialButton dictationClearButton = ViewBindings.findChildViewById(rootView, id);
      if (dictationClearButton == null) {
        break missingId;
      }

      id = R.id.dictation_copy_button;
      MaterialButton dictationCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (dictationCopyButton == null) {
        break missingId;
      }

      id = R.id.dictation_edit_button;
      MaterialButton dictationEditButton = ViewBindings.findChildViewById(rootView, id);
      if (dictationEditButton == null) {
        break missingId;
      }

      id = R.id.dictation_final_text;
      EditText dictationFinalText = ViewBindings.findChildViewById(rootView, id);
      if (dictationFinalText == null) {
        break missingId;
      }

      id = R.id.dictation_language_spinner;
      Spinner dictationLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dictationLanguageSpinner == null) {
        break missingId;
      }

      id = R.id.dictation_mic_button;
      MaterialButton dictationMicButton = ViewBindings.findChildViewById(rootView, id);
      if (dictationMicButton == null) {
        break missingId;
      }

      id = R.id.dictation_partial_text;
      TextView dictationPartialText = ViewBindings.findChildViewById(rootView, id);
      if (dictationPartialText == null) {
        break missingId;
      }

      id = R.id.dictation_save_button;
      MaterialButton dictationSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (dictationSaveButton == null) {
        break missingId;
      }

      id = R.id.dictation_scroll;
      ScrollView dictationScroll = ViewBindings.findChildViewById(rootView, id);
      if (dictationScroll == null) {
        break missingId;
      }

      id = R.id.dictation_status;
      TextView dictationStatus = ViewBindings.findChildViewById(rootView, id);
      if (dictationStatus == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null, so the constructor never receives
      // a null view.
      return new ActivityLiveTranscribeBinding((LinearLayout) rootView, dictationBackButton,
          dictationClearButton, dictationCopyButton, dictationEditButton, dictationFinalText,
          dictationLanguageSpinner, dictationMicButton, dictationPartialText, dictationSaveButton,
          dictationScroll, dictationStatus);
    }
    // For example, if the back and clear buttons are found but dictation_copy_button is not, id
    // still holds R.id.dictation_copy_button here and the message ends with that id's full
    // resource name. Only the first missing view is reported even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
