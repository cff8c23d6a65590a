package com.cysatix.utils;

import java.util.Comparator;

/**
 * Comparators for sorting lists.
 */
public final class SortUtils {

    private SortUtils() {
    }

    /**
     * Orders flag file names alphabetically, ignoring case.
     */
    public static final class FlagNameComparator implements Comparator<String> {
        @Override
        public int compare(final String lhs, final String rhs) {
            return lhs.compareToIgnoreCase(rhs);
        }
    }
}
