package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.cysatix.ui.activities.BaseActivity;
import com.cysatix.ui.helpers.ToolbarHelper;

/**
 * A tool screen of the editor: brings the save and share menu and a titled action bar.
 */
public abstract class BaseToolFragment<T extends BaseActivity> extends BaseFragment<T> {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save_share, menu);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ToolbarHelper().setupToolbar(getHostActivity(), getTitleResId());
    }

    /**
     * The action bar's title on this screen.
     */
    protected abstract int getTitleResId();
}
