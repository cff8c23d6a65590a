/*
 * Base for slider-driven settings: subclasses map integer property ids to a maximum, a current
 * value and a setter. createSeekBarListener ties one SeekBar to one id.
 */
package com.cysatix.entities.controls;

import android.widget.SeekBar;

public abstract class PropertyControl {

	public final SeekBar.OnSeekBarChangeListener createSeekBarListener(final int propertyId) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The value is written only when the thumb is released, so there are no setValue
                // calls while dragging.
                final int value = seekBar.getProgress();
                setValue(propertyId, value);
            }
        };
	}

    public abstract int getMaximum(int property);

    public abstract int getValue(int property);

    public abstract void setValue(int property, int value);
    
    
    
	
}
