/*
 * Holds typed references to the views of the dialog_reminder layout: two MaterialButtons and two
 * TextViews under a LinearLayout root. Callers either inflate the layout through an inflate
 * overload or hand an existing view to bind, and both paths end in bind. bind builds the holder
 * only when all four child ids resolve, so a returned binding has no null field.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.button.MaterialButton;

public final class DialogReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearReminder;

  @NonNull
  public final MaterialButton btnCloseReminder;

  @NonNull
  public final TextView reminderEventName;

  @NonNull
  public final TextView reminderTime;

  private DialogReminderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearReminder, @NonNull MaterialButton btnCloseReminder,
      @NonNull TextView reminderEventName, @NonNull TextView reminderTime) {
    this.rootView = rootView;
    this.btnClearReminder = btnClearReminder;
    this.btnCloseReminder = btnCloseReminder;
    this.reminderEventName = reminderEventName;
    this.reminderTime = reminderTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container-specific layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still giving false lets the inflater build layout params for the root
    // without attaching it, and the attach happens separately below. With attachToParent true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReminderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_clear_reminder;
      // findChildViewById searches beneath rootView, and a null result means the layout has no
      // view with this id.
      MaterialButton btnClearReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnClearReminder == null) {
        break missingId;
      }

      id = R.id.btn_close_reminder;
      MaterialButton btnCloseReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseReminder == null) {
        break missingId;
      }

      id = R.id.reminder_event_name;
      TextView reminderEventName = ViewBindings.findChildViewById(rootView, id);
      if (reminderEventName == null) {
        break missingId;
      }

      id = R.id.reminder_time;
      TextView reminderTime = ViewBindings.findChildViewById(rootView, id);
      if (reminderTime == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, and any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new DialogReminderBinding((LinearLayout) rootView, btnClearReminder, btnCloseReminder,
          reminderEventName, reminderTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
