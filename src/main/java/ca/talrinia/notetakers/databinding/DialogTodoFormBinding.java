/*
 * Binds the dialog_todo_form layout, which has two EditTexts, two TextViews and a Spinner under a
 * LinearLayout root. inflate builds the view tree from the layout and passes it to bind, and bind
 * can also be called directly on a view inflated elsewhere. bind checks five ids in a fixed order
 * and constructs the binding only when all of them resolve, so no field is null afterwards.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class DialogTodoFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText todoFormCategory;

  @NonNull
  public final TextView todoFormDueDate;

  @NonNull
  public final TextView todoFormDueTime;

  @NonNull
  public final EditText todoFormName;

  @NonNull
  public final Spinner todoFormStatus;

  /**
   * Private, so instances come only out of bind, after all five views have been found.
   */
  private DialogTodoFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditText todoFormCategory, @NonNull TextView todoFormDueDate,
      @NonNull TextView todoFormDueTime, @NonNull EditText todoFormName,
      @NonNull Spinner todoFormStatus) {
    this.rootView = rootView;
    this.todoFormCategory = todoFormCategory;
    this.todoFormDueDate = todoFormDueDate;
    this.todoFormDueTime = todoFormDueTime;
    this.todoFormName = todoFormName;
    this.todoFormStatus = todoFormStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTodoFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTodoFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_todo_form, parent, false);
    if (attachToParent) {
      // Attaching after inflation rather than through the inflater keeps both overloads on one
      // path into bind. parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTodoFormBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.todo_form_category;
      EditText todoFormCategory = ViewBindings.findChildViewById(rootView, id);
      if (todoFormCategory == null) {
        break missingId;
      }

      id = R.id.todo_form_due_date;
      TextView todoFormDueDate = ViewBindings.findChildViewById(rootView, id);
      if (todoFormDueDate == null) {
        break missingId;
      }

      id = R.id.todo_form_due_time;
      TextView todoFormDueTime = ViewBindings.findChildViewById(rootView, id);
      if (todoFormDueTime == null) {
        break missingId;
      }

      id = R.id.todo_form_name;
      EditText todoFormName = ViewBindings.findChildViewById(rootView, id);
      if (todoFormName == null) {
        break missingId;
      }

      id = R.id.todo_form_status;
      Spinner todoFormStatus = ViewBindings.findChildViewById(rootView, id);
      if (todoFormStatus == null) {
        break missingId;
      }

      return new DialogTodoFormBinding((LinearLayout) rootView, todoFormCategory, todoFormDueDate,
          todoFormDueTime, todoFormName, todoFormStatus);
    }
    // This line runs only after a break, so id names the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
