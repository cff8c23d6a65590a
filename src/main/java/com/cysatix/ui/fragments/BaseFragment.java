/*
 * Gives fragments a typed handle to their host activity and inflates the layout named by
 * getLayoutId. It sends the fragment's title to the analytics tracker whenever its view exists and
 * it is visible to the user. After the view is created it calls onViewInflated so subclasses can
 * bind child views, then waits for the next global layout of the activity window to call
 * onLayoutReady. viewCreated records whether a view currently exists, so setUserVisibleHint tracks
 * screens only while it does.
 */
package com.cysatix.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cysatix.ui.activities.BaseActivity;
import com.cysatix.utils.AnalyticsTracker;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * A base class for fragments hosted by a {@link BaseActivity}.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public abstract class BaseFragment<ActivityClass extends BaseActivity> extends Fragment {

    /**
     * Set in onAttach; it is null before that.
     */
    protected WeakReference<Activity> activityRef;
    protected AnalyticsTracker tracker = AnalyticsTracker.InstanceHolder.getInstance();
    protected boolean viewCreated;

    protected BaseFragment() {
    }

    public abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Unchecked cast, so the host must really be of ActivityClass. Returns null before attach or
     * once the activity is collected.
     */
    public final ActivityClass getHostActivity() {
        return (ActivityClass) activityRef.get();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        viewCreated = true;
        // Covers a fragment that is already visible when its view appears; later visibility
        // changes go through setUserVisibleHint.
        if (getUserVisibleHint()) {
            trackScreen();
        }
        super.onViewCreated(view, savedInstanceState);
        assert view != null;
        // Subclasses bind child views here, before their own onViewCreated code continues after
        // the super call.
        onViewInflated(view);
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public final void onGlobalLayout() {
                Activity activity = activityRef.get();
                if (activity != null) {
                    onLayoutReady();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // After onLayoutReady the listener removes itself, so it fires once per
                        // view creation while the activity is reachable. The removal method was
                        // renamed in API 16, hence the version branch.
                        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    public void onViewInflated(@NotNull View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints set before a view exists, or after onDestroyView, send nothing.
        if (viewCreated && isVisibleToUser) {
            trackScreen();
        }
    }

    /**
     * Null here means subclasses that keep it are never tracked.
     */
    protected String getTitle() {
        return null;
    }

    /**
     * Called once after the first global layout of the activity window.
     */
    protected void onLayoutReady() {

    }

    private void trackScreen() {
        if (!TextUtils.isEmpty(getTitle())) {
            tracker.sendScreen(getTitle());
        }
    }
}
