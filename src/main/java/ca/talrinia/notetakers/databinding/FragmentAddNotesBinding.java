/*
 * Inflates or takes the view tree of the R.layout.fragment_add_notes_ layout and exposes each view
 * with an id as a typed final field, so callers skip their own findViewById calls. Both inflate
 * overloads end in bind. bind looks up every id under the root in a fixed order and calls the
 * private constructor only when each lookup succeeds. The constructor just stores the views. So a
 * binding instance never exists with a view missing, and getRoot returns the top ConstraintLayout
 * that the whole tree hangs from.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from the static inflate and bind methods, because the constructor is
 * private. Each field is final and is set once, so a binding keeps pointing at the same views for
 * its whole life. Inflating again gives a new binding with new views.
 */
public final class FragmentAddNotesBinding implements ViewBinding {
  /**
   * Top of the tree passed to bind, kept under the ConstraintLayout type. The other view fields
   * are found under it by id, except constraint, which is this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout accordianLayout;

  @NonNull
  public final LinearLayout accordionContent;

  @NonNull
  public final TextView accordionToggle;

  @NonNull
  public final TextView aiNotesBadge;

  @NonNull
  public final LinearLayout allTranscriptions;

  @NonNull
  public final MaterialButton allTranscriptsButton;

  @NonNull
  public final TextInputLayout alltcontainer;

  @NonNull
  public final TextInputEditText alltranscription;

  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final MaterialCardView cardDateTimePicker;

  /**
   * Unlike the other fields, this is not looked up by id. bind casts the root view and stores it
   * here, so it is the same object as rootView and as the value getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MaterialButton datePickerBtn;

  @NonNull
  public final TextInputEditText eventDescription;

  @NonNull
  public final TextInputEditText eventDescriptionJulius;

  @NonNull
  public final TextInputEditText eventTitle;

  @NonNull
  public final TextInputEditText eventdiscriptionPocketsphinex;

  @NonNull
  public final TextInputLayout eventtitlebox;

  @NonNull
  public final TextView expandIcon;

  @NonNull
  public final MaterialButton exportAllButton;

  @NonNull
  public final MaterialButton importButton;

  @NonNull
  public final MaterialButton importMp4;

  @NonNull
  public final TextView importQueueBadge;

  @NonNull
  public final MaterialButton importTextButton;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final ImageView listvbutton;

  @NonNull
  public final Button makeNote;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final ImageView playPauseRecordingSmallAnimation;

  @NonNull
  public final TextView promptArrow;

  @NonNull
  public final MaterialCardView promptCard;

  @NonNull
  public final MaterialCardView promptDropdown;

  @NonNull
  public final NestedScrollView promptNestedScroll;

  @NonNull
  public final LinearLayout promptOptionsContainer;

  @NonNull
  public final TextView promptSelectedText;

  @NonNull
  public final MaterialButton recordButton;

  @NonNull
  public final MaterialCardView recordingSmallCard;

  @NonNull
  public final RecyclerView recordingsRecycler;

  @NonNull
  public final MaterialButton reminderButton;

  @NonNull
  public final MaterialButton saveEventButton;

  /**
   * Declared as plain View, so any view class with this id in the layout satisfies bind. Callers
   * get only View methods unless they cast.
   */
  @NonNull
  public final View scrollFadeOverlay;

  @NonNull
  public final TextView scrollMoreIndicator;

  /**
   * Every field type must match the class of the view with that id in the layout. bind assigns the
   * lookup result to a variable of this type, and a view of another class there makes the
   * assignment throw ClassCastException instead of returning a binding.
   */
  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView selectedDateTime;

  @NonNull
  public final MaterialButton showalltranscription;

  @NonNull
  public final MaterialButton showdescription;

  @NonNull
  public final ImageView stopRecordingSmallAnimation;

  @NonNull
  public final LinearLayout summaryText;

  @NonNull
  public final RecyclerView tagsRecycler;

  @NonNull
  public final TextView textViewSmallTimer;

  @NonNull
  public final MaterialButton timePickerBtn;

  @NonNull
  public final ImageView toggleShowHide;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final MaterialCardView transcribingProgress;

  /**
   * Takes the root and then one view per field, in the order the fields are declared, and stores
   * each one unchanged. It does no null checks of its own. It depends on bind having checked every
   * argument first, which is why it stays private.
   */
  private FragmentAddNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout accordianLayout, @NonNull LinearLayout accordionContent,
      @NonNull TextView accordionToggle, @NonNull TextView aiNotesBadge,
      @NonNull LinearLayout allTranscriptions, @NonNull MaterialButton allTranscriptsButton,
      @NonNull TextInputLayout alltcontainer, @NonNull TextInputEditText alltranscription,
      @NonNull Toolbar appBar, @NonNull MaterialCardView cardDateTimePicker,
      @NonNull ConstraintLayout constraint, @NonNull MaterialButton datePickerBtn,
      @NonNull TextInputEditText eventDescription,
      @NonNull TextInputEditText eventDescriptionJulius, @NonNull TextInputEditText eventTitle,
      @NonNull TextInputEditText eventdiscriptionPocketsphinex,
      @NonNull TextInputLayout eventtitlebox, @NonNull TextView expandIcon,
      @NonNull MaterialButton exportAllButton, @NonNull MaterialButton importButton,
      @NonNull MaterialButton importMp4, @NonNull TextView importQueueBadge,
      @NonNull MaterialButton importTextButton, @NonNull LinearLayout linearLayout4,
      @NonNull ImageView listvbutton, @NonNull Button makeNote, @NonNull TextView noItemText,
      @NonNull ImageView playPauseRecordingSmallAnimation, @NonNull TextView promptArrow,
      @NonNull MaterialCardView promptCard, @NonNull MaterialCardView promptDropdown,
      @NonNull NestedScrollView promptNestedScroll,
      @NonNull LinearLayout promptOptionsContainer, @NonNull TextView promptSelectedText,
      @NonNull MaterialButton recordButton, @NonNull MaterialCardView recordingSmallCard,
      @NonNull RecyclerView recordingsRecycler, @NonNull MaterialButton reminderButton,
      @NonNull MaterialButton saveEventButton, @NonNull View scrollFadeOverlay,
      @NonNull TextView scrollMoreIndicator, @NonNull ScrollView scrollView2,
      @NonNull TextView selectedDateTime, @NonNull MaterialButton showalltranscription,
      @NonNull MaterialButton showdescription, @NonNull ImageView stopRecordingSmallAnimation,
      @NonNull LinearLayout summaryText, @NonNull RecyclerView tagsRecycler,
      @NonNull TextView textViewSmallTimer, @NonNull MaterialButton timePickerBtn,
      @NonNull ImageView toggleShowHide, @NonNull ConstraintLayout toolbarContainer,
      @NonNull MaterialCardView transcribingProgress) {
    // The assignments only copy references, so the binding and the view tree share the same view
    // objects. A change made through a field shows up in the tree, and the reverse also holds.
    this.rootView = rootView;
    this.accordianLayout = accordianLayout;
    this.accordionContent = accordionContent;
    this.accordionToggle = accordionToggle;
    this.aiNotesBadge = aiNotesBadge;
    this.allTranscriptions = allTranscriptions;
    this.allTranscriptsButton = allTranscriptsButton;
    this.alltcontainer = alltcontainer;
    this.alltranscription = alltranscription;
    this.appBar = appBar;
    this.cardDateTimePicker = cardDateTimePicker;
    this.constraint = constraint;
    this.datePickerBtn = datePickerBtn;
    this.eventDescription = eventDescription;
    this.eventDescriptionJulius = eventDescriptionJulius;
    this.eventTitle = eventTitle;
    this.eventdiscriptionPocketsphinex = eventdiscriptionPocketsphinex;
    this.eventtitlebox = eventtitlebox;
    this.expandIcon = expandIcon;
    this.exportAllButton = exportAllButton;
    this.importButton = importButton;
    this.importMp4 = importMp4;
    this.importQueueBadge = importQueueBadge;
    this.importTextButton = importTextButton;
    this.linearLayout4 = linearLayout4;
    this.listvbutton = listvbutton;
    this.makeNote = makeNote;
    this.noItemText = noItemText;
    this.playPauseRecordingSmallAnimation = playPauseRecordingSmallAnimation;
    this.promptArrow = promptArrow;
    this.promptCard = promptCard;
    this.promptDropdown = promptDropdown;
    this.promptNestedScroll = promptNestedScroll;
    this.promptOptionsContainer = promptOptionsContainer;
    this.promptSelectedText = promptSelectedText;
    this.recordButton = recordButton;
    this.recordingSmallCard = recordingSmallCard;
    this.recordingsRecycler = recordingsRecycler;
    this.reminderButton = reminderButton;
    this.saveEventButton = saveEventButton;
    this.scrollFadeOverlay = scrollFadeOverlay;
    this.scrollMoreIndicator = scrollMoreIndicator;
    this.scrollView2 = scrollView2;
    this.selectedDateTime = selectedDateTime;
    this.showalltranscription = showalltranscription;
    this.showdescription = showdescription;
    this.stopRecordingSmallAnimation = stopRecordingSmallAnimation;
    this.summaryText = summaryText;
    this.tagsRecycler = tagsRecycler;
    this.textViewSmallTimer = textViewSmallTimer;
    this.timePickerBtn = timePickerBtn;
    this.toggleShowHide = toggleShowHide;
    this.toolbarContainer = toolbarContainer;
    this.transcribingProgress = transcribingProgress;
  }

  /**
   * Satisfies ViewBinding by returning the root stored at construction. Every call returns the
   * same instance, and that instance is also the constraint field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. The new tree gets no layout params
   * from a parent, so its root keeps only what the layout itself gives it until something adds it
   * to a container.
   */
  @NonNull
  public static FragmentAddNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true, the code calls
   * addView on it, and a null parent throws NullPointerException there.
   */
  @NonNull
  public static FragmentAddNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when the caller asked to attach. LayoutInflater.inflate
    // with attachToRoot true returns the parent rather than the new root, and bind needs the
    // layout's own ConstraintLayout root. A non-null parent is still passed so the root gets
    // layout params that fit that parent's type.
    View root = inflater.inflate(R.layout.fragment_add_notes_, parent, false);
    // Attaching is done by hand after inflating, so the root returned above is the one that ends
    // up in parent. bind then sees the same tree whichever flag the caller chose.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding happen in one step, so a view missing from the layout makes this call
    // throw the NullPointerException from bind. No half-built binding reaches the caller.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because the code casts it both for the constraint field
   * and for the constructor. Any other root class throws ClassCastException once every lookup has
   * passed. Each required view is searched for by id under this root through
   * ViewBindings.findChildViewById.
   */
  @NonNull
  public static FragmentAddNotesBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id set, for the error thrown below.
    int id;
    // The labeled block works as a single exit for failure. Each null check breaks out of it with
    // id still holding the id that failed. Success leaves the block only through the return at its
    // end, so the code after the block runs only on failure.
    missingId: {
      // id is set before each lookup so that, on a break, it names exactly the view that was not
      // found. Views are checked top to bottom in this order, and only the first absent one is
      // reported. For example, if both accordion_toggle and eventTitle were missing, the message
      // would name accordion_toggle, because its check comes first.
      id = R.id.accordian_layout;
      LinearLayout accordianLayout = ViewBindings.findChildViewById(rootView, id);
      if (accordianLayout == null) {
        break missingId;
      }

      id = R.id.accordion_content;
      LinearLayout accordionContent = ViewBindings.findChildViewById(rootView, id);
      if (accordionContent == null) {
        break missingId;
      }

      id = R.id.accordion_toggle;
      TextView accordionToggle = ViewBindings.findChildViewById(rootView, id);
      if (accordionToggle == null) {
        break missingId;
      }

      id = R.id.ai_notes_badge;
      TextView aiNotesBadge = ViewBindings.findChildViewById(rootView, id);
      if (aiNotesBadge == null) {
        break missingId;
      }

      id = R.id.all_transcriptions;
      LinearLayout allTranscriptions = ViewBindings.findChildViewById(rootView, id);
      if (allTranscriptions == null) {
        break missingId;
      }

      id = R.id.all_transcripts_button;
      MaterialButton allTranscriptsButton = ViewBindings.findChildViewById(rootView, id);
      if (allTranscriptsButton == null) {
        break missingId;
      }

      id = R.id.alltcontainer;
      TextInputLayout alltcontainer = ViewBindings.findChildViewById(rootView, id);
      if (alltcontainer == null) {
        break missingId;
      }

      id = R.id.alltranscription;
      TextInputEditText alltranscription = ViewBindings.findChildViewById(rootView, id);
      if (alltranscription == null) {
        break missingId;
      }

      id = R.id.appBar;
      Toolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cardDateTimePicker;
      MaterialCardView cardDateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (cardDateTimePicker == null) {
        break missingId;
      }

      // The root is taken by cast, not by an id lookup. So this step has no null check and cannot
      // end in break; the root passed in always counts as present.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.datePickerBtn;
      MaterialButton datePickerBtn = ViewBindings.findChildViewById(rootView, id);
      if (datePickerBtn == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      TextInputEditText eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      // Ids that differ only by mixed case or underscores, like eventDescription and
      // eventDescription_julius, are separate resources. Each needs its own view in the layout,
      // and each is checked on its own.
      id = R.id.eventDescription_julius;
      TextInputEditText eventDescriptionJulius = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionJulius == null) {
        break missingId;
      }

      id = R.id.eventTitle;
      TextInputEditText eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.eventdiscription_pocketsphinex;
      TextInputEditText eventdiscriptionPocketsphinex = ViewBindings.findChildViewById(rootView, id);
      if (eventdiscriptionPocketsphinex == null) {
        break missingId;
      }

      id = R.id.eventtitlebox;
      TextInputLayout eventtitlebox = ViewBindings.findChildViewById(rootView, id);
      if (eventtitlebox == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      TextView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.export_all_button;
      MaterialButton exportAllButton = ViewBindings.findChildViewById(rootView, id);
      if (exportAllButton == null) {
        break missingId;
      }

      id = R.id.import_button;
      MaterialButton importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.import_mp4;
      MaterialButton importMp4 = ViewBindings.findChildViewById(rootView, id);
      if (importMp4 == null) {
        break missingId;
      }

      id = R.id.import_queue_badge;
      TextView importQueueBadge = ViewBindings.findChildViewById(rootView, id);
      if (importQueueBadge == null) {
        break missingId;
      }

      id = R.id.import_text_button;
      MaterialButton importTextButton = ViewBindings.findChildViewById(rootView, id);
      if (importTextButton == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.listvbutton;
      ImageView listvbutton = ViewBindings.findChildViewById(rootView, id);
      if (listvbutton == null) {
        break missingId;
      }

      id = R.id.make_note;
      Button makeNote = ViewBindings.findChildViewById(rootView, id);
      if (makeNote == null) {
        break missingId;
      }

      id = R.id.no_item_text;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.play_pause_recording_small_animation;
      ImageView playPauseRecordingSmallAnimation = ViewBindings.findChildViewById(rootView, id);
      if (playPauseRecordingSmallAnimation == null) {
        break missingId;
      }

      id = R.id.prompt_arrow;
      TextView promptArrow = ViewBindings.findChildViewById(rootView, id);
      if (promptArrow == null) {
        break missingId;
      }

      id = R.id.prompt_card;
      MaterialCardView promptCard = ViewBindings.findChildViewById(rootView, id);
      if (promptCard == null) {
        break missingId;
      }

      id = R.id.prompt_dropdown;
      MaterialCardView promptDropdown = ViewBindings.findChildViewById(rootView, id);
      if (promptDropdown == null) {
        break missingId;
      }

      id = R.id.prompt_nested_scroll;
      NestedScrollView promptNestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (promptNestedScroll == null) {
        break missingId;
      }

      id = R.id.prompt_options_container;
      LinearLayout promptOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (promptOptionsContainer == null) {
        break missingId;
      }

      id = R.id.prompt_selected_text;
      TextView promptSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (promptSelectedText == null) {
        break missingId;
      }

      id = R.id.recordButton;
      MaterialButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recording_small_card;
      MaterialCardView recordingSmallCard = ViewBindings.findChildViewById(rootView, id);
      if (recordingSmallCard == null) {
        break missingId;
      }

      id = R.id.recordings_recycler;
      RecyclerView recordingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recordingsRecycler == null) {
        break missingId;
      }

      id = R.id.reminderButton;
      MaterialButton reminderButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderButton == null) {
        break missingId;
      }

      id = R.id.saveEventButton;
      MaterialButton saveEventButton = ViewBindings.findChildViewById(rootView, id);
      if (saveEventButton == null) {
        break missingId;
      }

      id = R.id.scroll_fade_overlay;
      View scrollFadeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (scrollFadeOverlay == null) {
        break missingId;
      }

      id = R.id.scroll_more_indicator;
      TextView scrollMoreIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scrollMoreIndicator == null) {
        break missingId;
      }

      // A lookup finds the first view carrying the id under the root. If the layout holds the same
      // id twice, only one of those views ends up in the field.
      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.selectedDateTime;
      TextView selectedDateTime = ViewBindings.findChildViewById(rootView, id);
      if (selectedDateTime == null) {
        break missingId;
      }

      id = R.id.showalltranscription;
      MaterialButton showalltranscription = ViewBindings.findChildViewById(rootView, id);
      if (showalltranscription == null) {
        break missingId;
      }

      id = R.id.showdescription;
      MaterialButton showdescription = ViewBindings.findChildViewById(rootView, id);
      if (showdescription == null) {
        break missingId;
      }

      id = R.id.stop_recording_small_animation;
      ImageView stopRecordingSmallAnimation = ViewBindings.findChildViewById(rootView, id);
      if (stopRecordingSmallAnimation == null) {
        break missingId;
      }

      id = R.id.summary_text;
      LinearLayout summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.tags_recycler;
      RecyclerView tagsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecycler == null) {
        break missingId;
      }

      id = R.id.textView_small_Timer;
      TextView textViewSmallTimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewSmallTimer == null) {
        break missingId;
      }

      id = R.id.timePickerBtn;
      MaterialButton timePickerBtn = ViewBindings.findChildViewById(rootView, id);
      if (timePickerBtn == null) {
        break missingId;
      }

      id = R.id.toggle_show_hide;
      ImageView toggleShowHide = ViewBindings.findChildViewById(rootView, id);
      if (toggleShowHide == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      ConstraintLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // Last required view. Once this check passes, every local passed to the constructor below is
      // non-null, which is what makes the @NonNull fields hold.
      id = R.id.transcribing_progress;
      MaterialCardView transcribingProgress = ViewBindings.findChildViewById(rootView, id);
      if (transcribingProgress == null) {
        break missingId;
      }

      // The root is cast again here for the rootView parameter. constraint, cast from the same
      // object earlier, goes in as a separate argument, so both fields hold one instance.
      // Arguments follow the constructor's parameter order exactly, and a swap between two
      // parameters of the same type would still compile.
      return new FragmentAddNotesBinding((ConstraintLayout) rootView, accordianLayout,
          accordionContent, accordionToggle, aiNotesBadge, allTranscriptions, allTranscriptsButton,
          alltcontainer, alltranscription, appBar, cardDateTimePicker, constraint, datePickerBtn,
          eventDescription, eventDescriptionJulius, eventTitle, eventdiscriptionPocketsphinex,
          eventtitlebox, expandIcon, exportAllButton, importButton, importMp4, importQueueBadge,
          importTextButton, linearLayout4, listvbutton, makeNote, noItemText,
          playPauseRecordingSmallAnimation, promptArrow, promptCard, promptDropdown,
          promptNestedScroll, promptOptionsContainer, promptSelectedText, recordButton,
          recordingSmallCard, recordingsRecycler, reminderButton, saveEventButton,
          scrollFadeOverlay, scrollMoreIndicator, scrollView2, selectedDateTime,
          showalltranscription, showdescription, stopRecordingSmallAnimation, summaryText,
          tagsRecycler, textViewSmallTimer, timePickerBtn, toggleShowHide, toolbarContainer,
          transcribingProgress);
    }
    // Turns the numeric id saved at the break into its full resource name, so the error names the
    // view instead of giving a bare integer. This runs only when some lookup above returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure throws an unchecked NullPointerException instead of returning null. Callers get
    // either a complete binding or an exception, and they need no null check on the result of bind
    // or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
