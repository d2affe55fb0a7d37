/*
 * A main-looper Handler drives the countdown with one tick message that reschedules itself. start,
 * pause, resume and cancel only change the flags and the deadline, and every tick rereads them
 * under the same instance lock. Times come from elapsedRealtime, so time spent in deep sleep still
 * counts toward the deadline.
 */
package com.alvilio.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer that can also be paused: pause() keeps the time left
 * and resume() counts on from there. Ticks come every interval on the main thread, onFinish comes
 * once at the end, and cancel() stops the timer for good.
 */
public abstract class CountDownTimer {

    private static final int MSG_TICK = 1;

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private long mStopTimeInFuture;
    private long mMillisLeft;
    private boolean mStopped = false;
    private boolean mPaused = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                // Drops a tick that was already taken from the queue when pause or cancel ran on
                // another thread before this tick got the lock.
                if (mStopped || mPaused) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mStopped = true;
                    onFinish();
                } else {
                    onTick(millisLeft);
                    // Caps the delay at the time left: with a 1000 ms interval and 300 ms left,
                    // the next tick comes after 300 ms and calls onFinish.
                    sendEmptyMessageDelayed(MSG_TICK, Math.min(millisLeft, mCountDownInterval));
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Restarts from the full duration even while running, because run clears any queued tick.
     */
    public synchronized final CountDownTimer start() {
        mStopped = false;
        mPaused = false;
        run(mMillisInFuture);
        return this;
    }

    public synchronized final void cancel() {
        mStopped = true;
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * Keeps the time left; a stopped or already paused timer is left as it is.
     */
    public synchronized final void pause() {
        if (mStopped || mPaused) {
            return;
        }
        mPaused = true;
        // Can be zero or less if the deadline passed before a tick ran; resume then finishes at
        // once.
        mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * Counts on from the time left at pause(); does nothing unless the timer is paused.
     */
    public synchronized final void resume() {
        if (mStopped || !mPaused) {
            return;
        }
        mPaused = false;
        run(mMillisLeft);
    }

    private void run(long millis) {
        mHandler.removeMessages(MSG_TICK);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        // The first tick is sent with no delay, so onTick comes at once with nearly the whole time
        // left.
        mHandler.sendEmptyMessage(MSG_TICK);
    }
}
