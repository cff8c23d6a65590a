/*
 * Hosts a two-page ViewPager: type 0 pairs the mask list with its seekbars, and type 1 pairs the
 * shape list with a seekbar page. Each page gets the additional-args bundle as its own arguments.
 * While attached, it replaces the host activity as back-press listener. It turns bus codes 10 and
 * 11 into page moves and updates the search menu item when the page changes.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cysatix.CysaTixApplication;
import com.cysatix.entities.IntBox;
import com.cysatix.ui.activities.BaseActivity;
import com.cysatix.ui.activities.MainActivity;
import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;

public final class MultiViewPagerFragment extends BaseToolFragment<MainActivity> implements ViewPager.OnPageChangeListener, BaseActivity.BackPressListener {
    ViewPager viewPager;
    int type;
    Bundle additionalArgs;

    /**
     * The additional bundle is stored nested, so it can be handed unchanged to every page.
     */
    public static MultiViewPagerFragment newInstance(int type, Bundle additionalArgs) {
        MultiViewPagerFragment instance = new MultiViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_key_type", type);
        args.putBundle("bundle_key_additional_args", additionalArgs);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_multi_viewpager;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            type = getArguments().getInt("bundle_key_type", 0);
            additionalArgs = getArguments().getBundle("bundle_key_additional_args");
        }

        // Swaps the activity's own back handling for this fragment's; onDetach restores it in
        // reverse.
        getHostActivity().removeBackPressListener(getHostActivity());
        getHostActivity().addBackPressListener(this);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        getHostActivity().addBackPressListener(getHostActivity());
        getHostActivity().removeBackPressListener(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CysaTixApplication.getInstance().bus.register(this);
        Class[] pages = null;
        // The type picks which page classes the adapter creates.
        switch (type) {
            case 0:
                pages = new Class[]{
                        FilterMaskFragment.class,
                        FilterSeekBarsFragment.class
                };
                break;
            case 1:
                pages = new Class[]{
                        ShapeFragment.class,
                        SeekbarFragment.class,
                };
                break;
        }

        // Pages are nested fragments, so they belong to the child fragment manager.
        PageAdapter<Fragment> adapter = new PageAdapter<>(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // Search shows only on page 0 of a type-0 pager whose folder is "flags". This matches the
        // check FilterMaskFragment makes.
        if (viewPager.getCurrentItem() == 0 && type == 0 && additionalArgs != null
                && TextUtils.equals(additionalArgs.getString("bundle_key_folder"), "flags")) {
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        // Crop is hidden on both pages of every pager type.
        menu.findItem(R.id.action_crop).setVisible(false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        CysaTixApplication.getInstance().bus.unregister(this);
    }

    @Override
    public final void onViewInflated(@NotNull View view) {
        super.onViewInflated(view);
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.title_format;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Rebuilds the menu so onPrepareOptionsMenu re-checks search visibility for the new page.
        getHostActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Code 10 moves one page forward and code 11 one page back, both animated; any other code is
     * ignored.
     */
    @Subscribe
    public final void movePage(IntBox event) {
        switch (event.value) {
            case 10:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
            case 11:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
        }
    }

    @Override
    public final boolean handleBackPress() {
        boolean consumed = false;
        // If on the second page, slide back to the first one.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
            consumed = true;
        } else {
            // Otherwise replace this fragment depending on the pager type.
            if (type == 0) {
                getHostActivity().replaceFragment(new FilterCategoriesFragment());
                consumed = true;
            } else if (type == 1) {
                getHostActivity().replaceFragment(new FormatShapeFragment());
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * Creates each page by class name, with the additional-args bundle as arguments.
     * FragmentPagerAdapter calls getItem only when its manager holds no fragment for that position
     * yet.
     */
    private final class PageAdapter<T extends Fragment> extends FragmentPagerAdapter {
        Class<T>[] fragmentClasses;
        public PageAdapter(FragmentManager fm, Class<T>[] fragmentClasses) {
            super(fm);
            this.fragmentClasses = fragmentClasses;
        }

        @Override
        public final Fragment getItem(int position) {
            Class<T> clazz = fragmentClasses[position];
            return Fragment.instantiate(getActivity(), clazz.getName(), getArguments().getBundle("bundle_key_additional_args"));
        }

        @Override
        public final int getCount() {
            return fragmentClasses.length;
        }
    }
}
