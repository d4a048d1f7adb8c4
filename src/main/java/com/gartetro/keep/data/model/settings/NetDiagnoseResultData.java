/*
 * Network diagnosis results: for each URL, an http int and a list of DNS entries, each an IP with
 * tcp and ping flags, with Lombok-generated accessors.
 */
package com.gartetro.keep.data.model.settings;

import java.util.List;

import lombok.Data;

@Data
public class NetDiagnoseResultData {

    private List<DataEntity> data;

    @Data
    public static class DataEntity {
        private String url;
        private ResultEntity result;
    }

    @Data
    public static class ResultEntity {
        private int http;
        private List<DnsEntity> dns;
    }

    @Data
    public static class DnsEntity {
        private String ip;
        private boolean tcp;
        private boolean ping;
    }
}
