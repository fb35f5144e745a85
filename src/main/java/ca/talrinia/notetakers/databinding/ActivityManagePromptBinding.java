/*
 * Wraps the activity_manage_prompt layout, rooted in a ConstraintLayout, and resolves eight
 * required child views into final fields. inflate produces the view tree and passes it to bind.
 * bind looks each id up in a fixed order, starting with Prompt_recycler, and stops with a
 * NullPointerException naming the first one absent. Instances exist only through bind, so every
 * field is non-null once a binding is returned.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class ActivityManagePromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView PromptRecycler;

  @NonNull
  public final ImageView addPrompt;

  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final ImageView copyPrompt;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final EditText promptLimit;

  @NonNull
  public final ScrollView scrollView3;

  /**
   * Takes the root and then the eight views in the same order bind finds them; each is stored once
   * in a final field.
   */
  private ActivityManagePromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView PromptRecycler, @NonNull ImageView addPrompt, @NonNull Toolbar appBar,
      @NonNull CardView cardView2, @NonNull ImageView copyPrompt,
      @NonNull LinearLayout linearLayout3, @NonNull EditText promptLimit,
      @NonNull ScrollView scrollView3) {
    this.rootView = rootView;
    this.PromptRecycler = PromptRecycler;
    this.addPrompt = addPrompt;
    this.appBar = appBar;
    this.cardView2 = cardView2;
    this.copyPrompt = copyPrompt;
    this.linearLayout3 = linearLayout3;
    this.promptLimit = promptLimit;
    this.scrollView3 = scrollView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManagePromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManagePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value, so bind runs on the ConstraintLayout
    // itself rather than on parent.
    View root = inflater.inflate(R.layout.activity_manage_prompt, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout; any other root type fails in the cast at the return,
   * after every lookup has passed.
   */
  @NonNull
  public static ActivityManagePromptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Prompt_recycler;
      RecyclerView PromptRecycler = ViewBindings.findChildViewById(rootView, id);
      if (PromptRecycler == null) {
        break missingId;
      }

      id = R.id.add_prompt;
      ImageView addPrompt = ViewBindings.findChildViewById(rootView, id);
      if (addPrompt == null) {
        break missingId;
      }

      id = R.id.appBar;
      Toolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.copy_prompt;
      ImageView copyPrompt = ViewBindings.findChildViewById(rootView, id);
      if (copyPrompt == null) {
        break missingId;
      }

      // The same id name linearLayout3 is also bound in activity_main; the repeat does not clash
      // here because each lookup searches only beneath this rootView.
      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.prompt_limit;
      EditText promptLimit = ViewBindings.findChildViewById(rootView, id);
      if (promptLimit == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      return new ActivityManagePromptBinding((ConstraintLayout) rootView, PromptRecycler, addPrompt,
          appBar, cardView2, copyPrompt, linearLayout3, promptLimit, scrollView3);
    }
    // Example: if Prompt_recycler through copy_prompt are found but linearLayout3 is not, id
    // equals R.id.linearLayout3 and the message reports that resource name; prompt_limit and
    // scrollView3 are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
