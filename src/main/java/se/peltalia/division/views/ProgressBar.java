/*
 * Draws a horizontal bar of answers: a full-width background for unanswered questions, a correct
 * segment from the left edge, then a wrong segment after a small gap. addCorrectAnswer and
 * addWrongAnswer raise a count, recompute the stored edges from the view width and sum, and
 * invalidate; onDraw only paints the stored rectangles. Width and gap come from onSizeChanged, so
 * answers added before layout compute their edges with width 0.
 */
package se.peltalia.division.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import se.peltalia.division.R;

public class ProgressBar extends View  {

    private int viewWidth;
    private int viewHeight;

    private int correctAnswers, wrongAnswers;
    /**
     * How many answers the full width stands for; it must not be zero or the edge division throws.
     * setSum neither recomputes edges nor redraws.
     */
    private int sum = 10;

    private int barSeparation = 0;
    private int correctAnswerRectLeft = 0;
    private int correctAnswerRectRight = 0;
    private int wrongAnswerRectLeft = 0;
    private int wrongAnswerRectRight = 0;

    private Rect correctAnswerRect;
    private Rect wrongAnswerRect;
    private Rect noAnswerRect;
    private Paint correctAnswerPaint;
    private Paint wrongAnswerPaint;
    private Paint noAnswerPaint;


    public ProgressBar(Context context) {
        super(context);
        init(context);
        correctAnswers = 0;
        wrongAnswers = 0;
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        correctAnswerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        correctAnswerPaint.setColor(ContextCompat.getColor(context, R.color.colorCorrectAnswer));
        correctAnswerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        wrongAnswerPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        wrongAnswerPaint.setColor(ContextCompat.getColor(context, R.color.colorWrongAnswer));
        wrongAnswerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        noAnswerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noAnswerPaint.setColor(ContextCompat.getColor(context, R.color.colorNoAnswer));
        noAnswerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        correctAnswerRect = new Rect();
        wrongAnswerRect = new Rect();
        noAnswerRect = new Rect();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);

        viewWidth = w;
        viewHeight = h;

        // The gap is a thirtieth of the height, e.g. 2px for a 60px bar. Edges are not recomputed
        // here, so after a resize they keep old-width positions until the next answer.
        barSeparation = viewHeight / 30;
        Log.e("DEBUG", "ProgressBAr: View height: " + viewHeight + ", View width: " + viewWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background first so the coloured segments paint over it.
        noAnswerRect.set(0, 0, viewWidth, viewHeight);
        correctAnswerRect.set(correctAnswerRectLeft, 0, correctAnswerRectRight, viewHeight);
        wrongAnswerRect.set(wrongAnswerRectLeft, 0, wrongAnswerRectRight, viewHeight);

        Log.e("DEBUG", "correctAnswers: " + correctAnswers);
        Log.e("DEBUG", "correctAnswerRectLeft: " + correctAnswerRectLeft);
        Log.e("DEBUG", "correctAnswerRectRight: " + correctAnswerRectRight);

        canvas.drawRect(noAnswerRect, noAnswerPaint);
        canvas.drawRect(correctAnswerRect, correctAnswerPaint);
        canvas.drawRect(wrongAnswerRect, wrongAnswerPaint);


        Log.e("DEBUG", "Progressbar: onDraw");


    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void addCorrectAnswer() {
        correctAnswers++;
        // Width 300, sum 10, gap 2: after 3 correct the right edge is 90 and the wrong segment
        // moves to start at 92, keeping its own length of wrongAnswers * 30.
        correctAnswerRectRight = (correctAnswers * viewWidth) / sum;
        wrongAnswerRectLeft = correctAnswerRectRight + barSeparation;
        wrongAnswerRectRight = wrongAnswerRectLeft + (wrongAnswers * viewWidth) / sum;
        invalidate();
    }

    public void addWrongAnswer() {
        wrongAnswers++;
        // With no correct answers the wrong segment starts at the left edge with no gap.
        if (correctAnswers > 0) {
            wrongAnswerRectLeft = correctAnswerRectRight + barSeparation;
        } else {
            wrongAnswerRectLeft = correctAnswerRectRight;
        }
        wrongAnswerRectRight = wrongAnswerRectLeft + (wrongAnswers * viewWidth) / sum;
        invalidate();
    }

}
