package ca.talrinia.notetakers.Model_Class;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A single element placed on the note canvas, laid out at absolute
 * coordinates.
 *
 * <p>The {@link #type} discriminates which fields are meaningful:
 * <ul>
 *   <li>{@link #TYPE_STROKE}: a pen stroke made of {@link #points}.</li>
 *   <li>{@link #TYPE_TEXT}: a block of free text anchored at (x,y).</li>
 *   <li>{@link #TYPE_IMAGE}: a picture anchored at (x,y) with a box of
 *       width x height.</li>
 * </ul>
 */
public class CanvasElement {

    /**
     * These values are written to type and decide which field groups are meaningful.
     */
    public static final String TYPE_STROKE = "stroke";
    public static final String TYPE_TEXT   = "text";
    public static final String TYPE_IMAGE  = "image";

    public static final String PEN_NORMAL     = "pen";
    public static final String PEN_HIGHLIGHTER = "highlighter";

    // unique identifier, kept so elements can be compared/selected easily
    public String id;
    public String type;

    // ---- stroke fields
    /** Pen points stored as {x, y} pairs. */
    public List<float[]> points;
    public String penType;
    public int    color;
    public float  strokeWidth;

    // ---- text fields
    public String text;
    public float  textSize;

    // ---- image fields
    public String imagePath;

    // ---- positioned fields (text and image)
    public float x;
    public float y;
    public float width;
    public float height;

    public CanvasElement() {
        // Every new element gets a random id; deepCopy overwrites it so a copy keeps the
        // original's id.
        this.id = UUID.randomUUID().toString();
    }

    /** Creates a new, empty pen stroke with the given style. */
    public static CanvasElement newStroke(int color, float strokeWidth, String penType) {
        CanvasElement el = new CanvasElement();
        el.type        = TYPE_STROKE;
        el.color       = color;
        el.strokeWidth = strokeWidth;
        el.penType     = penType;
        // A stroke starts with an empty, non-null list so points can be appended at once; text and
        // image elements leave points null.
        el.points      = new ArrayList<>();
        return el;
    }

    /** Creates a new text block at the given position. */
    public static CanvasElement newText(String text, float x, float y, int color, float textSize) {
        CanvasElement el = new CanvasElement();
        el.type     = TYPE_TEXT;
        el.text     = text;
        el.x        = x;
        el.y        = y;
        el.color    = color;
        el.textSize = textSize;
        return el;
    }

    /** Creates a new image element anchored at (x,y) with the given bounds. */
    public static CanvasElement newImage(String imagePath, float x, float y, float width, float height) {
        CanvasElement el = new CanvasElement();
        el.type      = TYPE_IMAGE;
        el.imagePath = imagePath;
        el.x         = x;
        el.y         = y;
        el.width     = width;
        el.height    = height;
        return el;
    }

    // All fields are copied: points each get a fresh {x, y} array so later
    // mutation of the original can never bleed into the copy.

    public CanvasElement deepCopy() {
        CanvasElement el = new CanvasElement();
        // The copy shares the original's id, so looking up by id finds either one.
        el.id = this.id;
        el.type = this.type;

        // Points are null for text and image elements, and the copy then stays null. Only p[0] and
        // p[1] are copied, so every point needs at least two entries and any extras are dropped.
        if (this.points != null) {
            el.points = new ArrayList<>(this.points.size());
            for (float[] p : this.points) {
                el.points.add(new float[]{p[0], p[1]});
            }
        }
        el.penType = this.penType;
        el.color = this.color;
        el.strokeWidth = this.strokeWidth;

        el.text     = this.text;
        el.textSize = this.textSize;

        el.imagePath = this.imagePath;

        el.x = this.x;
        el.y = this.y;
        el.width = this.width;
        el.height = this.height;
        return el;
    }

    /** Deep-copies a whole element list. */
    public static List<CanvasElement> deepCopyList(List<CanvasElement> source) {
        // The source must be non-null and hold no null elements. The copy keeps the source order.
        List<CanvasElement> copy = new ArrayList<>(source.size());
        for (CanvasElement element : source) {
            copy.add(element.deepCopy());
        }
        return copy;
    }
}
