/*
 * Keeps one year of budget and expense data in static arrays: up to five currencies with exchange
 * rates, twelve months of budgets and spending per column, and one grid of 31 days by 13 columns.
 * Each month has ten shared fixed columns and up to three custom ones. Each amount entered as text
 * is first converted by getRealExpense, which multiplies it by the chosen exchange rate on digit
 * strings. The set, add and subtract methods then update the cell, day total, current-month total
 * and current-month column total together, so these four stay in step. Most setters write to the
 * month given by CalendarUtil.getMonth(). serialize and deserialize walk every stored field in one
 * fixed order. buildComparisons groups custom columns by title across months, and the comparison
 * getters read that grouping, so it has to be rebuilt after columns change.
 */
import app.res.text.locale.strings.StringTable;

/* Budget options, monthly budgets, per-column budgets and daily expenses,
 * saved to and restored from one separator-delimited string. */
final class ExpenseLedger {
    
    /**
     * Written near the end of the serialized string and read back as true only when that field
     * starts with "true".
     */
    public static boolean enabled = true;
    /**
     * Copied once when the class loads. deserialize skips exactly one character after each field,
     * so the separator is expected to be a single character that no stored text contains.
     */
    private static String separator = ExpenseCanvas.separator;
    
    /**
     * Capacity of the three currency arrays; addCurrency and isCurrencyListFull both test against
     * it.
     */
    private static final int MAX_BUDGET_OPTIONS = 5;
    
    /**
     * Index of the selected currency slot; removeCurrency moves it so it keeps pointing at the
     * same entry, or at slot 0 when that entry is removed.
     */
    private static int selectedRef = 0;
    private static boolean isLoginRequired = false;    
    private static String password = "";
    /**
     * Number of used currency slots. Slot 0 is filled by setDefaultCurrency, and removeCurrency
     * cannot reach it because it adds one to the index it is given.
     */
    private static int totalBudgetOptions = 1;    
    private static String[] budgetNames = new String[MAX_BUDGET_OPTIONS];
    private static String[] budgetDesc = new String[MAX_BUDGET_OPTIONS];
    /**
     * Multiplier per currency slot used by getRealExpense; reset and removeCurrency put 1.0 back
     * into cleared slots.
     */
    static float[] exchangeRates = new float[MAX_BUDGET_OPTIONS];    
    
    /**
     * Months in the year; every per-month array has this many rows.
     */
    private static final int TOTALS_COUNT = 12;
    /**
     * Days in the daily grid; the grid has no month index, so there is one set of 31 days for the
     * whole ledger.
     */
    private static final int MAX_ROW_ENTRIES = 31;
    private static final int FIXED_COLUMNS = 10; // columns 0 to 9 are fixed
    private static final int SPECIAL_COLUMNS = 3; // custom columns 10 to 12
    /**
     * Thirteen columns in all: indexes 0 to 9 are fixed, 10 to 12 are custom.
     */
    private static final int HEADER_LABELS = SPECIAL_COLUMNS + FIXED_COLUMNS;
    
       
    /**
     * Only the current month's entry is changed by the cell setters, so earlier months keep their
     * totals while the daily grid is reused.
     */
    private static float[] colEntrySum = new float[TOTALS_COUNT]; // expense total per month
    private static float[] entrySum = new float[MAX_ROW_ENTRIES]; // expense total per day
    
        // expenses per day and column
        private static float[][] userInputs = new float[MAX_ROW_ENTRIES][HEADER_LABELS]; 

    // expenses per month and column
    private static float[][] categoryExpenses = new float[TOTALS_COUNT][HEADER_LABELS];
    // budgets per month and column
    private static float[][] budgets = new float[TOTALS_COUNT][HEADER_LABELS]; 
    /**
     * Localized titles for the ten fixed columns, looked up once at class load, followed by three
     * empty entries. getColumnTitle reads custom titles from customItemTitles instead of these,
     * and removeColumn can rewrite the fixed entries, which all months share.
     */
    private static String[] fixedItemTitles = {StringTable.get(42), StringTable.get(88), StringTable.get(40), StringTable.get(17), StringTable.get(35), StringTable.get(3),
        StringTable.get(48), StringTable.get(41),StringTable.get(47), StringTable.get(9), "", "", "", };
        /**
         * Index 0 here is column 10; the offset FIXED_COLUMNS is subtracted at every access.
         */
        private static String[][] customItemTitles = new String[TOTALS_COUNT][SPECIAL_COLUMNS]; // custom column titles per month
        
        /**
         * Used columns per month, from 10 to 13. reset sets it to 10, addColumn raises it and
         * removeColumn lowers it, in every month at once.
         */
        private static int[] itemsPerEntry = new int[TOTALS_COUNT];
        private static float[] budgetEntrySum = new float[TOTALS_COUNT]; // budget per month
        
    /**
     * Thirty-six slots: twelve months times three custom columns, the most distinct custom titles
     * possible.
     */
    private static final int MAX_STYLES = TOTALS_COUNT * SPECIAL_COLUMNS;    
    /**
     * For group g, activityComparisonTitle[g] is the shared title, and for k below
     * totalActivities[g] the k-th member is column activityCol[g][k] of month activityMonth[g][k].
     * buildComparisons fills these, and totalComparisons counts the groups.
     */
    private static String[] activityComparisonTitle = new String[MAX_STYLES];
    private static int[][] activityMonth = new int[MAX_STYLES][TOTALS_COUNT];
    private static int[][] activityCol = new int[MAX_STYLES][TOTALS_COUNT];
    private static int[] totalActivities = new int[MAX_STYLES];
    private static int totalComparisons = 0;
   
    static String defaultCurrency = "";
   
   
    /**
     * Writes, each followed by the separator (the last field too): selected index, login flag,
     * password, currency count, then name, description and rate per used currency, then per month
     * the spent total, budget and column count, the 31 day totals, the 31×13 cells, per month and
     * column the spent and budget pair, the 12×3 custom titles, the enabled flag and the default
     * currency. With one currency that is 4+3+36+31+403+312+36+2 = 827 fields. Floats are written
     * through Float.toString, which can produce exponent form.
     */
    public static String serialize() {
        String batch;
        // The password is stored as plain text in the same string as the amounts.
        batch = selectedRef + separator + isLoginRequired + separator + 
                password + separator + totalBudgetOptions + separator;
        for (int i = 0; i < totalBudgetOptions; i++) {
            batch += budgetNames[i] + separator;
            batch += budgetDesc[i] + separator;
            batch += exchangeRates[i] + separator;
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {
            batch += colEntrySum[i] + separator;
            batch += budgetEntrySum[i] + separator;
            batch += itemsPerEntry[i] + separator;
        }
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            batch = batch + entrySum[i] + separator;
        }
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {            
            for (int j = 0; j < HEADER_LABELS; j++) {
                batch += userInputs[i][j] + separator;
            }
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {            
            for (int j = 0; j < HEADER_LABELS; j++) {
                batch += categoryExpenses[i][j] + separator;
                batch += budgets[i][j] + separator;
            }
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {            
            for (int j = 0; j < SPECIAL_COLUMNS; j++) {
                batch += customItemTitles[i][j] + separator;
            }
        }
        batch += enabled+separator;
        batch += defaultCurrency + separator;
        return batch;
    }
    
    /**
     * Reads the fields in exactly the order serialize writes them: each step takes the text up to
     * the next separator, then drops that field and one more character. Fields are stored into the
     * static arrays as they are read, so input that throws part way through, for example
     * NumberFormatException on a bad number or StringIndexOutOfBoundsException when a separator is
     * missing, leaves earlier fields already replaced. The comparison groups are not stored, so
     * buildComparisons must run again after loading.
     */
    public static void deserialize(String batch) {
        selectedRef = Integer.parseInt(batch.substring(0, batch.indexOf(separator)));
        // The assignment inside the expression first drops the previous field from batch, and only
        // then reads the next field from the shortened string.
        isLoginRequired = (batch = batch.substring(batch.indexOf(separator) + 1)).substring(0, batch.indexOf(separator)).startsWith("true");
        password = (batch = batch.substring(batch.indexOf(separator) + 1)).substring(0, batch.indexOf(separator));
        totalBudgetOptions = Integer.parseInt((batch = batch.substring(batch.indexOf(separator) + 1)).substring(0, batch.indexOf(separator)));  
        batch = batch.substring(batch.indexOf(separator) + 1);        
        // The loop bound comes from the text, so a count above MAX_BUDGET_OPTIONS would index past
        // the five-slot arrays.
        for (int i = 0; i < totalBudgetOptions; i++) {
            budgetNames[i] = batch.substring(0, batch.indexOf(separator));
            batch = batch.substring(batch.indexOf(separator) + 1);
            budgetDesc[i] = batch.substring(0, batch.indexOf(separator));
            batch = batch.substring(batch.indexOf(separator) + 1);
            exchangeRates[i] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
            batch = batch.substring(batch.indexOf(separator) + 1);
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {
            colEntrySum[i] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
            batch = batch.substring(batch.indexOf(separator) + 1);
            budgetEntrySum[i] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
            batch = batch.substring(batch.indexOf(separator) + 1);
            itemsPerEntry[i] = Integer.parseInt(batch.substring(0, batch.indexOf(separator)));
            batch = batch.substring(batch.indexOf(separator) + 1);
        }
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            entrySum[i] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
            batch = batch.substring(batch.indexOf(separator) + 1);
        }
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            for (int j = 0; j < HEADER_LABELS; j++) {
                userInputs[i][j] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
                batch = batch.substring(batch.indexOf(separator) + 1);
            }
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {
            for (int j = 0; j < HEADER_LABELS; j++) {
                categoryExpenses[i][j] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
                batch = batch.substring(batch.indexOf(separator) + 1);
                budgets[i][j] = Float.parseFloat(batch.substring(0, batch.indexOf(separator)));
                batch = batch.substring(batch.indexOf(separator) + 1);
            }
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {
            
            for (int j = 0; j < SPECIAL_COLUMNS; j++) {
                customItemTitles[i][j] = batch.substring(0, batch.indexOf(separator));
                batch = batch.substring(batch.indexOf(separator) + 1);
            }
            
        }
        // Same true test as the login flag: anything not starting with "true" reads as false.
        enabled = batch.substring(0, batch.indexOf(separator)).startsWith("true");
        batch = batch.substring(batch.indexOf(separator) + 1);
        // The last field needs its trailing separator, which serialize always writes; without it
        // indexOf returns -1 and substring throws.
        defaultCurrency = batch.substring(0, batch.indexOf(separator));
        batch = batch.substring(batch.indexOf(separator) + 1);
    }
    
    /**
     * Clears currencies to empty names with rate 1.0, all budgets, totals, cells and custom
     * titles, and gives every month ten columns. selectedRef, password, totalBudgetOptions,
     * enabled and defaultCurrency are left as they are.
     */
    public static void reset() {
        isLoginRequired = false;
        for (int i = 0; i < MAX_BUDGET_OPTIONS; i++) {
            budgetNames[i] = "";
            budgetDesc[i] = "";
            exchangeRates[i] = 1.0f;
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {
            budgetEntrySum[i] = colEntrySum[i] = 0.0f;			
            for (int j = 0; j < HEADER_LABELS; j++)
                categoryExpenses[i][j] = 0.0f;
            for (int j = 0; j < HEADER_LABELS; j++)
                budgets[i][j] = 0.0f;
            for (int j = 0; j < SPECIAL_COLUMNS; j++)                
                customItemTitles[i][j] = "";
            itemsPerEntry[i] = 10;
        }
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            entrySum[i] = 0.0f;
            for (int j = 0; j < HEADER_LABELS; j++)
                userInputs[i][j] = 0.0f;
        }
        // With no groups, getComparisonCount reports only the ten fixed columns until
        // buildComparisons runs again.
        totalComparisons = 0;	
    }
    
    /* Keeps only the budget of sourceMonth, moved to destinationMonth, and clears all expenses. */
    public static void replaceRow(int sourceMonth, int destinationMonth) {
        // The source month's column count, total budget, titles and column budgets are copied into
        // locals first, because the loop below clears every month, the source included. Because of
        // this, sourceMonth may equal destinationMonth.
        int columnCount = itemsPerEntry[sourceMonth];
        float[] categoryBudgets = new float[HEADER_LABELS];
        String[] titles = new String[SPECIAL_COLUMNS];
        float monthBudget = budgetEntrySum[sourceMonth];
        for (int i = FIXED_COLUMNS; i < HEADER_LABELS; i++)
            titles[i - FIXED_COLUMNS] = customItemTitles[sourceMonth][i - FIXED_COLUMNS];
        for (int i = 0; i < HEADER_LABELS; i++)
            categoryBudgets[i] = budgets[sourceMonth][i];
        // Every month except the destination gets budget 0, ten columns and empty custom titles.
        // The destination gets the saved values, so moving month 2 to month 5 leaves month 5 with
        // month 2's budgets and month 2 empty.
        for (int i = 0; i < TOTALS_COUNT; i++) {
            budgetEntrySum[i] = 0.0f;
            itemsPerEntry[i] = FIXED_COLUMNS;
            for (int j = 0; j < HEADER_LABELS; j++) {
                if (i == destinationMonth) {
                    budgetEntrySum[i] = monthBudget;
                    itemsPerEntry[i] = columnCount;
                    budgets[i][j] = categoryBudgets[j];
                } else
                    budgets[i][j] = 0.0f;
            }
            for (int j = FIXED_COLUMNS; j < HEADER_LABELS; j++) {
                if (i == destinationMonth)
                    customItemTitles[i][j - FIXED_COLUMNS] = titles[j - FIXED_COLUMNS];
                else
                    customItemTitles[i][j - FIXED_COLUMNS] = "";
            }
        }
        // Spending is cleared everywhere: the daily grid, the day totals, the monthly totals and
        // the per-column spent amounts.
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            entrySum[i] = 0.0f;
            for (int j = 0; j < HEADER_LABELS; j++)
                userInputs[i][j] = 0.0f;
        }
        for (int i = 0; i < TOTALS_COUNT; i++) {
            colEntrySum[i] = 0.0f;
            for (int j = 0; j < HEADER_LABELS; j++)
                categoryExpenses[i][j] = 0.0f;
        }
    }
	
    /* Copies the budget of one month to another and clears the daily expenses. */
    public static void copyRow(int fromIndex, int toIndex) {
        // Only budget data of toIndex is overwritten; its spent totals in colEntrySum and
        // categoryExpenses stay, while the shared daily grid is cleared.
        budgetEntrySum[toIndex] = budgetEntrySum[fromIndex];
        itemsPerEntry[toIndex] = itemsPerEntry[fromIndex];
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            entrySum[i] = 0.0f;
            for (int j = 0; j < HEADER_LABELS; j++) {
                userInputs[i][j] = 0.0f;
            }
        }
        for (int i = FIXED_COLUMNS; i < HEADER_LABELS; i++)
            customItemTitles[toIndex][i-FIXED_COLUMNS] = customItemTitles[fromIndex][i-FIXED_COLUMNS];
        // Only the first itemsPerEntry[fromIndex] column budgets are copied; columns of toIndex
        // beyond that count keep their old budget values.
        for (int i = 0; i < itemsPerEntry[fromIndex]; i++) {
            budgets[toIndex][i] = budgets[fromIndex][i];
        }
    }
    
    /**
     * Full at five currencies, the same limit addCurrency checks before adding.
     */
    public static boolean isCurrencyListFull() {
        if (totalBudgetOptions < MAX_BUDGET_OPTIONS)
            return false;
        else            
            return true;
    }
    
    public static void setLoginRequired(boolean val) {
        isLoginRequired = val;
    }
    
    public static boolean isLoginRequired() {
        return isLoginRequired;
    }
    
    /**
     * String.equals compares exactly, with case; a null argument gives false. Until a password is
     * set, the stored value is empty, so an empty entry matches.
     */
    public static boolean checkPassword(String entered) {
        if (password.equals(entered))
            return true;
        else
            return false;
    }
    
    /**
     * Changes the password only when the old one matches and both new entries are equal; otherwise
     * nothing changes and false is returned.
     */
    public static boolean changePassword(String oldPassword, String newPassword, String newPasswordAgain) {
        if (checkPassword(oldPassword) && newPassword.equals(newPasswordAgain)) {
            password = newPassword;
            return true;
        }
        return false;
    }
    
    
    public static void clearPassword() {
        password = "";
    }
    
    public static int getCurrencyCount() {
        return totalBudgetOptions;
    }
    
    /**
     * With no currencies it prints a marker and returns an empty string. Otherwise index is not
     * compared with the count, so any index below five returns that slot's content, which may be
     * empty after a removal.
     */
    public static String getCurrencyName(int index) {
        if (totalBudgetOptions == 0) {
            System.out.println("hihi ");
            return "";
        }
        return budgetNames[index];
    }
    
    public static String getDisplayName(int index) { // return name + description
        if (totalBudgetOptions == 0) {
            System.out.println("hihi ");
            return "";
        }
        return (budgetNames[index] + " / " + budgetDesc[index]);
    }
    
    /**
     * Each entry joins name and description with " / ", for example "USD / dollar"; the array
     * length equals the currency count.
     */
    public static String[] getDisplayNames() {
        String[] budgetOptions = new String[totalBudgetOptions];
        for (int i = 0; i < totalBudgetOptions; i++)
            budgetOptions[i] = budgetNames[i]+" / "+budgetDesc[i];        
        return budgetOptions;
    }
    
    /**
     * Lists every currency except slot 0. With only one currency it returns a single space entry
     * instead of an empty array. It needs at least one currency, because a count of zero would ask
     * for an array of length -1.
     */
    public static String[] getDisplayNamesExceptFirst() {
        if (totalBudgetOptions == 1) {
            String[] budgetOptions = {" "};
            return budgetOptions;
        }
        String[] budgetOptions = new String[totalBudgetOptions-1];
        for (int i = 1; i < totalBudgetOptions; i++)
            budgetOptions[i-1] = budgetNames[i] + " / " + budgetDesc[i];
        return budgetOptions;
    }
    
    /**
     * index counts from the list without slot 0, as built by getDisplayNamesExceptFirst, so
     * index++ turns it into a real slot. Example with three currencies: removeCurrency(0) removes
     * slot 1, moves slot 2 into slot 1, clears slot 2 and leaves a count of 2.
     */
    public static void removeCurrency(int index) {
        index++;
        String[] tempNames = new String[5];
        String[] tempvals = new String[5];
        float[] tempFacs = new float[5];
        // A real slot at or past the count leaves everything unchanged.
        if (index >= totalBudgetOptions) return;
        // Selection of the removed slot falls back to 0, and a later slot moves down by one. With
        // the example above, selectedRef 1 becomes 0 and selectedRef 2 becomes 1.
        selectedRef = (selectedRef == index)?0:(selectedRef > index)?selectedRef - 1:selectedRef;
        // The entries after the removed slot are first copied into the temporary arrays, then
        // written back one slot lower by the next loop.
        for (int i = index + 1; i < totalBudgetOptions; i++) {
            tempNames[i - (index + 1)] = getCurrencyName(i);
            tempvals[i - (index + 1)] = (totalBudgetOptions == 0)?"":budgetDesc[i];
            tempFacs[i - (index + 1)] = (totalBudgetOptions == 0)?1:exchangeRates[i];
        }        
        for (int i = index; i < totalBudgetOptions - 1; i++) {
            budgetNames[i] = tempNames[i - index];
            budgetDesc[i] = tempvals[i - index];
            exchangeRates[i] = tempFacs[i - index];
        }
        // The slot freed at the end gets the same defaults reset uses.
        budgetNames[totalBudgetOptions - 1] = "";
        budgetDesc[totalBudgetOptions - 1] = "";
        exchangeRates[totalBudgetOptions - 1] = 1;
        totalBudgetOptions--;
    }
    
    /**
     * The rate text is parsed after name and description are stored, so a non-numeric rate throws
     * NumberFormatException with those two already written but the count not raised. isNumber can
     * test the text first.
     */
    public static boolean addCurrency(String budgetName, String budgetDescription, String exchangeRate) {
        if (totalBudgetOptions >= MAX_BUDGET_OPTIONS)
            return false;        
        budgetNames[totalBudgetOptions] = budgetName;
        budgetDesc[totalBudgetOptions] = budgetDescription;
        exchangeRates[totalBudgetOptions] = Float.parseFloat(exchangeRate);
        totalBudgetOptions++;
        return true;
    }
    
    /**
     * Slot 0 gets the reference as both name and description, with rate 1, so amounts entered in
     * that currency are only reformatted by getRealExpense.
     */
    public static void setDefaultCurrency(String reference) {
        defaultCurrency = reference;
        budgetNames[0] = reference;
        budgetDesc[0] = reference;
        exchangeRates[0] = 1;
    }

    /* returns true if the string represents a float */
    public static boolean isNumber(String floatStr) {
        // Float.parseFloat also accepts forms such as "1e3", "NaN", "Infinity" and a trailing f or
        // d, so these count as numbers; null throws and is caught, giving false.
        try {
            Float.parseFloat(floatStr);
        } catch (Exception exception) {
            return false;
        }
        return true;
    }
    
    public static int getSelectedIndex() {
        return selectedRef;
    }
    
    /**
     * Fixed titles are shared by all months; only columns 10 to 12 have a title per month.
     */
    public static String getColumnTitle(int column, int month) {
        if (column < FIXED_COLUMNS)
            return fixedItemTitles[column];
        else
            return customItemTitles[month][column-FIXED_COLUMNS];
    }
    
    public static void setBudget(String expense, int budgetFormatRef) {
        // Replaces the current month's budget with the converted amount, without the rounding and
        // the 9999999 cap that addBudget applies.
        budgetEntrySum[CalendarUtil.getMonth()] = getRealExpense(Float.parseFloat(expense), budgetFormatRef);
    }
    
    public static void addBudget(String expense, int budgetFormatRef) {
        // Adds the converted amount, rounds to four decimals, then caps at 9999999.
        budgetEntrySum[CalendarUtil.getMonth()] += getRealExpense(Float.parseFloat(expense), budgetFormatRef);
        budgetEntrySum[CalendarUtil.getMonth()] = roundDecimals(budgetEntrySum[CalendarUtil.getMonth()]);
        if (budgetEntrySum[CalendarUtil.getMonth()] > 9999999)
            budgetEntrySum[CalendarUtil.getMonth()] = 9999999;
    }
    
    public static void subtractBudget(String expense, int budgetFormatRef) {
        // There is no lower bound here; isNegativeResult lets a caller check first whether the
        // budget would drop below zero.
        budgetEntrySum[CalendarUtil.getMonth()] -= getRealExpense(Float.parseFloat(expense), budgetFormatRef);
        budgetEntrySum[CalendarUtil.getMonth()] = roundDecimals(budgetEntrySum[CalendarUtil.getMonth()]);
    }
	
    public static float getBudget() {
        return budgetEntrySum[CalendarUtil.getMonth()];
    }	
    
    /* spent share of the budget as a percentage string */
    public static String getPercentUsed(int activityMonth, int row) {
        
        // Rows from 10 on are comparison groups, not columns: row - 10 picks the group, and the
        // activityMonth parameter then picks the member's position in that group, which maps to
        // the stored month and column.
        int budgetMonth;
        int budgetCategory;
        
        if (row >= FIXED_COLUMNS) {
            budgetMonth = ExpenseLedger.activityMonth[row - FIXED_COLUMNS][activityMonth];
            budgetCategory = ExpenseLedger.activityCol[row - FIXED_COLUMNS][activityMonth];
        } else {
            budgetMonth = activityMonth;
            budgetCategory = row;
        }
        
        // A budget of zero or less reports "100%" without dividing.
        if (budgets[budgetMonth][budgetCategory] <= 0)
            return "100%";
        // Example: spent 45 of budget 60 gives "75.0"; spent 10 of budget 3 gives "333.33334".
        String progress = "" + categoryExpenses[budgetMonth][budgetCategory] * 100/budgets[budgetMonth][budgetCategory];
        // Anything above 999 percent is shown as "999", with no decimals.
        if (Float.parseFloat(progress) > 999)
            progress = "999";
        int i = progress.indexOf(".");
        // Cuts, without rounding, to two decimals unless the text is in exponent form, so
        // "333.33334" becomes "333.33".
        if (progress.indexOf("E") == -1 && i != -1)
            if (progress.length()-i > 3)
                progress = progress.substring(0, i + 3);
        return progress + "%";
    }
    
    public static float getCurrentBudget(int categoryId) {
        return budgets[CalendarUtil.getMonth()][categoryId];
    }	
    
    /**
     * Uses the same row mapping as getPercentUsed: rows below 10 are columns of the given month,
     * and higher rows pick a member of a comparison group.
     */
    public static float getBudgetAt(int month, int row) {
        if (row < FIXED_COLUMNS)
            return budgets[month][row];
        else
            return budgets[activityMonth[row - FIXED_COLUMNS][month]][activityCol[row - FIXED_COLUMNS][month]];
    }
    
    public static void setCategoryBudget(int categoryId, String budget, int budgetFormatRef) {
        
        // Converts the amount, caps at 9999999 and stores it in the current month's row. The
        // conversion runs again for the store, so its debug output appears twice.
        if (getRealExpense(Float.parseFloat(budget), budgetFormatRef) <= 9999999)
            budgets[CalendarUtil.getMonth()][categoryId] = getRealExpense(Float.parseFloat(budget), budgetFormatRef);
        else
            budgets[CalendarUtil.getMonth()][categoryId] = 9999999;
    }
    
    public static void addBudgetAt(int categoryId, String budget, int budget_format_ref) {
        // Same add, round and cap order as addBudget, but applied to one column of the current
        // month.
        budgets[CalendarUtil.getMonth()][categoryId] += getRealExpense(Float.parseFloat(budget), budget_format_ref);
        budgets[CalendarUtil.getMonth()][categoryId] = roundDecimals(budgets[CalendarUtil.getMonth()][categoryId]);
        if (budgets[CalendarUtil.getMonth()][categoryId] > 9999999) 
			budgets[CalendarUtil.getMonth()][categoryId] = 9999999;
    }
    
    public static void subtractBudgetAt(int categoryId, String budget, int budget_format_ref) {
        // As with subtractBudget, there is no lower bound; the result can go below zero.
        budgets[CalendarUtil.getMonth()][categoryId] -= getRealExpense(Float.parseFloat(budget), budget_format_ref);
        budgets[CalendarUtil.getMonth()][categoryId] = roundDecimals(budgets[CalendarUtil.getMonth()][categoryId]);
    }
    
    public static boolean isNegativeResult(String amount, int budgetFormatRef, float budget, boolean addOperation) {
        // Empty text counts as zero; "0.0f" parses because Float.parseFloat accepts the f suffix.
        if (amount.length() == 0) amount = "0.0f";
        // True when the budget plus or minus the converted amount falls below zero. Example at
        // rate 1: budget 20, subtract "25", gives -5, so true.
        if (addOperation) {
            if ((budget + getRealExpense(Float.parseFloat(amount), budgetFormatRef)) < 0) return true;
            else
                return false;
        } else {
            if ((budget - getRealExpense(Float.parseFloat(amount), budgetFormatRef)) < 0) return true;
            else
                return false;
        }
    }
    
    /* Multiplies the amount by the exchange rate of budgetFormatRef digit-wise on strings, keeping two decimals. */
    public static float getRealExpense(float iExpense, int budgetFormatRef) {
        
        // Works on the Float.toString text. Example: 12.5 at rate 0.8 gives "125" with one decimal
        // and "8" with one decimal; 8 × 125 = 1000, and with two decimals put back that is
        // "10.00", returned as 10.0.
        String iExpenseStr = iExpense+"";        
        System.err.println("getRealExpense1"+"   expense : "+iExpense+"   refCurrencyId : "+budgetFormatRef);
        // The sign is removed here, the digits are multiplied as a magnitude, and the sign is
        // added back before parsing.
        int negativeFlag = 0;
        
        if (iExpense < 0) {
            iExpenseStr = iExpenseStr.substring(iExpenseStr.indexOf("-")+1); // get rid of -
            negativeFlag = 1;
        }        
        System.err.println("getRealExpense2"+"   fexpense : "+iExpenseStr);
        
        int eIndex = iExpenseStr.toUpperCase().indexOf("E");
        int dIndex = iExpenseStr.indexOf(".");
        System.err.println("getRealExpense3"+"   eIndex: "+eIndex);
        System.err.println("getRealExpense4"+"   dIndex: "+dIndex);        
        // Float.toString uses exponent form for magnitudes below 0.001 or at or above ten million,
        // and this branch rewrites such text as plain digits.
        if (eIndex != -1) {
            String expenseR = iExpenseStr.substring(0, dIndex);
            int exp = Integer.parseInt(iExpenseStr.substring(eIndex+1));
            
            // For a negative exponent, the digit before the point is placed after "0." and |exp| -
            // 1 further zeros. Example: "5.0E-4" becomes "0.0005".
            if (exp < 0) {
                String expenseCoverted = "";
                int expInt = Math.abs(exp);
                
                for (int i = 0; i < expInt; i++) {
                    if (i == 0)
                        expenseCoverted = expenseCoverted + "0.";
                    else
                        expenseCoverted = expenseCoverted + "0";
                }
                expenseCoverted = expenseCoverted + expenseR;
                System.err.println("getRealExpense5"+"  expenseCoverted: "+expenseCoverted);
                iExpenseStr = expenseCoverted;                
            } else { // ten million or more: a float that large is a whole number
                iExpenseStr = "" + (long) Math.abs(iExpense);
            }
        }
        
        // get iExpense(after converting from Exxx to 0.00)
        int dNIndex = iExpenseStr.indexOf(".");
        int num_dec = 0;
        String exp_nodecimal = null;
        // The point is removed and the number of digits after it is kept in num_dec, so "0.0005"
        // becomes "00005" with num_dec 4.
        if (dNIndex != -1) { // if has decimal point. it's float
            num_dec = iExpenseStr.length() - (dNIndex+1);
            String expenseDecimalR = iExpenseStr.substring(0, dNIndex);
            String expenseDecimalL = iExpenseStr.substring(dNIndex+1);
            
            exp_nodecimal = expenseDecimalR + expenseDecimalL; // casting to whole number, preserving decimal point length
        } else {
            exp_nodecimal = iExpenseStr; // casting to whole number, preserving decimal point length
        }
        
        // Leading zeros are removed because the size check below counts digits; "00005" becomes
        // "5". An all-zero string is kept as "0".
        int leadingZeroCount = 0; // number of '0's before non-'0'
        int i = 0;
        while (i < exp_nodecimal.length()) {
            if (exp_nodecimal.charAt(i) == '0') {
                leadingZeroCount++;
                i++;
            } else break;
        }
        if (leadingZeroCount == exp_nodecimal.length()) { // all of expense str is '0'
            exp_nodecimal = "0";
        } else { // otherwise remove the leading zeros and set the residu to exp_nodecimal
            exp_nodecimal = exp_nodecimal.substring(leadingZeroCount);
        }
        
        // same for the exchange rate factor
        String fac_nodecimal = null;
        // The rate goes through the same steps: 1.0 becomes "10" with bnum_dec 1.
        int temp1 = (exchangeRates[budgetFormatRef]+"").indexOf(".");
        int bnum_dec = 0;
        if (temp1 != -1) {
            bnum_dec = (exchangeRates[budgetFormatRef]+"").length() - (temp1+1);
            
            String facDecimalR = (exchangeRates[budgetFormatRef]+"").substring(0, temp1);
            String facDecimalL = (exchangeRates[budgetFormatRef]+"").substring(temp1+1);
            fac_nodecimal = facDecimalR + facDecimalL; // casting to whole number, preserving decimal point length
        } else {
            fac_nodecimal = (exchangeRates[budgetFormatRef]+"");
        }
        int eFacIndex = fac_nodecimal.indexOf("E-");
        if (eFacIndex != -1) { // a rate under 0.001 prints with an exponent, which moves the decimal point
            // Example: rate "5.0E-4" has the point at 1 and gives "50E-4". The exponent sits at 2,
            // so bnum_dec = 2 - 1 + 4 = 5, and the digits "50" with five decimals give 0.0005.
            bnum_dec = eFacIndex - temp1 + Integer.parseInt(fac_nodecimal.substring(eFacIndex + 2));
            fac_nodecimal = fac_nodecimal.substring(0, eFacIndex);
        }
        
        int leadingZeroCount2 = 0; // number of '0's before non-'0'
        int i2 = 0;
        while (i2 < fac_nodecimal.length()) {
            if (fac_nodecimal.charAt(i2) == '0') {
                leadingZeroCount2++;
                i2++;
            } else break;
        }
        if (leadingZeroCount2 == fac_nodecimal.length()) { // all of factor str is '0'
            fac_nodecimal = "0";
        } else { // otherwise remove the leading zeros and set the residu to fac_nodecimal
            fac_nodecimal = fac_nodecimal.substring(leadingZeroCount2);
        }
        
        System.out.println("fac_nodecimal  "+fac_nodecimal+
                "   exp_nodecimal  "+exp_nodecimal);
        long prod = 0;
        
        // Estimates the whole-number digits of the product as total significant digits minus total
        // decimals. Above eight, it returns the 9999999 cap without multiplying. The 12.5 × 0.8
        // example gives 1 + 3 - 2 = 2.
        if (fac_nodecimal.length()+exp_nodecimal.length()-(bnum_dec+num_dec) > 8) {
            System.out.println("number is too large!! long can't save");
            return 9999999;
        }
        
        // The digit strings are multiplied as whole numbers; the decimal count bnum_dec + num_dec
        // says where the point goes back.
        prod = Long.parseLong(fac_nodecimal) * Long.parseLong(exp_nodecimal);
        // put the decimal point back into the product
        String ProdStr = prod+"";        
        String result3 = "";
        if (ProdStr.equals("0")) {
            result3 = "0";
        } else {
            int ProdLenth = ProdStr.length();
            
            // When the product has fewer digits than decimals, zeros are added in front. Example:
            // 0.0005 × 1.0 gives product 50 with five decimals, padded to "00050", which becomes
            // ".00050" and later "0.00".
            int temp2 = ProdLenth - (bnum_dec+num_dec);
            if (temp2 < 0) {
                for (int k = 0 ;k < -temp2; k++){
                    ProdStr = "0"+ProdStr;
                }
            }
            String fractionStr = ProdStr.substring(ProdStr.length()-(bnum_dec+num_dec));
            int hasHyphen = 0;
            int startHy = 0;
            // A negative rate gives a negative product. If the padding puts its minus sign among
            // the fraction digits, that sign becomes a 0 and is moved to the front.
            if ((startHy = fractionStr.indexOf("-")) != -1) {
                fractionStr = fractionStr.substring(0,startHy)+"0"+fractionStr.substring(startHy+1);
                hasHyphen = 1;
            }
            
            System.err.println("getRealExpense6"+"   temp1 = "+fractionStr);
            String wholeStr = ProdStr.substring(0, ProdStr.length()-(bnum_dec+num_dec)) + ".";            
            
            if (hasHyphen == 1)
                result3 = "-"+wholeStr + fractionStr;
            else
                result3 = wholeStr + fractionStr;
        }
        System.out.println("getRealExpense7"+"   result 3 before "+result3);
        // A result starting with "." or "-." gets a 0 before the point, so that Float.parseFloat
        // and the two-decimal cut below see ordinary text.
        if (result3.charAt(0) == '-' && result3.charAt(1) == '.')
            result3 =  "-0."+result3.substring(result3.indexOf('.')+1);
        else if (result3.charAt(0) == '.')
            result3 = "0"+result3;
        System.out.println("getRealExpense8"+"   result 3 "+result3);
        
        String s = (iExpense * exchangeRates[budgetFormatRef]+"");
        // Cuts, without rounding, to two decimals: "3.14159" becomes "3.14", and "10.00" is kept.
        int dIndex2 = result3.indexOf(".");
        if (result3.indexOf("E") == -1 && dIndex2 != -1)
            if (result3.length()-dIndex2 > 3)
                result3 = result3.substring(0, dIndex2+3);
        
	 String realExp = result3;

        // A negative rate already puts a minus sign in the result, so for a negative amount the
        // two signs cancel here.
        if (negativeFlag == 1) realExp = "-"+realExp;
        if (realExp.charAt(0) == '-' && realExp.charAt(1) == '-') 
            realExp = realExp.substring(2);
        
        System.err.println("getRealExpense9"+"  realExp = "+realExp);
            
        // The two-decimal text is parsed back to the nearest float, so a value such as 0.1 is not
        // stored exactly.
        return Float.parseFloat(realExp);
    }	
    
    
    
    // check if a column with this title exists in the current month
    public static boolean containsLabel(String expenseName) {
        // Compares trimmed, case-insensitive titles over the current month's used columns only; "
        // gym" matches a column titled "Gym".
        int column = 0;
        while (column < itemsPerEntry[CalendarUtil.getMonth()]) {
            String link = getColumnTitle(column, CalendarUtil.getMonth()); // get header for current month
            if (expenseName.trim().toUpperCase().equals(link.toUpperCase().trim()))
                return true;
            column++;
        }
        return false;
    }
    
    /* adds a custom column to every month */
    public static void addColumn(String newExpense, String amount, int budgetFormatRef) {
        
        // Each month gets its new column at index itemsPerEntry[i]. setCategoryBudget writes the
        // amount into the current month's row at that index, while the title and column count are
        // updated for month i. Every month must have fewer than 13 columns, which isMonthFull
        // checks for one month.
        for (int i = 0; i < TOTALS_COUNT; i++) {
            setCategoryBudget(itemsPerEntry[i], amount, budgetFormatRef);
            customItemTitles[i][itemsPerEntry[i]-FIXED_COLUMNS] = newExpense;
            itemsPerEntry[i]++;
        }
        
    }
    
    /* removes a column from every month, shifting the following ones left */
    public static void removeColumn(int column_number) {
        // Titles and budgets to the right of the removed column are copied into the temporary
        // arrays, cleared, then written back one column lower. The three slots are enough for the
        // custom columns that can follow a removed custom column.
        String[] tempnames = new String[SPECIAL_COLUMNS];
        float[] tempvals = new float[SPECIAL_COLUMNS];
        for (int i = 0; i < TOTALS_COUNT; i++) {
            for (int j = column_number+1; j < itemsPerEntry[i]; j++) {
                tempnames[j - (column_number+1)] = getColumnTitle(j,i);
                tempvals[j-(column_number+1)] = budgets[i][j];
                // Fixed titles are shared by all months, so removing a fixed column rewrites the
                // same array on every month's pass.
                if (j < FIXED_COLUMNS)
                    fixedItemTitles[j] = "";
                else
                    customItemTitles[i][j-FIXED_COLUMNS] = "";
                budgets[i][j] = 0;
            }	
            for (int j = column_number; j < itemsPerEntry[i] - 1; j++) {                
                budgets[i][j] = tempvals[j - column_number];
                if (j < FIXED_COLUMNS)
                    fixedItemTitles[j] = tempnames[j-column_number];
                else
                    customItemTitles[i][j-FIXED_COLUMNS] = tempnames[j-column_number];
            }
            // the expenses move with their columns, the removed one leaves the totals
            colEntrySum[i] = roundDecimals(colEntrySum[i] - categoryExpenses[i][column_number]);
            // Spent amounts move left by one column and the last column becomes 0, matching the
            // shifted titles and budgets.
            for (int j = column_number; j < HEADER_LABELS; j++)
                categoryExpenses[i][j] = (j + 1 < HEADER_LABELS) ? categoryExpenses[i][j + 1] : 0;
            itemsPerEntry[i]--;
        }
        // The daily grid has no month index, so it is shifted once. Example: a day with 5 in
        // column 11 and 3 in column 12 loses 5 from its total, and column 11 then holds 3.
        for (int i = 0; i < MAX_ROW_ENTRIES; i++) {
            entrySum[i] = roundDecimals(entrySum[i] - userInputs[i][column_number]);
            for (int j = column_number; j < HEADER_LABELS; j++)
                userInputs[i][j] = (j + 1 < HEADER_LABELS) ? userInputs[i][j + 1] : 0;
        }
    }
    
    
    // no more columns fit into this month
    public static boolean isMonthFull(int month) {
        // Full at 13 columns, the point at which addColumn has no custom slot left.
        if (itemsPerEntry[month] >= HEADER_LABELS) return true;
        else
            return false;
    }
    
    // false for the 12th month
    public static boolean isPositionAvailable(int month) {
        // True for months 0 to 10; the last month has no following month.
        if (month < TOTALS_COUNT-1)
            return true;
        else
            return false;
    }	
    
    /* expense total of a month */
    public static float getMonthExpenses(int month) {
        return colEntrySum[month];
    }
    
    /* replaces the value of a column on every day with the new value */
    public static void setCellForAllRows(int col, String newRecordValue, int budgetFormatRef) {        
        // Sets the column to the new value on all 31 days. Each total is changed by old - new
        // subtracted, so an old 4 and a new 6 add 2 to each total. Every change goes into the
        // current month's totals, so that month's total changes by 31 times the difference when
        // all old values were equal.
        float entryValue = getRealExpense(Float.parseFloat(newRecordValue), budgetFormatRef);	
        float subValue = 0;
        
        // update the sums by the difference to the old value
        for (int i = 0; i < userInputs.length; i++) {
            subValue = userInputs[i][col];
            colEntrySum[CalendarUtil.getMonth()] -= subValue - entryValue;
            entrySum[i] -= subValue - entryValue;
            userInputs[i][col] = entryValue;
            categoryExpenses[CalendarUtil.getMonth()][col] -= subValue - entryValue;
            
            // round
            colEntrySum[CalendarUtil.getMonth()] = roundDecimals(colEntrySum[CalendarUtil.getMonth()]);
            entrySum[i] = roundDecimals(entrySum[i]);
            // Rounding each value to four decimals after every step keeps float error from
            // building up over the 31 passes.
            userInputs[i][col] = roundDecimals(userInputs[i][col]);
            categoryExpenses[CalendarUtil.getMonth()][col] = roundDecimals(categoryExpenses[CalendarUtil.getMonth()][col]);
        }
    }
    
    /* replaces the record at the given day and column with the new value */
    public static void setCell(int day, int column, String newRecordValue, int budgetFormatRef) {
        // Example: the cell holds 7.5 and the new value is 10. Subtracting 7.5 - 10 adds 2.5 to
        // the day total, the current month's total and that column's spent amount.
        float entryValue = getRealExpense(Float.parseFloat(newRecordValue), budgetFormatRef);	
        float subValue = 0;
        
        subValue = userInputs[day][column]; // obtain old value to subtract from the sums afterwards
        colEntrySum[CalendarUtil.getMonth()] -= subValue - entryValue;
        entrySum[day] -= subValue - entryValue;
        
        userInputs[day][column] = entryValue;
        categoryExpenses[CalendarUtil.getMonth()][column] -= subValue - entryValue;
        
        // round
        colEntrySum[CalendarUtil.getMonth()] = roundDecimals(colEntrySum[CalendarUtil.getMonth()]);
        entrySum[day] = roundDecimals(entrySum[day]);
        userInputs[day][column] = roundDecimals(userInputs[day][column]);
        categoryExpenses[CalendarUtil.getMonth()][column] = roundDecimals(categoryExpenses[CalendarUtil.getMonth()][column]);
    }
    
    // add to the existing expense
    public static void addToCell(int day, int column, String newRecordValue, int budgetFormatRef) {
        // The amount is added to all four figures, each is rounded to four decimals, and then each
        // is capped at 9999999. There is no lower cap, so a negative amount can push the figures
        // below zero.
        float entryValue = getRealExpense(Float.parseFloat(newRecordValue), budgetFormatRef);
        
        colEntrySum[CalendarUtil.getMonth()] = colEntrySum[CalendarUtil.getMonth()] + entryValue;
        entrySum[day] = entrySum[day] + entryValue;
        userInputs[day][column] += entryValue;
        categoryExpenses[CalendarUtil.getMonth()][column] += entryValue;
        
        // round
        colEntrySum[CalendarUtil.getMonth()] = roundDecimals(colEntrySum[CalendarUtil.getMonth()]);
        entrySum[day] = roundDecimals(entrySum[day]);
        userInputs[day][column] = roundDecimals(userInputs[day][column]);
        categoryExpenses[CalendarUtil.getMonth()][column] = roundDecimals(categoryExpenses[CalendarUtil.getMonth()][column]);
        
        // cap the values
        if (colEntrySum[CalendarUtil.getMonth()] > 9999999)
            colEntrySum[CalendarUtil.getMonth()] = 9999999;
        if (entrySum[day] > 9999999)
            entrySum[day] = 9999999;
        if (userInputs[day][column] > 9999999)
            userInputs[day][column] = 9999999;
        if (categoryExpenses[CalendarUtil.getMonth()][column] > 9999999)
            categoryExpenses[CalendarUtil.getMonth()][column] = 9999999;
    }
    
    /* this is to delete expense */
    public static void subtractFromCell(int day, int column, String newRecordValue, int budgetFormatRef) {
        // Takes the amount off the same four figures as addToCell, but rounds them with
        // roundToCents to two decimals instead of four.
        float entryValue = 0;
        entryValue = getRealExpense(Float.parseFloat(newRecordValue), budgetFormatRef);
        
        colEntrySum[CalendarUtil.getMonth()] = colEntrySum[CalendarUtil.getMonth()] - entryValue;
        colEntrySum[CalendarUtil.getMonth()] = roundToCents(colEntrySum[CalendarUtil.getMonth()]);
        entrySum[day] = entrySum[day] - entryValue;
        entrySum[day] = roundToCents(entrySum[day]);
        userInputs[day][column] -= entryValue;
        userInputs[day][column] = roundToCents(userInputs[day][column]);
        categoryExpenses[CalendarUtil.getMonth()][column] = categoryExpenses[CalendarUtil.getMonth()][column] - entryValue;
        categoryExpenses[CalendarUtil.getMonth()][column] = roundToCents(categoryExpenses[CalendarUtil.getMonth()][column]);
    }
    
    private static float roundToCents(float newEntryValue) {
        // Adding the double 0.005 and cutting after two decimals rounds halves upward for positive
        // values. Example: 3.456f plus 0.005 is about 3.461, giving 3.46.
        String sum = newEntryValue+0.005+"";
        return Float.parseFloat(sum.substring(0, sum.indexOf('.')+3));
    }
    
    public static float getDayExpenses(int day) {
        return entrySum[day];
    }
    
    public static float getCellValue(int day, int column) {
        return userInputs[day][column];
    }
    
    /**
     * Sums the monthly totals from the first month through the current month; later months are not
     * counted.
     */
    public static float getGrandTotal() {
        float total = 0;
        for (int i = 0; i < CalendarUtil.getMonth() + 1; i++)
            total += colEntrySum[i];
        return total;
    }
    
    public static int getItemCount(int month) {
        return itemsPerEntry[month];
    }
    
    public static float getSpent(int month, int row) {
        return categoryExpenses[month][row];
    }
    
    /**
     * Strictly greater spending counts as over budget; spending exactly equal to the budget does
     * not.
     */
    public static boolean isOverBudget(int month, int row) {
        if (budgets[month][row] < categoryExpenses[month][row])
            return true;
        else
            return false;
    }
    
    /* groups the custom columns of all months by their title */
    public static void buildComparisons() {
        
        // Walks every month and each of its used custom columns in order. A title equal, by
        // String.equals and with case, to an existing group's title adds (month, column) to that
        // group; any other title starts a new group. Example: January "Gym", February "Gym" and
        // "Taxi" give group 0 with (0,10) and (1,10), and group 1 with (1,11).
        totalComparisons = 0;
        
        // reset current
        for (int i = 0; i < MAX_STYLES; i++)
            totalActivities[i] = 0;
        
        for (int i = 0; i < TOTALS_COUNT; i++) {
            for (int j = FIXED_COLUMNS; j < HEADER_LABELS; j++) {
                if (itemsPerEntry[i] > j) {
                    
                    // With no groups yet, the search loop would find nothing, so this branch goes
                    // straight to creating the first group.
                    if (totalComparisons != 0) {
                        boolean isNewComparison = true;
                        int index = 0;
                        
                        while (index < totalComparisons) {
                            
                            if (activityComparisonTitle[index].equals(getColumnTitle(j,i))) {
                                activityMonth[index][totalActivities[index]] = i;
                                activityCol[index][totalActivities[index]] = j;
                                totalActivities[index]++;
                                isNewComparison = false;
                                break;
                            }
                            index++;
                        }
                        if (isNewComparison) {
                            activityComparisonTitle[totalComparisons] = getColumnTitle(j,i);
                        
                            activityMonth[totalComparisons][totalActivities[totalComparisons]] = i;
                            activityCol[totalComparisons][totalActivities[totalComparisons]] = j;
                            totalActivities[totalComparisons]++;
                            totalComparisons++;
                        }
                    } else {
                        
                        activityComparisonTitle[totalComparisons] = getColumnTitle(j,i);
                        
                        activityMonth[totalComparisons][totalActivities[totalComparisons]] = i;
                        activityCol[totalComparisons][totalActivities[totalComparisons]] = j;
                        totalActivities[totalComparisons]++;
                        totalComparisons++;
                    }
                }
            }
        }
    }
    /**
     * Comparison types 0 to 9 are the fixed columns, and each type from 10 on is one group built
     * by buildComparisons.
     */
    public static int getComparisonCount() {
        return FIXED_COLUMNS + totalComparisons;
    }
    
    /**
     * Fixed titles are the same in every month, so the current month is passed only to satisfy
     * getColumnTitle.
     */
    public static String getComparisonTitle(int type) {
        
        if (type < FIXED_COLUMNS) {
            return getColumnTitle(type,CalendarUtil.getMonth());
        } else {
            return activityComparisonTitle[type-FIXED_COLUMNS];
        }
    }
    
    /**
     * For a group, month is the member's position in that group and is mapped to the stored
     * calendar month before naming it.
     */
    public static String getComparisonMonthName(int month, int type) {
        if (type < FIXED_COLUMNS)
            return CalendarUtil.getShortMonthName(month);
        else
            return CalendarUtil.getShortMonthName(activityMonth[type-FIXED_COLUMNS][month]);
    }
        
    
    /**
     * Fixed columns span all twelve months; a group spans only the months that have that title.
     */
    public static int getComparisonMonthCount(int type) {
        if (type < FIXED_COLUMNS) return TOTALS_COUNT;
        else 
            return totalActivities[type-FIXED_COLUMNS];
    }
    
    /**
     * A group member is mapped to its stored month and column, so getSpentAt(1, 10) reads the
     * spent amount of group 0's second member.
     */
    public static float getSpentAt(int month, int type) {
        
        if (type < FIXED_COLUMNS)
            return categoryExpenses[month][type];
        else {
            int realMonth = activityMonth[type-FIXED_COLUMNS][month];
            int realRow = activityCol[type-FIXED_COLUMNS][month];
            
            return categoryExpenses[realMonth][realRow];
        }
    }
    
    /**
     * Uses the same mapping as getSpentAt before the strict over-budget test.
     */
    public static boolean isOverBudgetAt(int month, int type) {
        if (type < FIXED_COLUMNS)
            return isOverBudget(month, type);
        else
            return isOverBudget(activityMonth[type - FIXED_COLUMNS][month], activityCol[type - FIXED_COLUMNS][month]);
    }
    
    /**
     * True only when the month's spending is strictly above its total budget.
     */
    public static boolean isMonthOverBudget(int month) {
        if (budgetEntrySum[month] < colEntrySum[month])
            return true;
        else
            return false;
    }
    
    /* monthly budget not yet given to columns; -2 if overdrawn, -1 if exactly used up */
    public static float getRemaining(int month) {
        // Sums the column budgets of the month's used columns and subtracts them from the month's
        // budget, rounding at each step. Example: budget 500 with columns 200 and 250 gives 50.
        // Columns totalling 600 give -2, and exactly 500 gives -1.
        float balance = 0;
        float diff = 0;
        
        
        for (int i = 0; i < itemsPerEntry[month]; i++)
            balance = roundDecimals(balance + budgets[month][i]);
        
        diff = roundDecimals(budgetEntrySum[month] - balance);
        if (diff < 0) return -2;
        else if (diff == 0) return -1;
        else
            return diff;
    }
    
    // cuts the value to at most two decimals
    public static float formatAmount(float currency) {
        // Cuts, without rounding, to two decimals: "12.349" becomes 12.34. "5.0" has only one
        // digit after the point and is kept whole.
        String floatC = "" + currency;
        int dotIndex = floatC.indexOf('.');
        int length = 0;
        
        if (dotIndex != -1) {
            length = (dotIndex+2 < floatC.length())?dotIndex+3:dotIndex+2;
            return Float.parseFloat(floatC.substring(0, length));
        }        
        return Float.parseFloat(floatC);
    }
    private static float roundDecimals(float cur) {
        // Text without a point, such as NaN or Infinity, is returned unchanged.
        if (Float.toString(cur).indexOf('.') == -1) return cur;
        
        // leave values with at most 4 decimals untouched
        if ((Float.toString(cur).length() - Float.toString(cur).indexOf('.')) <= 5) {
            return cur;
        } else {
            
            // Example: 1.234567 × 100000 truncates to 123456; adding 5 gives 123461; integer
            // division by 10 gives 12346; dividing by 10000f gives 1.2346.
            return ((long)(cur*100000)+5)/10/10000f; // round to 4 decimals
        }
    }
}
