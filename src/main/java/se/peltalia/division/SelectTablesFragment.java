/*
 * Lets the user pick any set of division tables 1 to 15 and a timing mode, then hands the choice
 * to the host activity. Fifteen FractionView tiles hold the choice for each table in their View
 * selected flag, and three group labels (1–5, 1–10, all) both follow and drive those tiles.
 * Countdown and stopwatch buttons are kept mutually exclusive, and each toggle is written to the
 * activity's private SharedPreferences, as is the countdown length chosen in the time picker.
 * onAttach binds the host listener, onCreate reads preferences before onCreateView formats the
 * time label, and onViewCreated then restores either the saved 20-flag array or the stored timer
 * flags.
 */
package se.peltalia.division;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Locale;

import se.peltalia.division.compounds.FractionView;
import se.peltalia.division.dialog.TimePickerDialogFragment;
import se.peltalia.division.tables.DivisionTable;

/**
 * Screen for choosing which division tables 1 to 15 to practise and whether to use a countdown or
 * a stopwatch. It is the time picker's target fragment, which gets the picked time.
 */
public class SelectTablesFragment extends Fragment implements TimePickerDialogFragment.TimePickerDialogListener {

    /**
     * Bundle key for the 20 selection flags. The order is tiles 1–15, the three group labels,
     * countdown, then stopwatch, and onSaveInstanceState and onViewCreated share it, so a change
     * in one must be matched in the other.
     */
    private static final String SAVED_STATE_SELECTED_ITEMS = "SAVED_STATE_SELECTED_ITEMS";

    /**
     * Host activity, cast in onAttach; the Begin button reports the chosen tables through it.
     */
    SelectTablesFragment.beginPracticeListener beginPracticeCallback;
    private Context context;
    /**
     * Activity-scoped preferences from getActivity().getPreferences, read in onCreate and written
     * by the two toggle methods and by onTimePickerFinished.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Timer flags as loaded in onCreate. The toggles write preferences and button state but not
     * these fields, so the fields only seed the buttons in onViewCreated when there is no saved
     * instance state.
     */
    private boolean stopWatchSet;
    private boolean countDownTimerSet;
    /**
     * Countdown length in seconds, 300 unless a stored value exists. The picker result replaces
     * it, and it is passed on to beginPractise.
     */
    private int countDownTime;

    /**
     * Tiles for tables 1 to 15; the selected flag of each tile is the choice for the table with
     * the same number.
     */
    private FractionView fractionView1;
    private FractionView fractionView2;
    private FractionView fractionView3;
    private FractionView fractionView4;
    private FractionView fractionView5;
    private FractionView fractionView6;
    private FractionView fractionView7;
    private FractionView fractionView8;
    private FractionView fractionView9;
    private FractionView fractionView10;
    private FractionView fractionView11;
    private FractionView fractionView12;
    private FractionView fractionView13;
    private FractionView fractionView14;
    private FractionView fractionView15;
    /**
     * Group labels for tables 1–5, 1–10 and all 15, kept in step with the tiles by both click
     * listeners.
     */
    private TextView textViewTable1to5;
    private TextView textViewTable1to10;
    private TextView textViewTableAll;
    private Button buttonBegin;
    /**
     * Timing toggles. Both may be off, but the toggle methods never leave both on.
     */
    private ImageButton imageButtonCountDown;
    private ImageButton imageButtonStopwatch;
    /**
     * Shows countDownTime as mm:ss; tapping it opens the time picker.
     */
    private TextView textViewCountDownTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        try {
            beginPracticeCallback = (SelectTablesFragment.beginPracticeListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement beginPracticeListener ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view exists, so onCreateView can format the label and onViewCreated can
        // seed the toggles. With nothing stored, countdown mode is on and the stopwatch is off.
        sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        countDownTime = sharedPreferences.getInt(getString(R.string.prefs_countDownTime), 300);  // default 5 minutes
        countDownTimerSet = sharedPreferences.getBoolean(getString(R.string.prefs_countDownTimerSet), true);
        stopWatchSet = sharedPreferences.getBoolean(getString(R.string.prefs_stopWatchSet), false);

        Log.e("DEBUG", "countDownTimerSet: " + countDownTimerSet);
        Log.e("DEBUG", "stopWatchSet: " + stopWatchSet);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView =  inflater.inflate(R.layout.fragment_select_tables, container, false);

        fractionView1 = fragmentView.findViewById(R.id.fractionView1);
        fractionView2 = fragmentView.findViewById(R.id.fractionView2);
        fractionView3 = fragmentView.findViewById(R.id.fractionView3);
        fractionView4 = fragmentView.findViewById(R.id.fractionView4);
        fractionView5 = fragmentView.findViewById(R.id.fractionView5);
        fractionView6 = fragmentView.findViewById(R.id.fractionView6);
        fractionView7 = fragmentView.findViewById(R.id.fractionView7);
        fractionView8 = fragmentView.findViewById(R.id.fractionView8);
        fractionView9 = fragmentView.findViewById(R.id.fractionView9);
        fractionView10 = fragmentView.findViewById(R.id.fractionView10);
        fractionView11 = fragmentView.findViewById(R.id.fractionView11);
        fractionView12 = fragmentView.findViewById(R.id.fractionView12);
        fractionView13 = fragmentView.findViewById(R.id.fractionView13);
        fractionView14 = fragmentView.findViewById(R.id.fractionView14);
        fractionView15 = fragmentView.findViewById(R.id.fractionView15);

        textViewTable1to5 = fragmentView.findViewById(R.id.textViewTable1to5);
        textViewTable1to10 = fragmentView.findViewById(R.id.textViewTable1to10);
        textViewTableAll = fragmentView.findViewById(R.id.textViewTableAll);

        buttonBegin = fragmentView.findViewById(R.id.buttonBegin);
        // Begin goes to onClickListener. All 15 tiles share one toggle listener that tells them
        // apart by view id, and the three labels share the group listener.
        buttonBegin.setOnClickListener(onClickListener);
        fractionView1.setOnClickListener(onIndividualTableClickListener);
        fractionView2.setOnClickListener(onIndividualTableClickListener);
        fractionView3.setOnClickListener(onIndividualTableClickListener);
        fractionView4.setOnClickListener(onIndividualTableClickListener);
        fractionView5.setOnClickListener(onIndividualTableClickListener);
        fractionView6.setOnClickListener(onIndividualTableClickListener);
        fractionView7.setOnClickListener(onIndividualTableClickListener);
        fractionView8.setOnClickListener(onIndividualTableClickListener);
        fractionView9.setOnClickListener(onIndividualTableClickListener);
        fractionView10.setOnClickListener(onIndividualTableClickListener);
        fractionView11.setOnClickListener(onIndividualTableClickListener);
        fractionView12.setOnClickListener(onIndividualTableClickListener);
        fractionView13.setOnClickListener(onIndividualTableClickListener);
        fractionView14.setOnClickListener(onIndividualTableClickListener);
        fractionView15.setOnClickListener(onIndividualTableClickListener);

        textViewTable1to5.setOnClickListener(onTableGroupClickListener);
        textViewTable1to10.setOnClickListener(onTableGroupClickListener);
        textViewTableAll.setOnClickListener(onTableGroupClickListener);

        // Each timer button flips itself and turns the other off; the rules live in
        // toggleCountdownButton and toggleStopwatchButton.
        imageButtonCountDown = fragmentView.findViewById(R.id.imageButtonCountDown);
        imageButtonCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCountdownButton();
            }
        });

        imageButtonStopwatch = fragmentView.findViewById(R.id.imageButtonStopwatch);
        imageButtonStopwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStopwatchButton();
            }
        });
        textViewCountDownTime = fragmentView.findViewById(R.id.textViewCountDownTime);
        textViewCountDownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTimePickerDialog();
            }
        });
        // The label shows the value loaded in onCreate, e.g. 300 seconds shows 05:00.
        setTextForTextViewCountDownTime(countDownTime);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            boolean [] booleans = savedInstanceState.getBooleanArray(SAVED_STATE_SELECTED_ITEMS);
            // An array of any other length is ignored and the views stay as inflated, so the key
            // and the 20-entry layout must change together.
            if (booleans != null && booleans.length == 20) {
                fractionView1.setSelected(booleans[0]);
                fractionView2.setSelected(booleans[1]);
                fractionView3.setSelected(booleans[2]);
                fractionView4.setSelected(booleans[3]);
                fractionView5.setSelected(booleans[4]);
                fractionView6.setSelected(booleans[5]);
                fractionView7.setSelected(booleans[6]);
                fractionView8.setSelected(booleans[7]);
                fractionView9.setSelected(booleans[8]);
                fractionView10.setSelected(booleans[9]);
                fractionView11.setSelected(booleans[10]);
                fractionView12.setSelected(booleans[11]);
                fractionView13.setSelected(booleans[12]);
                fractionView14.setSelected(booleans[13]);
                fractionView15.setSelected(booleans[14]);
                textViewTable1to5.setSelected(booleans[15]);
                textViewTable1to10.setSelected(booleans[16]);
                textViewTableAll.setSelected(booleans[17]);
                imageButtonCountDown.setSelected(booleans[18]);
                imageButtonStopwatch.setSelected(booleans[19]);
            }
        } else {
            Log.e("DEBUG", "onViewCreated, savedInstanceState == null");
            Log.e("DEBUG", "countDownTimerSet: " + countDownTimerSet);
            Log.e("DEBUG", "stopWatchSet: " + stopWatchSet);
            imageButtonCountDown.setSelected(countDownTimerSet);
            imageButtonStopwatch.setSelected(stopWatchSet);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This shall ONLY get the fragment Views save to the bundle.
        // Data is taken from SharedPreferences in onCreate
        boolean[] booleans = { fractionView1.isSelected(),
                fractionView2.isSelected(),
                fractionView3.isSelected(),
                fractionView4.isSelected(),
                fractionView5.isSelected(),
                fractionView6.isSelected(),
                fractionView7.isSelected(),
                fractionView8.isSelected(),
                fractionView9.isSelected(),
                fractionView10.isSelected(),
                fractionView11.isSelected(),
                fractionView12.isSelected(),
                fractionView13.isSelected(),
                fractionView14.isSelected(),
                fractionView15.isSelected(),
                textViewTable1to5.isSelected(),
                textViewTable1to10.isSelected(),
                textViewTableAll.isSelected(),
                imageButtonCountDown.isSelected(),
                imageButtonStopwatch.isSelected()};
        // Entry order must match the indices read in onViewCreated.
        outState.putBooleanArray(SAVED_STATE_SELECTED_ITEMS, booleans);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reacts only to the Begin button. It adds one DivisionTable for each selected tile, in
     * ascending order from 1 to 15, so tiles 3 and 7 give tables [3, 7].
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonBegin) {
                ArrayList<DivisionTable> selectedTables = new ArrayList<>();
                if (fractionView1.isSelected()) {
                    selectedTables.add(new DivisionTable(1));
                }
                if (fractionView2.isSelected()) {
                    selectedTables.add(new DivisionTable(2));
                }
                if (fractionView3.isSelected()) {
                    selectedTables.add(new DivisionTable(3));
                }
                if (fractionView4.isSelected()) {
                    selectedTables.add(new DivisionTable(4));
                }
                if (fractionView5.isSelected()) {
                    selectedTables.add(new DivisionTable(5));
                }
                if (fractionView6.isSelected()) {
                    selectedTables.add(new DivisionTable(6));
                }
                if (fractionView7.isSelected()) {
                    selectedTables.add(new DivisionTable(7));
                }
                if (fractionView8.isSelected()) {
                    selectedTables.add(new DivisionTable(8));
                }
                if (fractionView9.isSelected()) {
                    selectedTables.add(new DivisionTable(9));
                }
                if (fractionView10.isSelected()) {
                    selectedTables.add(new DivisionTable(10));
                }
                if (fractionView11.isSelected()) {
                    selectedTables.add(new DivisionTable(11));
                }
                if (fractionView12.isSelected()) {
                    selectedTables.add(new DivisionTable(12));
                }
                if (fractionView13.isSelected()) {
                    selectedTables.add(new DivisionTable(13));
                }
                if (fractionView14.isSelected()) {
                    selectedTables.add(new DivisionTable(14));
                }
                if (fractionView15.isSelected()) {
                    selectedTables.add(new DivisionTable(15));
                }

                // With no tile selected the tap does nothing. Otherwise the host receives the
                // tables, both timer button states and countDownTime in seconds; the timer states
                // are read from the views, not from the fields loaded in onCreate.
                if (selectedTables.size() > 0) {
                    beginPracticeCallback.beginPractise(selectedTables, imageButtonStopwatch.isSelected(), imageButtonCountDown.isSelected(), countDownTime);
                }
            }
        }
    };

    /**
     * Flips the tapped tile, then recomputes all three group labels from the tiles. Deselecting
     * tile 4 clears 1–5, 1–10 and All at once, and selecting the last missing tile of 1–5 selects
     * that label.
     */
    private View.OnClickListener onIndividualTableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.fractionView1:
                    fractionView1.setSelected(!fractionView1.isSelected());
                    break;
                case R.id.fractionView2:
                    fractionView2.setSelected(!fractionView2.isSelected());
                    break;
                case R.id.fractionView3:
                    fractionView3.setSelected(!fractionView3.isSelected());
                    break;
                case R.id.fractionView4:
                    fractionView4.setSelected(!fractionView4.isSelected());
                    break;
                case R.id.fractionView5:
                    fractionView5.setSelected(!fractionView5.isSelected());
                    break;
                case R.id.fractionView6:
                    fractionView6.setSelected(!fractionView6.isSelected());
                    break;
                case R.id.fractionView7:
                    fractionView7.setSelected(!fractionView7.isSelected());
                    break;
                case R.id.fractionView8:
                    fractionView8.setSelected(!fractionView8.isSelected());
                    break;
                case R.id.fractionView9:
                    fractionView9.setSelected(!fractionView9.isSelected());
                    break;
                case R.id.fractionView10:
                    fractionView10.setSelected(!fractionView10.isSelected());
                    break;
                case R.id.fractionView11:
                    fractionView11.setSelected(!fractionView11.isSelected());
                    break;
                case R.id.fractionView12:
                    fractionView12.setSelected(!fractionView12.isSelected());
                    break;
                case R.id.fractionView13:
                    fractionView13.setSelected(!fractionView13.isSelected());
                    break;
                case R.id.fractionView14:
                    fractionView14.setSelected(!fractionView14.isSelected());
                    break;
                case R.id.fractionView15:
                    fractionView15.setSelected(!fractionView15.isSelected());
                    break;
            }

            textViewTable1to5.setSelected(
                    fractionView1.isSelected() &&
                    fractionView2.isSelected() &&
                    fractionView3.isSelected() &&
                    fractionView4.isSelected() &&
                    fractionView5.isSelected());

            textViewTable1to10.setSelected(
                    fractionView1.isSelected() &&
                    fractionView2.isSelected() &&
                    fractionView3.isSelected() &&
                    fractionView4.isSelected() &&
                    fractionView5.isSelected() &&
                    fractionView6.isSelected() &&
                    fractionView7.isSelected() &&
                    fractionView8.isSelected() &&
                    fractionView9.isSelected() &&
                    fractionView10.isSelected());

            textViewTableAll.setSelected(
                    fractionView1.isSelected() &&
                    fractionView2.isSelected() &&
                    fractionView3.isSelected() &&
                    fractionView4.isSelected() &&
                    fractionView5.isSelected() &&
                    fractionView6.isSelected() &&
                    fractionView7.isSelected() &&
                    fractionView8.isSelected() &&
                    fractionView9.isSelected() &&
                    fractionView10.isSelected() &&
                    fractionView11.isSelected() &&
                    fractionView12.isSelected() &&
                    fractionView13.isSelected() &&
                    fractionView14.isSelected() &&
                    fractionView15.isSelected());

        }
    };

    private View.OnClickListener onTableGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the tapped group label and sets the tiles in its range to match, then brings
            // the other labels in line with the tiles.
            switch (v.getId()) {
                // All sets every tile and both narrower labels to its new state.
                case R.id.textViewTableAll:
                    textViewTableAll.setSelected(!textViewTableAll.isSelected());
                    check1to5(textViewTableAll.isSelected());
                    check6to10(textViewTableAll.isSelected());
                    check11to15(textViewTableAll.isSelected());
                    textViewTable1to5.setSelected(textViewTableAll.isSelected());
                    textViewTable1to10.setSelected(textViewTableAll.isSelected());
                    break;
                // 1–10 sets tiles 1–10 and the 1–5 label. When it turns on, All follows only if
                // tiles 11–15 are already all selected; when it turns off, All is cleared.
                case R.id.textViewTable1to10:
                    textViewTable1to10.setSelected(!textViewTable1to10.isSelected());
                    check1to5(textViewTable1to10.isSelected());
                    check6to10(textViewTable1to10.isSelected());
                    textViewTable1to5.setSelected(textViewTable1to10.isSelected());
                    if (textViewTable1to10.isSelected()) {
                        if (fractionView11.isSelected() &&
                                fractionView12.isSelected() &&
                                fractionView13.isSelected() &&
                                fractionView14.isSelected() &&
                                fractionView15.isSelected()) {
                            textViewTableAll.setSelected(textViewTable1to10.isSelected());
                        }
                    } else {
                        textViewTableAll.setSelected(textViewTable1to10.isSelected());
                    }
                    break;
                // 1–5 sets tiles 1–5. Turning it on also selects 1–10 when tiles 6–10 are
                // selected, and All as well when 11–15 are too, so with 6–15 already chosen one
                // tap selects all three labels. Turning it off clears 1–10 and All, since tiles
                // 1–5 are now off.
                case R.id.textViewTable1to5:
                    textViewTable1to5.setSelected(!textViewTable1to5.isSelected());
                    check1to5(textViewTable1to5.isSelected());
                    if (textViewTable1to5.isSelected()) {
                        if (fractionView6.isSelected() &&
                                fractionView7.isSelected() &&
                                fractionView8.isSelected() &&
                                fractionView9.isSelected() &&
                                fractionView10.isSelected()) {
                            textViewTable1to10.setSelected(textViewTable1to5.isSelected());
                            if (fractionView11.isSelected() &&
                                    fractionView12.isSelected() &&
                                    fractionView13.isSelected() &&
                                    fractionView14.isSelected() &&
                                    fractionView15.isSelected()) {
                                textViewTableAll.setSelected(textViewTable1to5.isSelected());
                            }
                        }
                    } else {
                        textViewTable1to10.setSelected(textViewTable1to5.isSelected());
                        textViewTableAll.setSelected(textViewTable1to5.isSelected());
                    }
                    break;
            }
        }
    };

    /**
     * Sets tiles 1–5 to flag without touching the group labels; callers update those themselves.
     */
    private void check1to5(boolean flag) {
        fractionView1.setSelected(flag);
        fractionView2.setSelected(flag);
        fractionView3.setSelected(flag);
        fractionView4.setSelected(flag);
        fractionView5.setSelected(flag);
    }

    /**
     * Sets tiles 6–10 to flag and leaves the labels to the caller.
     */
    private void check6to10(boolean flag) {
        fractionView6.setSelected(flag);
        fractionView7.setSelected(flag);
        fractionView8.setSelected(flag);
        fractionView9.setSelected(flag);
        fractionView10.setSelected(flag);
    }

    /**
     * Sets tiles 11–15 to flag and leaves the labels to the caller.
     */
    private void check11to15(boolean flag) {
        fractionView11.setSelected(flag);
        fractionView12.setSelected(flag);
        fractionView13.setSelected(flag);
        fractionView14.setSelected(flag);
        fractionView15.setSelected(flag);
    }

    /**
     * Passes the current countDownTime in seconds under TIME_IN_SECONDS as the picker's starting
     * value and shows the picker on the activity's fragment manager under the tag timePicker.
     */
    private void displayTimePickerDialog() {
        TimePickerDialogFragment newFragment = new TimePickerDialogFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // This fragment is the picker's target, which the fragment manager keeps across a saved
        // state; the picker calls onTimePickerFinished on it.
        newFragment.setTargetFragment(this, 0);
        bundle.putInt(TimePickerDialogFragment.TIME_IN_SECONDS, countDownTime);
        newFragment.setArguments(bundle);
        newFragment.show(fragmentManager, "timePicker");
    }

    /**
     * Formats seconds as zero-padded minutes and seconds, e.g. 300 gives 05:00 and 125 gives
     * 02:05. Minutes are not capped at 59, so 3600 shows 60:00, and Locale.US keeps ASCII digits
     * whatever the device locale.
     */
    private void setTextForTextViewCountDownTime(int secondsTotal) {
        int minutes = secondsTotal / 60;
        int seconds = secondsTotal % 60;

        textViewCountDownTime.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
    }

    /**
     * Flips countdown; turning it on also turns the stopwatch off. Both the button state and the
     * preferences change here.
     */
    private void toggleCountdownButton() {
        imageButtonCountDown.setSelected(!imageButtonCountDown.isSelected());
        if (imageButtonCountDown.isSelected()) {
            imageButtonStopwatch.setSelected(false);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // countdown button
        editor.putBoolean(getString(R.string.prefs_countDownTimerSet), imageButtonCountDown.isSelected());
        // The stopwatch preference is written only when countdown goes on, because turning
        // countdown off leaves the stopwatch as it was.
        if (imageButtonCountDown.isSelected()) {
            // stopwatch button
            editor.putBoolean(getString(R.string.prefs_stopWatchSet), false);
        }
        // apply() writes to disk in the background; the in-memory preferences change at once.
        editor.apply();
    }

    /**
     * Mirror of toggleCountdownButton: turning the stopwatch on turns countdown off in both the
     * buttons and the preferences.
     */
    private void toggleStopwatchButton() {
        imageButtonStopwatch.setSelected(!imageButtonStopwatch.isSelected());
        if (imageButtonStopwatch.isSelected()) {
            imageButtonCountDown.setSelected(false);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // stopwatch button
        editor.putBoolean(getString(R.string.prefs_stopWatchSet), imageButtonStopwatch.isSelected());
        // The countdown preference changes only when the stopwatch goes on; turning the stopwatch
        // off leaves countdown as it was.
        if (imageButtonStopwatch.isSelected()) {
            // countdown button
            editor.putBoolean(getString(R.string.prefs_countDownTimerSet), false);
        }
        editor.apply();
    }

    /**
     * The picker calls this on its target fragment. The field and label are updated either way,
     * but preferences and getString need an attached fragment, so those steps run only when
     * isAdded() is true.
     */
    @Override
    public void onTimePickerFinished(int seconds) {
        countDownTime = seconds;
        setTextForTextViewCountDownTime(seconds);

        if (isAdded()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(getString(R.string.prefs_countDownTime), countDownTime);
            editor.apply();

            // Picking a time also switches to countdown mode, which turns the stopwatch off
            // through toggleCountdownButton. When countdown is already on, the toggle is skipped
            // because calling it would turn countdown off.
            if (!imageButtonCountDown.isSelected()) {
                toggleCountdownButton();
            }
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks. beginPractise gets a non-empty list
     * in ascending table order, both timer flags and the countdown length in seconds.
     */
    public interface beginPracticeListener {
        void beginPractise(ArrayList<DivisionTable> selectedTables, boolean isStopWatchSet, boolean isCountDownSet, int countDownTime);
    }
}
