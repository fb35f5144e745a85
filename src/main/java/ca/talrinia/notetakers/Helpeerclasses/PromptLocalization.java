/*
 * Maps the two built-in English prompt titles to their localized string resources for display; any
 * other title, or a call with a null context or title, returns the title unchanged.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.Context;

import ca.talrinia.notetakers.R;

public final class PromptLocalization {
    public static final String DEFAULT_GENERAL_MEETING = "General Meeting Notes";
    public static final String DEFAULT_LECTURE = "Lecture Notes";

    private PromptLocalization() {
    }

    public static String displayTitle(Context context, String title) {
        if (context == null || title == null) {
            return title;
        }
        // Matching is exact and case-sensitive, so a re-cased or edited title is shown as is.
        if (DEFAULT_GENERAL_MEETING.equals(title)) {
            return context.getString(R.string.default_prompt_general_meeting);
        }
        if (DEFAULT_LECTURE.equals(title)) {
            return context.getString(R.string.default_prompt_lecture);
        }
        return title;
    }
}
