package com.cysatix.entities;

/**
 * Serves as a POJO containing single int value.
 */
public final class IntBox {
    /**
     * Public and mutable. The no-arg constructor leaves value at 0.
     */
    public int value;

    public IntBox() {
    }

    public IntBox(final int value) {
        this.value = value;
    }
}
