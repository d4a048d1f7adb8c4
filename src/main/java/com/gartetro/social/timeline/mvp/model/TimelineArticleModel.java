package com.gartetro.social.timeline.mvp.model;

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel;

import java.util.List;

/**
 * An article entry of the feed: its title, pictures, author, view count and the schema a tap
 * opens; last marks the last article of a run of articles. The row shows the first picture as cover,
 * the author as description, opens the schema and ends with a wide divider after the last article.
 */
public class TimelineArticleModel implements ItemModel {
    private final String id;
    private final String title;
    private List<String> pictures;
    private String authorName;
    private int viewCount;
    private String schema;
    private boolean last = true;

    public TimelineArticleModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getCover() {
        return pictures == null || pictures.isEmpty() ? null : pictures.get(0);
    }

    public String getDescription() {
        return authorName;
    }

    public String getUrl() {
        return schema;
    }

    public boolean getDividerWide() {
        return last;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
