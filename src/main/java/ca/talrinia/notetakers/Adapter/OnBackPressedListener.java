package ca.talrinia.notetakers.Adapter;

/**
 * The interface only carries the flag. What happens on false is left to the caller.
 */
public interface OnBackPressedListener {
    // Returning true means "I handled the back press"
    boolean onBackPressed();
}
