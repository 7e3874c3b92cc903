/*
 * Holds one division question, its integer quotient and the learner's latest answer, and can be
 * passed between Android components as a Parcelable. answer() stores a reply and sorts it into an
 * answerType, with the sentinels NO_ANSWER and OUT_OF_TIME checked only after the quotient
 * comparison. writeToParcel and the private Parcel constructor must read and write the fields in
 * the same order.
 */
package se.peltalia.division.tables;

import android.os.Parcel;
import android.os.Parcelable;

public class DivisionItem implements Parcelable, Comparable<DivisionItem> {

    /**
     * Sentinels are negative so they differ from any quotient of the positive multiples that
     * DivisionTable builds.
     */
    public static final int NO_ANSWER = -1;
    public static final int OUT_OF_TIME = -2;


    public enum answerType {
        notAnswered, answeredCorrect, answeredIncorrect,
        answeredNothing, outOfTime
    }

    private int dividend, divisor;
    private int quotient;
    private boolean practiced, answeredCorrect;
    private int answer;
    private answerType answerStatus;

    public DivisionItem(int dividend, int divisor) {
        this.dividend = dividend;
        this.divisor = divisor;
        // Integer division, so 12 / 5 gives 2; a divisor of zero throws ArithmeticException here.
        quotient = dividend / divisor;
        practiced = false;
        answeredCorrect = false;
        answerStatus = answerType.notAnswered;
        answer = 0;
    }

    public int getDividend() {
        return dividend;
    }

    public int getDivisor() {
        return divisor;
    }

    public int getQuotient() {
        return quotient;
    }

    public boolean isPracticed() {
        return practiced;
    }

    public void setPracticed(boolean practiced) {
        this.practiced = practiced;
    }

    /**
     * The quotient check comes first, so a sentinel equal to the quotient counts as correct.
     * answeredCorrect is only ever set to true, so after one correct reply later replies still
     * return true while answerStatus changes.
     */
    public boolean answer(int answer) {
        this.answer = answer;
        if (answer == quotient) {
            answeredCorrect = true;
            answerStatus = answerType.answeredCorrect;
        } else {
            if (answer == NO_ANSWER) {
                answerStatus = answerType.answeredNothing;
            } else if (answer == OUT_OF_TIME) {
                answerStatus = answerType.outOfTime;
            } else {
                answerStatus = answerType.answeredIncorrect;
            }
        }
        return answeredCorrect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Booleans go out as 1 or 0 and the enum as its name; this order is the contract with
        // DivisionItem(Parcel).
        out.writeInt(dividend);
        out.writeInt(divisor);
        out.writeInt(quotient);
        if (practiced) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
        }
        if (answeredCorrect) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
        }
        out.writeString(answerStatus.name());
        out.writeInt(answer);
    }

    public static final Parcelable.Creator<DivisionItem> CREATOR
            = new Parcelable.Creator<DivisionItem>() {
        public DivisionItem createFromParcel(Parcel in) {
            return new DivisionItem(in);
        }

        public DivisionItem[] newArray(int size) {
            return new DivisionItem[size];
        }
    };

    /**
     * Any int other than 1 reads as false; valueOf throws IllegalArgumentException if the stored
     * name matches no constant.
     */
    private DivisionItem(Parcel in) {
        dividend = in.readInt();
        divisor = in.readInt();
        quotient = in.readInt();
        int i = in.readInt();
        if (i == 1) {
            practiced = true;
        } else {
            practiced = false;
        }
        i = in.readInt();
        if (i == 1) {
            answeredCorrect = true;
        } else {
            answeredCorrect = false;
        }
        answerStatus = answerType.valueOf(in.readString());
        answer = in.readInt();
    }

    /**
     * Gives 0 only when dividend and divisor both match and 1 otherwise, whatever the order, so it
     * tells equal from unequal but defines no sort order.
     */
    public int compareTo(DivisionItem divisionItem) {
        if ((this.dividend == divisionItem.dividend) && (this.divisor == divisionItem.divisor)) {
            return 0;
        }
        return 1;
    }

    public boolean isAnsweredCorrect() {
        return answeredCorrect;
    }

    public int getAnswer() {
        return answer;
    }

    public answerType getAnswerStatus() {
        return answerStatus;
    }


}
