/*
 * Offers three arrangement buttons in a horizontal list; picking one writes the grid size into the
 * shared multi-image filter and replaces the screen with a MultiViewPagerFragment carrying the
 * matching ShapeFragment.ShapeType. onViewInflated stores and hides the left arrow, and
 * setupListeners then attaches the click handler to it, so that field has to be set before
 * listeners are wired. A left-arrow click posts an IntBox(10) on the application bus, and each
 * created view notifies the soft-threshold filter's observers.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;

import com.cysatix.CysaTixApplication;
import com.cysatix.entities.IntBox;
import com.cysatix.entities.MultiImageFilter;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.activities.MainActivity;
import com.cysatix.ui.helpers.ToolbarHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Allows to user to choose an arrangement of the pictures.
 */
public final class FormatShapeFragment extends HorizontalListFragment implements View.OnClickListener {

    /**
     * Implemented by the host activity or the parent fragment.
     */
    public interface Host {
    }

    /**
     * Drawables of the format buttons shown in the list.
     */
    private static final Integer[] formatButtons = {
            R.drawable.format_a_button,
            R.drawable.format_b_button,
            R.drawable.format_c_button
    };

    /**
     * Taken from the activity when it implements Host, otherwise from the parent fragment; Host
     * declares no methods, so nothing is called on it here.
     */
    Host listener;
    ToolbarHelper toolbarHelper;
    ImageButton leftArrow;

    @Override
    protected final Object[] getItems() {
        return formatButtons;
    }

    @Override
    protected final void onItemSelected(final Object item) {
        // Items come from formatButtons, so each is an Integer drawable id that unboxes to one of
        // the constants matched below; anything else falls to the default and is ignored.
        final int button = (int) item;

        final MultiImageFilter multiImageFilter = FilterSet.Holder
                .getInstance().multiImageFilter;

        // Example: format_c_button gives rows 3, columns 2 and ShapeType._3x2, and the rows and
        // columns are written before the editor fragment is created.
        switch (button) {
            case R.drawable.format_a_button:
                multiImageFilter.rows = 1;
                multiImageFilter.columns = 1;
                openShapeEditor(ShapeFragment.ShapeType._1x1);
                break;

            case R.drawable.format_b_button:
                multiImageFilter.rows = 2;
                multiImageFilter.columns = 2;
                openShapeEditor(ShapeFragment.ShapeType._2x2);
                break;

            case R.drawable.format_c_button:
                multiImageFilter.rows = 3;
                multiImageFilter.columns = 2;
                openShapeEditor(ShapeFragment.ShapeType._3x2);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(getHostActivity(), R.string.title_format);
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save_share, menu);
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides crop on this screen, while the inflation in onCreateOptionsMenu supplies the save
        // and share items.
        menu.findItem(R.id.action_crop).setVisible(false);
    }

    /**
     * Opens editor for the particular shape.
     *
     * @param shapeType one of the {@link ShapeFragment.ShapeType} options
     */
    private void openShapeEditor(final ShapeFragment.ShapeType shapeType) {
        final Bundle args = new Bundle();
        args.putSerializable("bundle_key_type", shapeType);
        ((MainActivity) getHostActivity()).replaceFragment(MultiViewPagerFragment.newInstance(1, args));
    }

    @Override
    public final void onViewInflated(@NotNull final View view) {
        super.onViewInflated(view);
        leftArrow = (ImageButton) view.findViewById(R.id.ibLeftArrow);
        // Only hidden, not removed; setupListeners still dereferences this field, so the lookup
        // has to find the button in the inflated layout.
        leftArrow.setVisibility(View.GONE);
    }

    @Override
    protected final void setupListeners() {
        super.setupListeners();
        leftArrow.setOnClickListener(this);
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Host) {
            listener = (Host) activity;
        } else {
            listener = (Host) getParentFragment();
        }
    }


    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ibLeftArrow:
                CysaTixApplication.getInstance().bus.post(new IntBox(10));
                break;

            default:
                break;
        }
    }

    @Override
    protected final String getTitle() {
        return "Format shapes";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_shape;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies observers of the shared soft-threshold filter each time this view is created,
        // although nothing in this class changes that filter.
        FilterSet.Holder.getInstance().softThresholdFilter.notifyObservers();
    }
}
