/*
 * Single-method callback passing a PDF file, external id and title.
 */
package ca.talrinia.notetakers.Background_Allow;

import java.io.File;

public interface OnSaveAndShareRequested {
    void onSaveAndShareRequested(File pdfFile, String externalId, String title);
}
