/*
 * One question asked after a training (a training log's feedback control): its id, type, title and
 * the options to answer it with.
 */
package com.gartetro.keep.data.model.training.feed;

import java.util.List;

import lombok.Getter;

@Getter
public class FeedbackControlEntity {
    private String id;
    private String type;
    private String title;
    private List<Option> options;

    @Getter
    public static class Option {
        private String id;
        private String value;
        private String text;
    }
}
