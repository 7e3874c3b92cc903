/*
 * Counts whole seconds down and reports each tick and the finish to a listener. start() posts the
 * runnable once after one second; each run decrements, reports, and then either reposts itself or
 * reports the finish and removes pending posts. new Handler() binds to the constructing thread's
 * Looper, so the timer must be built on a thread that has one, such as the main thread.
 */
package se.peltalia.division.timers;

import android.os.Handler;

public class CountDownTimer {

    private int secondsLeft, initialSeconds;
    private Handler countDownHandler;
    private CountDownTimerListener callback;

    public CountDownTimer(CountDownTimerListener callback, int initialSeconds) {
        countDownHandler = new Handler();
        initCallback(callback);
        this.initialSeconds = initialSeconds;
        this.secondsLeft = initialSeconds;
    }

    /**
     * Lets a countdown resume from a saved secondsLeft while initialSeconds keeps the original
     * length.
     */
    public CountDownTimer(CountDownTimerListener callback, int initialSeconds,
                          int secondsLeft) {
        countDownHandler = new Handler();
        initCallback(callback);
        this.initialSeconds = initialSeconds;
        this.secondsLeft = secondsLeft;
    }

    private void initCallback(CountDownTimerListener callback) {
        try {
            this.callback = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException(callback.toString()
                    + " must implement CountDownTimerListener");
        }
    }

    public interface CountDownTimerListener {
        public void onCountDownTimerTick(int seconds);
        public void onCountDownTimerFinished();
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // Decrementing before reporting means a start of 3 reports 2, 1, 0 and then finishes
            // at 0, three seconds in all.
            secondsLeft--;
            callback.onCountDownTimerTick(secondsLeft);

            if(secondsLeft < 1) {
                callback.onCountDownTimerFinished();
                stop();

            } else {
                countDownHandler.postDelayed(this, 1000);
            }
         }
    };

    public void start() {
        // With no time left, finish is reported at once and nothing is posted. Each start() adds
        // another posting chain, and stop() removes all of them.
        if(secondsLeft < 1) {
            callback.onCountDownTimerFinished();
        } else {
            countDownHandler.postDelayed(runnable, 1000);
        }
    }

    public void stop() {
        countDownHandler.removeCallbacks(runnable);
    }

    public int getSecondsLeft() {
        return secondsLeft;
    }

    public int getInitialSeconds() {
        return initialSeconds;
    }

}
