// Stand-in for Google Play services (not on Maven Central): the local binder base of the vendored
// com.google.android.gms.a.a_2.a_3.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A binder that is its own interface.
 */
public class jl extends Binder implements IInterface {

    /**
     * Returns this binder.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }
}
