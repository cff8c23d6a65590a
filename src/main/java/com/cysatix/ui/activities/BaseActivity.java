/*
 * Provides the shared base for the app's activities. It swaps fragments in one container, shows
 * and hides a blocking progress dialog, and sends the screen name to the analytics tracker on
 * creation. It also passes back presses to registered listeners first. showFragment either commits
 * a transaction at once or, when the stateFlags check fails, wraps the request in a
 * FragmentAddRunnable queued in pendingActions under key 1. onStart drains key 0 and onResume
 * drains key 1, so queued fragment changes replay on resume. Subclasses supply the container view
 * id.
 */
package com.cysatix.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.cysatix.utils.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Implementations return true to consume the back press, which stops later listeners and the
     * default handling.
     */
    public interface BackPressListener {

        boolean handleBackPress();
    }

    /**
     * Default for placeholder, so that field starts non-null.
     */
    private static final Placeholder EMPTY_PLACEHOLDER = new Placeholder() {
    };

    @SuppressWarnings({"UnusedDeclaration"})
    private static final String LOG_TAG = BaseActivity.class.getSimpleName();

    /**
     * Shows a fragment once the activity is able to do so.
     */
    private final class FragmentAddRunnable implements Runnable {
        private final Fragment fragment;
        private final boolean addToBackStack;
        private final boolean add;

        public FragmentAddRunnable(final @NotNull Fragment fragment,
                                   final boolean addToBackStack, final boolean add) {
            super();

            this.fragment = fragment;
            this.addToBackStack = addToBackStack;
            this.add = add;
        }

        @Override
        public final void run() {
            // Goes back through showFragment, so the state check is made again at replay time.
            showFragment(fragment, addToBackStack, add);
        }
    }

    /**
     * Runs and then discards every action queued under pendingState. Lifecycle callbacks run on
     * the main thread, where runOnUiThread executes the action immediately rather than posting it.
     */
    private void runPendingActions(final int pendingState) {
        final Collection<Runnable> runnables = pendingActions.get(pendingState);

        if (runnables != null) {
            for (final Runnable action : runnables) {
                runOnUiThread(action);
            }
            // Clearing and removing the key makes each queued action run once; a later lifecycle
            // call finds nothing for this key.
            runnables.clear();
            pendingActions.remove(pendingState);
        }
    }

    /**
     * showFragment reads these bits; a new BitFlags holds 0.
     */
    protected BitFlags stateFlags = new BitFlags();

    /**
     * View id of the container used by showFragment and getCurrentFragment.
     */
    protected abstract int getContainerId();

    /**
     * Adds or replaces a fragment in the container, or postpones it until the activity resumes.
     */
    protected final void showFragment(@NotNull final Fragment fragment, final boolean addToBackStack,
                                      final boolean add) {
        // hasFlags compares masked bits with >=. With flags 0, both 0 >= 8 and 0 >= 7 are false,
        // so the transaction commits now. Any value whose low four bits reach 8 or more, or whose
        // low three bits are 7, defers it.
        if (!stateFlags.hasFlags(8, 15) && !stateFlags.hasFlags(7, 7)) {
            // The class name serves as both the fragment tag and the back-stack entry name.
            final String backStackName = fragment.getClass().getName();
            final FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            if (add) {
                fragTrans.add(getContainerId(), fragment, backStackName);
            } else {
                fragTrans.replace(getContainerId(), fragment, backStackName);
            }

            if (addToBackStack) {
                fragTrans.addToBackStack(backStackName);
            }
            // commit only schedules the transaction, so getCurrentFragment called right after may
            // still return the previous fragment.
            fragTrans.commit();
        } else {
            final FragmentAddRunnable addAction = new FragmentAddRunnable(fragment, addToBackStack, add);
            // The list for key 1 is created lazily on first use, and requests keep their order for
            // replay in onResume.
            final Collection<Runnable> actionCollection = pendingActions.get(1);

            if (actionCollection == null) {
                pendingActions.put(1, new ArrayList<Runnable>(1));
            }
            pendingActions.get(1).add(addAction);
        }
    }

    /**
     * Replaces without a back-stack entry, so Back does not return to the previous fragment.
     */
    public final void replaceFragment(@NotNull final Fragment fragment) {
        showFragment(fragment, false, false);
    }

    /**
     * Returns null when the container holds no fragment.
     */
    protected final Fragment getCurrentFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(getContainerId());
    }

    /**
     * Actions waiting for a lifecycle state: 0 runs on start, 1 runs on resume.
     */
    private final SparseArray<Collection<Runnable>> pendingActions = new SparseArray<Collection<Runnable>>(0);
    protected WeakReference<Activity> activityRef;
    protected AnalyticsTracker tracker = AnalyticsTracker.InstanceHolder.getInstance();
    private ProgressDialog progressDialog;
    private Placeholder placeholder = EMPTY_PLACEHOLDER;

    /**
     * Display "Loading" indicator.
     */
    public void showProgress() {
        // activityRef is set in onCreate, so this method must not be called earlier.
        Activity activity = activityRef.get();
        if (activity != null) {
            if (progressDialog == null) {
                // The dialog is reused while it exists and rebuilt after hideProgress clears it.
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(null);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither an outside touch nor Back dismisses it; only hideProgress does.
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(null);
            // Checking first avoids showing the same dialog twice when calls repeat.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Stop "Loading" indicator.
     */
    public void hideProgress() {
        Activity activity = activityRef.get();
        if (activity != null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Dropping the reference makes the next showProgress build a fresh dialog.
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
        // Anonymous subclasses have an empty simple name, so they send no screen.
        if (!TextUtils.isEmpty(getClass().getSimpleName())) {
            tracker.sendScreen(getClass().getSimpleName());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NotNull final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        runPendingActions(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        runPendingActions(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Dismissed before the activity stops, so a dialog never stays up over a stopped activity.
        hideProgress();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private final List<BackPressListener> backPressListeners = new ArrayList<BackPressListener>();

    /**
     * Null and listeners already present (by equals) are ignored. Inserting at index 0 makes the
     * newest listener get asked first.
     */
    public final void addBackPressListener(final BackPressListener listener) {
        if (listener != null && !backPressListeners.contains(listener)) {
            backPressListeners.add(0, listener);
        }
    }

    public final void removeBackPressListener(final BackPressListener listener) {
        if (listener != null) {
            backPressListeners.remove(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // The first listener returning true ends the press; the default handling runs only if none
        // does.
        for (final BackPressListener listener : backPressListeners) {
            if (listener.handleBackPress()) {
                return;
            }
        }

        super.onBackPressed();
    }

    public interface Placeholder {
    }
}
