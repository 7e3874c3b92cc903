/*
 * Shows a division as a fraction, an equals sign and an answer text, laid out from its layout
 * resource, and styles all three alike from the DivisionViews attributes. Each constructor goes
 * through init, which inflates the layout before looking up its children. init then applies
 * colour, boldness and font size from the attributes. The setters fill the fraction and the answer
 * afterwards, and clear empties them again.
 */
package se.peltalia.division.compounds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import se.peltalia.division.R;

public class DivisionExpressionCompleteView extends RelativeLayout {
    private FractionView fractionViewFraction;
    private TextView textViewAnswer;
    private TextView textViewEqualsSign;

    public DivisionExpressionCompleteView(Context context) {
        super(context);
        init(context, null);
    }

    public DivisionExpressionCompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DivisionExpressionCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DivisionExpressionCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation must come first, because the findViewById calls below look up children of the
        // inflated layout. With the null AttributeSet from the one-argument constructor, every
        // attribute read falls back to its default.
        inflate(getContext(), R.layout.view_divisionexpression_complete, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DivisionViews, 0, 0);
        textViewAnswer = findViewById(R.id.textViewAnswer);
        fractionViewFraction = findViewById(R.id.fractionView);
        textViewEqualsSign = findViewById(R.id.textViewEqualsSign);
        try {
            // Without a text colour attribute the answer view's current colour is kept.
            int textColor = a.getColor(R.styleable.DivisionViews_divisionTextColor, textViewAnswer.getCurrentTextColor());
            textViewAnswer.setTextColor(textColor);
            textViewEqualsSign.setTextColor(textColor);
            fractionViewFraction.setTextColor(textColor);
            if (a.getBoolean(R.styleable.DivisionViews_textBold, false)) {
                textViewAnswer.setTypeface(Typeface.DEFAULT_BOLD);
                textViewEqualsSign.setTypeface(Typeface.DEFAULT_BOLD);
                fractionViewFraction.setTextBold();
            }
            // The font size is read as an integer in sp; the fallback getTextSize is in pixels, so
            // it is turned into sp first.
            int textSize = a.getInt(R.styleable.DivisionViews_fontSize, Math.round(textViewAnswer.getTextSize() / getResources().getDisplayMetrics().scaledDensity));
            setFontSize(textSize);
        } finally {
            a.recycle();
        }
        // Runs after the attributes are applied and sets the equals sign to the colour the answer
        // view now has.
        textViewEqualsSign.setTextColor(textViewAnswer.getCurrentTextColor());
    }

    public void setDividend(String text) {
        fractionViewFraction.setDividend(text);
        // Every dividend update also sets the equals sign from resources, which is what makes it
        // appear again after clear.
        textViewEqualsSign.setText(R.string.equalsSign);
    }

    public void setDivisor(String text) {
        fractionViewFraction.setDivisor(text);
    }

    public void setAnswer(String text) {
        textViewAnswer.setText(text);
    }

    public String getAnswer() {
        return textViewAnswer.getText().toString();
    }

    public void clear() {
        // setDividend must run before the equals sign is blanked below, because it writes the sign
        // back.
        setDividend("");
        setDivisor("");
        textViewAnswer.setText("");
        // Clearing also blanks the equals sign, so it stays empty until a dividend is set again.
        textViewEqualsSign.setText("");
    }

    private void setFontSize(int fontSize) {
        textViewAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textViewEqualsSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        fractionViewFraction.setFontSize(fontSize);
    }
}
