package com.cysatix.entities;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.util.Observable;

public abstract class Filter extends Observable implements Parcelable {
    /**
     * Marks the change itself, so every notifyObservers call reaches observers without setChanged
     * first.
     */
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    public abstract Bitmap apply(Bitmap base);
}
