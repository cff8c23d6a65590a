package com.cysatix.entities.errors;

/**
 *
 * Represents a custom Error.
 */
public final class FilterError extends Error {
}
