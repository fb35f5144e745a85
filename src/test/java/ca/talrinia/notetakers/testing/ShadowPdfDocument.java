package ca.talrinia.notetakers.testing;

import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's native PDF writer behind android.graphics.pdf.PdfDocument, which
 * Robolectric does not have (its documents start closed). Pages are counted, not drawn; writeTo
 * writes a minimal PDF header naming the page count and page size. Tests only.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private int pages;
    private static int lastWidth;
    private static int lastHeight;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top,
                                          int right, int bottom) {
        lastWidth = width;
        lastHeight = height;
        return 1;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        pages++;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        out.write(("%PDF-1.4\n% pages " + pages + ", " + lastWidth + "x" + lastHeight + "\n%%EOF\n")
                .getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
    }
}
