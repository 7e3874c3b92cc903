/*
 * Shows a division as a fraction view, an equals sign and an answer text inflated from its own
 * layout resource, with colour, boldness and font size taken from the DivisionViews attributes.
 * All four constructors call init. init inflates the layout, finds the three children, applies the
 * attributes and recycles the TypedArray in a finally block. Callers then fill the parts through
 * the setters and can read the answer text back with getAnswer.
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

public class DivisionExpressionView extends RelativeLayout {
    private FractionView fractionViewFraction;
    private TextView textViewAnswer;
    private TextView textViewEqualsSign;

    public DivisionExpressionView(Context context) {
        super(context);
        init(context, null);
    }

    public DivisionExpressionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DivisionExpressionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DivisionExpressionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.view_divisionexpression, this);

        // Obtained before the try, so the recycle in finally always has an array to release. The
        // children are looked up next because the colour fallback below reads the answer view.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DivisionViews, 0, 0);
        textViewAnswer = findViewById(R.id.textViewAnswer);
        fractionViewFraction = findViewById(R.id.fractionView);
        textViewEqualsSign = findViewById(R.id.textViewEqualsSign);
        try {
            // The text colour falls back to the answer view's colour.
            int textColor = a.getColor(R.styleable.DivisionViews_divisionTextColor, textViewAnswer.getCurrentTextColor());
            textViewAnswer.setTextColor(textColor);
            textViewEqualsSign.setTextColor(textColor);
            fractionViewFraction.setTextColor(textColor);
            // The bold attribute makes all three parts bold when true.
            if (a.getBoolean(R.styleable.DivisionViews_textBold, false)) {
                textViewAnswer.setTypeface(Typeface.DEFAULT_BOLD);
                textViewEqualsSign.setTypeface(Typeface.DEFAULT_BOLD);
                fractionViewFraction.setTextBold();
            }
            // The font size is taken as sp; the pixel fallback from getTextSize is turned into sp
            // first.
            int textSize = a.getInt(R.styleable.DivisionViews_fontSize, Math.round(textViewAnswer.getTextSize() / getResources().getDisplayMetrics().scaledDensity));
            setFontSize(textSize);
        } finally {
            a.recycle();
        }
        // Applied once more outside the try block, matching the equals sign to the answer view's
        // current colour.
        textViewEqualsSign.setTextColor(textViewAnswer.getCurrentTextColor());
    }

    public void setDividend(String text) {
        fractionViewFraction.setDividend(text);
        textViewEqualsSign.setText(R.string.equalsSign);
    }

    public void setDivisor(String text) {
        fractionViewFraction.setDivisor(text);
    }

    public void setAnswer(String text) {
        textViewAnswer.setText(text);
    }

    public String getAnswer() {
        // Returns the answer view's current text as a plain string, which is empty after clear.
        return textViewAnswer.getText().toString();
    }

    public void clear() {
        setDividend("");
        setDivisor("");
        textViewAnswer.setText("");
        // The equals sign is blanked too; setDividend shows it again.
        textViewEqualsSign.setText("");
    }

    /**
     * Sizes are applied in sp to the answer, the equals sign and both fraction numbers alike.
     * FractionView.setFontSize does not resize the division line.
     */
    private void setFontSize(int fontSize) {
        textViewAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textViewEqualsSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        fractionViewFraction.setFontSize(fontSize);
    }
}
