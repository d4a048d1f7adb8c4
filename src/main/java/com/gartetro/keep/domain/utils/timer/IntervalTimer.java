/*
 * Runs a repeating RxJava interval that emits increasing tick counts after an initial delay and
 * hands each tick to a listener on the Android main thread; start subscribes and keeps the
 * subscription, and stop unsubscribes it and drops the listener.
 */
package com.gartetro.keep.domain.utils.timer;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class IntervalTimer {
    public interface TickListener {
      void onTick(long tick);
    }

    private Subscription subscription;
    private TickListener listener;

    public void start(long delay, long interval, TimeUnit unit, @NonNull TickListener listener) {
      this.listener = listener;
      this.subscription = Observable.interval(delay, interval, unit)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(listener::onTick, IntervalTimer::handleError);
    }

    public void stop() {
      if (subscription != null && !subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }

      if (listener != null) {
        listener = null;
      }
    }

    /**
     * Errors from the interval are passed here and dropped, so they are not rethrown as unhandled.
     */
    private static void handleError(Throwable throwable) {
      // do nothing
    }
}
