/*
 * Checks the division items: how many items each table builds and their numbers, how each kind of
 * answer is classified, and that an item written to a Parcel and read back keeps its numbers,
 * practiced flag, answer and status.
 */
package se.peltalia.division.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DivisionItemTest {

    @Test
    public void tablesUpToTenHoldTenItemsAndLargerOnesDivisorItems() {
        // Table 3 holds ten items, from 3/3 up to 30/3, whose quotient is 10.
        ArrayList<DivisionItem> three = new DivisionTable(3).getAllItems();
        assertEquals(10, three.size());
        assertEquals(3, three.get(0).getDividend());
        assertEquals(30, three.get(9).getDividend());
        assertEquals(10, three.get(9).getQuotient());

        // Table 13 holds thirteen items, and the last is 169/13 with a quotient of 13.
        ArrayList<DivisionItem> thirteen = new DivisionTable(13).getAllItems();
        assertEquals(13, thirteen.size());
        assertEquals(169, thirteen.get(12).getDividend());
        assertEquals(13, thirteen.get(12).getDivisor());
        assertEquals(13, thirteen.get(12).getQuotient());
    }

    @Test
    public void answersAreClassified() {
        // 12/4 has a quotient of 3, and a new item starts as not answered.
        DivisionItem item = new DivisionItem(12, 4);
        assertEquals(DivisionItem.answerType.notAnswered, item.getAnswerStatus());

        assertFalse(item.answer(4));
        assertEquals(DivisionItem.answerType.answeredIncorrect, item.getAnswerStatus());
        // The special answer constants get their own statuses instead of counting as an ordinary
        // wrong number.
        assertFalse(item.answer(DivisionItem.NO_ANSWER));
        assertEquals(DivisionItem.answerType.answeredNothing, item.getAnswerStatus());
        assertFalse(item.answer(DivisionItem.OUT_OF_TIME));
        assertEquals(DivisionItem.answerType.outOfTime, item.getAnswerStatus());
        // After OUT_OF_TIME, the stored answer value is -2.
        assertEquals(-2, item.getAnswer());

        // The same item can be answered again, and a correct answer replaces the earlier status.
        assertTrue(item.answer(3));
        assertEquals(DivisionItem.answerType.answeredCorrect, item.getAnswerStatus());
        assertTrue(item.isAnsweredCorrect());
    }

    @Test
    public void parcelKeepsPracticedStateAndAnswer() {
        DivisionItem item = new DivisionItem(56, 7);
        item.setPracticed(true);
        item.answer(9);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading, since writing leaves the position at the end.
        parcel.setDataPosition(0);
        DivisionItem copy = DivisionItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The copy compares equal to the original, and 56/7 still gives a quotient of 8.
        assertEquals(0, copy.compareTo(item));
        assertEquals(8, copy.getQuotient());
        assertTrue(copy.isPracticed());
        assertFalse(copy.isAnsweredCorrect());
        assertEquals(9, copy.getAnswer());
        assertEquals(DivisionItem.answerType.answeredIncorrect, copy.getAnswerStatus());
    }
}
