/*
 * Binds a card from item_transcription to one image view and three text views, kept as final
 * fields. Callers get an instance from inflate, which inflates the layout and can add it to a
 * parent, or from bind on a view that is already inflated. Both paths check all four children in a
 * fixed order before the constructor runs.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.card.MaterialCardView;

public final class ItemTranscriptionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView showFullTranscription;

  @NonNull
  public final TextView tvCreationTime;

  @NonNull
  public final TextView tvTranscription;

  @NonNull
  public final TextView tvTranscriptionId;

  private ItemTranscriptionBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView showFullTranscription, @NonNull TextView tvCreationTime,
      @NonNull TextView tvTranscription, @NonNull TextView tvTranscriptionId) {
    this.rootView = rootView;
    this.showFullTranscription = showFullTranscription;
    this.tvCreationTime = tvCreationTime;
    this.tvTranscription = tvTranscription;
    this.tvTranscriptionId = tvTranscriptionId;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTranscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTranscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply to the card while attachment stays off, so the
    // returned root is the card and not the parent. The manual addView then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_transcription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTranscriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view. If tvCreationTime is
      // missing, id holds R.id.tvCreationTime at the break, and the two text views after it are
      // never searched.
      id = R.id.show_full_transcription;
      ImageView showFullTranscription = ViewBindings.findChildViewById(rootView, id);
      if (showFullTranscription == null) {
        break missingId;
      }

      id = R.id.tvCreationTime;
      TextView tvCreationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTime == null) {
        break missingId;
      }

      id = R.id.tvTranscription;
      TextView tvTranscription = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscription == null) {
        break missingId;
      }

      id = R.id.tvTranscriptionId;
      TextView tvTranscriptionId = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscriptionId == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new ItemTranscriptionBinding((MaterialCardView) rootView, showFullTranscription,
          tvCreationTime, tvTranscription, tvTranscriptionId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
