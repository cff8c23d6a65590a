/*
 * Supplies filters: a mask filter chosen by a type string, the multi-image filter and the soft
 * threshold filter. It also registers java.util observers.
 */
package com.cysatix.entities.interfaces;

import com.cysatix.entities.MaskFilter;
import com.cysatix.entities.MultiImageFilter;
import com.cysatix.entities.SoftThresholdFilter;

import java.util.Observer;

/**
 * Provides access to filters.
 */
public interface FilterProvider {

    MaskFilter getMaskFilter(String filterType);

    MultiImageFilter getMultiImageFilter();

    SoftThresholdFilter getSoftThresholdFilter();

    void addObserver(Observer observer);

    void removeObserver(Observer observer);
}
