/*
 * Turns stored rich-note JSON into styled text for display. render parses the JSON into
 * NoteRichContent with a shared Gson and hands it to build, which copies the text into a
 * SpannableStringBuilder and attaches one span per valid entry: a foreground colour, a background
 * colour, or a centred image. Image entries go through decodeScaled, which reads the file's
 * dimensions first and then decodes it at a reduced power-of-two sample size. Null or empty JSON,
 * a null result, missing text, or any exception gives the plain fallback instead.
 */
package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import ca.talrinia.notetakers.Model_Class.NoteRichContent;

import com.google.gson.Gson;

public class NoteRichRenderer {

    /**
     * One Gson instance shared by every render call.
     */
    private static final Gson GSON = new Gson();

    /**
     * Decodes the rich-content JSON and returns a styled CharSequence (SpannableStringBuilder).
     * Always returns something usable — if decoding fails, returns the plain fallback
     * (or an empty string) so the caller doesn't need to branch.
     */
    public static CharSequence render(Context ctx, String canvasJson, String fallbackPlain) {
        // The result is never null: the fallback is used, or "" when the fallback is null too.
        if (canvasJson == null || canvasJson.isEmpty()) {
            return fallbackPlain != null ? fallbackPlain : "";
        }
        try {
            NoteRichContent content = GSON.fromJson(canvasJson, NoteRichContent.class);
            // A document with no text field leaves text null, so there is nothing to attach spans
            // to.
            if (content == null || content.text == null) {
                return fallbackPlain != null ? fallbackPlain : "";
            }
            return build(ctx, content);
        } catch (Exception e) {
            return fallbackPlain != null ? fallbackPlain : "";
        }
    }

    private static SpannableStringBuilder build(Context ctx, NoteRichContent content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content.text);
        if (content.spans == null) return sb;

        int len = sb.length();
        for (NoteRichContent.Span s : content.spans) {
            // Skips spans that are out of range, empty or reversed, because setSpan would reject
            // them. For example, with text of length 10, a span of 8..12 is skipped.
            if (s.start < 0 || s.end > len || s.start >= s.end) continue;
            // Span types not listed here add no span.
            switch (s.type) {
                case NoteRichContent.SPAN_FOREGROUND:
                    sb.setSpan(new ForegroundColorSpan(s.color),
                            s.start, s.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case NoteRichContent.SPAN_BACKGROUND:
                    sb.setSpan(new BackgroundColorSpan(s.color),
                            s.start, s.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case NoteRichContent.SPAN_IMAGE:
                    Bitmap bmp = decodeScaled(s.imagePath, s.imgWidth, s.imgHeight);
                    // When the image cannot be decoded, no span is added and the covered
                    // characters show as plain text.
                    if (bmp != null) {
                        BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bmp);
                        // Bounds come from the stored size, so the image is drawn at imgWidth by
                        // imgHeight whatever size the decoded bitmap has.
                        drawable.setBounds(0, 0, s.imgWidth, s.imgHeight);
                        // imagePath becomes the ImageSpan source string, which callers can read
                        // back with getSource().
                        sb.setSpan(new ImageSpan(drawable, s.imagePath, ImageSpan.ALIGN_BASELINE),
                                s.start, s.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Centre alignment applies to the whole paragraph that contains the image
                        // span.
                        sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                                s.start, s.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
            }
        }
        return sb;
    }

    /**
     * The first decode only fills outWidth and outHeight. The sample size then doubles while both
     * dimensions stay above twice the target. Example: a 4000x3000 file with a 500x400 target goes
     * 1, 2, 4 and stops at 4, because 4000/4 = 1000 is not above 1000. The image decodes at
     * 1000x750.
     */
    private static Bitmap decodeScaled(String path, int targetW, int targetH) {
        if (path == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);

            int sample = 1;
            // With a non-positive target width or an unknown source width, the sample size stays 1
            // and the image decodes at full size.
            if (targetW > 0 && bounds.outWidth > 0) {
                while (bounds.outWidth / sample > targetW * 2
                        && bounds.outHeight / sample > targetH * 2) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
