/*
 * Binds the fragment_todo layout, whose root is a LinearLayout, to typed fields for an ImageView,
 * a TextView, a MaterialButton and a RecyclerView. The inflate methods build the tree and pass it
 * to bind. bind looks up the four children by ID and calls the private constructor only if all of
 * them are found; otherwise it throws a NullPointerException naming the first missing ID.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class FragmentTodoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView todoBackBtn;

  @NonNull
  public final TextView todoEmptyText;

  @NonNull
  public final com.google.android.material.button.MaterialButton todoNewBtn;

  @NonNull
  public final RecyclerView todoRecycler;

  private FragmentTodoBinding(@NonNull LinearLayout rootView, @NonNull ImageView todoBackBtn,
      @NonNull TextView todoEmptyText,
      @NonNull com.google.android.material.button.MaterialButton todoNewBtn,
      @NonNull RecyclerView todoRecycler) {
    this.rootView = rootView;
    this.todoBackBtn = todoBackBtn;
    this.todoEmptyText = todoEmptyText;
    this.todoNewBtn = todoNewBtn;
    this.todoRecycler = todoRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned root is the layout's LinearLayout. The parent,
    // if given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_todo, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    missingId: {
      id = R.id.todo_back_btn;
      ImageView todoBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (todoBackBtn == null) {
        break missingId;
      }

      id = R.id.todo_empty_text;
      TextView todoEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (todoEmptyText == null) {
        break missingId;
      }

      id = R.id.todo_new_btn;
      com.google.android.material.button.MaterialButton todoNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (todoNewBtn == null) {
        break missingId;
      }

      id = R.id.todo_recycler;
      RecyclerView todoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (todoRecycler == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed, so a root that is not a
      // LinearLayout fails at this point with ClassCastException.
      return new FragmentTodoBinding((LinearLayout) rootView, todoBackBtn, todoEmptyText, todoNewBtn,
          todoRecycler);
    }
    // getResourceName gives the ID's full resource name for the message, not the raw int.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
