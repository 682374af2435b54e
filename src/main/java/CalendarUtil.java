/*
 * Keeps today's date fields, the current month's day labels and a remembered month and year in
 * static state, and hands them to the screens through getters. refresh() reads the system
 * calendar, rebuilds the day labels and compares the remembered month and year with today. When
 * the remembered values are older, it asks ExpenseLedger to carry a row forward. serialize() and
 * deserialize() save and restore the remembered values as separator-terminated text. refresh()
 * must run before the getters, because until then month and day are zero and dayLabels holds
 * nulls.
 */
import app.res.text.locale.strings.StringTable;
import java.util.Calendar;

final class CalendarUtil
{

    private static Calendar calendar;
    private static int year = 0;
    private static int month = 0;
    private static int dayOfMonth = 0;
    private static int dayOfWeek = 0;
    private static String separator;
    /**
     * Month and year last reconciled by refresh(); these starting values stand only until
     * deserialize() or refresh() replaces them.
     */
    private static int savedMonth;
    private static int savedYear;
    /**
     * Year recorded by the last serialize(); refresh() compares it with the current year to decide
     * whether to re-sync.
     */
    private static int lastYear;
    /**
     * StringTable keys indexed by zero-based weekday with Sunday at 0, matching
     * Calendar.DAY_OF_WEEK - 1.
     */
    private static int weekdayKeys[];
    /**
     * StringTable keys indexed by the zero-based Calendar.MONTH value.
     */
    private static int monthKeys[];
    /**
     * February's entry is overwritten by refresh() for the current year.
     */
    private static int daysPerMonth[];
    /**
     * Sized for the longest month; refresh() fills only the first daysPerMonth[month] slots, so
     * entries past the current month's length are not rebuilt.
     */
    private static String dayLabels[];

    static 
    {
        separator = ExpenseCanvas.separator;
        savedMonth = 4;
        savedYear = 2005;
        lastYear = 0;
        weekdayKeys = (new int[] {
            85, 52, 89, 91, 86, 44, 79
        });
        monthKeys = (new int[] {
            100, 97, 103, 92, 104, 102, 101, 93, 109, 106, 
            105, 95
        });
        daysPerMonth = (new int[] {
            31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 
            30, 31
        });
        dayLabels = new String[31];
    }

    public static String serialize()
    {
        // Records the current year as lastYear, so the next refresh() in the same year does not
        // force a re-sync; the output is three fields, each followed by separator.
        lastYear = year;
        return (new StringBuffer()).append(savedMonth).append(separator).append(savedYear).append(separator).append(lastYear).append(separator).toString();
    }

    public static void deserialize(String s)
    {
        // Expects the three separator-terminated fields that serialize() writes; skipping i + 1
        // characters assumes a one-character separator, and a missing separator makes indexOf
        // return -1 so substring throws.
        int i = s.indexOf(separator);
        savedMonth = Integer.parseInt(s.substring(0, i));
        s = s.substring(i + 1);
        i = s.indexOf(separator);
        savedYear = Integer.parseInt(s.substring(0, i));
        s = s.substring(i + 1);
        i = s.indexOf(separator);
        lastYear = Integer.parseInt(s.substring(0, i));
        s = s.substring(i + 1);
    }

    public static void refresh()
    {
        calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int i;
        // Any year divisible by 4 gets a 29-day February.
        if(year % 4 == 0)
        {
            i = 29;
        } else
        {
            i = 28;
        }
        daysPerMonth[1] = i;
        // zero-based weekday of the first day of the current month
        int j = ((-dayOfMonth % 7 + 1) + 7 + (dayOfWeek - 1)) % 7;
        // Worked example of the weekday formula above: on the 10th with DAY_OF_WEEK 4 (Wednesday),
        // -10 % 7 is -3 in Java, so j = (-2 + 7 + 3) % 7 = 1, Monday; day index k then falls on
        // weekday (j + k) % 7.
        for(int k = 0; k < daysPerMonth[month]; k++)
        {
            // Chinese locales put the month name before the day number, and other locales put the
            // day first; both append the weekday name in parentheses.
            if(isChineseLocale())
            {
                dayLabels[k] = (new StringBuffer()).append(StringTable.format(26, new String[] {
                    StringTable.get(monthKeys[month]), (new StringBuffer()).append(" ").append(k + 1).toString()
                })).append(" ( ").append(StringTable.get(weekdayKeys[(j + k) % 7])).append(" ) ").toString();
            } else
            {
                dayLabels[k] = (new StringBuffer()).append(StringTable.format(26, new String[] {
                    (new StringBuffer()).append(k + 1).append(" ").toString(), StringTable.get(monthKeys[month])
                })).append(" ( ").append(StringTable.get(weekdayKeys[(j + k) % 7])).append(" ) ").toString();
            }
        }

        // A year different from the one last serialized forces a re-sync. savedYear and savedMonth
        // jump to today and the flag is cleared, so the rollover checks below find nothing older
        // and make no ledger call.
        if(year != lastYear)
        {
			ExpenseLedger.enabled = true;
        }
        if(ExpenseLedger.enabled)
        {
            savedYear = year;
            savedMonth = month;
			ExpenseLedger.enabled = false;
        }
        // Otherwise, an older remembered year or month makes ExpenseLedger carry the saved month's
        // row into the current month: replaceRow across a year, copyRow within one. The remembered
        // values then move to today.
        if(savedYear < year)
        {
			ExpenseLedger.replaceRow(savedMonth, month);
            savedMonth = month;
            savedYear = year;
        } else
        if(savedMonth < month)
        {
			ExpenseLedger.copyRow(savedMonth, month);
            savedMonth = month;
        }
    }

    /**
     * Takes a zero-based day index, valid only below getDaysInMonth() after refresh().
     */
    public static String getDayLabel(int i)
    {
        return dayLabels[i];
    }

    public static int getDaysInMonth()
    {
        return daysPerMonth[month];
    }

    /**
     * Converts the one-based day of month to the zero-based index used by getDayLabel and the
     * screens.
     */
    public static int getTodayIndex()
    {
        return dayOfMonth - 1;
    }

    public static int getMonth()
    {
        return month;
    }

    public static String getDayTitle(int i)
    {
        // Uses the same locale-dependent order as the day labels, without the weekday.
        if(isChineseLocale())
        {
            return StringTable.format(82, new String[] {
                StringTable.get(monthKeys[month]), (new StringBuffer()).append(" ").append(i + 1).toString()
            });
        } else
        {
            return StringTable.format(82, new String[] {
                String.valueOf(i + 1), StringTable.get(monthKeys[month])
            });
        }
    }

    /**
     * i is a zero-based month index into monthKeys.
     */
    public static String getMonthName(int i)
    {
        return StringTable.format(83, new String[] {
            StringTable.get(monthKeys[i])
        });
    }

    public static String getShortMonthName(int i)
    {
        return StringTable.get(monthKeys[i]);
    }

    private static boolean isChineseLocale()
    {
        return System.getProperty("microedition.locale").startsWith("zh");
    }

    public static String getYearTitle()
    {
        return StringTable.format(84, new String[] {
            String.valueOf(year)
        });
    }

    public static String getDateLabel(int i, int j)
    {
        return StringTable.format(64, new String[] {
            ExpenseLedger.getComparisonMonthName(i, j)
        });
    }
}
