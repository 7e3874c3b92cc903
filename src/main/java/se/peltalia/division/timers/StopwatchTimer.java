/*
 * Counts elapsed seconds up on a Handler and reports each new value to the fragment that created
 * it. The runnable reposts itself every second, so only stop() ends the count; passing a saved
 * elapsedSeconds lets a count resume.
 */
package se.peltalia.division.timers;

import android.os.Handler;

import androidx.fragment.app.Fragment;

public class StopwatchTimer {

    private int elapsedSeconds;
    private final Handler stopWatchHandler;
    private final stopwatchTimerListener callback;


    public StopwatchTimer(Fragment callback, int elapsedSeconds) {
        // A fragment that does not implement the listener fails here at construction, with a
        // readable message.
        try {
            this.callback = (stopwatchTimerListener) callback;
        } catch (ClassCastException e) {
            throw new ClassCastException(callback.toString() + " must implement stopwatchTimerListener");
        }
        stopWatchHandler = new Handler();
        this.elapsedSeconds = elapsedSeconds;
    }

    public interface stopwatchTimerListener {
        void onTimerTick(int timerValue);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            elapsedSeconds++;
            callback.onTimerTick(elapsedSeconds);
            stopWatchHandler.postDelayed(this, 1000);
        }
    };

    public void start() {
        stopWatchHandler.postDelayed(runnable, 1000);
    }

    public void stop() {
        stopWatchHandler.removeCallbacks(runnable);
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }
}
