/*
 * Response with a titled set of articles (the daily articles of a schedule day, the articles of a
 * hashtag): each item holds the article's info, with its images, title, description and the schema
 * a tap opens.
 */
package com.gartetro.keep.data.model.article;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class ArticleEntity extends CommonResponse {
    private ArticleData data;

    public ArticleData getData() {
        return data;
    }

    public static class ArticleData {
        private String title;
        private List<ArticleItem> items;

        public String getTitle() {
            return title;
        }

        public List<ArticleItem> getItems() {
            return items;
        }
    }

    public static class ArticleItem {
        private ArticleInfo info;

        public ArticleInfo getInfo() {
            return info;
        }
    }

    public static class ArticleInfo {
        private String title;
        private String desc;
        private String schema;
        private List<String> images;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getSchema() {
            return schema;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
