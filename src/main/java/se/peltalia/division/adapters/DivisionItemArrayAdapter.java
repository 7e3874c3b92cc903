/*
 * Binds each DivisionItem to a row that shows a DivisionExpressionCompleteView with the dividend,
 * divisor and quotient, plus a text line about the given answer. getView and getDropDownView both
 * hand off to getCustomView. That method builds a LinearLayout holding the inflated row resource,
 * or reuses a recycled one. The item list is kept in a field and also passed to ArrayAdapter, and
 * getItem reads the field.
 */
package se.peltalia.division.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.peltalia.division.R;
import se.peltalia.division.compounds.DivisionExpressionCompleteView;
import se.peltalia.division.tables.DivisionItem;

public class DivisionItemArrayAdapter extends ArrayAdapter<DivisionItem> {

    private int resource;
    private List<DivisionItem> items;

    public DivisionItemArrayAdapter(Context context, int resource, List<DivisionItem> items) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
    }

    @Override
    public DivisionItem getItem(int position) {
        return items.get(position);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        DivisionItem item = getItem(position);
        // The text starts as the full expression formatted from dividend, divisor and quotient.
        // Only the three statuses below replace it, either with the given answer or with a fixed
        // message.
        String answerText = String.format(getContext().getResources().getString(R.string.multiplication_expression),
                item.getDividend(), item.getDivisor(), item.getQuotient());
        switch (item.getAnswerStatus()) {
            case answeredIncorrect:
                answerText = String.format(getContext().getResources().getString(R.string.multiplication_answer),
                        item.getAnswer());
                break;
            case answeredNothing:
                answerText = getContext().getResources().getString(R.string.multiplication_answer_nothing);
                break;

            case outOfTime:
                answerText = getContext().getResources().getString(R.string.multiplication_answer_out_of_time);
                break;
            default:
                // Keep the full expression
                break;
        }

        LinearLayout newConvertView;
        // A recycled row is cast to LinearLayout, so convertView must be a row built by this
        // method. A new row wraps the inflated resource inside a fresh LinearLayout, with attach
        // set to true.
        if (convertView == null) {
            newConvertView = new LinearLayout(getContext());
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(resource, newConvertView, true);
        } else {
            newConvertView = (LinearLayout) convertView;
        }

        // Both lookups assume the row resource contains these two ids. If it does not,
        // findViewById returns null and the calls below throw.
        TextView textViewAnswer = newConvertView.findViewById(R.id.listItem_IncorrectAnswer);
        textViewAnswer.setText(answerText);

        DivisionExpressionCompleteView expressionCompleteView = newConvertView.findViewById(R.id.listItem_IncorrectDivisionExpression);
        expressionCompleteView.setDividend(String.valueOf(item.getDividend()));
        expressionCompleteView.setDivisor(String.valueOf(item.getDivisor()));
        expressionCompleteView.setAnswer(String.valueOf(item.getQuotient()));
        return newConvertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
