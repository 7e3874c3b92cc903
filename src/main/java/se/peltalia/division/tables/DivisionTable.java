/*
 * Builds the questions for one divisor, each dividend an exact multiple so every quotient is
 * whole.
 */
package se.peltalia.division.tables;

import java.util.ArrayList;

public class DivisionTable {

    private ArrayList<DivisionItem> items;

    public DivisionTable(int divisor) {
        items = new ArrayList<>();
        int dividend;
        // Divisor 3 gives ten items, 3/3 to 30/3; divisor 12 gives twelve, 12/12 to 144/12.
        if (divisor <= 10) {
            for (int i = 1; i <= 10; i++) {
                dividend = divisor * i;
                items.add(new DivisionItem(dividend, divisor));
            }
        } else {
            for (int i = 1; i <= divisor; i++) {
                dividend = divisor * i;
                items.add(new DivisionItem(dividend, divisor));
            }
        }
    }

    public ArrayList<DivisionItem> getAllItems() {
        // The internal list itself is returned, so callers' changes alter the table.
        return items;
    }

}
