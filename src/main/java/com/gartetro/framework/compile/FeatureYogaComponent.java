/*
 * Registers NavigationServiceProvider under the key "NavigationService" in the caller's component
 * registry, replacing any class already stored there; the Context argument is not used.
 */
package com.gartetro.framework.compile;

import android.content.Context;

import androidx.annotation.Nullable;

import com.gartetro.component.NavigationServiceProvider;
import com.gartetro.framework.Component;

import java.util.Map;

public class FeatureYogaComponent implements Component {

    @Override
    public void registerComponents(@Nullable final Context context, final Map<String, Class<?>> registry) {
        registry.put("NavigationService", NavigationServiceProvider.class);
    }
}
