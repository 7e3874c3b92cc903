/*
 * Runs both timers on Robolectric's main looper and records every tick their listeners receive.
 * The countdown test checks that stopping keeps the seconds left, that starting again resumes from
 * them, and that finishing happens exactly once. The stopwatch test checks that it counts up from
 * a given starting value and stops ticking once stopped.
 */
package se.peltalia.division.timers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * Ticks and finish calls from the anonymous countdown listener.
     */
    private final List<Integer> ticks = new ArrayList<>();
    private int finished;

    /** The stopwatch takes a fragment as its listener. */
    public static class ListeningFragment extends Fragment implements StopwatchTimer.stopwatchTimerListener {
        /**
         * Values passed to onTimerTick, in order of arrival.
         */
        final List<Integer> ticks = new ArrayList<>();

        @Override
        public void onTimerTick(int timerValue) {
            ticks.add(timerValue);
        }
    }

    private void idleFor(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countDownTicksDownToItsFinish() {
        CountDownTimer timer = new CountDownTimer(new CountDownTimer.CountDownTimerListener() {
            @Override
            public void onCountDownTimerTick(int seconds) {
                ticks.add(seconds);
            }

            @Override
            public void onCountDownTimerFinished() {
                finished++;
            }
        }, 3);
        timer.start();
        idleFor(2);
        // Two seconds give ticks 2 and 1, and no finish yet.
        assertEquals(Arrays.asList(2, 1), ticks);
        assertEquals(0, finished);

        timer.stop();
        // While stopped, 5 seconds pass without a tick, and 1 second is still left.
        idleFor(5);
        assertEquals(1, timer.getSecondsLeft());

        timer.start();
        idleFor(5);
        // After restarting, only the one remaining tick, 0, arrives, with a single finish call
        // even though 5 seconds pass.
        assertEquals(Arrays.asList(2, 1, 0), ticks);
        assertEquals(1, finished);
        assertEquals(3, timer.getInitialSeconds());
    }

    @Test
    public void stopwatchCountsUpUntilStopped() {
        ListeningFragment fragment = new ListeningFragment();
        // Counts up from 10, so the first tick reports 11.
        StopwatchTimer timer = new StopwatchTimer(fragment, 10);
        timer.start();
        idleFor(3);
        timer.stop();
        idleFor(3);
        // Three ticks before stopping, none after it.
        assertEquals(Arrays.asList(11, 12, 13), fragment.ticks);
        assertEquals(13, timer.getElapsedSeconds());
    }
}
