/*
 * A contract for modules that add name-to-class entries into a shared map; the Context passed in
 * may be null.
 */
package com.gartetro.framework;

import android.content.Context;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract interface Component
{
    public abstract void registerComponents(@Nullable Context context, Map<String, Class<?>> componentMap);
}
