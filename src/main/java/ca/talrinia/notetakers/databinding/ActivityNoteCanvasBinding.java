/*
 * Wraps the activity_note_canvas layout, rooted in a ConstraintLayout, and resolves sixteen
 * required child views into final fields. Most of them are ImageView buttons, plus a RichEditText.
 * inflate builds the tree and calls bind. bind checks every id in a fixed order and throws on the
 * first one it cannot find, so a returned binding never holds a null view. getRoot gives back the
 * same view bind received.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.RichEditText;

public final class ActivityNoteCanvasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final HorizontalScrollView colorRow;

  /**
   * bind checks colorRow before colorRowInner, so if both are missing only colorRow appears in the
   * exception message.
   */
  @NonNull
  public final LinearLayout colorRowInner;

  @NonNull
  public final ImageView exportPdfBtn;

  /**
   * Typed as RichEditText; the view under id noteEditor must be that class, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final RichEditText noteEditor;

  @NonNull
  public final ImageView redoBtn;

  @NonNull
  public final ImageView saveBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView toolEraser;

  @NonNull
  public final ImageView toolHighlighter;

  @NonNull
  public final ImageView toolPen;

  @NonNull
  public final ImageView toolPhoto;

  @NonNull
  public final LinearLayout toolRow;

  @NonNull
  public final ImageView toolSelect;

  @NonNull
  public final ImageView toolText;

  @NonNull
  public final ImageView undoBtn;

  /**
   * Takes the root and the sixteen views in bind's lookup order; all are stored once in final
   * fields.
   */
  private ActivityNoteCanvasBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar appBar,
      @NonNull HorizontalScrollView colorRow, @NonNull LinearLayout colorRowInner,
      @NonNull ImageView exportPdfBtn, @NonNull RichEditText noteEditor, @NonNull ImageView redoBtn,
      @NonNull ImageView saveBtn, @NonNull TextView title, @NonNull ImageView toolEraser,
      @NonNull ImageView toolHighlighter, @NonNull ImageView toolPen, @NonNull ImageView toolPhoto,
      @NonNull LinearLayout toolRow, @NonNull ImageView toolSelect, @NonNull ImageView toolText,
      @NonNull ImageView undoBtn) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.colorRow = colorRow;
    this.colorRowInner = colorRowInner;
    this.exportPdfBtn = exportPdfBtn;
    this.noteEditor = noteEditor;
    this.redoBtn = redoBtn;
    this.saveBtn = saveBtn;
    this.title = title;
    this.toolEraser = toolEraser;
    this.toolHighlighter = toolHighlighter;
    this.toolPen = toolPen;
    this.toolPhoto = toolPhoto;
    this.toolRow = toolRow;
    this.toolSelect = toolSelect;
    this.toolText = toolText;
    this.undoBtn = undoBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container until it is
   * added to one.
   */
  @NonNull
  public static ActivityNoteCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the layout root rather than parent, which is the view
    // bind must search; the parent, if any, still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_note_canvas, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an already inflated view; it must be a ConstraintLayout, and the cast at the return runs
   * only after all sixteen lookups pass.
   */
  @NonNull
  public static ActivityNoteCanvasBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appBar;
      Toolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.colorRow;
      HorizontalScrollView colorRow = ViewBindings.findChildViewById(rootView, id);
      if (colorRow == null) {
        break missingId;
      }

      id = R.id.colorRowInner;
      LinearLayout colorRowInner = ViewBindings.findChildViewById(rootView, id);
      if (colorRowInner == null) {
        break missingId;
      }

      id = R.id.export_pdf_btn;
      ImageView exportPdfBtn = ViewBindings.findChildViewById(rootView, id);
      if (exportPdfBtn == null) {
        break missingId;
      }

      // noteEditor is the fifth lookup; a missing editor is reported only if appBar, colorRow,
      // colorRowInner and export_pdf_btn were all found first.
      id = R.id.noteEditor;
      RichEditText noteEditor = ViewBindings.findChildViewById(rootView, id);
      if (noteEditor == null) {
        break missingId;
      }

      id = R.id.redo_btn;
      ImageView redoBtn = ViewBindings.findChildViewById(rootView, id);
      if (redoBtn == null) {
        break missingId;
      }

      id = R.id.save_btn;
      ImageView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tool_eraser;
      ImageView toolEraser = ViewBindings.findChildViewById(rootView, id);
      if (toolEraser == null) {
        break missingId;
      }

      id = R.id.tool_highlighter;
      ImageView toolHighlighter = ViewBindings.findChildViewById(rootView, id);
      if (toolHighlighter == null) {
        break missingId;
      }

      id = R.id.tool_pen;
      ImageView toolPen = ViewBindings.findChildViewById(rootView, id);
      if (toolPen == null) {
        break missingId;
      }

      id = R.id.tool_photo;
      ImageView toolPhoto = ViewBindings.findChildViewById(rootView, id);
      if (toolPhoto == null) {
        break missingId;
      }

      id = R.id.toolRow;
      LinearLayout toolRow = ViewBindings.findChildViewById(rootView, id);
      if (toolRow == null) {
        break missingId;
      }

      id = R.id.tool_select;
      ImageView toolSelect = ViewBindings.findChildViewById(rootView, id);
      if (toolSelect == null) {
        break missingId;
      }

      id = R.id.tool_text;
      ImageView toolText = ViewBindings.findChildViewById(rootView, id);
      if (toolText == null) {
        break missingId;
      }

      id = R.id.undo_btn;
      ImageView undoBtn = ViewBindings.findChildViewById(rootView, id);
      if (undoBtn == null) {
        break missingId;
      }

      // Reached only with all sixteen views non-null.
      return new ActivityNoteCanvasBinding((ConstraintLayout) rootView, appBar, colorRow,
          colorRowInner, exportPdfBtn, noteEditor, redoBtn, saveBtn, title, toolEraser,
          toolHighlighter, toolPen, toolPhoto, toolRow, toolSelect, toolText, undoBtn);
    }
    // Example: with every view present except undo_btn, the last lookup breaks out with id equal
    // to R.id.undo_btn, and getResourceName turns it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
