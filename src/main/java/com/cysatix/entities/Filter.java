package com.cysatix.entities;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.util.Observable;

public abstract class Filter extends Observable implements Parcelable {
    /**
     * Always reports a change, so every notifyObservers call reaches observers without setChanged
     * first.
     */
    @Override
    public boolean hasChanged() {
        return true;
    }

    /**
     * Sets the changed flag first: the JDK's Observable reads that flag, not hasChanged().
     */
    @Override
    public void notifyObservers(final Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    public abstract Bitmap apply(Bitmap base);
}
