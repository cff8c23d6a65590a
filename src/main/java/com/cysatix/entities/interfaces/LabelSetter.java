/*
 * Declares a single callback that receives a label string.
 */
package com.cysatix.entities.interfaces;

public interface LabelSetter {

    void setLabel(String label);
}
