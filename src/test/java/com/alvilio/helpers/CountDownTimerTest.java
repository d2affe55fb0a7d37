/*
 * Checks the app's own CountDownTimer, not Android's, using a 1000 ms interval. An anonymous
 * subclass records the time left at every tick and counts finishes, and the main looper's clock is
 * advanced to make ticks fire.
 */
package com.alvilio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private final List<Long> ticks = new ArrayList<>();
    private int finishes;

    private CountDownTimer timer(long millis) {
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishes++;
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void itTicksKeepsItsTimeLeftWhilePausedAndFinishesOnce() {
        CountDownTimer timer = timer(3000).start();
        idle(1500);
        // The first tick comes at once with the full 3000 ms, and the next comes 1000 ms later.
        // Pausing at 1500 ms keeps about 1500 ms left, so the finish lands between 1400 and 1600
        // ms after resume.
        assertEquals(List.of(3000L, 2000L), ticks);
        timer.pause();
        idle(60000);
        assertEquals(2, ticks.size());
        assertEquals(0, finishes);
        timer.resume();
        idle(1400);
        assertEquals(0, finishes);
        assertTrue(ticks.size() > 2);
        idle(200);
        assertEquals(1, finishes);
        // Pausing and resuming a finished timer must not start it again.
        timer.pause();
        timer.resume();
        idle(5000);
        assertEquals(1, finishes);
    }

    @Test
    public void cancelStopsItForGood() {
        CountDownTimer timer = timer(2000).start();
        idle(500);
        timer.cancel();
        // After cancel, resume does nothing, so only the 2000 tick made at start remains.
        timer.resume();
        idle(5000);
        assertEquals(0, finishes);
        assertEquals(1, ticks.size());
    }
}
