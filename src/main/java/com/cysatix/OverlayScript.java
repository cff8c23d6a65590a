/*
 * Java binding for a RenderScript kernel loaded by name from the raw resource "overlay". Each
 * setter writes one script global by its slot index and keeps a Java-side copy. processImage runs
 * kernel slot 1 with the given allocation as output, so the globals it reads must be set first.
 */
package com.cysatix;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public final class OverlayScript extends ScriptC {
    public OverlayScript(RenderScript rs) {
        // The script's resource id is resolved by name at runtime; getIdentifier yields 0 when no
        // such raw resource exists.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(
                "overlay",
                "raw",
                rs.getApplicationContext().getPackageName()));
    }

    private OverlayScript(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Element objects are built once here; rgbaElement is what processImage checks the
        // allocation against.
        u32Element = Element.U32(rs);
        f32Element = Element.F32(rs);
        i32Element = Element.I32(rs);
        allocationElement = Element.ALLOCATION(rs);
        rgbaElement = Element.U8_4(rs);
    }

    /**
     * Shared by the two U32 setters; reset lets them reuse one 4-byte buffer, and their
     * synchronized modifiers stop one setter from resetting it while the other is packing.
     */
    private FieldPacker fieldPacker;
    private Element u32Element;
    private Element f32Element;
    private Element i32Element;
    private Element allocationElement;
    private Element rgbaElement;

    private long maskWidth;
    public synchronized void setMaskWidth(long value) {
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            fieldPacker = new FieldPacker(4);
        }
        // addU32 packs an unsigned 32-bit value, which is why the parameter is a long rather than
        // an int.
        fieldPacker.addU32(value);
        // Slot indices here must match the order of globals in the compiled script.
        setVar(0, fieldPacker);
        maskWidth = value;
    }

    private long maskHeight;
    public synchronized void setMaskHeight(long value) {
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            fieldPacker = new FieldPacker(4);
        }
        fieldPacker.addU32(value);
        setVar(1, fieldPacker);
        maskHeight = value;
    }

    private float scale;
    public synchronized void setScale(float value) {
        setVar(2, value);
        scale = value;
    }

    private int offset;
    public synchronized void setOffset(int value) {
        setVar(3, value);
        offset = value;
    }

    private Allocation mask;
    public synchronized void setMask(Allocation value) {
        setVar(4, value);
        mask = value;
    }

    public Allocation inputAllocation;
    public Allocation colors;

    private int count;
    public synchronized void setCount(int value) {
        setVar(6, value);
        count = value;
    }

    /**
     * Throws RSRuntimeException unless the allocation's element is compatible with U8_4, one
     * unsigned byte per RGBA channel.
     */
    public void processImage(Allocation allocation) {
        if (!allocation.getType().getElement().isCompatible(rgbaElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The input is null and the allocation is passed as output, so the kernel writes every
        // cell and reads other data only through its globals.
        forEach(1, (Allocation) null, allocation, null, null);
    }
}
