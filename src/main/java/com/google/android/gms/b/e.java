/*
 * Completion source for an o task: the public field is the task handed to consumers, and these
 * methods complete it. a throws if already complete; b returns false instead.
 */
package com.google.android.gms.b;

import android.support.annotation.NonNull;

public final class e<TResult> {

    public final o<TResult> a = new o<>();

    public final void a(@NonNull Exception exception) {
        this.a.a(exception);
    }

    public final void a(TResult result) {
        this.a.a(result);
    }

    public final boolean b(@NonNull Exception exception) {
        return this.a.b(exception);
    }
}
