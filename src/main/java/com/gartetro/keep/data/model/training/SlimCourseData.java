/*
 * Serializable course summary whose getDisplay methods choose between newer fields and deprecated
 * ones: deprecated averageDuration and title win when set, while id wins over the deprecated _id.
 */
package com.gartetro.keep.data.model.training;

import android.text.TextUtils;

import com.gartetro.keep.data.model.schedule.PayInfoEntity;

import java.io.Serializable;
import java.util.List;

public class SlimCourseData implements Serializable {
    private String id;
    private String name;

    private String picture;
    private String schema;
    private int duration;
    private int pioneer;
    private String source;
    private List<String> tags;
    private int difficulty;

    private PayInfoEntity payInfo;

    @Deprecated
    private String _id;
    @Deprecated
    private int averageDuration;
    @Deprecated
    private String title;

    public String getPicture() {
        return picture;
    }

    public int getPioneer() {
        return pioneer;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public PayInfoEntity getPayInfo() {
        return payInfo;
    }

    public int getDisplayDuration() {
        // A zero averageDuration falls back to duration: 0 and 1200 give 1200, while 900 and 1200
        // give 900.
        return averageDuration == 0 ? duration : averageDuration;
    }

    public String getDisplayTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    /**
     * A null or empty id, as judged by TextUtils.isEmpty, falls back to _id.
     */
    public String getDisplayId() {
        return TextUtils.isEmpty(id) ? _id : id;
    }

    public boolean isPaid() {
        return payInfo != null && payInfo.isFree();
    }
}
