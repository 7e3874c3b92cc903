package se.peltalia.division;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import se.peltalia.division.tables.DivisionItem;
import se.peltalia.division.tables.DivisionTable;

/**
 * Hosts the three screens, choose tables, practise and results, and moves between them when a
 * screen reports through its listener.
 */
public class MainActivity extends AppCompatActivity implements SelectTablesFragment.beginPracticeListener,
        PracticeFragment.showResultsListener, ResultsFragment.newPracticeListener {

    /**
     * The activity shows only a blank container itself; every screen is a fragment put there by
     * showScreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the screen that was shown.
        if (savedInstanceState == null) {
            showScreen(new SelectTablesFragment());
        }
    }

    @Override
    public void beginPractise(ArrayList<DivisionTable> selectedTables, boolean isStopWatchSet, boolean isCountDownSet, int countDownTime) {
        // Items are added table by table in the order given. Tables 2 and 12 give 10 + 12 = 22
        // items, table 2's first.
        ArrayList<DivisionItem> items = new ArrayList<>();
        for (DivisionTable table : selectedTables) {
            items.addAll(table.getAllItems());
        }
        showScreen(PracticeFragment.newInstance(items, isStopWatchSet, isCountDownSet, countDownTime));
    }

    @Override
    public void showResults(ArrayList<DivisionItem> practicedItems, int secondsElapsed) {
        showScreen(ResultsFragment.newInstance(practicedItems, secondsElapsed));
    }

    @Override
    public void selectTables() {
        showScreen(new SelectTablesFragment());
    }

    /**
     * Practises the items again with the timer choice that the selection screen keeps in this
     * activity's preferences.
     */
    @Override
    public void practiceIncorrect(ArrayList<DivisionItem> incorrectItems) {
        // These defaults, stopwatch off, countdown on and 300 seconds ("05:00"), match what the
        // selection screen shows before any choice is kept.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        showScreen(PracticeFragment.newInstance(incorrectItems,
                preferences.getBoolean(getString(R.string.prefs_stopWatchSet), false),
                preferences.getBoolean(getString(R.string.prefs_countDownTimerSet), true),
                preferences.getInt(getString(R.string.prefs_countDownTime), 300)));
    }

    private void showScreen(Fragment screen) {
        // Replace leaves one screen in the container. Nothing goes on the back stack, so Back does
        // not return to the previous screen. The commit runs on a later main-looper pass, not at
        // once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }
}
