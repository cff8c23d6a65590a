package com.cysatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seekbar of the tool layouts.
 */
public class ImageSeekbar extends SeekBar {

    public ImageSeekbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
