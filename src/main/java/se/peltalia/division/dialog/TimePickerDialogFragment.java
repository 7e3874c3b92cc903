/*
 * Shows a dialog with minute and second pickers that start from the TIME_IN_SECONDS argument, and
 * reports the chosen total in seconds to the target fragment. onCreateDialog reads the arguments,
 * then builds the alert around a root view it inflates and stores. onViewCreated later finds the
 * pickers in that stored view and sets their ranges and start values. OK passes the summed seconds
 * to the listener, while Cancel only closes the dialog.
 */
package se.peltalia.division.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import se.peltalia.division.R;

/**
 * Lets the user pick minutes and seconds; the result goes to the target fragment as listener.
 */
public class TimePickerDialogFragment extends DialogFragment {
    /**
     * Argument key for the starting time, which callers put in the arguments bundle in seconds.
     */
    public static final String TIME_IN_SECONDS = "TIME_IN_SECONDS";

    public interface TimePickerDialogListener {
        void onTimePickerFinished(int secondsTimed);
    }

    /**
     * Defaults to 300 seconds, which onCreateDialog replaces with the argument.
     */
    private int timeInSeconds = 5 * 60;
    private TimePickerDialogListener callback;
    private NumberPicker numberPickerMinutes;
    private NumberPicker numberPickerSeconds;
    private View dialogRootView;

    public TimePickerDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The listener is the target fragment; missing arguments make the next line throw.
        callback = (TimePickerDialogListener) getTargetFragment();
        timeInSeconds = args.getInt(TIME_IN_SECONDS);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogRootView = inflater.inflate(R.layout.dialog_timepicker, null);
        builder.setView(dialogRootView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // For example, 5 minutes and 30 seconds give 60 * 5 + 30 = 330, and the
                        // largest pick, 60:59, gives 3659.
                        int secondsTimed = 60 * numberPickerMinutes.getValue() + numberPickerSeconds.getValue();
                        callback.onTimePickerFinished(secondsTimed);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_timepicker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The pickers are looked up in dialogRootView from onCreateDialog, not in the view passed
        // in, so that method must have run first.
        numberPickerMinutes = dialogRootView.findViewById(R.id.numberPickerMinutes);
        numberPickerSeconds = dialogRootView.findViewById(R.id.numberPickerSeconds);

        numberPickerMinutes.setMinValue(0);
        numberPickerMinutes.setMaxValue(60);
        // For example, 300 seconds split as 300 / 60 = 5 minutes and 300 % 60 = 0 seconds.
        numberPickerMinutes.setValue(timeInSeconds / 60);

        numberPickerSeconds.setMinValue(0);
        numberPickerSeconds.setMaxValue(59);
        numberPickerSeconds.setValue(timeInSeconds % 60);

        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads to two digits, so 7 shows as 07. Locale.US keeps the digits the same under
                // every device locale.
                return String.format(Locale.US, "%02d", i);
            }
        };

        numberPickerMinutes.setFormatter(formatter);
        numberPickerSeconds.setFormatter(formatter);
        super.onViewCreated(view, savedInstanceState);
    }
}
