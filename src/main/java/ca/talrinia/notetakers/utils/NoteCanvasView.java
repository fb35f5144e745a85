/*
 * A custom Android view that keeps an ordered list of canvas elements (strokes, text blocks and
 * images), draws them in list order and edits them by touch according to the current tool.
 * onTouchEvent sends each gesture phase to handleDown, handleMove and handleUp. The pen adds a
 * stroke on down and extends it on move, the eraser removes nearby strokes, and select mode
 * deletes, resizes, drags or taps elements through gesture fields that handleUp resets. Most edits
 * are wrapped in listener onBeforeChange/onAfterChange calls, sometimes split across a down and
 * its up. Text layout (wrap width, word wrapping, line height) depends on the shared textPaint,
 * whose size is set before each measurement. That layout feeds drawing, selection boxes, measured
 * height and inline image insertion.
 */
package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ca.talrinia.notetakers.Model_Class.CanvasElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteCanvasView extends View {

    /**
     * handleDown routes each new gesture by this value, and setTool clears the selection for every
     * value except SELECT.
     */
    public enum Tool { SELECT, PEN, HIGHLIGHTER, ERASER, TEXT }

    /**
     * Callbacks for state-changing events and text editing requests.
     */
    public interface Listener {
        /**
         * Pen, eraser, drag and resize gestures fire this on down and get the matching
         * onAfterChange from handleUp. A text tap fires neither call.
         */
        void onBeforeChange();            // called before a change is applied
        void onAfterChange();             // called after a change is applied
        void onTextToolTap(float x, float y); // user tapped with the TEXT tool
        /**
         * Raised only from handleUp, when a SELECT press on a text element lifts without cancel
         * and without moving past touch slop.
         */
        void onEditTextRequested(CanvasElement element); // re-open an existing text box
    }

    /**
     * These dp sizes are multiplied by display density in init to give the px fields used for
     * drawing and hit tests.
     */
    private static final float ERASER_RADIUS_DP = 18f;
    private static final float HANDLE_RADIUS_DP = 14f;
    private static final float MIN_ELEMENT_SIZE_DP = 32f;
    private static final float BOTTOM_PADDING_DP = 160f; // tappable area below content

    /**
     * Draw order is list order, and hitTest walks it backwards so the element drawn last wins a
     * tap. getElements returns this same list, so edits made through it change what is drawn.
     */
    private final List<CanvasElement> elements = new ArrayList<>();

    private Tool tool = Tool.SELECT;
    private int penColor = Color.BLACK;
    /**
     * Used only for strokes started later. Each stroke keeps its own strokeWidth once created.
     */
    private float penWidthPx;
    private float eraserRadiusPx;
    private float handleRadiusPx;
    private float minElementSizePx;
    private float bottomPaddingPx;

    private Listener listener;

    /**
     * Only text and image elements get a box from boundingBox, so only they can be selected by
     * tap, show chrome, be resized or be deleted with the badge.
     */
    private CanvasElement selectedElement;
    /**
     * The text element pressed in SELECT mode. It becomes an edit request only if the finger lifts
     * within touch slop.
     */
    private CanvasElement pendingTextTap;
    private CanvasElement editingElement; // text element currently being edited
    /**
     * Already added to elements on down, so each move shows up at once. Cleared on up, on cancel
     * and by setElements.
     */
    private CanvasElement currentStroke;
    private boolean dragging;
    private boolean resizing;
    /**
     * Finger-to-origin offset taken on down, so the element keeps its position relative to the
     * finger instead of jumping to it.
     */
    private float dragOffsetX, dragOffsetY;

    private int touchSlop;
    /**
     * Press position in SELECT mode, compared against touchSlop to tell a tap from a drag or
     * scroll.
     */
    private float downX, downY;
    private boolean movedBeyondSlop;

    private Paint strokePaint;
    private Paint textPaint;
    private Paint selectionPaint;
    private Paint handlePaint;
    private Paint deleteBadgePaint;
    private Paint deleteIconPaint;
    /**
     * Keyed by path only, so the first decode, with its sample size, is reused for later draws at
     * any other size.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();

    public NoteCanvasView(Context context) { super(context); init(); }
    public NoteCanvasView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        float d = getResources().getDisplayMetrics().density;
        // Scaled slop is in px, matching MotionEvent coordinates.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Default pen width of 4 dp; for example, 8 px at density 2.
        penWidthPx = 4f * d;
        eraserRadiusPx = ERASER_RADIUS_DP * d;
        handleRadiusPx = HANDLE_RADIUS_DP * d;
        minElementSizePx = MIN_ELEMENT_SIZE_DP * d;
        bottomPaddingPx = BOTTOM_PADDING_DP * d;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(2f * d);
        selectionPaint.setColor(Color.parseColor("#1A73E8"));
        // Intervals of 12 px on and 8 px off, not scaled by density.
        selectionPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.parseColor("#1A73E8"));

        deleteBadgePaint = new Paint();
        deleteBadgePaint.setAntiAlias(true);
        deleteBadgePaint.setStyle(Paint.Style.FILL);
        deleteBadgePaint.setColor(Color.parseColor("#E53935"));

        deleteIconPaint = new Paint();
        deleteIconPaint.setAntiAlias(true);
        deleteIconPaint.setColor(Color.WHITE);
        deleteIconPaint.setStrokeWidth(2.5f * d);
        deleteIconPaint.setStrokeCap(Paint.Cap.ROUND);

        // Without this, onDraw would not run for this View. Focusability lets handleDown's
        // requestFocus succeed.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setListener(Listener listener) { this.listener = listener; }

    /**
     * With a non-SELECT tool active, selection chrome and handles are cleared, so the badge and
     * resize hits in handleSelectDown cannot fire after switching back.
     */
    public void setTool(Tool tool) {
        this.tool = tool;
        if (tool != Tool.SELECT) selectedElement = null;
        invalidate();
    }
    public Tool getTool() { return tool; }

    /**
     * Only strokes started after this call take the new color.
     */
    public void setPenColor(int color) { this.penColor = color; }

    /**
     * Converts dp to px with display density; for example, 3 dp at density 2 gives 6 px.
     */
    public void setPenWidthDp(float dp) {
        penWidthPx = dp * getResources().getDisplayMetrics().density;
    }

    public List<CanvasElement> getElements() { return elements; }

    /**
     * Copies the references into the internal list, and null leaves it empty. requestLayout is
     * needed because the measured height follows the content bottom.
     */
    public void setElements(List<CanvasElement> list) {
        elements.clear();
        if (list != null) elements.addAll(list);
        selectedElement = null;
        currentStroke = null;
        requestLayout();
        invalidate();
    }

    /** Creates a new text element at the given document coordinates. */
    public void addTextElement(String text, float x, float y, int color, float textSizeSp) {
        if (listener != null) listener.onBeforeChange();
        float d = getResources().getDisplayMetrics().density;
        CanvasElement e = CanvasElement.newText(text, x, y, color, textSizeSp * d);
        elements.add(e);
        selectedElement = e;
        setTool(Tool.SELECT);
        if (listener != null) listener.onAfterChange();
        requestLayout();
        invalidate();
    }

    /** Marks/unmarks a text element as being edited inline (skipped while drawing). */
    public void setEditingElement(CanvasElement element) {
        this.editingElement = element;
        invalidate();
    }

    /** Replaces an existing text element's content in place (inline editing commit). */
    public void updateElementText(CanvasElement element, String newText) {
        if (listener != null) listener.onBeforeChange();
        element.text = newText;
        element.width = 0; // force re-measure on next draw
        element.height = 0;
        requestLayout();
        invalidate();
        if (listener != null) listener.onAfterChange();
    }

    public void addImageElement(String path, float x, float y, float w, float h) {
        if (listener != null) listener.onBeforeChange();
        CanvasElement e = CanvasElement.newImage(path, x, y, w, h);
        elements.add(e);
        selectedElement = e;
        setTool(Tool.SELECT);
        if (listener != null) listener.onAfterChange();
        requestLayout();
        invalidate();
    }

    /**
     * Inserts an image at {@code insertionY}, splitting any text block under
     * the insertion point around the image and pushing every later element
     * down to make room.
     */
    public void insertImageInline(String path, float insertionY, float imgW, float imgH) {
        if (listener != null) listener.onBeforeChange();
        float d = getResources().getDisplayMetrics().density;
        float margin = 14f * d;
        float gap = margin + margin;
        float totalShift = imgH + gap;

        // Picks the first text element in list order whose vertical span contains insertionY,
        // whatever its x position.
        CanvasElement target = findTextElementAt(insertionY);
        // The 16 dp left position is kept only when no text element is hit; otherwise x and y are
        // reassigned below.
        CanvasElement image = CanvasElement.newImage(path, 16f * d, insertionY, imgW, imgH);

        if (target != null) {
            // Must come before getFontSpacing and wrapping, because both read textPaint's current
            // size.
            textPaint.setTextSize(target.textSize);
            float lineHeight = textPaint.getFontSpacing();
            float wrapWidth = wrapWidthFor(target);

            // Determine which display line of the wrapped text the insertion
            // point falls on, without splitting any explicit '\n'-delimited
            // paragraph mid-wrap.
            int insertionLine = Math.max(0, (int) Math.floor((insertionY - target.y) / lineHeight));
            // The -1 limit keeps trailing empty paragraphs, so blank lines still count toward line
            // positions. Example: offset 75 px at 30 px spacing gives insertionLine 2. If
            // paragraphs wrap to 2 and 3 lines, 2 < 0+2 fails and 2 < 2+3 holds, so splitParagraph
            // is 1.
            String[] paragraphs = target.text == null ? new String[]{""} : target.text.split("\n", -1);
            int linesBefore = 0;
            // Stays at paragraphs.length when the insertion is past the last line, and then all
            // the text goes to the upper part.
            int splitParagraph = paragraphs.length;
            for (int i = 0; i < paragraphs.length; i++) {
                int lines = Math.max(1, wrapParagraph(paragraphs[i], wrapWidth).size());
                if (insertionLine < linesBefore + lines) {
                    splitParagraph = i;
                    break;
                }
                linesBefore += lines;
            }
            StringBuilder upper = new StringBuilder();
            StringBuilder lower = new StringBuilder();
            for (int i = 0; i < paragraphs.length; i++) {
                StringBuilder sb = i < splitParagraph ? upper : lower;
                if (sb.length() > 0) sb.append("\n");
                sb.append(paragraphs[i]);
            }
            String upperText = upper.toString();
            String lowerText = lower.toString();

            // Taken before the text changes, so later elements are shifted relative to the bottom
            // of the whole original block.
            float originalBottom = target.y + Math.max(target.height, measureTextHeight(target));
            target.text = upperText;
            target.width = 0;
            target.height = measureTextHeight(target);
            // Subtracting 1 px also moves elements that start exactly at the old bottom. The
            // target is excluded, and the image and tail are added after the shift, so none of
            // them move twice.
            shiftElementsBelow(originalBottom - 1f, totalShift, target);

            image.x = target.x;
            // When the upper part is empty, the image takes the target's top position. Example:
            // target.y 100 and upper height 60 with a 28 px margin give image.y 188.
            image.y = target.y + (upperText.isEmpty() ? 0 : target.height) + margin;
            // Inserting right after the target keeps the image and tail next to their source in
            // draw and hit-test order.
            int targetIndex = elements.indexOf(target);
            elements.add(targetIndex + 1, image);

            // The tail keeps the target's x, color and px text size; continuing the example, a 300
            // px image puts it at 188 + 300 + 28 = 516.
            if (!lowerText.isEmpty()) {
                CanvasElement tail = CanvasElement.newText(
                    lowerText, target.x, image.y + imgH + margin,
                    target.color, target.textSize);
                elements.add(targetIndex + 2, tail);
            }
        } else {
            // With no text under the point, everything at or below insertionY moves down, and the
            // image is appended at insertionY with a 16 dp left margin.
            shiftElementsBelow(insertionY, totalShift, null);
            elements.add(image);
        }

        selectedElement = image;
        setTool(Tool.SELECT);
        if (listener != null) listener.onAfterChange();
        requestLayout();
        invalidate();
    }

    /**
     * Uses the larger of the stored and measured heights, because the stored height can be 0
     * before the first draw.
     */
    private CanvasElement findTextElementAt(float y) {
        for (CanvasElement e : elements) {
            if (!CanvasElement.TYPE_TEXT.equals(e.type)) continue;
            float top = e.y;
            float bottom = e.y + Math.max(e.height, measureTextHeight(e));
            if (y >= top && y <= bottom) return e;
        }
        return null;
    }

    /**
     * A stroke moves whole, and only when its topmost point is at or below afterY, so a stroke
     * crossing the line stays put. Point arrays are changed in place. Other elements are tested by
     * their top y.
     */
    private void shiftElementsBelow(float afterY, float delta, CanvasElement except) {
        for (CanvasElement e : elements) {
            if (e == except) continue;
            if (CanvasElement.TYPE_STROKE.equals(e.type)) {
                if (e.points != null && !e.points.isEmpty()) {
                    float minY = Float.MAX_VALUE;
                    for (float[] p : e.points) minY = Math.min(minY, p[1]);
                    if (minY >= afterY) {
                        for (float[] p : e.points) p[1] += delta;
                    }
                }
            } else if (e.y >= afterY) {
                e.y += delta;
            }
        }
    }

    /** Total bottom edge (in view px) of all content, without the trailing padding. */
    public float computeContentBottom() {
        float max = 0;
        for (CanvasElement e : elements) {
            if (CanvasElement.TYPE_STROKE.equals(e.type)) {
                if (e.points != null) {
                    for (float[] p : e.points) max = Math.max(max, p[1]);
                }
            } else if (CanvasElement.TYPE_TEXT.equals(e.type)) {
                float h = Math.max(e.height, measureTextHeight(e));
                max = Math.max(max, e.y + h);
            } else {
                max = Math.max(max, e.y + e.height);
            }
        }
        return max;
    }

    /**
     * Has a side effect: it sets textPaint's size. Empty text still splits into one empty line,
     * giving one line height, while null text gives 0.
     */
    private float measureTextHeight(CanvasElement e) {
        if (e.text == null) return 0;
        textPaint.setTextSize(e.textSize);
        float lineHeight = textPaint.getFontSpacing();
        List<String> lines = wrapElementLines(e, wrapWidthFor(e));
        return Math.max(1, lines.size()) * lineHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightFromScreen = (int) (getResources().getDisplayMetrics().heightPixels * 1.3f);
        int contentHeight = (int) computeContentBottom() + (int) bottomPaddingPx;
        int height = Math.max(heightFromScreen, contentHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawElements(canvas, elements);
        if (selectedElement != null) drawSelectionChrome(canvas, selectedElement);
    }

    /** Draws a list of elements onto the given canvas. */
    public void drawElements(Canvas canvas, List<CanvasElement> list) {
        for (CanvasElement e : list) {
            if (CanvasElement.TYPE_STROKE.equals(e.type)) drawStroke(canvas, e);
            else if (CanvasElement.TYPE_TEXT.equals(e.type)) drawText(canvas, e);
            else if (CanvasElement.TYPE_IMAGE.equals(e.type)) drawImage(canvas, e);
        }
    }

    /**
     * Rebuilds a path of straight segments each draw; a single point produces only a moveTo.
     */
    private void drawStroke(Canvas canvas, CanvasElement e) {
        if (e.points == null || e.points.size() == 0) return;
        Path path = new Path();
        float[] first = e.points.get(0);
        path.moveTo(first[0], first[1]);
        for (int i = 1; i < e.points.size(); i++) {
            float[] p = e.points.get(i);
            path.lineTo(p[0], p[1]);
        }
        strokePaint.setColor(e.color);
        strokePaint.setStrokeWidth(e.strokeWidth);
        // setAlpha must follow setColor, because setColor replaces the alpha too. Highlighters
        // draw at 90 of 255, and everything else draws opaque.
        if (CanvasElement.PEN_HIGHLIGHTER.equals(e.penType)) strokePaint.setAlpha(90);
        else strokePaint.setAlpha(255);
        canvas.drawPath(path, strokePaint);
    }

    private void drawText(Canvas canvas, CanvasElement e) {
        if (e.text == null || e == editingElement) return;
        textPaint.setColor(e.color);
        textPaint.setTextSize(e.textSize);

        float wrapWidth = wrapWidthFor(e);
        List<String> lines = wrapElementLines(e, wrapWidth);

        float lineHeight = textPaint.getFontSpacing();
        float y = e.y + lineHeight; // e.y is the top; first baseline sits one line below it
        float widest = 0;
        for (String line : lines) {
            canvas.drawText(line, e.x, y, textPaint);
            widest = Math.max(widest, textPaint.measureText(line));
            y += lineHeight;
        }

        // Keep the element's height/width roughly in sync with what we drew,
        // so selection chrome boxes the whole wrapped block.
        e.height = Math.max(e.height, (y - e.y));
        // Only set when unset, so a width given by resizing or by an earlier draw stays as it is.
        if (e.width <= 0) e.width = widest;
    }

    /** Width available for wrapping this element's text before hitting the view's right edge. */
    private float wrapWidthFor(CanvasElement e) {
        float d = getResources().getDisplayMetrics().density;
        float rightMargin = 16f * d;
        float viewWidth = getWidth();
        float available = viewWidth > 0 ? (viewWidth - e.x - rightMargin) : 1000f;
        return Math.max(available, 50f);
    }

    /**
     * Word-wraps an element's text into display lines of at most
     * {@code wrapWidth}, preserving explicit newlines.
     */
    private List<String> wrapElementLines(CanvasElement e, float wrapWidth) {
        List<String> lines = new ArrayList<>();
        if (e.text == null) return lines;
        for (String paragraph : e.text.split("\n", -1)) {
            lines.addAll(wrapParagraph(paragraph, wrapWidth));
        }
        return lines;
    }

    /**
     * Greedy wrapping by spaces. A word wider than wrapWidth still gets its own line, unbroken,
     * because an empty line always accepts the next word. Example: if "aa bb" measures 90 and "aa
     * bb cc" measures 135 at width 100, "aa bb" is emitted and "cc" starts the next line.
     */
    private List<String> wrapParagraph(String paragraph, float wrapWidth) {
        List<String> lines = new ArrayList<>();
        // An empty paragraph still yields one blank line, so blank lines take up height.
        if (paragraph.isEmpty()) { lines.add(""); return lines; }
        StringBuilder current = new StringBuilder();
        for (String word : paragraph.split(" ")) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (current.length() == 0 || textPaint.measureText(candidate) <= wrapWidth) {
                current = new StringBuilder(candidate);
            } else {
                lines.add(current.toString());
                current = new StringBuilder(word);
            }
        }
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    /**
     * The bitmap is scaled into the element's rectangle. When it cannot be loaded, nothing is
     * drawn.
     */
    private void drawImage(Canvas canvas, CanvasElement e) {
        Bitmap bmp = getCachedBitmap(e.imagePath, (int) e.width, (int) e.height);
        if (bmp == null) return;
        RectF dest = new RectF(e.x, e.y, e.x + e.width, e.y + e.height);
        canvas.drawBitmap(bmp, null, dest, null);
    }

    /**
     * The first pass reads dimensions only. The sample then doubles while both sides stay above
     * twice the target. Example: 4000x3000 with target 500x400 goes 1 to 2 to 4, then stops
     * because 1000 > 1000 fails. A failed decode is not cached, so it is retried on every draw.
     */
    private Bitmap getCachedBitmap(String path, int targetW, int targetH) {
        if (path == null) return null;
        Bitmap cached = bitmapCache.get(path);
        if (cached != null) return cached;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            if (targetW > 0 && bounds.outWidth > 0) {
                while (bounds.outWidth / sample > targetW * 2 && bounds.outHeight / sample > targetH * 2) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            if (bmp != null) bitmapCache.put(path, bmp);
            return bmp;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The handle and badge are circles centered on the box corners. The badge's cross is two
     * diagonals reaching 0.45 of the handle radius from its center.
     */
    private void drawSelectionChrome(Canvas canvas, CanvasElement e) {
        if (e == editingElement) return; // no chrome while the element is being edited
        RectF box = boundingBox(e);
        if (box == null) return;
        canvas.drawRect(box, selectionPaint);

        // resize handle (bottom-right)
        canvas.drawCircle(box.right, box.bottom, handleRadiusPx, handlePaint);
        // delete badge (top-right)
        canvas.drawCircle(box.right, box.top, handleRadiusPx, deleteBadgePaint);
        float r = handleRadiusPx * 0.45f;
        canvas.drawLine(box.right - r, box.top - r, box.right + r, box.top + r, deleteIconPaint);
        canvas.drawLine(box.right - r, box.top + r, box.right + r, box.top - r, deleteIconPaint);
    }

    /**
     * Text boxes are at least minElementSizePx in each direction, so short or empty text stays
     * tappable. Strokes get null, so they can never be selected.
     */
    private RectF boundingBox(CanvasElement e) {
        if (CanvasElement.TYPE_TEXT.equals(e.type)) {
            float w = Math.max(e.width, minElementSizePx);
            float h = Math.max(e.height, minElementSizePx);
            return new RectF(e.x, e.y, e.x + w, e.y + h);
        }
        if (CanvasElement.TYPE_IMAGE.equals(e.type)) {
            return new RectF(e.x, e.y, e.x + e.width, e.y + e.height);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return handleDown(x, y);
            case MotionEvent.ACTION_MOVE:
                return handleMove(x, y);
            case MotionEvent.ACTION_UP:
                return handleUp(x, y, false);
            case MotionEvent.ACTION_CANCEL:
                return handleUp(x, y, true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The pen and eraser block parent interception so scrolling does not steal the gesture. Their
     * onAfterChange comes from handleUp, even when the eraser removed nothing.
     */
    private boolean handleDown(float x, float y) {
        requestFocus();
        if (tool == Tool.PEN || tool == Tool.HIGHLIGHTER) {
            requestParentNoIntercept();
            if (listener != null) listener.onBeforeChange();
            currentStroke = CanvasElement.newStroke(penColor, penWidthPx,
                tool == Tool.HIGHLIGHTER ? CanvasElement.PEN_HIGHLIGHTER : CanvasElement.PEN_NORMAL);
            currentStroke.points.add(new float[]{x, y});
            elements.add(currentStroke);
            invalidate();
            return true;
        }
        if (tool == Tool.ERASER) {
            requestParentNoIntercept();
            if (listener != null) listener.onBeforeChange();
            eraseNear(x, y);
            return true;
        }
        if (tool == Tool.SELECT) {
            return handleSelectDown(x, y);
        }
        if (tool == Tool.TEXT) {
            // No element is created here; the listener gets the tap position.
            if (listener != null) listener.onTextToolTap(x, y);
            return true;
        }
        return false;
    }

    /**
     * Badge and handle checks come before hitTest, so a press near a selected element's corner
     * acts on it even outside its box or over another element. The catch radius is 1.4x the handle
     * radius; for example, 28 px at density 2 gives 39.2 px.
     */
    private boolean handleSelectDown(float x, float y) {
        downX = x; downY = y;
        movedBeyondSlop = false;
        pendingTextTap = null;

        // Delete badge / resize handle only exist on the current selection.
        if (selectedElement != null) {
            RectF box = boundingBox(selectedElement);
            if (box != null) {
                if (distance(x, y, box.right, box.top) <= handleRadiusPx * 1.4f) {
                    requestParentNoIntercept();
                    if (listener != null) listener.onBeforeChange();
                    // Deletion finishes on down with both listener calls, so handleUp does not
                    // report it again.
                    elements.remove(selectedElement);
                    selectedElement = null;
                    if (listener != null) listener.onAfterChange();
                    requestLayout();
                    invalidate();
                    return true;
                }
                if (distance(x, y, box.right, box.bottom) <= handleRadiusPx * 1.4f) {
                    requestParentNoIntercept();
                    if (listener != null) listener.onBeforeChange();
                    resizing = true;
                    invalidate();
                    return true;
                }
            }
        }

        CanvasElement hit = hitTest(x, y);
        if (hit != null) {
            selectedElement = hit;
            // Text takes this path and never sets dragging, so text elements are only resized,
            // never moved. The parent is not blocked, so a scroll can start over text.
            if (CanvasElement.TYPE_TEXT.equals(hit.type)) {
                // Don't claim drag unconditionally — wait for move vs tap intent.
                pendingTextTap = hit;
                invalidate();
                return true;
            }
            requestParentNoIntercept();
            if (listener != null) listener.onBeforeChange();
            dragging = true;
            dragOffsetX = x - hit.x;
            dragOffsetY = y - hit.y;
            invalidate();
            return true;
        }
        // A press on empty space clears the selection but still returns true, so moves come here
        // for the slop check.
        if (selectedElement != null) {
            selectedElement = null;
            invalidate();
        }
        return true;
    }

    /**
     * Walks backwards so the element drawn last, which is on top, is found first.
     */
    private CanvasElement hitTest(float x, float y) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            CanvasElement e = elements.get(i);
            RectF box = boundingBox(e);
            if (box != null && box.contains(x, y)) return e;
        }
        return null;
    }

    /**
     * Order matters: an active stroke, then the eraser, drag, resize and finally slop detection.
     * Resize sets size from the element's origin to the finger, never below minElementSizePx.
     */
    private boolean handleMove(float x, float y) {
        if (currentStroke != null) {
            currentStroke.points.add(new float[]{x, y});
            invalidate();
            return true;
        }
        if (tool == Tool.ERASER) {
            eraseNear(x, y);
            return true;
        }
        if (dragging && selectedElement != null) {
            selectedElement.x = x - dragOffsetX;
            selectedElement.y = y - dragOffsetY;
            invalidate();
            return true;
        }
        if (resizing && selectedElement != null) {
            selectedElement.width = Math.max(minElementSizePx, x - selectedElement.x);
            selectedElement.height = Math.max(minElementSizePx, y - selectedElement.y);
            invalidate();
            return true;
        }
        // Once the finger moves past slop the gesture is no longer a tap;
        // a clean tap (no movement) flows through to handleUp().
        if (tool == Tool.SELECT && !movedBeyondSlop) {
            if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                movedBeyondSlop = true;
                pendingTextTap = null; // it's a drag/scroll, not a tap
                // Let the parent intercept (scroll) for the rest of this gesture.
                if (getParent() != null) {
                    // Passing false lets a parent take over the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    private boolean handleUp(float x, float y, boolean cancelled) {
        // Computed before the flags are reset. The eraser always counts, because its down already
        // fired onBeforeChange.
        boolean wasMutating = currentStroke != null || dragging || resizing
            || tool == Tool.ERASER;
        currentStroke = null;
        dragging = false;
        resizing = false;

        // This early return skips onAfterChange, which matches the text press firing no
        // onBeforeChange.
        if (!cancelled && tool == Tool.SELECT && pendingTextTap != null && !movedBeyondSlop) {
            CanvasElement t = pendingTextTap;
            pendingTextTap = null;
            invalidate();
            if (listener != null) listener.onEditTextRequested(t);
            return true;
        }
        pendingTextTap = null;
        // Strokes, drags and resizes may move the content bottom, so the height is measured again.
        requestLayout();
        invalidate();
        if (wasMutating && listener != null) listener.onAfterChange();
        return true;
    }

    /**
     * Removes whole strokes that have any recorded point within the radius, for example 36 px at
     * density 2. Only recorded points are tested, not the segments between them.
     */
    private void eraseNear(float x, float y) {
        boolean removed = elements.removeIf(e -> {
            if (!CanvasElement.TYPE_STROKE.equals(e.type) || e.points == null) return false;
            for (float[] p : e.points) {
                if (distance(x, y, p[0], p[1]) <= eraserRadiusPx) return true;
            }
            return false;
        });
        if (removed) invalidate();
    }

    private void requestParentNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Plain Euclidean distance in px.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2, dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Uses the same content bottom plus padding as onMeasure, but without the 1.3x screen-height
     * floor; the width comes from the caller.
     */
    public Rect getContentBoundsPx(int viewWidth) {
        int bottom = (int) computeContentBottom() + (int) bottomPaddingPx;
        return new Rect(0, 0, viewWidth, bottom);
    }
}
