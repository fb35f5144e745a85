/*
 * Holds typed references to the views of the fragment_show_notes layout, so callers can reach them
 * without repeated lookups. Callers get an instance from one of the inflate methods, which build
 * the view tree and pass it to bind, or by calling bind directly on a tree they already have. bind
 * finds each required child by its resource ID and calls the private constructor only when all
 * thirty lookups succeed, so a returned binding never holds a null field. The root is kept twice:
 * as rootView for getRoot, and as the public constraint field.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.google.android.material.card.MaterialCardView;

public final class FragmentShowNotesBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind casts whatever view it is given to
   * ConstraintLayout, so a root of any other type ends in a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView addApi;

  @NonNull
  public final MaterialCardView addEvent;

  @NonNull
  public final ImageView apiBadge;

  @NonNull
  public final FrameLayout apiFrame;

  @NonNull
  public final ImageView askNotesFab;

  @NonNull
  public final TextView bellBadge;

  @NonNull
  public final FrameLayout bellFrame;

  @NonNull
  public final MaterialCardView bellIcon;

  @NonNull
  public final Button btnCancelSelection;

  @NonNull
  public final Button btnDeleteSelected;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  /**
   * Not looked up by ID: bind fills this with the root view itself, so it is the same object as
   * rootView and as getRoot().
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MaterialCardView dashboardBtn;

  @NonNull
  public final FrameLayout dashboardBtnFrame;

  @NonNull
  public final ImageView dateFilterButton;

  @NonNull
  public final ImageView filterButton;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ImageView liveDictationButton;

  @NonNull
  public final ConstraintLayout materialCardView;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final ImageView playPauseRecordingSmallAnimation;

  @NonNull
  public final RecyclerView recordingRecyclerView;

  @NonNull
  public final MaterialCardView recordingSmallCard;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout selectionBar;

  @NonNull
  public final ImageView sortButton;

  @NonNull
  public final ImageView stopRecordingSmallAnimation;

  @NonNull
  public final TextView textViewSmallTimer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSelectedCount;

  /**
   * Private so that every instance passes through bind, which has already checked each argument
   * for null. The constructor only stores the references and checks nothing itself.
   */
  private FragmentShowNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView addApi, @NonNull MaterialCardView addEvent,
      @NonNull ImageView apiBadge, @NonNull FrameLayout apiFrame, @NonNull ImageView askNotesFab,
      @NonNull TextView bellBadge, @NonNull FrameLayout bellFrame,
      @NonNull MaterialCardView bellIcon, @NonNull Button btnCancelSelection,
      @NonNull Button btnDeleteSelected, @NonNull Button button1, @NonNull Button button2,
      @NonNull ConstraintLayout constraint, @NonNull MaterialCardView dashboardBtn,
      @NonNull FrameLayout dashboardBtnFrame, @NonNull ImageView dateFilterButton,
      @NonNull ImageView filterButton, @NonNull LinearLayout linearLayout3,
      @NonNull ImageView liveDictationButton, @NonNull ConstraintLayout materialCardView,
      @NonNull ImageView micButton, @NonNull ImageView playPauseRecordingSmallAnimation,
      @NonNull RecyclerView recordingRecyclerView, @NonNull MaterialCardView recordingSmallCard,
      @NonNull SearchView searchView, @NonNull LinearLayout selectionBar,
      @NonNull ImageView sortButton, @NonNull ImageView stopRecordingSmallAnimation,
      @NonNull TextView textViewSmallTimer, @NonNull Toolbar toolbar,
      @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.addApi = addApi;
    this.addEvent = addEvent;
    this.apiBadge = apiBadge;
    this.apiFrame = apiFrame;
    this.askNotesFab = askNotesFab;
    this.bellBadge = bellBadge;
    this.bellFrame = bellFrame;
    this.bellIcon = bellIcon;
    this.btnCancelSelection = btnCancelSelection;
    this.btnDeleteSelected = btnDeleteSelected;
    this.button1 = button1;
    this.button2 = button2;
    this.constraint = constraint;
    this.dashboardBtn = dashboardBtn;
    this.dashboardBtnFrame = dashboardBtnFrame;
    this.dateFilterButton = dateFilterButton;
    this.filterButton = filterButton;
    this.linearLayout3 = linearLayout3;
    this.liveDictationButton = liveDictationButton;
    this.materialCardView = materialCardView;
    this.micButton = micButton;
    this.playPauseRecordingSmallAnimation = playPauseRecordingSmallAnimation;
    this.recordingRecyclerView = recordingRecyclerView;
    this.recordingSmallCard = recordingSmallCard;
    this.searchView = searchView;
    this.selectionBar = selectionBar;
    this.sortButton = sortButton;
    this.stopRecordingSmallAnimation = stopRecordingSmallAnimation;
    this.textViewSmallTimer = textViewSmallTimer;
    this.toolbar = toolbar;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_show_notes, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowNotesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    // Every path through this labelled block either breaks to the throw below or ends in the
    // return. Control never falls out of it normally.
    missingId: {
      id = R.id.add_api;
      // findChildViewById is generic, and its result is cast to the declared type on assignment. A
      // view of another type under this ID therefore throws ClassCastException instead of reaching
      // the null check.
      MaterialCardView addApi = ViewBindings.findChildViewById(rootView, id);
      if (addApi == null) {
        break missingId;
      }

      id = R.id.add_event;
      MaterialCardView addEvent = ViewBindings.findChildViewById(rootView, id);
      if (addEvent == null) {
        break missingId;
      }

      id = R.id.api_badge;
      ImageView apiBadge = ViewBindings.findChildViewById(rootView, id);
      if (apiBadge == null) {
        break missingId;
      }

      id = R.id.api_frame;
      FrameLayout apiFrame = ViewBindings.findChildViewById(rootView, id);
      if (apiFrame == null) {
        break missingId;
      }

      id = R.id.ask_notes_fab;
      ImageView askNotesFab = ViewBindings.findChildViewById(rootView, id);
      if (askNotesFab == null) {
        break missingId;
      }

      id = R.id.bell_badge;
      TextView bellBadge = ViewBindings.findChildViewById(rootView, id);
      if (bellBadge == null) {
        break missingId;
      }

      id = R.id.bell_frame;
      FrameLayout bellFrame = ViewBindings.findChildViewById(rootView, id);
      if (bellFrame == null) {
        break missingId;
      }

      id = R.id.bell_icon;
      MaterialCardView bellIcon = ViewBindings.findChildViewById(rootView, id);
      if (bellIcon == null) {
        break missingId;
      }

      id = R.id.btnCancelSelection;
      Button btnCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSelection == null) {
        break missingId;
      }

      id = R.id.btnDeleteSelected;
      Button btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelected == null) {
        break missingId;
      }

      id = R.id.button_1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button_2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // The root is cast here rather than looked up. Because this runs only after the twelve
      // lookups above have all succeeded, a root that is not a ConstraintLayout fails at this
      // line, while a missing add_api, for example, is reported first as a NullPointerException.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.dashboard_btn;
      MaterialCardView dashboardBtn = ViewBindings.findChildViewById(rootView, id);
      if (dashboardBtn == null) {
        break missingId;
      }

      id = R.id.dashboard_btn_frame;
      FrameLayout dashboardBtnFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardBtnFrame == null) {
        break missingId;
      }

      id = R.id.date_filter_button;
      ImageView dateFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (dateFilterButton == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.live_dictation_button;
      ImageView liveDictationButton = ViewBindings.findChildViewById(rootView, id);
      if (liveDictationButton == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      // The view under R.id.materialCardView must be a ConstraintLayout, or this assignment throws
      // ClassCastException.
      ConstraintLayout materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.mic_button;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.play_pause_recording_small_animation;
      ImageView playPauseRecordingSmallAnimation = ViewBindings.findChildViewById(rootView, id);
      if (playPauseRecordingSmallAnimation == null) {
        break missingId;
      }

      id = R.id.recordingRecyclerView;
      // This view's type must match RecyclerView, the same as every other lookup.
      RecyclerView recordingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recordingRecyclerView == null) {
        break missingId;
      }

      id = R.id.recording_small_card;
      MaterialCardView recordingSmallCard = ViewBindings.findChildViewById(rootView, id);
      if (recordingSmallCard == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.selectionBar;
      LinearLayout selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.sort_button;
      ImageView sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.stop_recording_small_animation;
      ImageView stopRecordingSmallAnimation = ViewBindings.findChildViewById(rootView, id);
      if (stopRecordingSmallAnimation == null) {
        break missingId;
      }

      id = R.id.textView_small_Timer;
      TextView textViewSmallTimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewSmallTimer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The Toolbar type here is the androidx.appcompat one imported above, so the view with this
      // ID must be that class or a subclass.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // The root is cast once more for the rootView argument, so the rootView and constraint
      // arguments refer to the same view.
      return new FragmentShowNotesBinding((ConstraintLayout) rootView, addApi, addEvent, apiBadge,
          apiFrame, askNotesFab, bellBadge, bellFrame, bellIcon, btnCancelSelection,
          btnDeleteSelected, button1, button2, constraint, dashboardBtn, dashboardBtnFrame,
          dateFilterButton, filterButton, linearLayout3, liveDictationButton, materialCardView,
          micButton, playPauseRecordingSmallAnimation, recordingRecyclerView, recordingSmallCard,
          searchView, selectionBar, sortButton, stopRecordingSmallAnimation, textViewSmallTimer,
          toolbar, tvSelectedCount);
    }
    // Reached only through a break. getResourceName turns the int ID into its package:type/entry
    // name for the message. Since the checks run in a fixed order, only the first missing view is
    // reported even if several are absent; if both toolbar and tvSelectedCount are missing, only
    // toolbar is named.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
