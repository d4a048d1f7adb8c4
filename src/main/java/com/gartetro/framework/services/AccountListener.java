/*
 * Told of sign-in and sign-out; every callback does nothing unless overridden.
 */
package com.gartetro.framework.services;

import org.jetbrains.annotations.NotNull;

public interface AccountListener
{
    default void onSignedIn(@NotNull Meta info) {
    }

    default void onNotSignedIn(@NotNull Meta info) {
    }

    default void onLogout(@NotNull Meta info) {
    }
}
