package com.cysatix.utils;

import com.cysatix.entities.FilterVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a shared token for {@link FilterVisitor}.
 */
public final class TypeTokens {

    /**
     * Token is stateless so it can be safely singleton.
     */
    private static final FilterVisitor TOKEN = new FilterVisitor<Object, Object>() {
    };

    /**
     * Provides token for visitor.
     *
     * @param <T> arbitrary type as value of view.accept(..) method
     * @param <E> arbitrary type as parameter of view.accept(..) method
     * @return token for visitor
     */
    @SuppressWarnings("unchecked")
    @NotNull
    public static <T, E> FilterVisitor<T, E> token() {
        // One shared instance serves every type pair. The cast changes only the static type, and
        // no new object is created.
        return (FilterVisitor<T, E>) TOKEN;
    }
}
