package com.gartetro.keep.data.model.training.feed;

import java.util.List;

import lombok.Getter;

/**
 * One question the server asks after a workout: its kind (pictureWords, words, slider), its
 * title and its options.
 */
@Getter
public class FeedbackControlEntity {
    private String id;
    private String type;
    private String title;
    private List<Option> options;

    @Getter
    public static class Option {
        private String id;
        private String title;
        private String picUrl;
        private String value;
        private String text;
    }
}
