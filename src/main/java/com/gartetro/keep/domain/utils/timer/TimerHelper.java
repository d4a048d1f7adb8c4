package com.gartetro.keep.domain.utils.timer;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Runs an emitting task on a background thread.
 */
public class TimerHelper {

    public static <T> void schedule(Observable.OnSubscribe<T> task) {
        Observable.create(task)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}
