/*
 * Binds the ask-notes layout: a chat recycler list with its empty-state text, a message input with
 * mic and send controls, a search bar with its own input, search button and search close button,
 * and back and clear buttons. Callers get an instance from either inflate overload, which inflates
 * the layout and hands its root to bind, or by calling bind on a root they inflated themselves.
 * bind resolves all eleven children by id in a fixed order. It constructs the binding only once
 * every one is found, so each public field is non-null afterwards.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.card.MaterialCardView;

public final class FragmentAskNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView askNotesBackBtn;

  @NonNull
  public final ImageView askNotesClearBtn;

  @NonNull
  public final TextView askNotesEmptyState;

  @NonNull
  public final EditText askNotesInput;

  @NonNull
  public final ImageView askNotesMicButton;

  @NonNull
  public final LinearLayout askNotesSearchBar;

  @NonNull
  public final ImageView askNotesSearchBtn;

  @NonNull
  public final ImageView askNotesSearchCloseBtn;

  @NonNull
  public final EditText askNotesSearchInput;

  /**
   * Typed as a MaterialCardView rather than an ImageView like the other controls. A layout that
   * puts a different view type under this id fails with a ClassCastException at the lookup, not
   * with the missing-id error.
   */
  @NonNull
  public final MaterialCardView askNotesSendBtn;

  @NonNull
  public final RecyclerView chatRecyclerView;

  /**
   * Private, so instances come only from bind, which passes only views it has found. The arguments
   * follow the order of the fields.
   */
  private FragmentAskNotesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView askNotesBackBtn, @NonNull ImageView askNotesClearBtn,
      @NonNull TextView askNotesEmptyState, @NonNull EditText askNotesInput,
      @NonNull ImageView askNotesMicButton, @NonNull LinearLayout askNotesSearchBar,
      @NonNull ImageView askNotesSearchBtn, @NonNull ImageView askNotesSearchCloseBtn,
      @NonNull EditText askNotesSearchInput, @NonNull MaterialCardView askNotesSendBtn,
      @NonNull RecyclerView chatRecyclerView) {
    this.rootView = rootView;
    this.askNotesBackBtn = askNotesBackBtn;
    this.askNotesClearBtn = askNotesClearBtn;
    this.askNotesEmptyState = askNotesEmptyState;
    this.askNotesInput = askNotesInput;
    this.askNotesMicButton = askNotesMicButton;
    this.askNotesSearchBar = askNotesSearchBar;
    this.askNotesSearchBtn = askNotesSearchBtn;
    this.askNotesSearchCloseBtn = askNotesSearchCloseBtn;
    this.askNotesSearchInput = askNotesSearchInput;
    this.askNotesSendBtn = askNotesSendBtn;
    this.chatRecyclerView = chatRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAskNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters generated from a container until
    // some caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAskNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent is used only to build layout parameters.
    // Attaching is done explicitly below, and asking for it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_ask_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAskNotesBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before it searches, so breaking out of this labeled block leaves id
    // set to the first failed lookup. For example, if ask_notes_mic_button is absent, the four
    // lookups before it succeed, id stays on the mic button's id, and the remaining six lookups
    // are skipped.
    missingId: {
      id = R.id.ask_notes_back_btn;
      ImageView askNotesBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (askNotesBackBtn == null) {
        break missingId;
      }

      id = R.id.ask_notes_clear_btn;
      ImageView askNotesClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (askNotesClearBtn == null) {
        break missingId;
      }

      id = R.id.ask_notes_empty_state;
      TextView askNotesEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (askNotesEmptyState == null) {
        break missingId;
      }

      id = R.id.ask_notes_input;
      EditText askNotesInput = ViewBindings.findChildViewById(rootView, id);
      if (askNotesInput == null) {
        break missingId;
      }

      id = R.id.ask_notes_mic_button;
      ImageView askNotesMicButton = ViewBindings.findChildViewById(rootView, id);
      if (askNotesMicButton == null) {
        break missingId;
      }

      id = R.id.ask_notes_search_bar;
      LinearLayout askNotesSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (askNotesSearchBar == null) {
        break missingId;
      }

      id = R.id.ask_notes_search_btn;
      ImageView askNotesSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (askNotesSearchBtn == null) {
        break missingId;
      }

      id = R.id.ask_notes_search_close_btn;
      ImageView askNotesSearchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (askNotesSearchCloseBtn == null) {
        break missingId;
      }

      id = R.id.ask_notes_search_input;
      EditText askNotesSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (askNotesSearchInput == null) {
        break missingId;
      }

      id = R.id.ask_notes_send_btn;
      MaterialCardView askNotesSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (askNotesSendBtn == null) {
        break missingId;
      }

      id = R.id.chat_recycler_view;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      // This point is reached only after all eleven lookups succeeded. The cast requires the
      // layout's root to be a LinearLayout and throws ClassCastException otherwise.
      return new FragmentAskNotesBinding((LinearLayout) rootView, askNotesBackBtn, askNotesClearBtn,
          askNotesEmptyState, askNotesInput, askNotesMicButton, askNotesSearchBar, askNotesSearchBtn,
          askNotesSearchCloseBtn, askNotesSearchInput, askNotesSendBtn, chatRecyclerView);
    }
    // Only a break reaches this line, so id always refers to a lookup that returned null.
    // getResourceName turns that int into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
