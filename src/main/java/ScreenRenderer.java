/*
 * Renders every screen of the expense app onto a fixed 128x160 canvas from PNG resources, reading
 * figures from ExpenseLedger and dates and labels from CalendarUtil. The constructor loads only
 * the splash image. loadImages() must run before any other draw method, because those methods use
 * the box images and the sizes it caches; it also drops the splash image, so drawFrontPage belongs
 * before it. Each page repaints the white background, title box, row boxes, scroll bar and button
 * bar, then draws text, then a red rectangle around the selected row. Lists show a two-row window
 * whose start and highlighted row depend on the selected index and on a boolean that keeps the
 * selection in the upper or the lower row.
 */
import app.res.text.locale.strings.StringTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScreenRenderer
{

    /**
     * StringTable keys for the subtitle, chosen by the index passed to drawSubtitle.
     */
    private int itemLabelKeys[];
    /**
     * Nine images read from /box01.png to /box09.png; boxWidths and boxHeights hold their sizes at
     * the same indexes.
     */
    private Image boxImages[];
    private Image buttonImage;
    private Image frontPage;
    private Image highlightImage;
    private Image optionBoxImage;
    private Image scrollBarImage;
    private Image scrollButtonImage;
    private Image titleBoxImage;
    private int titleBoxHeight;
    private int scrollBarWidth;
    private int scrollBarHeight;
    private int scrollButtonHeight;
    private int optionBoxHeight;
    private int buttonHeight;
    private int highlightWidth;
    private int boxWidths[];
    private int boxHeights[];
    /**
     * Keys for the two messages drawPopUp can show, selected by its index argument.
     */
    private int popUpKeys[];
    /**
     * StringTable keys for the button-bar labels, indexed by the argument to drawMenuButtons.
     */
    public static final int menuKeys[] = {
        62, 60, 8, 80, 34, 5, 31
    };

    public ScreenRenderer()
    {
        itemLabelKeys = (new int[] {
            11, 25, 23, 55, 53, 14
        });
        boxImages = new Image[9];
        titleBoxHeight = 0;
        scrollBarWidth = 0;
        scrollBarHeight = 0;
        scrollButtonHeight = 0;
        optionBoxHeight = 0;
        buttonHeight = 0;
        highlightWidth = 0;
        boxWidths = new int[boxImages.length];
        boxHeights = new int[boxImages.length];
        popUpKeys = (new int[] {
            45, 27
        });
        // A missing or unreadable splash image is rethrown unchecked, so construction fails
        // instead of leaving frontPage null.
        try
        {
            frontPage = Image.createImage("/frontpage.png");
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception.toString());
        }
    }

    public final void loadImages()
    {
        try
        {
            // Releases the splash image once the working images are needed; drawFrontPage must not
            // be called after this.
            frontPage = null;
            for(int i = 0; i < boxImages.length; i++)
            {
                // Box i comes from /box0(i+1).png, so this naming covers only the nine
                // single-digit files.
                boxImages[i] = Image.createImage((new StringBuffer()).append("/box0").append(i + 1).append(".png").toString());
                boxWidths[i] = boxImages[i].getWidth();
                boxHeights[i] = boxImages[i].getHeight();
            }

            buttonImage = Image.createImage("/button.png");
            highlightImage = Image.createImage("/highlight.png");
            optionBoxImage = Image.createImage("/optionbox.png");
            scrollBarImage = Image.createImage("/scrollbar.png");
            scrollButtonImage = Image.createImage("/scrollbutton.png");
            titleBoxImage = Image.createImage("/titlebox.png");
            // Sizes are cached here because every layout below is computed from them.
            optionBoxHeight = optionBoxImage.getHeight();
            titleBoxHeight = titleBoxImage.getHeight();
            scrollBarHeight = scrollBarImage.getHeight();
            scrollButtonHeight = scrollButtonImage.getHeight();
            scrollBarWidth = scrollBarImage.getWidth();
            highlightWidth = highlightImage.getWidth();
            buttonHeight = buttonImage.getHeight();
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception.toString());
        }
    }

    public final void drawFrontPage(Graphics graphics)
    {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, used throughout for top-left placement.
        graphics.drawImage(frontPage, 0, 0, 20);
    }

    /**
     * Shared layout for list pages with 17-pixel rows: i picks the subtitle, and j is the scroll
     * thumb's offset below the top of the scroll bar.
     */
    private void drawFrame(Graphics graphics, int i, int j)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(titleBoxImage, 0, 0, 20);
        for(int k = 0; k < 2; k++)
        {
            graphics.drawImage(boxImages[4], 1, titleBoxHeight + 1 + k * 17, 20);
        }

        // The clip trims the scroll bar to scrollBarHeight - 3 pixels. It is reset to the full
        // screen right after, so later drawing is not cut off.
        graphics.setClip(127 - scrollBarWidth, titleBoxHeight + 1, scrollBarWidth, scrollBarHeight - 3);
        graphics.drawImage(scrollBarImage, 127 - scrollBarWidth, titleBoxHeight + 1, 20);
        graphics.setClip(0, 0, 128, 160);
        // Anchor 24 is TOP | RIGHT, so the thumb's right edge sits on x = 127.
        graphics.drawImage(scrollButtonImage, 127, (titleBoxHeight + 1) + j, 24);
        graphics.drawImage(boxImages[0], 1, titleBoxHeight + 34 + 1 + boxHeights[1], 20);
        graphics.drawImage(boxImages[3], 1, titleBoxHeight + 34, 20);
        drawSubtitle(graphics, i);
        // Anchor 36 is BOTTOM | LEFT, placing the button bar on the bottom edge of the screen.
        graphics.drawImage(buttonImage, 0, 160, 36);
    }

    private void drawSubtitle(Graphics graphics, int i)
    {
        graphics.setColor(184, 253, 108);
        // Anchor 17 is TOP | HCENTER, centring the subtitle on x = 64, half the screen width.
        graphics.drawString(StringTable.get(itemLabelKeys[i]), 64, 17, 17);
    }

    /**
     * Draws the budget page. i is the selected position: 0 for the budget box at the top, and i >=
     * 1 for list entry i - 1. flag places the selection in the upper (true) or the lower list row,
     * and flag1 adds a second button label. Drawing also sets ExpenseCanvas.locked.
     */
    public final void drawDayPage(Graphics graphics, int i, boolean flag, boolean flag1)
    {
        // Width and top y of the highlight rectangle for the budget box (row 0) and the two list
        // rows.
        int ai[] = {
            126, 116, 116
        };
        int ai1[] = {
            35, 70, 104
        };
        int k = 0;
        final int totalCount;
        // When getRemaining returns neither -2 nor -1, one extra entry, the remaining-amount row,
        // follows the items; for either of those two values the count is just the items.
        if(ExpenseLedger.getRemaining(CalendarUtil.getMonth()) != -2F && ExpenseLedger.getRemaining(CalendarUtil.getMonth()) != -1F)
        {
			totalCount = ExpenseLedger.getItemCount(CalendarUtil.getMonth()) + 1;
        }
        else
        {
            totalCount = ExpenseLedger.getItemCount(CalendarUtil.getMonth());
        }
        final int action;
        if(i > 0)
        {
			// Thumb offset scales the list position over the free track; e.g. a 60-pixel bar, a
			// 10-pixel thumb, totalCount 5 and i = 3 give (50 * 2) / 4 = 25.
			action = ((scrollBarHeight - scrollButtonHeight) * (i - 1)) / (totalCount - 1);
        }
        else
        {
            action = 0;
        }
        final int selectedRow;
        if(i == 0)
        {
			selectedRow = 0;
			k = 0;
        }
        else if(flag)
        {
			// With flag set, the selected entry is the upper visible row, so the window starts at
			// i - 1, clamped to totalCount - 2 so the last two entries stay on screen.
			selectedRow = 1;
			if(i >= totalCount - 1)
            {
                k = totalCount - 2;
            }
            else
            {
                k = i - 1;
            }
        }
        else
        {
            // Otherwise the selected entry is the lower row, so the window starts at i - 2.
            // Positions 1 and 2 keep the window at 0, and position 1 is still shown in the upper
            // row.
            if(i < 3)
            {
                k = 0;
            }
            else
            {
                k = i - 2;
            }
            if(i == 1)
            {
				selectedRow = 1;
            }
            else
            {
				selectedRow = 2;
            }
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(titleBoxImage, 0, 0, 20);
        graphics.drawImage(boxImages[0], 1, titleBoxHeight, 20);
        for(int j1 = 0; j1 < 2; j1++)
        {
            graphics.drawImage(boxImages[1], 1, (titleBoxHeight + boxHeights[0]) + boxHeights[1] * j1 - 1, 20);
        }

        graphics.drawImage(scrollBarImage, 127, titleBoxHeight + boxHeights[0], 24);
        graphics.drawImage(scrollButtonImage, 127, (titleBoxHeight + boxHeights[0]) + action, 24);
        drawSubtitle(graphics, 0);
        graphics.drawImage(buttonImage, 0, 160, 36);
        graphics.setColor(255, 255, 255);
        // The -2 value draws boxImages[7] over the budget box, under the white label drawn next.
        if(ExpenseLedger.getRemaining(CalendarUtil.getMonth()) == -2F)
        {
            graphics.drawImage(boxImages[7], 1, titleBoxHeight, 20);
        }
        graphics.drawString(StringTable.get(66), 8, 38, 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getBudget()).toString(), 8, 56, 20);
        // The entry whose index equals the item count is the extra remaining-amount row. Every
        // other entry shows an item title and its current budget, with rows 34 pixels apart.
        for(int k1 = k; k1 < k + 2; k1++)
        {
            graphics.setColor(0, 0, 0);
            if(k1 == ExpenseLedger.getItemCount(CalendarUtil.getMonth()))
            {
                graphics.drawString(StringTable.get(63), 4, 72 + 34 * (k1 - k), 20);
                graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getRemaining(CalendarUtil.getMonth())).toString(), 8, 90 + 34 * (k1 - k), 20);
                continue;
            }
            graphics.drawString(ExpenseLedger.getColumnTitle(k1, CalendarUtil.getMonth()), 4, 72 + 34 * (k1 - k), 20);
            graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getCurrentBudget(k1)).toString(), 8, 90 + 34 * (k1 - k), 20);
        }

        graphics.setColor(255, 0, 0);
        // With a negative remaining amount and the last position selected, the rectangle goes on
        // the lower list row.
        if(ExpenseLedger.getRemaining(CalendarUtil.getMonth()) < 0.0F && i == totalCount)
        {
            graphics.drawRect(1, ai1[2], ai[selectedRow], 34);
        }
        else
        {
            graphics.drawRect(1, ai1[selectedRow], ai[selectedRow], 34);
        }
        // Unless the last position is selected with a non-negative remaining amount, button 1 or 4
        // is drawn and ExpenseCanvas.locked is cleared. In that one case, button 1 is shown only
        // with flag1 and locked is set, so the flag follows the most recent drawing of this page.
        if(i != totalCount)
        {
            if(flag1)
            {
                drawMenuButtons(graphics, 1);
            }
            else
            {
                drawMenuButtons(graphics, 4);
            }
			ExpenseCanvas.locked = false;
        }
        else if(ExpenseLedger.getRemaining(CalendarUtil.getMonth()) < 0.0F)
        {
            if(flag1)
            {
                drawMenuButtons(graphics, 1);
            }
            else
            {
                drawMenuButtons(graphics, 4);
            }
			ExpenseCanvas.locked = false;
        }
        else
        {
            if(flag1)
            {
                drawMenuButtons(graphics, 1);
            }
			ExpenseCanvas.locked = true;
        }
        // Button 0 is drawn on every call.
        drawMenuButtons(graphics, 0);
    }

    /**
     * Lists the current month's days. i is the zero-based day, and flag keeps the selection in the
     * upper (true) or lower row, as on the budget page; the window start i1 is clamped so the last
     * two days stay visible.
     */
    public final void drawMonthPage(Graphics graphics, int i, boolean flag)
    {
        int k = 0;
        int i1;
        if(flag)
        {
            if(i >= CalendarUtil.getDaysInMonth() - 1)
            {
                i1 = CalendarUtil.getDaysInMonth() - 2;
            }
            else
            {
                i1 = i;
            }
            k = 0;
        }
        else
        {
            if(i < 1)
            {
                i1 = 0;
            }
            else
            {
                i1 = i - 1;
            }
            if(i == 0)
            {
                k = 0;
            }
            else
            {
                k = 1;
            }
        }
        // Thumb offset over two rows of boxHeights[4]; e.g. with 17-pixel rows, a 10-pixel thumb,
        // 31 days and i = 15, the result is 15 * 24 / 30 = 12.
        final int scrollOffset = (i * ((boxHeights[4] << 1) - scrollButtonHeight)) / (CalendarUtil.getDaysInMonth() - 1);
        drawFrame(graphics, 1, scrollOffset);
        graphics.setColor(0, 0, 0);
        for(int j1 = i1; j1 < i1 + 2; j1++)
        {
            // Row y steps by 17 pixels, matching the rows drawFrame lays out.
            graphics.drawString(CalendarUtil.getDayLabel(j1), 9, titleBoxHeight + 1 + 2 + (j1 - i1) * 17, 20);
        }

        graphics.setColor(255, 0, 0);
        graphics.drawRect(1, titleBoxHeight + 1 + k * 17, boxWidths[4] - 1, boxHeights[4] - 2);
        graphics.setColor(0, 0, 0);
        graphics.drawString(CalendarUtil.getDayTitle(i), 7, titleBoxHeight + 34 + 4, 20);
        // An over-budget month gets boxImages[7] behind the month name, which is drawn in white
        // either way.
        if(ExpenseLedger.isMonthOverBudget(CalendarUtil.getMonth()))
        {
            graphics.setColor(255, 255, 255);
            graphics.drawImage(boxImages[7], 1, titleBoxHeight + 34 + 1 + boxHeights[1], 20);
        }
        graphics.setColor(255, 255, 255);
        graphics.drawString(CalendarUtil.getMonthName(CalendarUtil.getMonth()), 7, titleBoxHeight + 34 + 4 + boxHeights[1], 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getDayExpenses(i)).toString(), 7, titleBoxHeight + 34 + 4 + 18, 20);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getMonthExpenses(CalendarUtil.getMonth())).toString(), 7, (titleBoxHeight + 34 + 4 + boxHeights[1]) + 18, 20);
    }

    /**
     * Shows item amounts for day i. j is the selected item, and flag places it in the upper or
     * lower row; with flag set, the window start stops at 11 whatever the item count.
     */
    public final void drawDayItems(Graphics graphics, int i, int j, boolean flag)
    {
        int l = 0;
        int j1 = 0;
        int k1 = 0;
        if(flag)
        {
            if(j >= 12)
            {
                l = 11;
            }
            else
            {
                l = j;
            }
            k1 = 0;
        }
        else
        {
            if(j < 2)
            {
                l = 0;
            }
            else
            {
                l = j - 1;
            }
            if(j == 0)
            {
                k1 = 0;
            }
            else
            {
                k1 = 1;
            }
        }
        // Divides by the current month's item count minus one, so the thumb reaches the end of the
        // track on the last item.
        j1 = (j * ((boxHeights[1] << 1) - scrollButtonHeight)) / (ExpenseLedger.getItemCount(CalendarUtil.getMonth()) - 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(titleBoxImage, 0, 0, 20);
        for(int k2 = 0; k2 < 2; k2++)
        {
            graphics.drawImage(boxImages[1], 1, titleBoxHeight + boxHeights[1] * k2 - 1, 20);
        }

        graphics.drawImage(scrollBarImage, 127, titleBoxHeight - 1, 24);
        graphics.drawImage(scrollButtonImage, 127, titleBoxHeight + j1, 24);
        graphics.drawImage(boxImages[0], 1, titleBoxHeight + (boxHeights[1] << 1) - 1, 20);
        drawSubtitle(graphics, 2);
        graphics.drawImage(buttonImage, 0, 160, 36);
        for(int i2 = l; i2 < l + 2; i2++)
        {
            graphics.setColor(0, 0, 0);
            // Over-budget items get boxImages[6] behind a white title; the colour is reset to
            // black for the amount.
            if(ExpenseLedger.isOverBudget(CalendarUtil.getMonth(), i2))
            {
                graphics.setColor(255, 255, 255);
                graphics.drawImage(boxImages[6], 1, titleBoxHeight + boxHeights[1] * (i2 - l) - 1, 20);
            }
            graphics.drawString(ExpenseLedger.getColumnTitle(i2, CalendarUtil.getMonth()), 3, titleBoxHeight + boxHeights[1] * (i2 - l) + 2, 20);
            graphics.setColor(0, 0, 0);
            graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.formatAmount(ExpenseLedger.getCellValue(i, i2))).toString(), 3, titleBoxHeight + boxHeights[1] * (i2 - l) + 2 + 18, 20);
        }

        graphics.setColor(255, 0, 0);
        graphics.drawRect(1, titleBoxHeight + k1 * boxHeights[1], boxWidths[1] - 2, boxHeights[1] - 2);
        graphics.setColor(255, 255, 255);
        graphics.drawString(CalendarUtil.getDayTitle(i), 7, (titleBoxHeight + 34 + 4 + boxHeights[1]), 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.formatAmount(ExpenseLedger.getDayExpenses(i))).toString(), 7, titleBoxHeight + (boxHeights[1] << 1) + 4 + 18, 20);
    }

    /**
     * Lists the twelve months. i is the zero-based month; with flag set, the window start stops at
     * 10 so months 10 and 11 form the last pair.
     */
    public final void drawMonthView(Graphics graphics, int i, boolean flag)
    {
        int k = 0;
        int l = 0;
        int i1;
        if(flag)
        {
            if(i >= 11)
            {
                i1 = 10;
            }
            else
            {
                i1 = i;
            }
            k = 0;
        }
        else
        {
            if(i < 1)
            {
                i1 = 0;
            }
            else
            {
                i1 = i - 1;
            }
            if(i == 0)
            {
                k = 0;
            }
            else
            {
                k = 1;
            }
        }
        // The divisor 11 is the last month index, so i = 11 puts the thumb at the end of the
        // two-row track.
        final int j1 = (i * ((boxHeights[4] << 1) - scrollButtonHeight)) / 11;
        drawFrame(graphics, 3, j1);
        graphics.setColor(0, 0, 0);
        for(l = i1; l < i1 + 2; l++)
        {
            graphics.drawString(CalendarUtil.getShortMonthName(l), 9, titleBoxHeight + 1 + 2 + (l - i1) * 17, 20);
        }

        graphics.setColor(255, 0, 0);
        graphics.drawRect(1, titleBoxHeight + 1 + k * 17, boxWidths[4] - 1, boxHeights[4] - 2);
        graphics.setColor(0, 0, 0);
        if(ExpenseLedger.isMonthOverBudget(i))
        {
            graphics.setColor(255, 255, 255);
            graphics.drawImage(boxImages[7], 1, titleBoxHeight + 34, 20);
        }
        graphics.drawString(CalendarUtil.getMonthName(i), 7, titleBoxHeight + 34 + 4, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString(CalendarUtil.getYearTitle(), 7, titleBoxHeight + 34 + 4 + boxHeights[1], 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getMonthExpenses(i)).toString(), 7, (titleBoxHeight + 34 + 4) + 18, 20);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getGrandTotal()).toString(), 7, (titleBoxHeight + 34 + 4 + boxHeights[1]) + 18, 20);
    }

    /**
     * Shows item j of month i in a single row box, with the month's total and the grand total
     * below; the scroll track here is only one box high.
     */
    public final void drawOptionPage(Graphics graphics, int i, int j)
    {
        int k1 = (j * (boxHeights[1] - scrollButtonHeight)) / (ExpenseLedger.getItemCount(i) - 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(titleBoxImage, 0, 0, 20);
        graphics.drawImage(boxImages[1], 1, titleBoxHeight - 1, 20);
        graphics.drawImage(scrollBarImage, 127, titleBoxHeight - 1, 24);
        graphics.drawImage(scrollButtonImage, 127, titleBoxHeight + k1, 24);
        graphics.drawImage(boxImages[3], 1, titleBoxHeight + boxHeights[1] - 1, 20);
        graphics.drawImage(boxImages[0], 1, titleBoxHeight + boxHeights[1] + boxHeights[3] - 1, 20);
        drawSubtitle(graphics, 4);
        graphics.drawImage(buttonImage, 0, 160, 36);
        graphics.setColor(255, 255, 255);
        if(ExpenseLedger.isOverBudget(i, j))
        {
            graphics.drawImage(boxImages[6], 1, titleBoxHeight - 1, 20);
        }
        graphics.drawString(ExpenseLedger.getColumnTitle(j, i), 3, titleBoxHeight + 2, 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getSpent(i, j)).toString(), 3, titleBoxHeight + 2 + 18, 20);
        graphics.setColor(255, 0, 0);
        graphics.drawRect(1, titleBoxHeight, boxWidths[1] - 2, boxHeights[1] - 2);
        graphics.setColor(0, 0, 0);
        if(ExpenseLedger.isMonthOverBudget(i))
        {
            graphics.setColor(255, 255, 255);
            graphics.drawImage(boxImages[7], 1, titleBoxHeight + boxHeights[1] - 1, 20);
        }
        graphics.drawString(CalendarUtil.getMonthName(i), 7, titleBoxHeight + 34 + 4, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString(CalendarUtil.getYearTitle(), 7, (titleBoxHeight + 34 + 4) + boxHeights[1], 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getMonthExpenses(i)).toString(), 7, titleBoxHeight + 34 + 4 + 18, 20);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getGrandTotal()).toString(), 7, (titleBoxHeight + 34 + 4 + boxHeights[1]) + 18, 20);
    }

    /**
     * Comparison screen. j picks the comparison, shown by the highlight sliding across the top
     * box; i picks a month within it, shown in the box below with its own scroll thumb.
     */
    public final void drawSlidePage(Graphics graphics, int i, int j)
    {
        int l = 0;
        // The vertical offset stays 0 when a comparison has at most one month, which keeps the
        // divisor positive.
        if(ExpenseLedger.getComparisonMonthCount(j) > 1)
        {
            l = (i * (boxHeights[1] - scrollButtonHeight)) / (ExpenseLedger.getComparisonMonthCount(j) - 1);
        }
        // Highlight x spreads j over 122 - highlightWidth pixels; e.g. a 22-pixel highlight, 5
        // comparisons and j = 2 give 100 * 2 / 4 = 50, drawn at x = 53.
        int i1 = ((122 - highlightWidth) * j) / (ExpenseLedger.getComparisonCount() - 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(titleBoxImage, 0, 0, 20);
        graphics.setClip(127 - scrollBarWidth, (titleBoxHeight - 1) + boxHeights[1], scrollBarWidth, scrollBarHeight - 3);
        graphics.drawImage(scrollBarImage, 127 - scrollBarWidth, (titleBoxHeight - 1) + boxHeights[1], 20);
        graphics.setClip(0, 0, 128, 160);
        graphics.drawImage(boxImages[1], 1, (titleBoxHeight - 1) + boxHeights[1], 20);
        graphics.drawImage(boxImages[2], 1, titleBoxHeight - 1, 20);
        graphics.drawImage(highlightImage, i1 + 3, (titleBoxHeight - 1) + 3, 20);
        graphics.drawImage(scrollButtonImage, 127, (titleBoxHeight - 1) + l + boxHeights[1], 24);
        graphics.drawImage(boxImages[0], 1, titleBoxHeight + (boxHeights[1] << 1) - 1, 20);
        drawSubtitle(graphics, 5);
        graphics.drawImage(buttonImage, 0, 160, 36);
        graphics.setColor(0, 0, 0);
        boolean flag = ExpenseLedger.isOverBudgetAt(i, j);
        if(flag)
        {
            graphics.setColor(255, 255, 255);
            graphics.drawImage(boxImages[6], 1, (titleBoxHeight - 1) + boxHeights[1], 20);
        }
        graphics.drawString(ExpenseLedger.getComparisonMonthName(i, j), 3, (titleBoxHeight + 2) + boxHeights[1], 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getBudgetAt(i, j)).toString(), 3, (titleBoxHeight + 2 + 18) + boxHeights[1], 20);
        graphics.setColor(255, 255, 255);
        // boxImages[8] and the percentage are right-anchored at boxWidths[6], so they end at the
        // right edge of the row box.
        graphics.drawImage(boxImages[8], boxWidths[6] - 1, (titleBoxHeight - 1) + boxHeights[1] + 2, 24);
        graphics.drawString(ExpenseLedger.getPercentUsed(i, j), boxWidths[6] - 2, (titleBoxHeight + 2) + boxHeights[1], 24);
        graphics.setColor(253, 254, 0);
        graphics.drawString(ExpenseLedger.getComparisonTitle(j), 61, (titleBoxHeight - 1) + 15, 17);
        graphics.setColor(255, 0, 0);
        graphics.drawRect(1, titleBoxHeight, boxWidths[2] - 1, boxHeights[2] - 2);
        graphics.setColor(255, 255, 255);
        graphics.drawString(CalendarUtil.getDateLabel(i, j), 7, (titleBoxHeight + 34 + 4) + boxHeights[1], 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString((new StringBuffer()).append("$ ").append(ExpenseLedger.getSpentAt(i, j)).toString(), 7, (titleBoxHeight + 34 + 4 + boxHeights[1]) + 18, 20);
    }

    /**
     * Draws label menuKeys[i] in one of three slots centred at x 23, 64 and 105. Indexes 1 and 4
     * go to the centre slot, 0 and 3 to the left slot, and any other index uses slot i.
     */
    public final void drawMenuButtons(Graphics graphics, int i)
    {
        int ai[] = {
            23, 64, 105
        };
        // horizontal slot of the label; the label key still uses i
        int column = i;
        if(i == 3 || i == 0)
        {
            column = 0;
        }
        // Anchor 33 is BOTTOM | HCENTER, and the baseline rises by half the gap between bar and
        // font height; e.g. a 20-pixel bar and a 14-pixel font give y = 157.
        int j = 160 - (buttonHeight - graphics.getFont().getHeight()) / 2;
        graphics.setColor(0, 0, 0);
        if(i == 1 || i == 4)
        {
            graphics.drawString(StringTable.get(menuKeys[i]), ai[1], j, 33);
            return;
        } else
        {
            graphics.drawString(StringTable.get(menuKeys[i]), ai[column], j, 33);
            return;
        }
    }

    /**
     * Stacks options upward from the top of the button bar, with entry 0 lowest; the entry at
     * index i is drawn in grey to mark the selection.
     */
    public final void drawOptionList(Graphics graphics, int ai[], int i)
    {
        for(int j = 0; j < ai.length; j++)
        {
            if(j == i)
            {
                graphics.setColor(128, 128, 128);
            } else
            {
                graphics.setColor(0, 0, 0);
            }
            graphics.drawImage(optionBoxImage, 0, (160 - buttonHeight) - optionBoxHeight * (j + 1), 20);
            graphics.drawString(StringTable.get(ai[j]), 2, (160 - buttonHeight) - optionBoxHeight * (j + 1), 20);
        }

    }

    /**
     * Centres boxImages[5] on screen and draws message popUpKeys[i] centred 43 pixels below its
     * top; e.g. a 100x60 box lands at (14, 50).
     */
    public final void drawPopUp(Graphics graphics, int i)
    {
        int j = boxHeights[5];
        int k = boxWidths[5];
        int l = (128 - k) / 2;
        int i1 = (160 - j) / 2;
        graphics.drawImage(boxImages[5], l, i1, 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString(StringTable.get(popUpKeys[i]), l + k / 2, i1 + 43, 17);
    }

    /**
     * Same centred pop-up as drawPopUp, with a fixed message key.
     */
    public final void drawNameExistsHint(Graphics graphics)
    {
        int i = boxHeights[5];
        int j = boxWidths[5];
        int k = (128 - j) / 2;
        int l = (160 - i) / 2;
        graphics.drawImage(boxImages[5], k, l, 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString(StringTable.get(12), k + j / 2, l + 43, 17);
    }
}
