/*
 * A module's page table: puts each screen's fully qualified class name with its tag, schema and
 * animation into the map KRouter passes in.
 */
package com.gartetro.framework;

import java.util.Map;

public interface PageRegistry
{
    void registerPages(Map<String, Map<String, Object>> registry);
}
