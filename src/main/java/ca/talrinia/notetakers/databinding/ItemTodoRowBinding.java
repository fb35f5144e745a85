/*
 * Holds direct references to the four text views of a row inflated from item_todo_row, so callers
 * can fill them without repeated lookups. Both inflate overloads end in bind, which checks every
 * required child before an instance is built and throws if any one is absent.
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

public final class ItemTodoRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView todoCategoryBadge;

  @NonNull
  public final TextView todoDueDate;

  @NonNull
  public final TextView todoName;

  @NonNull
  public final TextView todoStatusBadge;

  private ItemTodoRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView todoCategoryBadge, @NonNull TextView todoDueDate,
      @NonNull TextView todoName, @NonNull TextView todoStatusBadge) {
    this.rootView = rootView;
    this.todoCategoryBadge = todoCategoryBadge;
    this.todoDueDate = todoDueDate;
    this.todoName = todoName;
    this.todoStatusBadge = todoStatusBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root stays the row itself rather than the parent.
    // Attaching is done by hand below, and that needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_todo_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodoRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.todo_category_badge;
      TextView todoCategoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (todoCategoryBadge == null) {
        break missingId;
      }

      id = R.id.todo_due_date;
      TextView todoDueDate = ViewBindings.findChildViewById(rootView, id);
      if (todoDueDate == null) {
        break missingId;
      }

      id = R.id.todo_name;
      TextView todoName = ViewBindings.findChildViewById(rootView, id);
      if (todoName == null) {
        break missingId;
      }

      id = R.id.todo_status_badge;
      TextView todoStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (todoStatusBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new ItemTodoRowBinding((LinearLayout) rootView, todoCategoryBadge, todoDueDate,
          todoName, todoStatusBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
