/*
 * Binds a prompt row from prompt_item to nine child views: two text views, five image views, a
 * card and a linear layout. Both inflate overloads end in bind. bind looks up each child under the
 * root in a fixed order and builds the instance only when all nine are present, so every public
 * field is non-null once construction returns.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

public final class PromptItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView copyP;

  @NonNull
  public final ImageView deleteP;

  @NonNull
  public final ImageView editP;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final TextView promptText;

  @NonNull
  public final ImageView saveP;

  @NonNull
  public final CardView selectedcard;

  @NonNull
  public final ImageView shareP;

  @NonNull
  public final TextView titlePrompt;

  private PromptItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView copyP,
      @NonNull ImageView deleteP, @NonNull ImageView editP, @NonNull LinearLayout linearLayout5,
      @NonNull TextView promptText, @NonNull ImageView saveP, @NonNull CardView selectedcard,
      @NonNull ImageView shareP, @NonNull TextView titlePrompt) {
    this.rootView = rootView;
    this.copyP = copyP;
    this.deleteP = deleteP;
    this.editP = editP;
    this.linearLayout5 = linearLayout5;
    this.promptText = promptText;
    this.saveP = saveP;
    this.selectedcard = selectedcard;
    this.shareP = shareP;
    this.titlePrompt = titlePrompt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false at inflation, so the prompt row itself is returned. The manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.prompt_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of checks decides which ID is reported when several are absent. If both edit_p and
    // share_p are missing, the break happens at edit_p, so id holds R.id.edit_p and share_p is
    // never searched.
    missingId: {
      id = R.id.copy_p;
      ImageView copyP = ViewBindings.findChildViewById(rootView, id);
      if (copyP == null) {
        break missingId;
      }

      id = R.id.delete_p;
      ImageView deleteP = ViewBindings.findChildViewById(rootView, id);
      if (deleteP == null) {
        break missingId;
      }

      id = R.id.edit_p;
      ImageView editP = ViewBindings.findChildViewById(rootView, id);
      if (editP == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.prompt_text;
      TextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      id = R.id.save_p;
      ImageView saveP = ViewBindings.findChildViewById(rootView, id);
      if (saveP == null) {
        break missingId;
      }

      id = R.id.selectedcard;
      // The lookup's result type follows the variable it is assigned to. A view with this ID that
      // is not a CardView therefore fails here with ClassCastException instead of returning null.
      CardView selectedcard = ViewBindings.findChildViewById(rootView, id);
      if (selectedcard == null) {
        break missingId;
      }

      id = R.id.share_p;
      ImageView shareP = ViewBindings.findChildViewById(rootView, id);
      if (shareP == null) {
        break missingId;
      }

      id = R.id.title_prompt;
      TextView titlePrompt = ViewBindings.findChildViewById(rootView, id);
      if (titlePrompt == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a prompt_item root of any other type throws
      // ClassCastException.
      return new PromptItemBinding((ConstraintLayout) rootView, copyP, deleteP, editP, linearLayout5,
          promptText, saveP, selectedcard, shareP, titlePrompt);
    }
    // getResourceName turns the stored int ID into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
