/*
 * Feeds the static a of the nested a_3 three inputs: an a_3 instance comes back as itself, a plain
 * Binder comes back as a b_2 whose asBinder is that Binder, and null gives null.
 */
package com.google.android.gms.a;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void binderGivesLocalObjectOrProxy() {
        final a_2.a_3 local = new a_2.a_3();
        assertSame(local, a_2.a_3.a(local));
        final Binder remote = new Binder();
        final a_2 proxy = a_2.a_3.a(remote);
        assertTrue(proxy instanceof b_2);
        assertSame(remote, proxy.asBinder());
        assertNull(a_2.a_3.a(null));
    }
}
