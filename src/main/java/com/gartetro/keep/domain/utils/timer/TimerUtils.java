package com.gartetro.keep.domain.utils.timer;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs work off the main thread and hands its result back on the main thread.
 */
public class TimerUtils {

    public static <T> void runAsync(Callable<T> callable, Action1<T> onResult) {
        Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Throwable::printStackTrace);
    }
}
