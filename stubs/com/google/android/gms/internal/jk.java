// Stand-in for Google Play services (not on Maven Central): the remote proxy base of the vendored
// com.google.android.gms.a.b_2.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

/**
 * An interface over a remote binder. The descriptor names the remote interface; this stand-in
 * makes no calls through it, so it is not kept.
 */
public class jk implements IInterface {

    private final IBinder a;

    protected jk(final IBinder remote, final String descriptor) {
        this.a = remote;
    }

    /**
     * Returns the remote binder.
     */
    @Override
    public IBinder asBinder() {
        return this.a;
    }
}
