/*
 * Shows progress as a ring starting at twelve o'clock: the done part in the progress colour, the
 * rest in the background colour, with the progress number large in the centre and "/total" smaller
 * below it. onMeasure sizes the view square and calls setViewProperties, which scales text, stroke
 * and inset to that size; the setters change fields and invalidate, and onDraw rebuilds both arcs
 * from progress and total on every draw.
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
import android.view.View;

import androidx.core.content.ContextCompat;

import se.peltalia.division.R;

public class CircularProgressBar extends View {

    private int textHeightProgress, textHeightTotal;
    private Paint textPaintProgress;
    private Paint textPaintTotal;
    private Paint paintProgress;
    private Paint paintTotal;

    /**
     * -90 degrees puts the start of the arc at the top.
     */
    private final static int CHART_ANGLE_START = -90;

    int total;
    int progress;
    private Path pathProgress;
    private Path pathTotal;
    private int center_x, center_y;
    Rect boundsProgress;
    Rect boundsTotal;
    private int progressColor;
    private int circularPadding;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        total = 100;
        progress = 10;
        boundsProgress = new Rect();
        boundsTotal = new Rect();
        circularPadding = 0;

        //gets custom attributes..
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircularProgressBar,
                0, 0);
        try {
            // The progress colour, falling back to colorAccent when it is not set.
            progressColor = a.getInteger(R.styleable.CircularProgressBar_progressColor, ContextCompat.getColor(context, R.color.colorAccent));
        } finally {
            a.recycle();
        }

        textPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintProgress.setColor(Color.BLACK);
        textPaintProgress.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintProgress.setTextAlign(Paint.Align.CENTER);

        textPaintTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintTotal.setColor(Color.GRAY);
        textPaintTotal.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaintTotal.setTextAlign(Paint.Align.CENTER);

        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setStrokeWidth(40);
        paintProgress.setColor(progressColor);
        paintProgress.setStyle(Paint.Style.STROKE);

        paintTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTotal.setStrokeWidth(40);
        paintTotal.setColor(ContextCompat.getColor(context, R.color.colorBackground));
        paintTotal.setStyle(Paint.Style.STROKE);

        pathProgress = new Path();
        pathTotal = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int w;
        int h;

        // MeasureSpec.UNSPECIFIED is 0, so a mode above 0 means EXACTLY or AT_MOST; a constrained
        // width takes priority and the height follows it.
        if(widthMode > 0) {
            //Height will conform to the given width
            int minW = getPaddingLeft() + getPaddingRight()
                    + getSuggestedMinimumWidth();
            w = resolveSizeAndState(minW, widthMeasureSpec, 1);

            int sizeW = MeasureSpec.getSize(w);

            h = resolveSizeAndState(sizeW, heightMeasureSpec, 0);

            // Only these two branches call setViewProperties, so centre, inset and text sizes stay
            // at their defaults if neither dimension is ever constrained.
            setViewProperties(h, w);

            setMeasuredDimension(w, h);

        } else if(heightMode > 0) {
            //Width will conform to the given height
            int minH = getPaddingTop() + getPaddingBottom()
                    + getSuggestedMinimumHeight();
            h = resolveSizeAndState(minH, heightMeasureSpec, 1);
            int sizeH = MeasureSpec.getSize(h);

            w = resolveSizeAndState(sizeH, widthMeasureSpec, 0);

            setViewProperties(h, w);

            setMeasuredDimension(w, h);

        } else {
            // neither the width nor the height are constrained by the parent so both are set to the default size
            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }


    private void setViewProperties(int h, int w) {
        // Calculate the text sizes that we need to fit in the circle
        center_x = center_y = (w /2 );

        textPaintProgress.setTextSize(h / 6);
        textPaintTotal.setTextSize(h / 12);
        // Inset and stroke width are each an eighth of the smaller side: a 400px view gets 50px
        // for both, and since a stroke is centred on the path the ring's outer edge sits 25px from
        // the border.
        circularPadding = (Math.min(w,h) / 8);
        paintProgress.setStrokeWidth((Math.min(w,h) / 8));

        textHeightProgress = (int) textPaintProgress.measureText("yY");
        textHeightTotal = (int) textPaintTotal.measureText("yY");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        pathTotal.reset();
        pathProgress.reset();

        int sweep = getProgressSweep();

        pathProgress.addArc(circularPadding, circularPadding,
                center_x * 2 - circularPadding, center_y * 2 - circularPadding,
                CHART_ANGLE_START, sweep);

        // The rest arc starts one degree after the progress arc ends and is two degrees shorter,
        // leaving a one-degree gap at each joint; for sweep 90 it starts at 1 degree and sweeps
        // 268.
        pathTotal.addArc(circularPadding, circularPadding,
                center_x * 2 - circularPadding, center_y * 2 - circularPadding,
                CHART_ANGLE_START + sweep + 1, 360 - sweep - 2);

        canvas.drawPath(pathProgress, paintProgress);
        canvas.drawPath(pathTotal, paintTotal);

        // Bounds are measured on the first character only and serve just for vertical placement.
        textPaintProgress.getTextBounds(String.valueOf(progress), 0, 1, boundsProgress);
        textPaintTotal.getTextBounds("/" + String.valueOf(total), 0, 1, boundsTotal);


        canvas.drawText(String.valueOf(progress), center_x, center_y + (boundsProgress.height() >> 1), textPaintProgress);
        // The "/total" baseline sits below the progress text by the progress height plus its own
        // height.
        canvas.drawText("/" + String.valueOf(total), center_x, center_y + boundsProgress.height() + boundsTotal.height(), textPaintTotal);

    }


    private int getProgressSweep() {
        // Progress 3 of 8 gives 0.375 * 360 = 135. Float division means a total of 0 does not
        // throw: positive progress becomes infinity and is capped at 359, while 0 of 0 is NaN and
        // casts to 0.
        int sweep = (int)(Math.floor(((float)progress / (float)total) * 360));
        return Math.min(sweep, 359);
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public void setProgress(int progress) {
        // Unlike addOneToProgress, this does not clamp the value to total.
        this.progress = progress;
        invalidate();
    }

    public void addOneToProgress(){
        // Stops at total, so repeated calls cannot go past a full ring.
        this.progress = Math.min((progress+1), total);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

}
