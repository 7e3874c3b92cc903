/*
 * Runs a timed or untimed division practice round in a fragment. Items arrive as a DivisionItem
 * list in the arguments, and the round shows one unpracticed item at a time, picked at random,
 * while a numeric keypad builds an answer of up to five digits. OK grades the shown item, plays a
 * sound and advances three progress rings. When no unpracticed item is left, the list and a
 * seconds figure go to the hosting activity through showResultsListener. A stopwatch or countdown,
 * chosen by the arguments, reports ticks back here; it runs between onStart and onStop. The items,
 * typed answer, ring counts and timer seconds are saved and restored across recreation.
 */
package se.peltalia.division;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import se.peltalia.division.compounds.DivisionExpressionView;
import se.peltalia.division.sound.SoundPlayer;
import se.peltalia.division.tables.DivisionItem;
import se.peltalia.division.timers.CountDownTimer;
import se.peltalia.division.timers.StopwatchTimer;
import se.peltalia.division.timers.TimeConverter;
import se.peltalia.division.views.CircularProgressBar;

public class PracticeFragment extends Fragment implements StopwatchTimer.stopwatchTimerListener, CountDownTimer.CountDownTimerListener {

    /**
     * Keys for the arguments bundle; newInstance writes them and onCreate reads them back.
     */
    public static final String ITEMS_TO_PRACTICE = "ITEMS_TO_PRACTICE";
    public static final String STOPWATCH = "STOPWATCH";
    public static final String COUNTDOWN = "COUNTDOWN";
    public static final String COUNTDOWN_TIME = "COUNTDOWN_TIME";

    /**
     * Keys for the saved instance state; onSaveInstanceState writes them and onViewCreated reads
     * the same keys when restoring.
     */
    private static final String SAVED_STATE_ITEMS_TO_PRACTICE = "SAVED_STATE_ITEMS_TO_PRACTICE";
    private static final String SAVED_STATE_CURRENT_ITEM = "SAVED_STATE_CURRENT_ITEM";
    private static final String SAVED_STATE_CURRENT_ANSWER = "SAVED_STATE_CURRENT_ANSWER";
    private static final String SAVED_STATE_PROGRESS_CORRECT = "SAVED_STATE_PROGRESS_CORRECT";
    private static final String SAVED_STATE_PROGRESS_WRONG = "SAVED_STATE_PROGRESS_WRONG";
    private static final String SAVED_STATE_PROGRESS_TOTAL = "SAVED_STATE_PROGRESS_TOTAL";
    private static final String SAVED_STATE_STOPWATCH_ELAPSED_TIME = "SAVED_STATE_STOPWATCH_ELAPSED_TIME";
    private static final String SAVED_STATE_COUNTDOWN_TIME_LEFT = "SAVED_STATE_COUNTDOWN_TIME_LEFT";
    private static final String SAVED_STATE_COUNTDOWN_INITIAL_TIME = "SAVED_STATE_COUNTDOWN_INITIAL_TIME";

    /**
     * The ring values are the only running record of correct, wrong and answered counts, and they
     * are what gets saved and restored.
     */
    private CircularProgressBar circularProgressBarCorrectAnswers;
    private CircularProgressBar circularProgressBarWrongAnswer;

    private CircularProgressBar circularProgressBarItemsAnswered;

    DivisionExpressionView viewDivisionExpression;
    TextView textViewElapsedTime;
    Button buttonOK;
    Button button0;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    Button button6;
    Button button7;
    Button button8;
    Button button9;
    ImageButton buttonErase;

    /**
     * The practiced flag on each item is the shared state that decides what is left to show, and
     * this same list is handed to showResults.
     */
    ArrayList<DivisionItem> itemsToPractice;
    /**
     * The item on screen; it is matched against list entries with compareTo rather than by
     * reference.
     */
    DivisionItem currentItem;

    private boolean useStopwatch;
    private boolean useCountdown;
    /**
     * Starting seconds for a fresh countdown; on restore the saved initial and remaining seconds
     * are used instead.
     */
    private int countdownTime;

    private StopwatchTimer stopwatchTimer;
    private CountDownTimer countDownTimer;
    LinearLayout numericPadContainer;

    private SoundPlayer soundPlayer;

    /**
     * The pressed button's tag carries its digit, which is appended. Input stops at five
     * characters, e.g. "1234" plus "5" gives "12345" and a sixth press does nothing, which keeps
     * the value that OK parses within int range.
     */
    private View.OnClickListener onNumberButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String currentAnswer = viewDivisionExpression.getAnswer();
            if (currentAnswer.length() < 5)
            {
                viewDivisionExpression.setAnswer(String.format(Locale.US, "%s%s", currentAnswer, view.getTag().toString()));
            }
        }
    };

    /**
     * Drops the last typed character; on an empty answer it does nothing.
     */
    private View.OnClickListener onEraseButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String currentAnswer = viewDivisionExpression.getAnswer();
            if (currentAnswer.length() > 0)
                viewDivisionExpression.setAnswer(currentAnswer.substring(0, currentAnswer.length()-1));
        }
    };

    /**
     * An empty answer is graded as NO_ANSWER, so pressing OK without typing still counts the item
     * as answered. When no item is left, OK is disabled so further presses cannot grade the last
     * item again.
     */
    private View.OnClickListener onOkButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int answerValue = DivisionItem.NO_ANSWER;
            String answerString = viewDivisionExpression.getAnswer();
            if (answerString.length() > 0) answerValue = Integer.valueOf(answerString);
            setItemPracticedAndAnswered(currentItem, answerValue);
            if (!showNextPracticeItem())
            {
                Log.e("DEBUG", "PracticeFragment: PRACTICE FINISHED");
                // PRACTICE FINISHED
                viewDivisionExpression.clear();
                buttonOK.setEnabled(false);
                // The handler posts to the looper of the thread that builds it, here the UI
                // thread, and results are reported one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Seconds reported: stopwatch elapsed time; for a countdown, initial minus
                        // remaining, e.g. 300 - 220 = 80; with no timer, -1.
                        if (useStopwatch) showResultsCallback.showResults(itemsToPractice, stopwatchTimer.getElapsedSeconds());
                        else if (useCountdown) showResultsCallback.showResults(itemsToPractice, countDownTimer.getInitialSeconds() - countDownTimer.getSecondsLeft());
                        else showResultsCallback.showResults(itemsToPractice, -1);
                    }
                }, 1000);
            }
        }
    };

    /**
     * The hosting activity must implement this; onAttach casts the context to it and fails
     * otherwise.
     */
    public interface showResultsListener
    {
        void showResults(ArrayList<DivisionItem> practicedItems, int secondsElapsed);
    }

    showResultsListener showResultsCallback;

    public PracticeFragment() {
        // Required empty public constructor
    }

    /**
     * Settings travel in the arguments bundle so they survive recreation. onCreate reads
     * getArguments() without a null check, so the fragment has to be built through this method.
     */
    public static PracticeFragment newInstance(ArrayList<DivisionItem> itemsToPractice, boolean useStopwatch, boolean useCountdown, int countdownTime)
    {
        PracticeFragment fragment = new PracticeFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(ITEMS_TO_PRACTICE, itemsToPractice);
        arguments.putBoolean(STOPWATCH, useStopwatch);
        arguments.putBoolean(COUNTDOWN, useCountdown);
        arguments.putInt(COUNTDOWN_TIME, countdownTime);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // A host that does not implement the interface fails here with a message that names the
        // context.
        try {
            showResultsCallback = (showResultsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement showResultsListener ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read on every create. When state is restored, onViewCreated replaces this list with the
        // saved one, so practiced flags come from the saved copy.
        itemsToPractice = getArguments().getParcelableArrayList(ITEMS_TO_PRACTICE);
        useStopwatch = getArguments().getBoolean(STOPWATCH);
        useCountdown = getArguments().getBoolean(COUNTDOWN);
        countdownTime = getArguments().getInt(COUNTDOWN_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_practice, container, false);

        button0 = rootView.findViewById(R.id.button0);
        button1 = rootView.findViewById(R.id.button1);
        button2 = rootView.findViewById(R.id.button2);
        button3 = rootView.findViewById(R.id.button3);
        button4 = rootView.findViewById(R.id.button4);
        button5 = rootView.findViewById(R.id.button5);
        button6 = rootView.findViewById(R.id.button6);
        button7 = rootView.findViewById(R.id.button7);
        button8 = rootView.findViewById(R.id.button8);
        button9 = rootView.findViewById(R.id.button9);
        buttonErase = rootView.findViewById(R.id.buttonErase);
        buttonOK = rootView.findViewById(R.id.buttonOK);
        viewDivisionExpression = rootView.findViewById(R.id.divisionExpressionView);
        textViewElapsedTime = rootView.findViewById(R.id.textViewElapsedTime);

        // With neither timer the layout's own image stays, and onViewCreated hides the whole time
        // container.
        ImageView imageViewTimerType = rootView.findViewById(R.id.imageViewTimerType);
        if (useStopwatch) imageViewTimerType.setImageResource(R.drawable.stopwatch);
        else if (useCountdown) imageViewTimerType.setImageResource(R.drawable.timer);

        // All ten digit buttons share one listener and are told apart by their view tag.
        button0.setOnClickListener(onNumberButtonClickListener);
        button1.setOnClickListener(onNumberButtonClickListener);
        button2.setOnClickListener(onNumberButtonClickListener);
        button3.setOnClickListener(onNumberButtonClickListener);
        button4.setOnClickListener(onNumberButtonClickListener);
        button5.setOnClickListener(onNumberButtonClickListener);
        button6.setOnClickListener(onNumberButtonClickListener);
        button7.setOnClickListener(onNumberButtonClickListener);
        button8.setOnClickListener(onNumberButtonClickListener);
        button9.setOnClickListener(onNumberButtonClickListener);
        buttonErase.setOnClickListener(onEraseButtonClickListener);
        buttonOK.setOnClickListener(onOkButtonClickListener);

        // Each ring's total is the item count. Progress starts at zero here and is overwritten
        // with the saved values on restore.
        circularProgressBarCorrectAnswers = rootView.findViewById(R.id.chartViewCorrectAnswers);
        circularProgressBarCorrectAnswers.setTotal(itemsToPractice.size());
        circularProgressBarCorrectAnswers.setProgress(0);

        circularProgressBarWrongAnswer = rootView.findViewById(R.id.chartViewWrongAnswers);
        circularProgressBarWrongAnswer.setTotal(itemsToPractice.size());
        circularProgressBarWrongAnswer.setProgress(0);

        circularProgressBarItemsAnswered = rootView.findViewById(R.id.chartViewItemsLeft);
        circularProgressBarItemsAnswered.setTotal(itemsToPractice.size());
        circularProgressBarItemsAnswered.setProgress(0);

        numericPadContainer = rootView.findViewById(R.id.numericPadContainer);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Fresh start: shows the first item and builds both timers, the stopwatch from zero and
        // the countdown from countdownTime; neither runs until onStart.
        if (savedInstanceState == null)
        {
            Log.e("DEBUG", "PracticeFrag: onViewCreated, savedInstanceState == null");
            showNextPracticeItem();
            stopwatchTimer = new StopwatchTimer(this, 0);
            countDownTimer = new CountDownTimer(this, countdownTime);
        }
        else
        {
            Log.e("DEBUG", "PracticeFrag: onViewCreated, savedInstanceState NOT null");
            // The saved list carries the practiced and answer state of every item, so it replaces
            // the list from the arguments.
            itemsToPractice = savedInstanceState.getParcelableArrayList(SAVED_STATE_ITEMS_TO_PRACTICE);
            currentItem = savedInstanceState.getParcelable(SAVED_STATE_CURRENT_ITEM);
            viewDivisionExpression.setAnswer(savedInstanceState.getString(SAVED_STATE_CURRENT_ANSWER));
            setTextViewTerms(currentItem);
            circularProgressBarCorrectAnswers.setProgress(savedInstanceState.getInt(SAVED_STATE_PROGRESS_CORRECT, 0));
            circularProgressBarWrongAnswer.setProgress(savedInstanceState.getInt(SAVED_STATE_PROGRESS_WRONG, 0));
            circularProgressBarItemsAnswered.setProgress(savedInstanceState.getInt(SAVED_STATE_PROGRESS_TOTAL));
            // On restore only the active timer is rebuilt, so the other timer field stays null;
            // onStop checks both for null.
            if (useStopwatch)
            {
                int elapsedSeconds = savedInstanceState.getInt(SAVED_STATE_STOPWATCH_ELAPSED_TIME, 0);
                stopwatchTimer = new StopwatchTimer(this, elapsedSeconds);
            }
            else if (useCountdown)
            {
                int secondsLeft = savedInstanceState.getInt(SAVED_STATE_COUNTDOWN_TIME_LEFT, 0);
                // A missing saved initial time falls back to 300 seconds.
                int initialSeconds = savedInstanceState.getInt(SAVED_STATE_COUNTDOWN_INITIAL_TIME, 300);
                countDownTimer = new CountDownTimer(this, initialSeconds, secondsLeft);
            }
        }

        // Calls the tick handler straight away so the display shows the current time before the
        // first tick arrives. The timer itself is started in onStart.
        if (useStopwatch)
        {
            onTimerTick(stopwatchTimer.getElapsedSeconds());
        }
        else if (useCountdown)
        {
            onCountDownTimerTick(countDownTimer.getSecondsLeft());
        }
        else
        {
            // INVISIBLE hides the time display but keeps its layout space.
            LinearLayout timeContainer = rootView.findViewById(R.id.timeContainer);
            timeContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the sound player and starts the active timer each time the fragment starts, so that
     * both work again after a stop.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // A new player is made on every start because onStop releases it. Answers are graded with
        // sounds, so OK works only while the fragment is started.
        soundPlayer = new SoundPlayer(getContext());
        if (useStopwatch) stopwatchTimer.start();
        else if (useCountdown) countDownTimer.start();
    }

    /**
     * Releases the sound player and stops the timers when the fragment stops; onStart makes and
     * starts them again.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        soundPlayer.release();
        if (stopwatchTimer != null) stopwatchTimer.stop();
        if (countDownTimer != null) countDownTimer.stop();
    }

    /**
     * Counts are read back from the rings, and timer values are saved only for the active mode,
     * matching what onViewCreated reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable(SAVED_STATE_CURRENT_ITEM, currentItem);
        outState.putParcelableArrayList(SAVED_STATE_ITEMS_TO_PRACTICE, itemsToPractice);
        outState.putString(SAVED_STATE_CURRENT_ANSWER, viewDivisionExpression.getAnswer());
        outState.putInt(SAVED_STATE_PROGRESS_CORRECT, circularProgressBarCorrectAnswers.getProgress());
        outState.putInt(SAVED_STATE_PROGRESS_WRONG, circularProgressBarWrongAnswer.getProgress());
        outState.putInt(SAVED_STATE_PROGRESS_TOTAL, circularProgressBarItemsAnswered.getProgress());
        if (useStopwatch) outState.putInt(SAVED_STATE_STOPWATCH_ELAPSED_TIME, stopwatchTimer.getElapsedSeconds());
        if (useCountdown)
        {
            outState.putInt(SAVED_STATE_COUNTDOWN_INITIAL_TIME, countDownTimer.getInitialSeconds());
            outState.putInt(SAVED_STATE_COUNTDOWN_TIME_LEFT, countDownTimer.getSecondsLeft());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns false when every item is practiced and leaves currentItem and the display untouched.
     * Otherwise it shows the new item's terms and clears the typed answer.
     */
    private boolean showNextPracticeItem()
    {
        DivisionItem nextItem = getNextPracticeItem();
        if (nextItem != null)
        {
            currentItem = nextItem;
            setTextViewTerms(nextItem);
            viewDivisionExpression.setAnswer("");
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Draws random indexes until one hits an unpracticed item, and rescans the whole list on every
     * loop pass to stop once none is left. An empty list throws, since nextInt(0) rejects a bound
     * of zero. With 10 items and one left, about 10 draws are needed on average.
     */
    private DivisionItem getNextPracticeItem()
    {
        Random rand = new Random();
        int randomItemNumber = rand.nextInt(itemsToPractice.size());
        while (!areAllPracticed())
        {
            if (!itemsToPractice.get(randomItemNumber).isPracticed()) return itemsToPractice.get(randomItemNumber);
            randomItemNumber = rand.nextInt(itemsToPractice.size());
        }
        return null;
    }

    /**
     * Linear scan; an empty list counts as all practiced.
     */
    private boolean areAllPracticed()
    {
        for (DivisionItem item : itemsToPractice) if (!item.isPracticed()) return false;
        return true;
    }

    /**
     * Every list entry that compares equal to the shown item is marked and graded. With duplicates
     * in the list, each match plays a sound and adds to the rings. A null item grades nothing.
     */
    private void setItemPracticedAndAnswered(DivisionItem currentItem, int answer)
    {
        if (currentItem!=null)
        {
            for (DivisionItem item : itemsToPractice)
            {
                if (currentItem.compareTo(item) == 0)
                {
                    item.setPracticed(true);
                    // answer records the given value on the item and returns whether it was
                    // correct; NO_ANSWER is graded by the same call.
                    if (item.answer(answer))
                    {
                        soundPlayer.playRightSound();
                        circularProgressBarCorrectAnswers.addOneToProgress();
                    }
                    else
                    {
                        soundPlayer.playWrongSound();
                        circularProgressBarWrongAnswer.addOneToProgress();
                    }
                    // The answered ring grows once for every graded item, whether right or wrong.
                    circularProgressBarItemsAnswered.addOneToProgress();
                }
            }
        }
    }

    private void setItemPracticed(DivisionItem currentItem)
    {
        if (currentItem!=null)
        {
            for (DivisionItem item : itemsToPractice) {
                if (currentItem.compareTo(item) == 0) {
                    item.setPracticed(true);
                }
            }
        }
    }

    /**
     * Records an answer without sound or ring updates. The countdown end uses it to stamp
     * unanswered items with OUT_OF_TIME.
     */
    private void setItemPracticed(DivisionItem currentItem, int givenAnswer)
    {
        if (currentItem!=null)
        {
            for (DivisionItem item : itemsToPractice) {
                if (currentItem.compareTo(item) == 0) {
                    item.setPracticed(true);
                    item.answer(givenAnswer);
                }
            }
        }
    }

    /**
     * Shows the item's operands as text in the expression view.
     */
    private void setTextViewTerms(DivisionItem item)
    {
        viewDivisionExpression.setDividend(String.valueOf(item.getDividend()));
        viewDivisionExpression.setDivisor(String.valueOf(item.getDivisor()));
    }

    /**
     * Stopwatch tick: seconds since start are formatted by TimeConverter.toMinutes for the time
     * label.
     */
    @Override
    public void onTimerTick(int secondsSinceStart)
    {
        Log.e("DEBUG", "secondsSinceStart: " + secondsSinceStart);
        Log.e("DEBUG", "time since start: " + TimeConverter.toMinutes(secondsSinceStart));
        textViewElapsedTime.setText(TimeConverter.toMinutes(secondsSinceStart));
    }

    /**
     * Countdown tick: the remaining seconds are shown in the same label and format.
     */
    @Override
    public void onCountDownTimerTick(int secondsLeft)
    {
        textViewElapsedTime.setText(TimeConverter.toMinutes(secondsLeft));
    }

    /**
     * Freezes the display at zero, stops the timer, disables OK and turns the time red, then shows
     * a three-second snackbar anchored to the keypad.
     */
    @Override
    public void onCountDownTimerFinished()
    {
        Log.e("DEBUG", "COUNT DOWN FINISHED!");
        textViewElapsedTime.setText(TimeConverter.toMinutes(0));
        countDownTimer.stop();
        buttonOK.setEnabled(false);
        textViewElapsedTime.setTextColor(Color.RED);
        Snackbar snackbar = Snackbar.make(numericPadContainer, getResources().getString(R.string.practiceTimeIsUp), Snackbar.LENGTH_LONG);
        snackbar.setDuration(3000);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorWrongAnswer));
        snackbar.getView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();

        // mark current item as not answered (the user didn't get to answer this one...)
        setItemPracticed(currentItem, DivisionItem.OUT_OF_TIME);

        // mark all unanswered items not answered..
        DivisionItem item = getNextPracticeItem();
        // Terminates because each pass marks the returned item practiced, so getNextPracticeItem
        // eventually returns null.
        while (item != null)
        {
            setItemPracticed(item, DivisionItem.OUT_OF_TIME);
            item = getNextPracticeItem();
        }

        // show results after the snackbar has been shown
        Handler handler = new Handler();
        // The full initial seconds are reported as the time used. The 3700 ms delay outlasts the
        // 3000 ms snackbar.
        handler.postDelayed(new Runnable() {
            public void run() {
                showResultsCallback.showResults(itemsToPractice, countDownTimer.getInitialSeconds());
            }
        }, 3700);
    }
}
