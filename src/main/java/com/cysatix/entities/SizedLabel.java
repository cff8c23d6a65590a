package com.cysatix.entities;

/**
 *
 * POJO for holding a label: its icon, its title and its text.
 */
public final class SizedLabel {

    public int iconRes;

    public int titleRes;

    public String text;

    /**
     * Stores all values as given. No check is made on the ids or on null text.
     */
    public SizedLabel(final int iconRes, final int titleRes, final String text) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.text = text;
    }
}
