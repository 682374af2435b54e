/*
 * Runs ExpenseManager headless through Phone, one user job per test, and checks the result in
 * three ways: the drawn page text, the form texts, or values read from ExpenseLedger through
 * Phone.ledger. Each test starts from an empty record store with Phone.fresh(), or from saved data
 * with Phone.start(). It then moves around by picking list entries, pressing canvas keys, typing
 * into form fields and firing commands. The helpers chain these steps and end on a known screen,
 * so the next step can cast the current screen safely.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/* One test a job of ExpenseManager, each driving the running MIDlet as its user does. */
public class JobsTest {
    /**
     * Indexes of the main menu entries, used as list indexes by pick(). The start test checks that
     * there are seven entries, with Today's expenses at 0 and Help at 6.
     */
    static final int TODAY = 0, BUDGET = 1, DAILY = 2, MONTHLY = 3, COMPARISON = 4, SETTINGS = 5, HELP = 6;
    /**
     * Calendar.MONTH is zero-based, so January is 0. It is passed as the month argument of the
     * ledger calls.
     */
    static final int MONTH = Calendar.getInstance().get(Calendar.MONTH);
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * DAY_OF_MONTH starts at 1, so the minus one gives the zero-based day index that getCellValue
     * and getDayExpenses take. On the 1st of the month, DAY is 0.
     */
    static final int DAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;

    /* From the budget page: opens the amount form on the row, types the amount and fires the command. */
    static void amount(Phone phone, String amount, String command) throws Exception {
        // type() casts the current screen to Form, so the wait for a Form has to come first.
        // Without it, typing could hit the canvas.
        phone.keys(Phone.SELECT).await(Form.class);
        // The amount goes into the first text field only. command() returns once the screen
        // changes, or after one second if it stays, which is how the refused-amount cases leave
        // the form up.
        phone.type(amount).command(command);
    }

    static void addItem(Phone phone, String name, String budget) throws Exception {
        // LEFT_SOFT then SELECT opens the new-item form, and the name and budget fill its text
        // fields in order. The outcome is not awaited, so callers check the screen themselves, for
        // example whether the form stays up after a blank name.
        phone.keys(Phone.LEFT_SOFT, Phone.SELECT).await(Form.class);
        phone.type(name, budget).command("OK");
    }

    /**
     * Builds a key array for keys(). For example, times(3, DOWN) gives {DOWN, DOWN, DOWN}.
     */
    static int[] times(int count, int key) {
        int[] keys = new int[count];
        java.util.Arrays.fill(keys, key);
        return keys;
    }

    /* Sets the month budget and Food's, then spends on Food today; ends on the main menu. */
    static void budgetAndSpend(Phone phone, String month, String food, String spent) throws Exception {
        // On the budget page, row 0 is the month budget, and one DOWN moves to Food, the first
        // item.
        phone.pick(BUDGET);
        amount(phone, month, "Plus");
        phone.keys(Phone.DOWN);
        amount(phone, food, "Plus");
        phone.keys(Phone.RIGHT_SOFT).await(List.class);
        phone.pick(TODAY);
        amount(phone, spent, "Plus");
        // Two RIGHT_SOFT presses are sent from today's page before waiting for the menu list.
        phone.keys(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT).await(List.class);
    }

    /* From the main menu: adds an item on the budget page and goes back. */
    static void addItemFromMenu(Phone phone, String name, String budget) throws Exception {
        phone.pick(BUDGET);
        addItem(phone, name, budget);
        phone.keys(Phone.RIGHT_SOFT).await(List.class);
    }

    @Test
    public void startShowsTheFrontPageThenTheMainMenu() throws Exception {
        // fresh() returns only after the front canvas has given way, so the first screen read here
        // is the main menu.
        Phone phone = Phone.fresh();
        List menu = (List) phone.screen();
        assertEquals("ExpenseManager", menu.getTitle());
        assertEquals(7, menu.size());
        assertEquals("Today's expenses", menu.getString(TODAY));
        assertEquals("Help", menu.getString(HELP));
    }

    @Test
    public void monthBudgetIsAddedSubtractedAndClearedButNeverNegative() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(BUDGET);
        amount(phone, "50", "Plus");
        assertTrue(phone.screen() instanceof Canvas);
        // page() joins the drawn strings with "|", so each row reads as label|value. Here the
        // month budget row is followed by Food's row.
        assertTrue(phone.page(), phone.page().contains("Month budget|$ 50.0|Food|$ 0.0"));
        amount(phone, "20", "Minus");
        // 50 minus 20 leaves 30.
        assertEquals(30f, phone.ledger("getBudget"));
        // Taking 40 from 30 would go below zero. The amount form stays up, its first text starts
        // with "! Amount", and Back leaves the budget at 30.
        amount(phone, "40", "Minus");
        assertTrue(phone.form().startsWith("! Amount"));
        phone.command("Back");
        assertEquals(30f, phone.ledger("getBudget"));
        // Clear with an empty field brings the month budget to 0.
        amount(phone, "", "Clear");
        assertEquals(0f, phone.ledger("getBudget"));
    }

    @Test
    public void itemBudgetsShareTheMonthBudgetAndShowTheRestOverdrawn() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(BUDGET);
        amount(phone, "50", "Plus");
        phone.keys(Phone.DOWN);
        amount(phone, "30", "Plus");
        assertTrue(phone.page(), phone.page().contains("Food|$ 30.0|Transport|$ 0.0"));
        // The rest is the month budget less the item budgets: 50 - 30 = 20.
        assertEquals(20f, phone.ledger("getRemaining", MONTH));
        // Taking 31 from Food's 30 would be negative, so it is refused like the month case above.
        amount(phone, "31", "Minus");
        assertTrue(phone.form().startsWith("! Amount"));
        phone.command("Back");
        phone.keys(Phone.DOWN);
        // Transport at 25 brings the item budgets to 55, above a month budget of 50. The rest
        // reads -2, a marker for overdrawn rather than the difference of -5.
        amount(phone, "25", "Plus");
        assertEquals(-2f, phone.ledger("getRemaining", MONTH));
        assertTrue(phone.page(), phone.page().contains("Transport|$ 25.0"));
    }

    @Test
    public void addedItemStandsInEveryMonth() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(BUDGET);
        // With an empty name, the form stays up. Typing Car into the first field, with 5 still in
        // the second, adds the item.
        addItem(phone, "", "5");
        assertTrue(phone.screen() instanceof Form);
        phone.type("Car").command("OK");
        assertTrue(phone.screen() instanceof Canvas);
        // The new item stands at index 10 in all twelve months, after the ten starting items.
        for (int month = 0; month < 12; month++) {
            assertEquals(11, phone.ledger("getItemCount", month));
            assertEquals("Car", phone.ledger("getColumnTitle", 10, month));
        }
        // getCurrentBudget reads column 10's budget in the current month: 5.
        assertEquals(5f, phone.ledger("getCurrentBudget", 10));
        // FOOD differs from Food only in case, yet it is refused. "Name exists" is drawn last on
        // the page and the count stays 11.
        addItem(phone, "FOOD", "1");
        assertTrue(phone.page(), phone.page().endsWith("Name exists"));
        assertEquals(11, phone.ledger("getItemCount", MONTH));
        addItem(phone, "Pet", "0");
        addItem(phone, "Gym", "0");
        // Pet and Gym bring the count to 13. A further add draws "Month is full" instead of
        // opening the form, so 13 items is the cap.
        phone.keys(Phone.LEFT_SOFT, Phone.SELECT);
        assertTrue(phone.page(), phone.page().endsWith("Month is full"));
        assertEquals(13, phone.ledger("getItemCount", MONTH));
    }

    @Test
    public void deletedItemLeavesTheItemsAfterItWhole() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(BUDGET);
        addItem(phone, "Car", "20");
        addItem(phone, "Pet", "5");
        phone.keys(Phone.RIGHT_SOFT).await(List.class);
        phone.pick(TODAY);
        // On today's page, row 0 is Food. Eleven DOWNs reach Pet at index 11, and 4 is spent on
        // it.
        phone.keys(times(11, Phone.DOWN));
        amount(phone, "4", "Plus");
        phone.keys(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT).await(List.class);
        phone.pick(BUDGET);
        // On the budget page, row 0 is the month budget. Eleven DOWNs therefore reach Car at index
        // 10, and LEFT_SOFT, DOWN, SELECT leads to its delete confirmation.
        phone.keys(times(11, Phone.DOWN));
        phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT).await(Form.class);
        assertEquals("Delete this item?|", phone.form());
        phone.command("OK");
        // With Car gone, Pet moves to index 10, and the 4 spent on it today moves with it. The
        // cell, the month item total and the day total all still show 4.
        assertTrue(phone.page(), phone.page().contains("Others|$ 0.0|Pet|$ 5.0"));
        assertEquals(11, phone.ledger("getItemCount", MONTH));
        assertEquals(4f, phone.ledger("getCellValue", DAY, 10));
        assertEquals(4f, phone.ledger("getSpent", MONTH, 10));
        assertEquals(4f, phone.ledger("getDayExpenses", DAY));
        // The row reached ten UPs from there is a starting item. Deleting it is refused with
        // "Cannot delete", and the count stays 11.
        phone.keys(times(10, Phone.UP));
        phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT);
        assertTrue(phone.page(), phone.page().endsWith("Cannot delete"));
        assertEquals(11, phone.ledger("getItemCount", MONTH));
    }

    @Test
    public void expensesOfTodayAreAddedSubtractedAndCleared() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(TODAY);
        amount(phone, "12.5", "Plus");
        assertTrue(phone.page(), phone.page().contains("Food|$ 12.5"));
        // One add updates both the day total and the month total.
        assertEquals(12.5f, phone.ledger("getDayExpenses", DAY));
        assertEquals(12.5f, phone.ledger("getMonthExpenses", MONTH));
        // Taking 20 from 12.5 would be negative, so it is refused.
        amount(phone, "20", "Minus");
        assertTrue(phone.form().startsWith("! Amount"));
        phone.command("Back");
        // 12.5 - 2.5 leaves 10 in today's Food cell, column 0.
        amount(phone, "2.5", "Minus");
        assertEquals(10f, phone.ledger("getCellValue", DAY, 0));
        amount(phone, "", "Clear");
        assertEquals(0f, phone.ledger("getMonthExpenses", MONTH));
    }

    @Test
    public void dailyViewOpensTheExpensesOfAnotherDay() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(DAILY);
        // Picks yesterday, or tomorrow when DAY is 0, so the chosen day differs from today in
        // every month.
        int day = DAY > 0 ? DAY - 1 : DAY + 1;
        phone.keys(DAY > 0 ? Phone.UP : Phone.DOWN, Phone.SELECT);
        amount(phone, "3", "Plus");
        assertEquals(3f, phone.ledger("getCellValue", day, 0));
        // Today's total stays 0, which shows that the 3 went to the other day.
        assertEquals(0f, phone.ledger("getDayExpenses", DAY));
        phone.keys(Phone.RIGHT_SOFT);
        assertTrue(phone.page(), phone.page().contains("$ 3.0|$ 3.0"));
    }

    @Test
    public void monthlyViewMarksTheMonthAndItemOverBudget() throws Exception {
        Phone phone = Phone.fresh();
        // A month budget of 10, Food at 5 and 12 spent puts both the month and Food over budget.
        budgetAndSpend(phone, "10", "5", "12");
        phone.pick(MONTHLY);
        String month = (String) phone.ledger("getComparisonMonthName", MONTH, 0);
        // The leading "!" stands for the red box image drawn before the month total row.
        assertTrue(phone.page(), phone.page().contains("!|" + month + " total|" + YEAR + " total|$ 12.0|$ 12.0"));
        phone.keys(Phone.SELECT);
        // SELECT opens the month's items. Food is marked red, since it spent 12 over a budget of
        // 5.
        assertTrue(phone.page(), phone.page().contains("Month items|!|Food|$ 12.0"));
        phone.keys(Phone.DOWN);
        // Transport spent nothing, so no mark is drawn before it.
        assertTrue(phone.page(), phone.page().contains("Month items|Transport|$ 0.0"));
    }

    @Test
    public void comparisonShowsEachItemAcrossTheMonths() throws Exception {
        Phone phone = Phone.fresh();
        // Food spent 10 of its 40 budget, which the page shows as 25.0%.
        budgetAndSpend(phone, "100", "40", "10");
        addItemFromMenu(phone, "Car", "0");
        phone.pick(COMPARISON);
        // Pressing DOWN MONTH times steps from the first month to the current one.
        for (int month = 0; month < MONTH; month++)
            phone.keys(Phone.DOWN);
        String name = (String) phone.ledger("getComparisonMonthName", MONTH, 0);
        assertTrue(phone.page(), phone.page().contains(name + "|$ 40.0|25.0%|Food|Spent in " + name + "|$ 10.0"));
        phone.keys(Phone.RIGHT);
        assertTrue(phone.page(), phone.page().contains("|Transport|"));
        // Nine more RIGHTs move from Transport, item 1, on to item 10, Car.
        for (int item = 1; item < 10; item++)
            phone.keys(Phone.RIGHT);
        assertTrue(phone.page(), phone.page().contains("|Car|"));
        // There are eleven comparisons, one per item title. Car's comparison covers all 12 months,
        // because the new item was added to every month.
        assertEquals(11, phone.ledger("getComparisonCount"));
        assertEquals(12, phone.ledger("getComparisonMonthCount", 10));
    }

    @Test
    public void currenciesAreNamedAddedDeletedAndConvertTheAmount() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(SETTINGS);
        phone.pick(0);
        phone.pick(0);
        phone.type("USD").command("OK");
        phone.settle();
        // After only the name USD is typed, the display name reads "USD / USD".
        assertEquals("USD / USD", phone.ledger("getDisplayName", 0));
        phone.pick(1);
        // A rate of "-" is refused. The same three-field form stays up, with its labels as the
        // only texts.
        phone.type("EUR", "-", "eu").command("OK");
        assertEquals("Name|Exchange rate|Description|", phone.form());
        phone.type("EUR", "2", "eu").command("OK");
        phone.settle();
        // C3 to C6 are added after USD and EUR. C6 is refused, so five currencies is the cap. No
        // settle follows C6 because no confirmation comes.
        for (int i = 3; i <= 6; i++) {
            phone.pick(1);
            phone.type("C" + i, "1", "x").command("OK");
            if (i < 6)
                phone.settle();
        }
        assertEquals("No room for another currency.|", phone.form());
        assertEquals(5, phone.ledger("getCurrencyCount"));
        phone.command("Back");
        phone.pick(2);
        // The delete list shows C3 at row 1. Picking it drops the count to 4 and moves C4 to index
        // 2.
        assertEquals("C3 / x", ((List) phone.screen()).getString(1));
        phone.pick(1);
        phone.settle();
        assertEquals(4, phone.ledger("getCurrencyCount"));
        assertEquals("C4 / x", phone.ledger("getDisplayName", 2));
        phone.command("Back");
        phone.command("Back");
        phone.pick(TODAY);
        phone.keys(Phone.SELECT).await(Form.class);
        phone.type(new String("0")).link(); // typed, not the literal
        // The form's link lets EUR be chosen. On return, the amount field is empty and the
        // currency line names EUR.
        phone.pick(1);
        assertTrue(phone.form(), phone.form().contains("Currency: EUR / eu"));
        assertEquals("", ((TextField) ((Form) phone.screen()).get(0)).getString());
        // 2.5 EUR at rate 2 adds 5 to today's Food cell.
        phone.type("2.5").command("Plus");
        assertEquals(5f, phone.ledger("getCellValue", DAY, 0));
    }

    @Test
    public void passwordIsChangedAndGuardsTheNextStart() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(SETTINGS);
        phone.pick(1);
        // Entry 1 reads "Turn password on" while the password is off.
        assertEquals("Turn password on", ((List) phone.screen()).getString(1));
        phone.pick(0);
        // The fields are the old password, the new one and its repeat. 1234 against 1235 do not
        // match, so a "Wrong password" alert comes up.
        phone.type("", "1234", "1235").command("OK");
        assertEquals("Wrong password", phone.alert());
        phone.type("", "1234", "1234").command("OK");
        phone.settle();
        // Turns the login on. Exit then saves, so the next start asks for the password.
        phone.pick(1);
        phone.settle();
        phone.command("Back");
        phone.command("Exit");
        phone = Phone.start();
        assertEquals("Login", phone.screen().getTitle());
        // A wrong password brings an alert, and the right one opens the seven-entry menu.
        phone.type("1233").command("OK");
        assertEquals("Wrong password", phone.alert());
        phone.type("1234").command("OK");
        assertEquals(7, ((List) phone.screen()).size());
    }

    @Test
    public void forgottenPasswordIsClearedByThisMonthsBudget() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(BUDGET);
        amount(phone, "75", "Plus");
        phone.keys(Phone.RIGHT_SOFT).await(List.class);
        phone.pick(SETTINGS);
        phone.pick(1);
        phone.pick(0);
        phone.type("", "1234", "1234").command("OK");
        phone.settle();
        phone.pick(1);
        phone.settle();
        phone.command("Back");
        phone.command("Exit");
        phone = Phone.start();
        // The login form's link leads to a question that this month's budget answers. 70 is wrong
        // and Back returns to Login; 75 matches.
        phone.link();
        phone.type("70").command("OK");
        assertEquals("Wrong answer.|", phone.form());
        phone.command("Back");
        assertEquals("Login", phone.screen().getTitle());
        phone.link();
        phone.type("75").command("OK");
        assertEquals("Password cleared.|", phone.form());
        assertTrue(phone.command("OK") instanceof List);
        // After 75, the password is cleared, so the empty string passes.
        assertTrue((Boolean) phone.ledger("checkPassword", ""));
    }

    @Test
    public void helpShowsItsTextAndGoesBack() throws Exception {
        Phone phone = Phone.fresh();
        phone.pick(HELP);
        assertEquals("Help", phone.screen().getTitle());
        // The help form holds three items, and Back returns to the seven-entry menu.
        assertEquals(3, ((Form) phone.screen()).size());
        assertTrue(phone.form(), phone.form().startsWith("Budget: set the month budget"));
        assertEquals(7, ((List) phone.command("Back")).size());
    }

    @Test
    public void exitSavesAndTheNextStartRestores() throws Exception {
        Phone phone = Phone.fresh();
        budgetAndSpend(phone, "60", "20", "7");
        addItemFromMenu(phone, "Car", "15");
        phone.pick(SETTINGS);
        phone.pick(0);
        phone.pick(1);
        phone.type("EUR", "2", "eu").command("OK");
        phone.settle();
        phone.command("Back");
        phone.command("Back");
        phone.command("Exit");
        phone = Phone.start();
        assertTrue(phone.screen() instanceof List);
        // Budgets, the Car item, today's spending and the EUR currency all come back after Exit
        // and a new start.
        assertEquals(60f, phone.ledger("getBudget"));
        assertEquals(20f, phone.ledger("getCurrentBudget", 0));
        assertEquals("Car", phone.ledger("getColumnTitle", 10, MONTH));
        assertEquals(15f, phone.ledger("getCurrentBudget", 10));
        assertEquals(7f, phone.ledger("getCellValue", DAY, 0));
        assertEquals(7f, phone.ledger("getMonthExpenses", MONTH));
        assertEquals("EUR / eu", phone.ledger("getDisplayName", 1));
        // The login was never turned on, so it stays off.
        assertFalse((Boolean) phone.ledger("isLoginRequired"));
    }

    @Test
    public void startInALaterMonthCarriesTheBudgetsOver() throws Exception {
        // Skipped in January, since no earlier month of the same year exists.
        assumeTrue("a later month of the same year", MONTH > 0);
        Phone phone = Phone.fresh();
        // Sets both CalendarUtil fields to last month in the running MIDlet, so the spending below
        // is recorded there and the next start falls in a different month.
        phone.set("CalendarUtil", "month", MONTH - 1);
        phone.set("CalendarUtil", "savedMonth", MONTH - 1);
        budgetAndSpend(phone, "80", "30", "5");
        addItemFromMenu(phone, "Car", "10");
        phone.command("Exit");
        phone = Phone.start();
        // Budgets and the Car item carry over into the real month. Today's cells start at 0, and
        // last month keeps its 5.
        assertEquals(80f, phone.ledger("getBudget"));
        assertEquals(30f, phone.ledger("getCurrentBudget", 0));
        assertEquals(10f, phone.ledger("getCurrentBudget", 10));
        assertEquals("Car", phone.ledger("getColumnTitle", 10, MONTH));
        assertEquals(0f, phone.ledger("getCellValue", DAY, 0));
        assertEquals(0f, phone.ledger("getDayExpenses", DAY));
        assertEquals(5f, phone.ledger("getMonthExpenses", MONTH - 1));
    }
}
