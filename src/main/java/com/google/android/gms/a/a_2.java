/*
 * Binder interface for the IObjectWrapper descriptor; its nested stub turns an IBinder into an
 * a_2, returning the local object when it lives in the same process and a b_2 proxy otherwise.
 */
package com.google.android.gms.a;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.jl;

public interface a_2 extends IInterface {

    /**
     * Stub base: registering the descriptor in its constructor is what lets queryLocalInterface
     * return this object in-process.
     */
    class a_3 extends jl implements a_2 {
        public a_3() {
            this.attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null; a binder of a different type wraps in b_2.
         */
        public static a_2 a(IBinder obj) {
            a_2 result;
            if (obj == null) {
                result = null;
            } else {
                IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (queryLocalInterface instanceof a_2) {
                    result = (a_2) queryLocalInterface;
                } else {
                    result = new b_2(obj);
                }
            }
            return result;
        }
    }
}
