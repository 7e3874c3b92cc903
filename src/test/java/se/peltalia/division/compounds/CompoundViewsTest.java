/*
 * Builds the compound views in code instead of inflating them, using both constructors, with null
 * and with empty attribute sets. It reads their child TextViews by id to confirm that the setters
 * reach the shown text. It also checks that clearing blanks the equals sign until a dividend is
 * set again, and that the answer text without a font size attribute keeps a plain TextView's
 * default size.
 */
package se.peltalia.division.compounds;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import se.peltalia.division.R;

@RunWith(RobolectricTestRunner.class)
public class CompoundViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of a child view found by id inside the given compound view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void viewsMadeInCodeShowWhatIsSet() {
        FractionView fraction = new FractionView(context);
        fraction.setDividend("12");
        assertEquals("12", text(fraction, R.id.textViewDividend));

        DivisionExpressionView expression = new DivisionExpressionView(context);
        expression.setAnswer("4");
        assertEquals("4", expression.getAnswer());

        DivisionExpressionCompleteView complete = new DivisionExpressionCompleteView(context);
        complete.setAnswer("4");
        assertEquals("4", complete.getAnswer());
    }

    @Test
    public void theEqualsSignComesBackAfterClear() {
        // A null attribute set must still give working views.
        DivisionExpressionView expression = new DivisionExpressionView(context, null);
        DivisionExpressionCompleteView complete = new DivisionExpressionCompleteView(context, null);
        expression.clear();
        complete.clear();
        // Clearing also empties the equals sign.
        assertEquals("", text(expression, R.id.textViewEqualsSign));

        expression.setDividend("12");
        complete.setDividend("12");
        // Setting a dividend brings the equals sign back in both kinds of view.
        assertEquals("=", text(expression, R.id.textViewEqualsSign));
        assertEquals("=", text(complete, R.id.textViewEqualsSign));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void withoutAFontSizeTheTextKeepsItsSizeOnADenseScreen() {
        // The default size of a plain TextView under the same configuration is the expected value.
        float plain = new TextView(context).getTextSize();
        DivisionExpressionView expression = new DivisionExpressionView(context, Robolectric.buildAttributeSet().build());
        DivisionExpressionCompleteView complete = new DivisionExpressionCompleteView(context, Robolectric.buildAttributeSet().build());
        // A tolerance of half a pixel allows for rounding, but not for any real rescaling.
        assertEquals(plain, ((TextView) expression.findViewById(R.id.textViewAnswer)).getTextSize(), 0.5f);
        assertEquals(plain, ((TextView) complete.findViewById(R.id.textViewAnswer)).getTextSize(), 0.5f);
    }
}
