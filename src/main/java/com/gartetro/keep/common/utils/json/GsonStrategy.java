/*
 * Gson exclusion strategy that drops every field whose name ends in "$delegate" and keeps every
 * class.
 */
package com.gartetro.keep.common.utils.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 接口 Gson 的排除策略：跳过 Kotlin 委托属性生成的 $delegate 字段
 */
public class GsonStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Only the name suffix is checked, so a field such as "x$delegate" is skipped whatever its
        // declared type.
        return f.getName().endsWith("$delegate");
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
