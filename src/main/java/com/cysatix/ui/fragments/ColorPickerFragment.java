/*
 * Lets the user edit three colors: three action-bar buttons choose a slot, and a ColorPickerView
 * edits the color stored in that slot. The action-bar palette is assembled in onActivityCreated.
 * The picker is bound in onViewInflated, which runs earlier, so both exist when the first button
 * is clicked programmatically. Each change updates colors, repaints the slot's button, reports to
 * the tracker and forwards to the host through ColorChangeListener. A no-op listener stands in
 * when the host does not implement it.
 */
package com.cysatix.ui.fragments;

import afzkl.development.colorpickerview.view.ColorPickerView;

import alex.bobro.popart.R;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cysatix.ui.activities.MainActivity;
import com.cysatix.widgets.ColorPalette;

import org.jetbrains.annotations.NotNull;

public final class ColorPickerFragment extends BaseFragment<MainActivity> implements
        ColorPickerView.OnColorChangedListener, ColorPalette.PaletteListener {

    /**
     * which is the palette slot index, 0 to 2, matching the order of colorButtons.
     */
    public interface ColorChangeListener {
        void onColorChanged(int which, int color);
        void onPaletteOpened();
    }

    ColorPickerView colorPicker;
    FrameLayout rootLayout;
    ColorPalette colorPalette;
    ColorChangeListener listener;
    /**
     * One color per palette slot, indexed like colorButtons.
     */
    int[] colors;

    /**
     * The array should hold exactly three colors, or onActivityCreated throws.
     */
    public static ColorPickerFragment newInstance(int[] colors) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putIntArray("KEY_COLORS", colors);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fallback keeps listener non-null, so callbacks can be made without checks.
        listener = activity instanceof ColorChangeListener
                ? (ColorChangeListener) activity
                : new ColorChangeListener() {

            @Override
            public final void onColorChanged(int which, int color) {
            }

            @Override
            public final void onPaletteOpened() {
            }
        };
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cloning keeps later edits out of the argument bundle's array. Without arguments, all
        // three slots start at 0.
        colors = getArguments() != null
                ? getArguments().getIntArray("KEY_COLORS").clone()
                : new int[3];
    }

    @Override
    protected final String getTitle() {
        return "Colors";
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu must contain action_crop; findItem would otherwise return null here.
        menu.findItem(R.id.action_crop).setVisible(false);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_color_picker;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        colorPalette = new ColorPalette();
        ColorPalette.prepareActionBar(getHostActivity());
        ActionBar actionBar = getHostActivity().getSupportActionBar();
        // no-op listener until this fragment takes over below
        colorPalette.listener = new ColorPalette.PaletteListener() {
            @Override
            public void onColorSelected(int colorIndex) {
            }

            @Override
            public void animatePalette(boolean visible) {
            }
        };
        // Inflated with no parent, since the action bar takes it as its custom view.
        colorPalette.actionBarView = LayoutInflater.from(getHostActivity()).inflate(R.layout.action_bar_colors, null);
        View paletteView = colorPalette.actionBarView;
        // Slots 0, 1 and 2 are the buttons with ids ibColorBackGround, ibColorMain and
        // ibColorLight.
        colorPalette.colorButtons = new ImageButton[3];
        colorPalette.colorButtons[0] = (ImageButton) paletteView.findViewById(R.id.ibColorBackGround);
        colorPalette.colorButtons[1] = (ImageButton) paletteView.findViewById(R.id.ibColorMain);
        colorPalette.colorButtons[2] = (ImageButton) paletteView.findViewById(R.id.ibColorLight);
        colorPalette.toggleButton = (ImageButton) paletteView.findViewById(R.id.ibColorToggle);
        for (ImageButton button : colorPalette.colorButtons) {
            // The palette object handles clicks for every slot button and for the toggle.
            button.setOnClickListener(colorPalette);
        }
        colorPalette.toggleButton.setOnClickListener(colorPalette);
        colorPalette.toggleButton.setSelected(true);
        actionBar.setCustomView(colorPalette.actionBarView);
        // Set before the programmatic click below, so anything the palette reports for it reaches
        // this fragment instead of the no-op listener.
        colorPalette.listener = this;
        colorPalette.colorButtons[0].performClick();
        // Three buttons must map onto three stored colors, or the loop below would go out of
        // bounds or leave buttons unpainted.
        if (colorPalette.colorButtons.length != colors.length) {
            throw new Error("Should be same length!");
        }
        for (int i = 0; i < colors.length; i++) {
            colorPalette.colorButtons[i].setBackgroundColor(colors[i]);
        }
    }

    @Override
    public final void onViewInflated(@NotNull View view) {
        super.onViewInflated(view);
        rootLayout = (FrameLayout) view.findViewById(R.id.frRoot);
        colorPicker = (ColorPickerView) view.findViewById(R.id.colorPickerView);
        colorPicker.setOnColorChangedListener(this);
    }

    @Override
    public final void onColorChanged(int color) {
        // The slot being edited is read from the palette each time.
        int which = colorPalette.selectedIndex;
        // An unchanged color does nothing, so repeated reports of the same value send no event or
        // callback.
        if (colors[which] != color) {
            // Slot 0 maps to Color1, slot 1 to Color2, and any other value to Color3.
            String brush =  which == 0 ? "Color1" :
                    which == 1 ? "Color2" :
                            "Color3";
            // For red 16, green 32 and blue 48 the label is "16, 32, 48". %S only changes letter
            // case, so these digits are unaffected.
            String value = String.format("%s, %S, %s", Color.red(color), Color.green(color), Color.blue(color));

            tracker.sendEventWithLabel("Colors property", brush, value);
            listener.onColorChanged(which, color);
            colorPalette.colorButtons[colorPalette.selectedIndex].setBackgroundColor(color);
            // The host is notified before the stored value changes, so colors still holds the old
            // value during that callback.
            colors[which] = color;
        }
    }

    @Override
    public final void onColorSelected(int colorIndex) {
        String brush =  colorIndex == 0 ? "Color1" :
                colorIndex == 1 ? "Color2" :
                        "Color3";
        tracker.sendEvent("Colors property", brush);
        listener.onPaletteOpened();
        // Loads the stored color of the chosen slot into the picker.
        colorPicker.setColor(colors[colorIndex]);
    }

    @Override
    public final void animatePalette(final boolean visible) {
        tracker.sendEvent("Button", "Hide palette");
        // fade_in when showing, fade_out when hiding.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), visible
                ? android.R.anim.fade_in
                : android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
                // Made visible at the start of a fade-in so the fade is seen; a fade-out hides it
                // only at its end. INVISIBLE keeps its layout space.
                if (visible)
                    rootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                if (!visible)
                    rootLayout.setVisibility(View.INVISIBLE);
            }

            @Override public final void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(animation);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save_share, menu);
    }
}
