package android.databinding;

import alex.bobro.popart.R;

import android.view.View;

import com.cysatix.databinding.FragmentSeekbarsBinding;
import com.cysatix.databinding.FragmentTwoSeekbarsBinding;
import com.cysatix.databinding.LoginActivityBinding;

/**
 * Maps each data-bound layout to the binding class generated for it.
 */
class DataBinderMapper {

    /**
     * Returns the binding of view, inflated from layoutId, or null for a layout without bindings.
     */
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent,
                                         final View view, final int layoutId) {
        switch (layoutId) {
            case R.layout.fragment_seekbars:
                return FragmentSeekbarsBinding.bind(view, bindingComponent);
            case R.layout.fragment_two_seekbars:
                return FragmentTwoSeekbarsBinding.bind(view, bindingComponent);
            case R.layout.activity_login:
                return LoginActivityBinding.bind(view, bindingComponent);
            default:
                return null;
        }
    }
}
