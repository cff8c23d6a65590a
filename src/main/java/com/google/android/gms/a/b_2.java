/*
 * Proxy for a remote IObjectWrapper binder, created by a_2.a_3.a when the binder has no matching
 * local interface.
 */
package com.google.android.gms.a;

import android.os.IBinder;

import com.google.android.gms.internal.jk;

public final class b_2 extends jk implements a_2 {
    b_2(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
