package com.cysatix.ui.activities;

/**
 * Holds a set of bit flags.
 */
public class BitFlags {

    private volatile int flags = 0;

    /**
     * Reports whether the stored flags selected by {@code mask} are at least {@code flagset}.
     */
    public final boolean hasFlags(final int flagset, final int mask) {
        // This is a numeric comparison, not a subset test: with mask 15, flags 9 pass flagset 8.
        return (flags & mask) >= flagset;
    }
}
