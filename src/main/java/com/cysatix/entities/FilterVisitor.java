/*
 * Declares an empty generic interface with two type parameters and no methods.
 */
package com.cysatix.entities;

public interface FilterVisitor<T, E> {
}
