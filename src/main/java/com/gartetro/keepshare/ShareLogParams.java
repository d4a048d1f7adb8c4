/*
 * Collects the analytics parameters of a share under fixed keys (source, subject, subject_type,
 * subject_id, channel) through a chained builder. build() gives ShareLogParams a copy of the
 * builder's map, so later setter calls on the same builder do not change parameters already built.
 * ShareUtils.share reads them through the package-private getParams when it reports a share.
 */
package com.gartetro.keepshare;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics parameters sent with a share, such as the page it starts from (source).
 */
public class ShareLogParams {

    private final Map<String, Object> params;

    private ShareLogParams(Map<String, Object> params) {
        this.params = params;
    }

    Map<String, Object> getParams() {
        return params;
    }

    public static class Builder {
        private final Map<String, Object> params = new HashMap<>();

        public Builder setSource(String source) {
            // Setting a key again replaces its earlier value, and a null argument is stored as a
            // null value.
            params.put("source", source);
            return this;
        }

        public Builder setSubject(String subject) {
            params.put("subject", subject);
            return this;
        }

        public Builder setSubjectType(String subjectType) {
            params.put("subject_type", subjectType);
            return this;
        }

        public Builder setSubjectId(String subjectId) {
            params.put("subject_id", subjectId);
            return this;
        }

        public Builder setChannel(String channel) {
            params.put("channel", channel);
            return this;
        }

        public ShareLogParams build() {
            return new ShareLogParams(new HashMap<>(params));
        }
    }
}
