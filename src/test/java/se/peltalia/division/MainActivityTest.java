/*
 * Drives MainActivity end to end under Robolectric by clicking real views on the table selection,
 * practice and results screens, and by moving the main looper's clock forward. Each test starts
 * from a freshly set-up activity made in start(). The helpers find views by id in whichever screen
 * the container holds, click them and then drain the looper, so posted work has run before the
 * next assertion. Timers are tested by idling the looper in one-second steps, and sounds by
 * counting the tones that Robolectric's tone generator shadow records. Several tests build a new
 * activity or recreate it to check that choices and an unfinished practice carry over.
 */
package se.peltalia.division;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;

import se.peltalia.division.compounds.DivisionExpressionView;
import se.peltalia.division.tables.DivisionItem;
import se.peltalia.division.views.CircularProgressBar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Indexed by table number minus one, so begin(2, 12) clicks fractionView2 and then
     * fractionView12.
     */
    private static final int[] TABLES = {R.id.fractionView1, R.id.fractionView2, R.id.fractionView3,
            R.id.fractionView4, R.id.fractionView5, R.id.fractionView6, R.id.fractionView7,
            R.id.fractionView8, R.id.fractionView9, R.id.fractionView10, R.id.fractionView11,
            R.id.fractionView12, R.id.fractionView13, R.id.fractionView14, R.id.fractionView15};
    /**
     * Indexed by digit value, so answerWith can turn a character c into DIGITS[c - '0'].
     */
    private static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    /**
     * Some tests replace this to act as a new launch, and every helper reads the activity from
     * whichever controller is current.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so onCreate has already put
        // the selection screen in the container.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private View view(int id) {
        // Searches the activity's whole hierarchy, so an id resolves inside whatever fragment is
        // shown at the time.
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Draining the looper runs what the click posted, such as the asynchronously committed
        // fragment replacement, so the next lookup sees the new screen.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper second by second; each idle also moves Robolectric's clock a frame. */
    private void idleFor(int seconds) {
        // For example, idleFor(7) makes seven one-second steps, after which the stopwatch test
        // expects 00:07.
        for (int second = 0; second < seconds; second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private Fragment screen() {
        // The shown screen is the fragment in R.id.container, which is the view MainActivity
        // replaces on every move.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private PracticeFragment practice() {
        // Casts without a check, so calling it while another screen is shown throws
        // ClassCastException.
        return (PracticeFragment) screen();
    }

    private String answer() {
        // This is the text typed so far; the tests expect it to be empty again after OK.
        return ((DivisionExpressionView) view(R.id.divisionExpressionView)).getAnswer();
    }

    private int progress(int id) {
        return ((CircularProgressBar) view(id)).getProgress();
    }

    /** Turns both timers off, as the buttons would. */
    private void noTimer() {
        // Clicking a selected timer button turns it off, so checking first keeps an unselected one
        // from being turned on.
        if (view(R.id.imageButtonCountDown).isSelected()) click(R.id.imageButtonCountDown);
        if (view(R.id.imageButtonStopwatch).isSelected()) click(R.id.imageButtonStopwatch);
    }

    private void assertTimerChoice(boolean countdown, boolean stopwatch) {
        assertEquals(countdown, view(R.id.imageButtonCountDown).isSelected());
        assertEquals(stopwatch, view(R.id.imageButtonStopwatch).isSelected());
    }

    private void begin(int... tables) {
        // Table numbers start at 1, matching the TABLES index shift.
        for (int table : tables) click(TABLES[table - 1]);
        click(R.id.buttonBegin);
    }

    /** Types the number on the pad and presses OK; a negative number presses OK alone. */
    private void answerWith(int number) {
        // With nothing typed, OK still ends the item, and the practice screen counts it as wrong
        // with no answer.
        if (number >= 0) {
            // Clicks each decimal digit in order; for example, 12 clicks button1 and then button2.
            for (char digit : String.valueOf(number).toCharArray()) click(DIGITS[digit - '0']);
        }
        click(R.id.buttonOK);
    }

    private int quotient() {
        // Reads the fragment's currentItem field directly, so the right answer is known without
        // parsing the screen.
        return practice().currentItem.getQuotient();
    }

    private void answerAllRight() {
        // Stops when OK is disabled after the last item, since the practice screen stays shown for
        // a while after the final answer.
        while (screen() instanceof PracticeFragment && view(R.id.buttonOK).isEnabled()) {
            answerWith(quotient());
        }
    }

    private int playedTones(int type) {
        int count = 0;
        // Counts only the recorded tones of one type, such as the right tone or the wrong tone.
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            if (tone.type() == type) count++;
        }
        return count;
    }

    private String listed(int position) {
        ListView list = (ListView) view(R.id.listViewIncorrectAnswers);
        // Asks the adapter for the row directly, so a row can be read even if the list has not
        // laid it out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.listItem_IncorrectAnswer)).getText().toString();
    }

    private boolean starFilled(int id) {
        // Compares the resource id that Robolectric's drawable shadow records for the image with
        // star_filled.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId() == R.drawable.star_filled;
    }

    @Test
    public void opensOnTableSelection() {
        assertTrue(screen() instanceof SelectTablesFragment);
        // The defaults are countdown on and stopwatch off with 300 seconds, shown as 05:00, the
        // same values practiceIncorrect falls back to.
        assertTimerChoice(true, false);
        assertEquals("05:00", text(R.id.textViewCountDownTime));
    }

    @Test
    public void tablesArePickedOneByOneAndByGroupLabels() {
        // Picking tables 1 to 5 one by one marks the 1-5 label, but not 1-10.
        for (int table = 1; table <= 5; table++) click(TABLES[table - 1]);
        assertTrue(view(R.id.textViewTable1to5).isSelected());
        assertFalse(view(R.id.textViewTable1to10).isSelected());

        // The 1-10 label selects tables 1 to 10 and leaves 11 off, so All stays unselected.
        click(R.id.textViewTable1to10);
        for (int table = 1; table <= 10; table++) assertTrue(view(TABLES[table - 1]).isSelected());
        assertFalse(view(R.id.fractionView11).isSelected());
        assertFalse(view(R.id.textViewTableAll).isSelected());

        // Deselecting one table clears every group label that contains it.
        click(R.id.fractionView3);
        assertFalse(view(R.id.textViewTable1to5).isSelected());
        assertFalse(view(R.id.textViewTable1to10).isSelected());

        // All selects all 15 tables, and both smaller labels become selected as well.
        click(R.id.textViewTableAll);
        for (int table : TABLES) assertTrue(view(table).isSelected());
        assertTrue(view(R.id.textViewTable1to5).isSelected());
        assertTrue(view(R.id.textViewTable1to10).isSelected());

        // Clicking a selected label deselects only its own tables, which also clears the larger
        // labels.
        click(R.id.textViewTable1to5);
        assertFalse(view(R.id.fractionView1).isSelected());
        assertTrue(view(R.id.fractionView6).isSelected());
        assertFalse(view(R.id.textViewTable1to10).isSelected());
        assertFalse(view(R.id.textViewTableAll).isSelected());

        // 1-5 again completes 1-10 and All, since 6-15 are still selected.
        click(R.id.textViewTable1to5);
        assertTrue(view(R.id.textViewTable1to10).isSelected());
        assertTrue(view(R.id.textViewTableAll).isSelected());
    }

    @Test
    public void countdownAndStopwatchExcludeEachOtherAndAreKept() {
        // Choosing the stopwatch turns the countdown off.
        click(R.id.imageButtonStopwatch);
        assertTimerChoice(false, true);

        // A new activity shows the same choice, so the choice is stored beyond the activity's
        // life.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTimerChoice(false, true);

        click(R.id.imageButtonCountDown);
        assertTimerChoice(true, false);
        // Clicking the selected countdown again leaves both timers off, and the next launch keeps
        // that as well.
        click(R.id.imageButtonCountDown);
        assertTimerChoice(false, false);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTimerChoice(false, false);
    }

    @Test
    public void timePickerSetsTheCountdownTime() {
        click(R.id.imageButtonStopwatch);
        click(R.id.textViewCountDownTime);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker minutes = dialog.findViewById(R.id.numberPickerMinutes);
        NumberPicker seconds = dialog.findViewById(R.id.numberPickerSeconds);
        // The pickers open at the current time, 5 minutes and 0 seconds.
        assertEquals(5, minutes.getValue());
        assertEquals(0, seconds.getValue());
        minutes.setValue(2);
        seconds.setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // 2 minutes and 5 seconds is shown as 02:05, and the practice countdown then starts from
        // it.
        assertEquals("02:05", text(R.id.textViewCountDownTime));
        assertTimerChoice(true, false);

        begin(1);
        assertEquals("02:05", text(R.id.textViewElapsedTime));
    }

    @Test
    public void timePickerOpenWhileTheStateIsSavedStillSetsTheTime() {
        click(R.id.textViewCountDownTime);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Writes the saved bundle into a Parcel, the same serialization the system applies, while
        // the picker dialog is open.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();

        // After recreation, the restored dialog must still deliver its time to the new selection
        // screen.
        controller.recreate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPickerMinutes)).setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("03:00", text(R.id.textViewCountDownTime));
    }

    @Test
    public void beginPractisesAllItemsOfTheChosenTables() {
        // With no table chosen, Begin leaves the selection screen in place.
        click(R.id.buttonBegin);
        assertTrue(screen() instanceof SelectTablesFragment);

        // Items follow the selection order: 10 from table 2, then 12 from table 12, so index 9 is
        // 20/2 and index 21 is 144/12.
        begin(2, 12);
        ArrayList<DivisionItem> items = practice().itemsToPractice;
        assertEquals(10 + 12, items.size());
        assertEquals(20, items.get(9).getDividend());
        assertEquals(144, items.get(21).getDividend());
        assertEquals(12, items.get(21).getDivisor());
    }

    @Test
    public void thePadAnswersAndMovesTheRings() {
        begin(1);
        // Takes a baseline, so only the tones caused by the answers below are counted.
        int toneCount = ShadowToneGenerator.getPlayedTones().size();
        // Six digits are typed but only five are kept.
        for (int digit = 1; digit <= 6; digit++) click(DIGITS[digit]);
        assertEquals("12345", answer());
        click(R.id.buttonErase);
        assertEquals("1234", answer());
        // Erasing past empty leaves the answer empty.
        for (int i = 0; i < 5; i++) click(R.id.buttonErase);
        assertEquals("", answer());

        DivisionItem empty = practice().currentItem;
        // An empty OK fills one step of the wrong ring and of the items-done ring, and clears the
        // answer field.
        answerWith(-1);
        assertEquals(1, progress(R.id.chartViewWrongAnswers));
        assertEquals(1, progress(R.id.chartViewItemsLeft));
        assertEquals("", answer());

        answerWith(quotient());
        assertEquals(1, progress(R.id.chartViewCorrectAnswers));

        // A wrong answer leaves the correct ring at 1; after three answers, the wrong ring is at 2
        // and the items ring at 3.
        answerWith(quotient() + 1);
        assertEquals(1, progress(R.id.chartViewCorrectAnswers));
        assertEquals(2, progress(R.id.chartViewWrongAnswers));
        assertEquals(3, progress(R.id.chartViewItemsLeft));

        // The item answered with nothing keeps the answeredNothing status and is not counted as
        // incorrect.
        for (DivisionItem item : practice().itemsToPractice) {
            if (item.compareTo(empty) == 0) {
                assertEquals(DivisionItem.answerType.answeredNothing, item.getAnswerStatus());
            }
        }
        // One tone per OK: two wrong tones, for the empty and the off-by-one answers, and one
        // right tone.
        assertEquals(toneCount + 3, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(2, playedTones(ToneGenerator.TONE_PROP_NACK));
        assertEquals(1, playedTones(ToneGenerator.TONE_PROP_ACK));
    }

    @Test
    public void stopwatchTimeReachesTheResults() {
        click(R.id.imageButtonStopwatch);
        begin(1);
        assertEquals("00:00", text(R.id.textViewElapsedTime));
        idleFor(7);
        assertEquals("00:07", text(R.id.textViewElapsedTime));
        // Answering does not switch screens at once.
        answerAllRight();
        assertTrue(screen() instanceof PracticeFragment);
        idleFor(3);
        assertTrue(screen() instanceof ResultsFragment);
        // 00:08 is less than the 10 seconds idled in total, so the stopwatch stops during the
        // pause before the results screen.
        assertEquals("10 of 10 correct in 00:08", text(R.id.textViewResult));
    }

    @Test
    public void countdownAtZeroEndsThePractice() {
        begin(1);
        answerWith(quotient());
        // The default countdown is 300 seconds; after 299 seconds one second is left and answers
        // are still accepted.
        idleFor(299);
        assertEquals("00:01", text(R.id.textViewElapsedTime));
        assertTrue(view(R.id.buttonOK).isEnabled());
        idleFor(1);
        assertEquals("00:00", text(R.id.textViewElapsedTime));
        // At zero the OK button is disabled and a snackbar announces that time is up.
        assertFalse(view(R.id.buttonOK).isEnabled());
        assertEquals(controller.get().getString(R.string.practiceTimeIsUp),
                text(com.google.android.material.R.id.snackbar_text));

        idleFor(6);
        assertTrue(screen() instanceof ResultsFragment);
        // The score counts only the one answered item, and the time shown is the full countdown.
        assertEquals("1 of 10 correct in 05:00", text(R.id.textViewResult));
        assertEquals(9, ((ListView) view(R.id.listViewIncorrectAnswers)).getAdapter().getCount());
        // The nine unanswered items are listed as out of time.
        assertEquals(controller.get().getString(R.string.multiplication_answer_out_of_time), listed(0));
    }

    @Test
    public void resultsShowScoreStarsLevelAndIncorrectAnswers() {
        noTimer();
        begin(1);
        answerWith(-1);
        int wrong = quotient() + 1;
        answerWith(wrong);
        answerAllRight();
        idleFor(5);

        assertTrue(screen() instanceof ResultsFragment);
        assertEquals("8 of 10 correct", text(R.id.textViewResult));
        // 8 of 10 correct fills four stars and picks the level-4 text.
        assertTrue(starFilled(R.id.imageStar4));
        assertFalse(starFilled(R.id.imageStar5));
        assertEquals(controller.get().getString(R.string.resultTextLevel4), text(R.id.textViewResultText));
        assertEquals(2, ((ListView) view(R.id.listViewIncorrectAnswers)).getAdapter().getCount());
        // The wrong answer is shown with its number, and the empty answer with the "nothing" text.
        assertEquals(controller.get().getString(R.string.multiplication_answer, wrong), listed(0));
        assertEquals(controller.get().getString(R.string.multiplication_answer_nothing), listed(1));
    }

    @Test
    public void practiseNewAndPractiseIncorrect() {
        noTimer();
        begin(1);
        answerWith(-1);
        answerWith(quotient() + 1);
        answerAllRight();
        idleFor(5);

        // Only the two incorrect items are practised again, each reset to not practised.
        click(R.id.buttonPracticeWrong);
        assertEquals(2, practice().itemsToPractice.size());
        for (DivisionItem item : practice().itemsToPractice) assertFalse(item.isPracticed());
        // The time row is hidden because the timers turned off by noTimer were saved and are read
        // back by practiceIncorrect.
        assertEquals(View.INVISIBLE, view(R.id.timeContainer).getVisibility());

        answerAllRight();
        idleFor(5);
        assertEquals("2 of 2 correct", text(R.id.textViewResult));
        // With no wrong answers left, practising incorrect items is disabled.
        assertFalse(view(R.id.buttonPracticeWrong).isEnabled());

        click(R.id.buttonPracticeNew);
        assertTrue(screen() instanceof SelectTablesFragment);
    }

    @Test
    public void recreationKeepsTheShownScreen() {
        click(R.id.fractionView3);
        click(R.id.textViewTable1to10);
        // Deselecting table 4 clears the 1-10 label, and recreation must keep that.
        click(R.id.fractionView4);
        controller.recreate();
        assertTrue(view(R.id.fractionView3).isSelected());
        assertFalse(view(R.id.fractionView4).isSelected());
        assertFalse(view(R.id.textViewTable1to10).isSelected());

        click(R.id.fractionView4);
        assertTrue(view(R.id.textViewTable1to10).isSelected());
        click(R.id.buttonBegin);
        // Tables 1 to 10 give 10 items each.
        assertEquals(100, practice().itemsToPractice.size());
        answerWith(quotient() + 1);
        answerWith(quotient());
        DivisionItem current = practice().currentItem;
        // A typed but unsent 7 and 10 seconds of countdown come before the recreation.
        click(R.id.button7);
        idleFor(10);
        controller.recreate();

        assertEquals(current.getDividend(), practice().currentItem.getDividend());
        assertEquals("7", answer());
        assertEquals(1, progress(R.id.chartViewCorrectAnswers));
        assertEquals(1, progress(R.id.chartViewWrongAnswers));
        assertEquals(2, progress(R.id.chartViewItemsLeft));
        int practiced = 0;
        for (DivisionItem item : practice().itemsToPractice) if (item.isPracticed()) practiced++;
        assertEquals(2, practiced);
        // 300 seconds minus the 10 idled gives 04:50, and the countdown keeps running after the
        // recreation.
        assertEquals("04:50", text(R.id.textViewElapsedTime));
        idleFor(5);
        assertEquals("04:45", text(R.id.textViewElapsedTime));
    }

    @Test
    public void practiceGoesOnAfterAStopAndAStart() {
        click(R.id.imageButtonStopwatch);
        begin(1);
        idleFor(3);
        // The 5 seconds while the activity is stopped are not counted, so the stopwatch resumes
        // from 00:03.
        controller.pause().stop();
        idleFor(5);
        controller.start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("00:03", text(R.id.textViewElapsedTime));
        idleFor(2);
        assertEquals("00:05", text(R.id.textViewElapsedTime));

        int toneCount = ShadowToneGenerator.getPlayedTones().size();
        answerWith(quotient());
        answerWith(quotient() + 1);
        // Sounds still play after the stop and start: one tone for each of the two answers.
        assertEquals(toneCount + 2, ShadowToneGenerator.getPlayedTones().size());
    }
}
