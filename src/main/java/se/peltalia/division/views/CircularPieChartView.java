/*
 * Draws a ring split into coloured arcs, one per section value, with the sum of the values written
 * in the middle. setSections turns values into start angles and sweeps that add up to 360 and asks
 * for a redraw; onMeasure fixes the size, centre and text size that onDraw then uses. The default
 * fields show two half rings labelled 90.
 */
package se.peltalia.division.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import se.peltalia.division.R;

public class CircularPieChartView extends View {

    private static String CLASS = "CircularPieChartView";

    private int textHeight;
    private Paint textPaint;
    private Paint piePaint1;
    private Paint piePaint2;
    private Paint piePaint3;


    int sum = 90;

    /**
     * start and sweep are parallel to sections and must have the same length, because onDraw
     * indexes all three by the same i.
     */
    int[] sections = {
            30, 60
    };
    int[] start = {
            0, 180
    };
    int[] sweep = {
            180, 180
    };

    private int viewHeight, viewWidth;
    private int center_x, center_y;

    public CircularPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //gets custom attributes..
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircularPieChartView,
                0, 0);
        try {
            // The text size attribute is read but the result is not stored, so it has no effect.
            a.getInteger(R.styleable.CircularPieChartView_pieTextSize, 1);

        } finally {
            a.recycle();
        }


        ///TEXT
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);

        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        piePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint1.setStrokeWidth(40);
        piePaint1.setColor(ContextCompat.getColor(context, R.color.colorPie1));
        piePaint1.setStyle(Paint.Style.STROKE);

        piePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint2.setStrokeWidth(40);
        piePaint2.setColor(ContextCompat.getColor(context, R.color.colorPie2));
        piePaint2.setStyle(Paint.Style.STROKE);

        piePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint3.setStrokeWidth(40);
        piePaint3.setColor(ContextCompat.getColor(context, R.color.colorPie3));
        piePaint3.setStyle(Paint.Style.STROKE);



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int minW = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        // The width is resolved first and the height is then resolved against it, so the view
        // comes out square when the parent allows.
        int w = resolveSizeAndState(minW, widthMeasureSpec, 1);

        int sizeW = View.MeasureSpec.getSize(w);

        int h = resolveSizeAndState(sizeW, heightMeasureSpec, 0);

        // Calculate the text sizes that we need to fit in the circle
        center_x = center_y = (w /2 );


        // Text size is an eighth of the height, e.g. 80px for an 640px tall view.
        textPaint.setTextSize(h / 8);
        textHeight = (int)textPaint.measureText("yY");

        setMeasuredDimension(w, h);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Path arcPath = new Path();

        // Arcs sit 50px in from every edge; this first arc is cleared by reset() in the loop
        // before anything is drawn.
        arcPath.addArc(50, 50, center_x * 2 - 50, center_y * 2 - 50 , 0, 180);

        for(int i = 0; i < sections.length; ++i) {

            arcPath.reset();
            // One degree is taken off each sweep to leave a gap between neighbouring arcs; angle 0
            // is at three o'clock and angles grow clockwise.
            arcPath.addArc(50, 50, center_x * 2 - 50, center_y * 2 - 50 , start[i], sweep[i]-1);
            switch (i){
                case 0 :
                    canvas.drawPath(arcPath, piePaint1);
                    break;
                case 1 :
                    canvas.drawPath(arcPath, piePaint2);
                    break;
                // Every section after the second uses the third paint.
                default:
                    canvas.drawPath(arcPath, piePaint3);
                    break;
            }

        }

        Rect r = new Rect();



        textPaint.getTextBounds(String.valueOf(sum), 0, 0, r);
        Log.d(CLASS, "r.centerX() = " + r.centerX());

        textPaint.setTextAlign(Paint.Align.CENTER);

        Rect r2 = new Rect();
        textPaint.getTextBounds("a", 0, 1, r2);

        // Centred horizontally by the CENTER alignment; the baseline moves down by half the height
        // of "a" so the number sits roughly in the vertical middle.
        canvas.drawText(String.valueOf(sum), center_x, center_y + (r2.height() >> 1), textPaint);


    }



    public void setSections(int sections1, int sections2) {
        setSections(new int[]{sections1, sections2});

    }

    public void setSections(int[] sections1) {
        // Cloned so later changes to the caller's array do not alter the chart.
        sections = sections1.clone();

        sum = 0;

        for(int i = 0; i < this.sections.length; ++i) {
            sum += this.sections[i];
            Log.d(CLASS, "sections" + "[" + i + "] = " + this.sections[i]);
        }

        Log.d(CLASS, "sum = " + sum);

        start = new int[this.sections.length];
        sweep = new int[this.sections.length];

        // Sweeps round down and the last one takes whatever is left. For {1, 2, 4}, sum 7: sweeps
        // 51 and 102, the last starts at 153 and gets 207 rather than 205. A sum of zero throws
        // ArithmeticException in the division.
        for(int i = 0; i < this.sections.length; ++i) {
            if (i == 0) {
                start[i] = 0;
                sweep[i] = (sections[i] * 360) / sum;
            } else {
                start[i] = start[i-1] + sweep[i-1];
                sweep[i] = (sections[i] * 360) / sum;
            }

            if(i == (sections.length - 1)) {
                sweep[i] = 360 - start[i];
            }

            Log.d(CLASS, i + " start = " + start[i] + ", sweep = " + sweep[i]);

        }
        invalidate();
        requestLayout();
    }

    public int getSection3(){
        // Returns the third value, or 1 when fewer than three sections exist and the index throws.
        try {
            return sections[2];
        } catch (Exception e){
            Log.d(CLASS, "RETURN ERROR!");
        }

        return 1;
    }
}
