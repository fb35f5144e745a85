/*
 * Supplies a fixed two-entry list of default tag names.
 */
package ca.talrinia.notetakers.utils;

import java.util.Arrays;
import java.util.List;

public class TagUtils {
    public static final List<String> DEFAULT_TAGS = Arrays.asList(
            "Default Tag 1", "Default Tag 2"
    );

    public static List<String> getDefaultTags() {
        // Returns the same shared list each time; Arrays.asList makes it fixed-size, so add or
        // remove throws UnsupportedOperationException.
        return DEFAULT_TAGS;
    }
}
