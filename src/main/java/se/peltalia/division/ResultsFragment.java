/*
 * Shows the outcome of a finished division practice: the practiced items and practice time arrive
 * as fragment arguments, and onCreate splits out the items not answered correctly and sorts them.
 * onCreateView wires the views, then counts the correct answers up from zero one step at a time
 * with a self-reposting Handler, filling stars as the fraction rises and setting a verdict text on
 * the last step. The incorrect items are listed, and two buttons hand control back to the host
 * activity through newPracticeListener. onAttach must bind the host as listener, and onCreate must
 * fill the lists before onCreateView reads them.
 */
package se.peltalia.division;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.peltalia.division.adapters.DivisionItemArrayAdapter;
import se.peltalia.division.tables.DivisionItem;
import se.peltalia.division.timers.TimeConverter;

public class ResultsFragment extends Fragment {
    public static final String PRACTICED_ITEMS = "PRACTICED_ITEMS";
    public static final String PRACTICE_TIME = "PRACTICE_TIME";
    /**
     * The whole count-up shares this budget, so a long session does not take longer to animate
     * than a short one.
     */
    private static final int TOTAL_ANIMATION_LENGTH = 1500;      // Total animation time in ms
    private ArrayList<DivisionItem> practicedItems;
    /**
     * Filled once in onCreate; the same list is shown in the ListView and handed to the host for
     * re-practice.
     */
    private ArrayList<DivisionItem> incorrectItems = new ArrayList<>();
    /**
     * Set in onCreateView; it is the value at which the count-up animation stops.
     */
    private int nmbrOfCorrectAnswers= 0;
    /**
     * Delay between two count-up steps, derived from TOTAL_ANIMATION_LENGTH.
     */
    private int animationLength;        // Animation length in ms

    private TextView textViewResults;
    private ImageView imageViewStar1;
    private ImageView imageViewStar2;
    private ImageView imageViewStar3;
    private ImageView imageViewStar4;
    private ImageView imageViewStar5;
    private TextView textViewResultText;
    private TextView textViewIncorrectAnswersTitle;
    private ListView listViewIncorrectAnswers;
    private Button buttonPracticeNew;
    private Button buttonPracticeIncorrect;
    private ArrayAdapter<String> incorrectAnswersAdapter;
    private ArrayList<String> incorrectItemsPhrase = new ArrayList<>();

    /**
     * A negative value selects the result text without a time.
     */
    private int practiceTime;

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface newPracticeListener {
        void selectTables();
        void practiceIncorrect(ArrayList<DivisionItem> incorrectItems);
    }
    // Use this instance of the interface to deliver the relevant events
    newPracticeListener newPracticeCallback;

    /*
        Creates a new instance of the Result fragment. A ArrayList containing all answers that
        was practiced is provided
     */
    public static ResultsFragment newInstance(ArrayList<DivisionItem> practicedItems, int practiceTime) {
        // Values go through the arguments Bundle so they are restored when the system recreates
        // the fragment.
        ResultsFragment fragment = new ResultsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PRACTICED_ITEMS, practicedItems);
        args.putInt(PRACTICE_TIME, practiceTime);
        fragment.setArguments(args);
        return fragment;
    }

    /*
        Verifies that the host activity implements the required callback interface
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, with a message naming the
            // host.
            newPracticeCallback = (newPracticeListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement newPracticeListener ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        practicedItems = getArguments().getParcelableArrayList(PRACTICED_ITEMS);
        practiceTime = getArguments().getInt(PRACTICE_TIME);
        if (practicedItems != null) {
            // Add all items which has not been correctly answered to a own list
            for (DivisionItem nextItem : practicedItems) {
                // Only items whose answer was not correct go into incorrectItems.
                if (!nextItem.isAnsweredCorrect()) {
                    incorrectItems.add(nextItem);
                }
            }
            // Sort according to answer status
            Collections.sort(incorrectItems, new AnswerStatusComparator());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_results, container, false);

        textViewResults = rootView.findViewById(R.id.textViewResult);
        imageViewStar1 = rootView.findViewById(R.id.imageStar1);
        imageViewStar2 = rootView.findViewById(R.id.imageStar2);
        imageViewStar3 = rootView.findViewById(R.id.imageStar3);
        imageViewStar4 = rootView.findViewById(R.id.imageStar4);
        imageViewStar5 = rootView.findViewById(R.id.imageStar5);
        textViewResultText = rootView.findViewById(R.id.textViewResultText);
        textViewIncorrectAnswersTitle = rootView.findViewById(R.id.textViewIncorrectAnswersTitle);
        listViewIncorrectAnswers = rootView.findViewById(R.id.listViewIncorrectAnswers);
        buttonPracticeNew = rootView.findViewById(R.id.buttonPracticeNew);
        buttonPracticeIncorrect = rootView.findViewById(R.id.buttonPracticeWrong);

        // For example, 10 practiced items with 3 incorrect give 7 correct answers.
        nmbrOfCorrectAnswers = practicedItems.size() - incorrectItems.size();

        // Calculate the animation time
        if (nmbrOfCorrectAnswers > 0)
            animationLength = TOTAL_ANIMATION_LENGTH/nmbrOfCorrectAnswers;
        else
            animationLength = TOTAL_ANIMATION_LENGTH;

        // Start animation
        animateResult(0);

        // Button listeners
        buttonPracticeIncorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset the incorrect items so they can be practiced again
                for (DivisionItem nextItem : incorrectItems){
                    // The practiced flag is cleared before the host gets the list, so these items
                    // start the new session unpracticed.
                    nextItem.setPracticed(false);
                }
                newPracticeCallback.practiceIncorrect(incorrectItems);
            }
        });

        buttonPracticeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPracticeCallback.selectTables();
            }
        });

        // Disable practice incorrect if no wrong answers
        if (incorrectItems.size() == 0){
            buttonPracticeIncorrect.setEnabled(false);
            listViewIncorrectAnswers.setVisibility(View.GONE);
            textViewIncorrectAnswersTitle.setVisibility(View.GONE);
        }

        DivisionItemArrayAdapter incorrectAnswersAdapter = new DivisionItemArrayAdapter(getContext(), R.layout.listitem_incorrect_answer, incorrectItems);
        listViewIncorrectAnswers.setAdapter(incorrectAnswersAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /*
        Animates the Result using a delayed handler looping itself until number of correct is
        presented
     */
    private void animateResult(final int exercises){
        // Each delayed step checks for an activity. Without one, getResources would throw, so the
        // chain stops here and no further step is posted.
        if (getActivity() != null) {
            // Calculations
            String resultText = "";
            // A negative practice time uses the format without a time; otherwise the time is shown
            // in minutes via TimeConverter.
            if (practiceTime < 0) {
                resultText = String.format(getResources().getString(R.string.resultTextWithoutTime), exercises, practicedItems.size());
            } else {
                resultText = String.format(getResources().getString(R.string.resultTextWithTime), exercises, practicedItems.size(), TimeConverter.toMinutes(practiceTime));
            }
            textViewResults.setText(resultText);

            // The float cast avoids integer division. For example, 7 of 10 gives 0.7, filling
            // stars one to three.
            double res = (float) exercises / practicedItems.size();

            // Stars are only ever filled, never cleared, which holds because the count only rises
            // between steps.
            if (res >= 0.2) {
                imageViewStar1.setImageResource(R.drawable.star_filled);
            }
            if (res >= 0.4) {
                imageViewStar2.setImageResource(R.drawable.star_filled);
            }
            if (res >= 0.6) {
                imageViewStar3.setImageResource(R.drawable.star_filled);
            }
            if (res >= 0.8) {
                imageViewStar4.setImageResource(R.drawable.star_filled);
            }
            // The fifth star needs at least 0.98, so 49 of 50 earns it, while 0.95 does not.
            if (res >= 0.98) {
                imageViewStar5.setImageResource(R.drawable.star_filled);
            }

            // Recursively call using special handler
            if (exercises < nmbrOfCorrectAnswers) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        animateResult(exercises + 1);
                    }
                }, animationLength);
            } else {
                // Reached once, when the count equals the number of correct answers, so res is
                // then the final score. For example, 17 of 20 gives 0.85 and selects level 4.
                if (res >= 1.0) {
                    textViewResultText.setText(R.string.resultTextLevel6);
                } else if (res >= 0.95) {
                    textViewResultText.setText(R.string.resultTextLevel5);
                } else if (res >= 0.8) {
                    textViewResultText.setText(R.string.resultTextLevel4);
                } else if (res >= 0.6) {
                    textViewResultText.setText(R.string.resultTextLevel3);
                } else if (res >= 0.4) {
                    textViewResultText.setText(R.string.resultTextLevel2);
                } else {
                    textViewResultText.setText(R.string.resultTextLevel1);
                }
            }
        }
        else
            Log.e("DEBUG","ACTIVITY == NULL!");
    }

    /**
     * Compares two items by their answer status, for the sort in onCreate.
     */
    private class AnswerStatusComparator implements Comparator<DivisionItem> {
        @Override
        public int compare(DivisionItem firstItem, DivisionItem secondItem) {
            return firstItem.getAnswerStatus().compareTo(secondItem.getAnswerStatus());
        }
    }
}
