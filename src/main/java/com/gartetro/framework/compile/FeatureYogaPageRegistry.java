/*
 * Registers one page, SessionActivity, with tag page_training, an empty schema and animation 0,
 * replacing any earlier entry under that class name.
 */
package com.gartetro.framework.compile;

import com.gartetro.framework.PageRegistry;

import java.util.HashMap;
import java.util.Map;

public class FeatureYogaPageRegistry implements PageRegistry {

    @Override
    public void registerPages(final Map<String, Map<String, Object>> registry) {
        Map<String, Object> props = new HashMap<>();
        props.put("tag", "page_training");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.yoga.session.activity.SessionActivity", props);

    }
}
