package com.gartetro.keep.workouts.feedback;

import android.content.Context;


/**
 * A question answered by one of its pictures with words; marked default when it is the app's own
 * question (the server sent none), which carries no control id of the server's. Its pictures are not
 * drawn: each answer shows its words.
 */
public class TrainFeedBackPictureWordsItem extends TrainFeedBackWordsItem {

    private boolean isDefault;

    public TrainFeedBackPictureWordsItem(Context context) {
        super(context);
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
