/*
 * Checks ExpenseLedger and CalendarUtil as static classes, without the emulator. Before each test,
 * the ledger is emptied, the password cleared, the extra currencies removed and CalendarUtil's
 * month set to January through reflection. Values go in as strings and are read back as floats
 * with a delta of 0, so each result must match exactly.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/* The rules of ExpenseLedger and CalendarUtil that the jobs rest on, on the classes themselves. */
public class LedgerRulesTest {

    @Before
    public void emptyLedgerInJanuary() throws Exception {
        ExpenseLedger.reset();
        ExpenseLedger.clearPassword();
        ExpenseLedger.setDefaultCurrency("");
        // Removes index 0 until a single currency is left.
        while (ExpenseLedger.getCurrencyCount() > 1)
            ExpenseLedger.removeCurrency(0);
        setMonth(0);
    }

    static void setMonth(int month) throws Exception {
        // The month field is private, so reflection sets it. Tests call setMonth to move the
        // ledger's current month.
        Field field = CalendarUtil.class.getDeclaredField("month");
        field.setAccessible(true);
        field.set(null, month);
    }

    @Test
    public void amountsAreConvertedByTheRateAndCutToTwoDecimals() {
        ExpenseLedger.addCurrency("EUR", "eu", "2.5");
        // Currency 0 keeps the amount as it is. 12.345 is cut to 12.34, not rounded.
        assertEquals(12.34f, ExpenseLedger.getRealExpense(12.345f, 0), 0f);
        // Results above 9999999 are capped at 9999999.
        assertEquals(9999999f, ExpenseLedger.getRealExpense(12345678f, 0), 0f);
        // At rate 2.5, 3.3 gives 8.25, and a negative amount keeps its sign.
        assertEquals(8.25f, ExpenseLedger.getRealExpense(3.3f, 1), 0f);
        assertEquals(-8.25f, ExpenseLedger.getRealExpense(-3.3f, 1), 0f);
        // 0.008 × 2.5 = 0.02.
        assertEquals(0.02f, ExpenseLedger.getRealExpense(0.008f, 1), 0f);
        ExpenseLedger.addCurrency("BIG", "b", "999");
        // 999999 × 999 goes past the cap and is held at 9999999.
        assertEquals(9999999f, ExpenseLedger.getRealExpense(999999f, 2), 0f);
        ExpenseLedger.addCurrency("ABC", "a", "1.234");
        // 200000 × 1.234 gives exactly 246800.
        assertEquals(246800f, ExpenseLedger.getRealExpense(200000f, 3), 0f);
        ExpenseLedger.addCurrency("VND", "v", ".0004");
        // A rate written with a leading point works: 50000 × .0004 = 20.
        assertEquals(20f, ExpenseLedger.getRealExpense(50000f, 4), 0f);
    }

    @Test
    public void negativeResultsAreRefused() {
        // With the flag false, "5" against 4 is refused and "4" against 4 passes. With the flag
        // true, "-5" against 4 is refused, and an empty amount against 0 passes.
        assertTrue(ExpenseLedger.isNegativeResult("5", 0, 4f, false));
        assertFalse(ExpenseLedger.isNegativeResult("4", 0, 4f, false));
        assertTrue(ExpenseLedger.isNegativeResult("-5", 0, 4f, true));
        assertFalse(ExpenseLedger.isNegativeResult("", 0, 0f, false));
    }

    @Test
    public void saveStringIsReadBackWhole() {
        ExpenseLedger.setDefaultCurrency("USD");
        ExpenseLedger.addCurrency("EUR", "eu", "2");
        ExpenseLedger.changePassword("", "pin", "pin");
        ExpenseLedger.setLoginRequired(true);
        ExpenseLedger.setBudget("90", 0);
        // 15 in currency 1 at rate 2 stores a budget of 30, and 2.5 stores 5.
        ExpenseLedger.addColumn("Car", "15", 1);
        ExpenseLedger.addToCell(4, 10, "2.5", 1);
        String saved = ExpenseLedger.serialize();
        ExpenseLedger.reset();
        ExpenseLedger.clearPassword();
        ExpenseLedger.deserialize(saved);
        // Serializing again gives the same string, so each saved part is read back.
        assertEquals(saved, ExpenseLedger.serialize());
        assertEquals("EUR / eu", ExpenseLedger.getDisplayName(1));
        assertTrue(ExpenseLedger.isLoginRequired() && ExpenseLedger.checkPassword("pin"));
        assertEquals(30f, ExpenseLedger.getCurrentBudget(10), 0f);
        assertEquals(5f, ExpenseLedger.getCellValue(4, 10), 0f);
    }

    @Test
    public void restOfTheMonthBudgetMarksUsedUpAndOverdrawn() {
        ExpenseLedger.setBudget("10", 0);
        ExpenseLedger.setCategoryBudget(0, "4", 0);
        // 10 less Food's 4 leaves 6. Adding 6 more uses the budget up exactly, shown as -1, and
        // 0.01 beyond that is overdrawn, shown as -2.
        assertEquals(6f, ExpenseLedger.getRemaining(0), 0f);
        ExpenseLedger.addBudgetAt(1, "6", 0);
        assertEquals(-1f, ExpenseLedger.getRemaining(0), 0f);
        ExpenseLedger.addBudgetAt(1, "0.01", 0);
        assertEquals(-2f, ExpenseLedger.getRemaining(0), 0f);
    }

    @Test
    public void removedItemTakesNothingFromTheItemsAfterItInAnyMonth() throws Exception {
        ExpenseLedger.addColumn("Car", "1", 0);
        ExpenseLedger.addColumn("Pet", "2", 0);
        ExpenseLedger.addColumn("Gym", "3", 0);
        // In January, Pet (column 11) gets 4 on day 0 and Car (column 10) gets 1 on day 1. In June
        // (month 5), Gym (column 12) gets budget 7 and 8 on day 0.
        ExpenseLedger.addToCell(0, 11, "4", 0);
        ExpenseLedger.addToCell(1, 10, "1", 0);
        setMonth(5);
        ExpenseLedger.setCategoryBudget(12, "7", 0);
        ExpenseLedger.addToCell(0, 12, "8", 0);
        // After removing Car, Pet and Gym shift down to 10 and 11 in every month. Gym's June
        // values move with it, and column 12 is left empty.
        ExpenseLedger.removeColumn(10);
        for (int month = 0; month < 12; month++) {
            assertEquals(12, ExpenseLedger.getItemCount(month));
            assertEquals("Pet", ExpenseLedger.getColumnTitle(10, month));
            assertEquals("Gym", ExpenseLedger.getColumnTitle(11, month));
        }
        assertEquals(7f, ExpenseLedger.getCurrentBudget(11), 0f);
        assertEquals(8f, ExpenseLedger.getSpent(5, 11), 0f);
        assertEquals(8f, ExpenseLedger.getCellValue(0, 11), 0f);
        assertEquals(0f, ExpenseLedger.getCellValue(0, 12), 0f);
        setMonth(0);
        assertEquals(2f, ExpenseLedger.getCurrentBudget(10), 0f);
        // January keeps Pet's 4. Car's 1 is gone from the month total and from day 1.
        assertEquals(4f, ExpenseLedger.getSpent(0, 10), 0f);
        assertEquals(4f, ExpenseLedger.getMonthExpenses(0), 0f);
        assertEquals(0f, ExpenseLedger.getDayExpenses(1), 0f);
    }

    @Test
    public void comparisonGroupsCustomItemsByTitle() throws Exception {
        ExpenseLedger.addColumn("Car", "0", 0);
        Field titles = ExpenseLedger.class.getDeclaredField("customItemTitles");
        titles.setAccessible(true);
        ((String[][]) titles.get(null))[3][0] = "Pet";
        setMonth(3);
        ExpenseLedger.addToCell(0, 10, "6", 0);
        ExpenseLedger.buildComparisons();
        assertEquals(12, ExpenseLedger.getComparisonCount());
        assertEquals("Car", ExpenseLedger.getComparisonTitle(10));
        assertEquals(11, ExpenseLedger.getComparisonMonthCount(10));
        assertEquals("Pet", ExpenseLedger.getComparisonTitle(11));
        assertEquals(1, ExpenseLedger.getComparisonMonthCount(11));
        assertEquals(6f, ExpenseLedger.getSpentAt(0, 11), 0f);
        assertEquals(12, ExpenseLedger.getComparisonMonthCount(0));
    }

    @Test
    public void passwordChangesOnlyWithTheOldOneAndTwoEqualNewOnes() {
        ExpenseLedger.changePassword("", "abc", "abc");
        // A wrong old password, or two new ones that differ, leave the password unchanged.
        assertFalse(ExpenseLedger.changePassword("abd", "xyz", "xyz"));
        assertFalse(ExpenseLedger.changePassword("abc", "xyz", "xy"));
        assertTrue(ExpenseLedger.checkPassword("abc"));
        assertTrue(ExpenseLedger.changePassword("abc", "xyz", "xyz"));
        assertTrue(ExpenseLedger.checkPassword("xyz"));
    }

    @Test
    public void dayLabelsNameTheirWeekdays() {
        System.setProperty("microedition.locale", "en");
        // The locale is set to English before CalendarUtil.refresh, so the labels use the English
        // weekday names below.
        CalendarUtil.refresh();
        String[] weekdays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        Calendar day = Calendar.getInstance();
        assertEquals(day.getActualMaximum(Calendar.DAY_OF_MONTH), CalendarUtil.getDaysInMonth());
        for (int i = 0; i < CalendarUtil.getDaysInMonth(); i++) {
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            // The label for zero-based day i holds its weekday as "( Sun )". DAY_OF_WEEK is 1 for
            // Sunday, hence the minus one.
            assertTrue(CalendarUtil.getDayLabel(i), CalendarUtil.getDayLabel(i).contains("( " + weekdays[day.get(Calendar.DAY_OF_WEEK) - 1] + " )"));
        }
    }
}
