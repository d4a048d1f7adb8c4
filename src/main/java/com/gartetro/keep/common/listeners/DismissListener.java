package com.gartetro.keep.common.listeners;

/**
 * Told when a view that a tap dismisses goes away.
 */
public interface DismissListener {
    void onDismiss();
}
