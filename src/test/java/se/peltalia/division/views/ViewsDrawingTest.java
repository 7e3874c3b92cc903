/*
 * Renders the custom progress bar and pie chart into bitmaps with Robolectric's native graphics
 * mode, so the pixel colors come from real drawing. draw() measures a view at an exact size, lays
 * it out at the origin and draws it onto an ARGB canvas. The tests then sample single pixels and
 * compare them with color resources.
 */
package se.peltalia.division.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import se.peltalia.division.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsDrawingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    @Test
    public void progressBarShowsCorrectThenWrongOverNoAnswer() {
        ProgressBar bar = new ProgressBar(context);
        // The bar is drawn once before any sum is set, and again after the answers are added.
        draw(bar, 300, 30);
        bar.setSum(10);
        bar.addCorrectAnswer();
        bar.addCorrectAnswer();
        bar.addWrongAnswer();
        Bitmap bitmap = draw(bar, 300, 30);

        // With a sum of 10 on 300 px, each answer spans 30 px: x=30 falls in the correct part, 75
        // in the wrong part and 200 past all answers.
        assertEquals(color(R.color.colorCorrectAnswer), bitmap.getPixel(30, 15));
        assertEquals(color(R.color.colorWrongAnswer), bitmap.getPixel(75, 15));
        assertEquals(color(R.color.colorNoAnswer), bitmap.getPixel(200, 15));
    }

    @Test
    public void pieChartDrawsOneArcASection() {
        CircularPieChartView chart = new CircularPieChartView(context, null);
        // Sections 1 and 2 of a total of 3 give arcs of 120 and 240 degrees.
        chart.setSections(new int[]{1, 2});
        Bitmap bitmap = draw(chart, 300, 300);

        // The ring has radius 100 around (150, 150) and starts at 3 o'clock, clockwise.
        assertEquals(color(R.color.colorPie1), pixelAt(bitmap, 30));
        // Angles 30 and 100 fall in the first arc (0 to 120), and angles 140 and 330 fall in the
        // second (120 to 360).
        assertEquals(color(R.color.colorPie1), pixelAt(bitmap, 100));
        assertEquals(color(R.color.colorPie2), pixelAt(bitmap, 140));
        assertEquals(color(R.color.colorPie2), pixelAt(bitmap, 330));

        // An exact width of zero is kept as the measured width.
        chart.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(0, chart.getMeasuredWidth());
    }

    private int pixelAt(Bitmap bitmap, double degrees) {
        double radians = Math.toRadians(degrees);
        // Bitmap y grows downward, so increasing angles move clockwise on screen, matching the
        // chart's direction.
        return bitmap.getPixel((int) Math.round(150 + 100 * Math.cos(radians)),
                (int) Math.round(150 + 100 * Math.sin(radians)));
    }
}
