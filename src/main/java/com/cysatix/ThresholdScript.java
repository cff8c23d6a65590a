/*
 * Java binding for the RenderScript kernel in the raw resource "threshold": setThreshold writes
 * script global 0, and applyThreshold runs kernel slot 1 writing into a U8_4 allocation.
 */
package com.cysatix;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public final class ThresholdScript extends ScriptC {
    public ThresholdScript(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(
                "threshold",
                "raw",
                rs.getApplicationContext().getPackageName()));
    }

    private ThresholdScript(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        i32Element = Element.I32(rs);
        rgbaElement = Element.U8_4(rs);
    }

    private Element i32Element;
    private Element rgbaElement;

    /**
     * Java-side copy of what was last written to slot 0.
     */
    private int threshold;
    public synchronized void setThreshold(int value) {
        setVar(0, value);
        threshold = value;
    }

    public Allocation input;
    public Allocation output;
    public Allocation thresholds;
    public Allocation colors;

    /**
     * Rejects any allocation whose element is not compatible with U8_4 before launching the
     * kernel.
     */
    public void applyThreshold(Allocation allocation) {
        if (!allocation.getType().getElement().isCompatible(rgbaElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // With a null input, the given allocation is only the kernel's output target.
        forEach(1, (Allocation) null, allocation, null, null);
    }
}
