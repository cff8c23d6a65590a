package com.cysatix.entities;

/**
 *
 * POJO for holding label and its size.
 */
public final class SizedLabel {

    public int width;

    public int height;

    public String text;

    /**
     * Stores all values as given. No check is made on the sizes or on null text.
     */
    public SizedLabel(final int width, final int height, final String text) {
        this.width = width;
        this.height = height;
        this.text = text;
    }
}
