package com.gartetro.keep.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartetro.keep.data.model.common.DebugHostEntity;
import org.junit.Test;

/** The API host setting the start and the tests rely on: a saved debug host counts only outside release builds. */
public class UrlConfigTest {
    /**
     * Fills both the api and show addresses with the same URL, so both are pointed at the given
     * host.
     */
    private static DebugHostEntity host(String url) {
        DebugHostEntity.ApisEntity apis = new DebugHostEntity.ApisEntity();
        apis.setApi(url);
        apis.setShow(url);
        DebugHostEntity entity = new DebugHostEntity();
        entity.setApis(apis);
        return entity;
    }

    @Test
    public void debugHostIsUsedOnlyInDebugBuilds() {
        UrlConfig.INSTANCE.applyDebugHosts(true, host("http://127.0.0.1:8080"));
        assertEquals("http://127.0.0.1:8080/", UrlConfig.INSTANCE.getApiUrl());
        assertEquals("http://127.0.0.1:8080/tos", UrlConfig.INSTANCE.getTosUrl());

        // Because UrlConfig is a singleton, the 8080 host set above is what getApiUrl() must still
        // return after this call.
        UrlConfig.INSTANCE.applyDebugHosts(false, host("http://127.0.0.1:9090"));
        assertTrue(UrlConfig.INSTANCE.getApiUrl(false, null).startsWith("https://api"));
        assertEquals("http://127.0.0.1:8080/", UrlConfig.INSTANCE.getApiUrl());
    }
}
