/*
 * Keeps one shared set of four filters (a soft threshold filter, a geometric mask, a flags mask
 * and a multi-image filter) and hands them out through FilterProvider. init builds them and starts
 * their initialize calls on the TaskExecutor pool, or resets them if all four already exist.
 * Either way, both masks take their colors from the soft threshold filter. Observers are added to
 * or removed from all four filters at once.
 */
package com.cysatix.processing;

import com.cysatix.entities.BitmapFilter;
import com.cysatix.entities.MaskFilter;
import com.cysatix.entities.MultiImageFilter;
import com.cysatix.entities.SoftThresholdFilter;
import com.cysatix.entities.interfaces.FilterProvider;

import java.util.Observer;

public final class FilterSet implements FilterProvider {

    public SoftThresholdFilter softThresholdFilter;
    public MultiImageFilter multiImageFilter;
    public MaskFilter geometricMask, flagsMask;

    private FilterSet() {}

    /**
     * The instance is created when Holder is first loaded, which the class loader does once and in
     * a thread-safe way.
     */
    public static final class Holder {
        private static FilterSet instance = new FilterSet();

        public static FilterSet getInstance() {
            return instance;
        }
    }

    public synchronized void init() {
        // The filters are reset only when all four exist. If any one is missing, all four are
        // replaced, so a partly built set is discarded.
        if (softThresholdFilter != null && geometricMask != null && multiImageFilter != null && flagsMask != null) {
            softThresholdFilter.resetDefaults();
            geometricMask.setMaskType("geometric");
            flagsMask.setMaskType("flags");
            multiImageFilter.reset();
        } else {
            softThresholdFilter = new SoftThresholdFilter();
            geometricMask = new MaskFilter("geometric");
            flagsMask = new MaskFilter("flags");
            multiImageFilter = new MultiImageFilter();

            // initialize runs asynchronously, so init returns before the filters are ready. A
            // failure there is logged by the task rather than thrown here.
            submitFilter(softThresholdFilter);
            submitFilter(geometricMask);
            submitFilter(flagsMask);
            submitFilter(multiImageFilter);
        }
        geometricMask.colorSource = softThresholdFilter;
        flagsMask.colorSource = softThresholdFilter;
    }

    public void submitFilter(final BitmapFilter filter) {
        TaskExecutor.Holder.instance.executor.submit(new TaskExecutor.Task<Object>() {
            @Override
            protected Object doInBackground() {
                filter.initialize();
                return null;
            }
        });
    }

    @Override
    public MaskFilter getMaskFilter(String maskType) {
        // Any other type, null included, yields the flags mask.
        return "geometric".equals(maskType) ? geometricMask : flagsMask;
    }

    @Override
    public SoftThresholdFilter getSoftThresholdFilter() {
        return softThresholdFilter;
    }

    @Override
    public MultiImageFilter getMultiImageFilter() {
        return multiImageFilter;
    }

    @Override
    public void addObserver(Observer observer) {
        // init must have run first; before that every filter field is null and this call throws a
        // NullPointerException.
        softThresholdFilter.addObserver(observer);
        multiImageFilter.addObserver(observer);
        geometricMask.addObserver(observer);
        flagsMask.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        softThresholdFilter.deleteObserver(observer);
        multiImageFilter.deleteObserver(observer);
        geometricMask.deleteObserver(observer);
        flagsMask.deleteObserver(observer);
    }
}
