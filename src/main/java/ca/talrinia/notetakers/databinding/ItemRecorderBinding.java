/*
 * Gives typed, non-null field access to the views of the item_recorder layout. Callers get an
 * instance from inflate, which inflates the layout and hands its root to bind, or by calling bind
 * on a root view they already hold. bind looks up 37 views by id in a fixed order and builds the
 * object only when every lookup succeeds. Otherwise it throws a NullPointerException naming the
 * first id it could not find. Each field is final and assigned once by the private constructor, so
 * a binding keeps pointing at the same views for its whole lifetime.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Implementing ViewBinding lets code that accepts any binding reach this layout's root through
 * getRoot.
 */
public final class ItemRecorderBinding implements ViewBinding {
  /**
   * Kept private so the root is reached through getRoot; it is a ConstraintLayout because bind
   * casts the root view to that type before constructing.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is non-null because bind refuses to build the object when any lookup returns
   * null.
   */
  @NonNull
  public final TextView Description;

  /**
   * Field names follow the layout ids with underscores dropped and the next letter capitalised, as
   * bind shows: R.id.Description_api becomes DescriptionApi and R.id.horizontalProgressBar_local
   * becomes horizontalProgressBarLocal.
   */
  @NonNull
  public final TextView DescriptionApi;

  @NonNull
  public final TextView Loc;

  @NonNull
  public final TextView Ser;

  /**
   * One of two nested ConstraintLayout fields, with localC; both are looked up like the other
   * views, so a container missing from the layout fails bind just as a missing leaf view does.
   */
  @NonNull
  public final ConstraintLayout ServerC;

  @NonNull
  public final ImageView addToList;

  @NonNull
  public final MaterialCardView cardView3;

  @NonNull
  public final TextView ceationDAndT;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView drag;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView expandBtn;

  @NonNull
  public final ImageView expandBtnApi;

  @NonNull
  public final MaterialButton exportRecording;

  @NonNull
  public final ProgressBar horizontalProgressBar;

  @NonNull
  public final ProgressBar horizontalProgressBarLocal;

  @NonNull
  public final MaterialButton isRecorded;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final ConstraintLayout localC;

  @NonNull
  public final ImageView playPauseButton;

  /**
   * A SeekBar, so unlike the two ProgressBar fields above it accepts user dragging; bind attaches
   * no listener, so any reaction to that is set up by callers.
   */
  @NonNull
  public final SeekBar playbackProgressBar;

  @NonNull
  public final TextView playbackTimer;

  @NonNull
  public final TextView progressPercentage;

  @NonNull
  public final TextView progressPercentageLocal;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final MaterialCardView recordingCard;

  @NonNull
  public final TextView recordingLabel;

  @NonNull
  public final MaterialCardView resendForTranscription;

  @NonNull
  public final TextView retranscribeText;

  @NonNull
  public final ImageView shareRecording;

  @NonNull
  public final MaterialCardView sharingProgressCard;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final LinearLayout transcriptionProgress;

  @NonNull
  public final LinearLayout transcriptionProgressApi;

  @NonNull
  public final TextView transcriptionStatus;

  @NonNull
  public final TextView transcriptionStatusLocal;

  /**
   * Declared as the platform android.widget.Switch, so the view with id transcription_switch must
   * be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch transcriptionSwitch;

  /**
   * Private, so bind is the only path to an instance and every argument has passed its null check;
   * arguments are positional and many share the TextView type, so swapping two in the call at the
   * end of bind would compile and bind the wrong views.
   */
  private ItemRecorderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView Description,
      @NonNull TextView DescriptionApi, @NonNull TextView Loc, @NonNull TextView Ser,
      @NonNull ConstraintLayout ServerC, @NonNull ImageView addToList,
      @NonNull MaterialCardView cardView3, @NonNull TextView ceationDAndT,
      @NonNull ImageView deleteButton, @NonNull ImageView drag, @NonNull ImageView editButton,
      @NonNull ImageView expandBtn, @NonNull ImageView expandBtnApi,
      @NonNull MaterialButton exportRecording, @NonNull ProgressBar horizontalProgressBar,
      @NonNull ProgressBar horizontalProgressBarLocal, @NonNull MaterialButton isRecorded,
      @NonNull Spinner languageSpinner, @NonNull ConstraintLayout localC,
      @NonNull ImageView playPauseButton, @NonNull SeekBar playbackProgressBar,
      @NonNull TextView playbackTimer, @NonNull TextView progressPercentage,
      @NonNull TextView progressPercentageLocal, @NonNull TextView progressText,
      @NonNull MaterialCardView recordingCard, @NonNull TextView recordingLabel,
      @NonNull MaterialCardView resendForTranscription, @NonNull TextView retranscribeText,
      @NonNull ImageView shareRecording, @NonNull MaterialCardView sharingProgressCard,
      @NonNull TextView totalTime, @NonNull LinearLayout transcriptionProgress,
      @NonNull LinearLayout transcriptionProgressApi, @NonNull TextView transcriptionStatus,
      @NonNull TextView transcriptionStatusLocal, @NonNull Switch transcriptionSwitch) {
    this.rootView = rootView;
    // Assignments only; no listeners or view state are set here, so callers configure every view
    // after construction.
    this.Description = Description;
    this.DescriptionApi = DescriptionApi;
    this.Loc = Loc;
    this.Ser = Ser;
    this.ServerC = ServerC;
    this.addToList = addToList;
    this.cardView3 = cardView3;
    this.ceationDAndT = ceationDAndT;
    this.deleteButton = deleteButton;
    this.drag = drag;
    this.editButton = editButton;
    this.expandBtn = expandBtn;
    this.expandBtnApi = expandBtnApi;
    this.exportRecording = exportRecording;
    this.horizontalProgressBar = horizontalProgressBar;
    this.horizontalProgressBarLocal = horizontalProgressBarLocal;
    this.isRecorded = isRecorded;
    this.languageSpinner = languageSpinner;
    this.localC = localC;
    this.playPauseButton = playPauseButton;
    this.playbackProgressBar = playbackProgressBar;
    this.playbackTimer = playbackTimer;
    this.progressPercentage = progressPercentage;
    this.progressPercentageLocal = progressPercentageLocal;
    this.progressText = progressText;
    this.recordingCard = recordingCard;
    this.recordingLabel = recordingLabel;
    this.resendForTranscription = resendForTranscription;
    this.retranscribeText = retranscribeText;
    this.shareRecording = shareRecording;
    this.sharingProgressCard = sharingProgressCard;
    this.totalTime = totalTime;
    this.transcriptionProgress = transcriptionProgress;
    this.transcriptionProgressApi = transcriptionProgressApi;
    this.transcriptionStatus = transcriptionStatus;
    this.transcriptionStatusLocal = transcriptionStatusLocal;
    this.transcriptionSwitch = transcriptionSwitch;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    // The return type narrows View to ConstraintLayout, letting callers use layout-specific
    // methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static ItemRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the three-argument form is needed when the destination container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from parent while still returning the inflated root rather than parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.item_recorder, parent, false);
    // Attaching happens here instead; attachToParent true with a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns the binding for the freshly inflated root; bind throws if the layout lacks any
    // required id.
    return bind(root);
  }

  @NonNull
  public static ItemRecorderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order and stop at the first failure: if both Loc and drag are absent,
    // only Loc is reported, since it is checked third and drag tenth.
    missingId: {
      // Each step stores its id before the lookup so that, when that lookup fails, the shared exit
      // below can name exactly this resource.
      id = R.id.Description;
      // findChildViewById is generic, so its result is cast to TextView at this assignment; a view
      // of another class under this id throws ClassCastException instead of reaching the null
      // check.
      TextView Description = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id was found under rootView; breaking out leaves id
      // set to R.id.Description for the message.
      if (Description == null) {
        break missingId;
      }

      id = R.id.Description_api;
      TextView DescriptionApi = ViewBindings.findChildViewById(rootView, id);
      if (DescriptionApi == null) {
        break missingId;
      }

      id = R.id.Loc;
      TextView Loc = ViewBindings.findChildViewById(rootView, id);
      if (Loc == null) {
        break missingId;
      }

      id = R.id.Ser;
      TextView Ser = ViewBindings.findChildViewById(rootView, id);
      if (Ser == null) {
        break missingId;
      }

      id = R.id.Server_c;
      ConstraintLayout ServerC = ViewBindings.findChildViewById(rootView, id);
      if (ServerC == null) {
        break missingId;
      }

      id = R.id.add_to_list;
      ImageView addToList = ViewBindings.findChildViewById(rootView, id);
      if (addToList == null) {
        break missingId;
      }

      id = R.id.cardView3;
      MaterialCardView cardView3 = ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      id = R.id.ceation_d_and_t;
      TextView ceationDAndT = ViewBindings.findChildViewById(rootView, id);
      if (ceationDAndT == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.drag;
      ImageView drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.expand_btn;
      ImageView expandBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandBtn == null) {
        break missingId;
      }

      id = R.id.expand_btn_api;
      ImageView expandBtnApi = ViewBindings.findChildViewById(rootView, id);
      if (expandBtnApi == null) {
        break missingId;
      }

      id = R.id.export_recording;
      MaterialButton exportRecording = ViewBindings.findChildViewById(rootView, id);
      if (exportRecording == null) {
        break missingId;
      }

      id = R.id.horizontalProgressBar;
      ProgressBar horizontalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressBar == null) {
        break missingId;
      }

      id = R.id.horizontalProgressBar_local;
      ProgressBar horizontalProgressBarLocal = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressBarLocal == null) {
        break missingId;
      }

      id = R.id.is_recorded;
      MaterialButton isRecorded = ViewBindings.findChildViewById(rootView, id);
      if (isRecorded == null) {
        break missingId;
      }

      id = R.id.language_spinner;
      Spinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.local_c;
      ConstraintLayout localC = ViewBindings.findChildViewById(rootView, id);
      if (localC == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playbackProgressBar;
      SeekBar playbackProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playbackProgressBar == null) {
        break missingId;
      }

      id = R.id.playbackTimer;
      TextView playbackTimer = ViewBindings.findChildViewById(rootView, id);
      if (playbackTimer == null) {
        break missingId;
      }

      id = R.id.progressPercentage;
      TextView progressPercentage = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentage == null) {
        break missingId;
      }

      id = R.id.progressPercentage_local;
      TextView progressPercentageLocal = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentageLocal == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.recordingCard;
      MaterialCardView recordingCard = ViewBindings.findChildViewById(rootView, id);
      if (recordingCard == null) {
        break missingId;
      }

      id = R.id.recordingLabel;
      TextView recordingLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordingLabel == null) {
        break missingId;
      }

      id = R.id.resend_for_transcription;
      MaterialCardView resendForTranscription = ViewBindings.findChildViewById(rootView, id);
      if (resendForTranscription == null) {
        break missingId;
      }

      id = R.id.retranscribe_text;
      TextView retranscribeText = ViewBindings.findChildViewById(rootView, id);
      if (retranscribeText == null) {
        break missingId;
      }

      id = R.id.share_recording;
      ImageView shareRecording = ViewBindings.findChildViewById(rootView, id);
      if (shareRecording == null) {
        break missingId;
      }

      id = R.id.sharing_progress_card;
      MaterialCardView sharingProgressCard = ViewBindings.findChildViewById(rootView, id);
      if (sharingProgressCard == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.transcription_progress;
      LinearLayout transcriptionProgress = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionProgress == null) {
        break missingId;
      }

      id = R.id.transcription_progress_api;
      LinearLayout transcriptionProgressApi = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionProgressApi == null) {
        break missingId;
      }

      id = R.id.transcription_status;
      TextView transcriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionStatus == null) {
        break missingId;
      }

      id = R.id.transcription_status_local;
      TextView transcriptionStatusLocal = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionStatusLocal == null) {
        break missingId;
      }

      id = R.id.transcription_switch;
      Switch transcriptionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionSwitch == null) {
        break missingId;
      }

      // Reached only after all 37 lookups succeed; casting rootView requires the layout root to be
      // a ConstraintLayout, otherwise this line throws ClassCastException.
      return new ItemRecorderBinding((ConstraintLayout) rootView, Description, DescriptionApi, Loc,
          Ser, ServerC, addToList, cardView3, ceationDAndT, deleteButton, drag, editButton, expandBtn,
          expandBtnApi, exportRecording, horizontalProgressBar, horizontalProgressBarLocal,
          isRecorded, languageSpinner, localC, playPauseButton, playbackProgressBar, playbackTimer,
          progressPercentage, progressPercentageLocal, progressText, recordingCard, recordingLabel,
          resendForTranscription, retranscribeText, shareRecording, sharingProgressCard, totalTime,
          transcriptionProgress, transcriptionProgressApi, transcriptionStatus,
          transcriptionStatusLocal, transcriptionSwitch);
    }
    // id still holds the resource of the failed lookup. getResourceName returns
    // package:type/entry, for example "ca.talrinia.notetakers:id/Loc" when Loc is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // With the example above the message reads "Missing required view with ID:
    // ca.talrinia.notetakers:id/Loc".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
