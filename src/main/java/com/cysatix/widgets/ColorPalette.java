package com.cysatix.widgets;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

/**
 * The colour slots and the picker toggle shown in the action bar; ColorPickerFragment fills the
 * fields.
 */
public final class ColorPalette implements View.OnClickListener {

    /**
     * Told which slot was chosen and whether the picker is to be shown.
     */
    public interface PaletteListener {
        void onColorSelected(int colorIndex);

        void animatePalette(boolean visible);
    }

    public PaletteListener listener;
    public View actionBarView;
    public ImageButton[] colorButtons;
    public ImageButton toggleButton;
    public int selectedIndex;

    /**
     * Makes the action bar show a custom view instead of the title.
     */
    public static void prepareActionBar(final AppCompatActivity activity) {
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * A colour button becomes the only selected slot; the toggle flips its own selected state.
     */
    @Override
    public void onClick(final View view) {
        if (view == toggleButton) {
            toggleButton.setSelected(!toggleButton.isSelected());
            listener.animatePalette(toggleButton.isSelected());
            return;
        }
        for (int i = 0; i < colorButtons.length; i++) {
            colorButtons[i].setSelected(colorButtons[i] == view);
            if (colorButtons[i] == view) {
                selectedIndex = i;
            }
        }
        listener.onColorSelected(selectedIndex);
    }
}
