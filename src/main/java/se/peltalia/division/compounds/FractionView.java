/*
 * Stacks a dividend over a divisor with a line view between them, all from its layout resource,
 * and colours the three from the DivisionViews attributes. init inflates the layout, sets the
 * starting texts, and picks either a plain colour or a selected-state colour list. The public
 * setters later replace text, colour, boldness or size. The compound expression views call them to
 * style and fill the fraction.
 */
package se.peltalia.division.compounds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import se.peltalia.division.R;

public class FractionView extends LinearLayout {
    private TextView textViewDividend;
    private TextView textViewDivisor;
    private View viewDivisionLine;

    public FractionView(Context context) {
        super(context);
        init(context, null);
    }

    public FractionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FractionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FractionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.view_fraction, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DivisionViews, 0, 0);
        textViewDividend = findViewById(R.id.textViewDividend);
        textViewDivisor = findViewById(R.id.textViewDivisor);
        viewDivisionLine = findViewById(R.id.viewDivisionLine);
        try {
            // The dividend and divisor attributes give the starting text; a missing attribute
            // sets null, which shows as empty.
            textViewDividend.setText(a.getString(R.styleable.DivisionViews_dividendText));
            textViewDivisor.setText(a.getString(R.styleable.DivisionViews_divisorText));
            // Falls back to the dividend view's current colour when no text colour attribute is
            // given.
            int textColor = a.getColor(R.styleable.DivisionViews_divisionTextColor, textViewDividend.getCurrentTextColor());

            // -11 marks that no selected-state colour was given
            int textColorSelected = a.getColor(R.styleable.DivisionViews_divisionTextColorSelected, -11);
            if (textColorSelected != -11) {
                // The selected state comes first because a ColorStateList uses the first matching
                // state set, and the empty set matches every state. A selected view gets
                // textColorSelected, and any other view gets textColor. The line takes the list as
                // its background tint.
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{textColorSelected, textColor});
                textViewDividend.setTextColor(colorStateList);
                textViewDivisor.setTextColor(colorStateList);
                viewDivisionLine.setBackgroundTintList(colorStateList);
            } else {
                textViewDividend.setTextColor(textColor);
                textViewDivisor.setTextColor(textColor);
                viewDivisionLine.setBackgroundColor(textColor);
            }
        } finally {
            a.recycle();
        }
    }

    public void setDividend(String text) {
        textViewDividend.setText(text);
    }

    public void setDivisor(String text) {
        textViewDivisor.setText(text);
    }

    /**
     * Sets one colour for every state, replacing any selected-state list set in init, and paints
     * the line with a plain background colour.
     */
    public void setTextColor(int color) {
        textViewDivisor.setTextColor(color);
        textViewDividend.setTextColor(color);
        viewDivisionLine.setBackgroundColor(color);
    }

    public void setTextBold() {
        textViewDivisor.setTypeface(Typeface.DEFAULT_BOLD);
        textViewDividend.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Only the two numbers are resized, in sp, and the line keeps its size.
     */
    public void setFontSize(int textSize) {
        textViewDividend.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textViewDivisor.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
