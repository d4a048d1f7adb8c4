package com.gartetro.keep.data.model.training;

/**
 * 动作的实体
 */

public class ExerciseEntity {

    /**
     * Only name, title, picture, schema and userCount have getters; id and difficulty cannot be
     * read outside this class.
     */
    private String id;
    private String name;
    private int difficulty;
    private int userCount;
    private String picture;
    private String schema;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getSchema() {
        return schema;
    }

    public int getUserCount() {
        return userCount;
    }
}
