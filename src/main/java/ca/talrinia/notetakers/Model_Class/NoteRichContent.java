package ca.talrinia.notetakers.Model_Class;

import java.util.ArrayList;
import java.util.List;

/**
 * The structured representation of a note's content: the text plus a list of
 * style/image spans carried alongside it.
 *
 * <p>Offsets are character indices into {@link #text} with an end-exclusive
 * range: a span covers {@code [start, end)}.
 *
 * <p>Images use a single placeholder character inside {@link #text}, paired
 * with an {@code "img"} span whose {@code imagePath} points at the image file.
 */
public class NoteRichContent {

    /** Placeholder char that marks where an inline image sits inside the text. */
    public static final char IMAGE_PLACEHOLDER = '\uFFFC';

    /**
     * Values for Span.type.
     */
    public static final String SPAN_BACKGROUND = "bg";
    public static final String SPAN_IMAGE = "img";
    public static final String SPAN_FOREGROUND = "fg";
    public static final String SPAN_SIZE = "size";

    /**
     * A new instance starts with empty text and an empty, non-null span list.
     */
    public String text = "";
    public List<Span> spans = new ArrayList<>();

    /** A single styled range, or an inline image anchor. */
    public static class Span {
        /**
         * "bg" for a background color, "fg" for a text color, "size" for a relative text size,
         * "img" for an inline image.
         */
        public String type;
        /**
         * An inline image covers exactly its placeholder character: a placeholder at index 5 gives
         * start 5, end 6.
         */
        public int start;
        public int end;
        /** ARGB color for color spans. */
        public int color;
        /** Relative text size (1.4 = 140%), meaningful when type == "size". */
        public float size;
        /** Path of the image, meaningful when type == "img". */
        public String imagePath;
        /** Image size. */
        public int imgWidth;
        public int imgHeight;
    }
}
