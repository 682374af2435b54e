/*
 * Runs a full-screen expense tracker as a state machine driven by the static state field. paint
 * draws the page for the current state, and each call counts the delay and hintTimer frame
 * counters down by one. keyPressed moves cursor, rowIndex, choice and state in response to keys,
 * and hands work to ExpenseManager forms. States 0–3 run the start-up sequence, and states 16–23
 * are the day, month, option and comparison pages. The constructor starts a RepaintLoop thread
 * with this canvas, so durations measured in frames depend on how often paint runs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ExpenseCanvas extends Canvas {
   public static String separator = "#";
   private RepaintLoop repaintLoop = new RepaintLoop(this);
   private Thread thread;
   private ExpenseManager manager;
   private ScreenRenderer renderer;
   /**
    * Selects what paint draws and how keyPressed reacts; states with no case do nothing in either
    * method.
    */
   public static int state = 0;
   /**
    * Chooses which pop-up drawDayPage overlays: keyPressed sets 0 when the month is full and 1
    * when a delete is refused.
    */
   private static int popUp = 0;
   /**
    * Frames left to show the name-exists hint on the day page; paint only draws it while no pop-up
    * delay is running.
    */
   public static int hintTimer = 0;
   /**
    * Selected row on the day, item and option pages; on the comparison page it indexes the
    * comparison shown.
    */
   public static int cursor = 0;
   /**
    * Highlighted entry in the two-item option list of state 22; it is only ever 0 or 1.
    */
   private static int choice = 0;
   /**
    * Records whether the last move went up, and is passed to the renderer for the list pages.
    */
   public static boolean scrollUp = false;
   /**
    * Selected day on page 17, month (0–11) on pages 19 and 20, and row within a comparison on page
    * 21.
    */
   public static int rowIndex = 0;
   /**
    * Frames left on the front page or for a pop-up; paint decrements it after drawing, so a value
    * of 10 shows a pop-up for about ten frames.
    */
   private static int delay = 0;
   private static boolean confirming = false;
   /**
    * While true, the fire key on the day page does not open the amount form; the right soft key
    * clears it.
    */
   public static boolean locked = false;
   private ResultHolder results;

   public ExpenseCanvas(Display display, ExpenseManager manager) {
      this.manager = manager;
      this.thread = new Thread(this.repaintLoop);
      this.thread.start();
      this.results = new ResultHolder();
      this.renderer = new ScreenRenderer();
      // Clears the ledger before any page is painted.
      ExpenseLedger.reset();
      super.setFullScreenMode(true);
   }

   public final void paint(Graphics graphics) {
      graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch(state) {
      case 0:
         // States 0 and 1 take one frame each before the front page appears.
         delay = 0;
         ++state;
         break;
      case 1:
         // keep the front page up for a number of frames
         delay = 20;
         ++state;
         break;
      case 2:
         this.renderer.drawFrontPage(graphics);
         // Leaves the front page once the 20-frame delay runs out; a key press in keyPressed can
         // advance earlier.
         if (delay == 0) {
            ++state;
         }
         break;
      case 3:
         // State is not changed here; the manager call that opens the next screen decides what
         // follows.
         this.renderer.loadImages();
         delay = 0;
         if (ExpenseLedger.isLoginRequired()) {
            this.manager.showLoginForm();
         } else {
            this.manager.showMainMenu();
         }
         break;
      case 16:
         this.renderer.drawDayPage(graphics, cursor, scrollUp, false);
         this.renderer.drawMenuButtons(graphics, 2);
         if (delay > 0) {
            // A pending pop-up takes priority over the name-exists hint.
            this.renderer.drawPopUp(graphics, popUp);
         } else if (hintTimer > 0) {
            this.renderer.drawNameExistsHint(graphics);
         }
         break;
      case 17:
         this.renderer.drawMonthPage(graphics, rowIndex, scrollUp);
         this.renderer.drawMenuButtons(graphics, 1);
         this.renderer.drawMenuButtons(graphics, 2);
         break;
      case 18:
         this.renderer.drawDayItems(graphics, rowIndex, cursor, scrollUp);
         this.renderer.drawMenuButtons(graphics, 4);
         this.renderer.drawMenuButtons(graphics, 2);
         break;
      case 19:
         this.renderer.drawMonthView(graphics, rowIndex, scrollUp);
         this.renderer.drawMenuButtons(graphics, 1);
         this.renderer.drawMenuButtons(graphics, 2);
         break;
      case 20:
         this.renderer.drawOptionPage(graphics, rowIndex, cursor);
         this.renderer.drawMenuButtons(graphics, 2);
         break;
      case 21:
         this.renderer.drawSlidePage(graphics, rowIndex, cursor);
         this.renderer.drawMenuButtons(graphics, 2);
         break;
      case 22:
         this.renderer.drawDayPage(graphics, cursor, scrollUp, confirming);
         this.renderer.drawMenuButtons(graphics, 2);
         // The option list shows two labels taken from menuKeys[6] and menuKeys[5], with choice
         // highlighted.
         this.renderer.drawOptionList(graphics, new int[]{ScreenRenderer.menuKeys[6], ScreenRenderer.menuKeys[5]}, choice);
         break;
      case 23:
         // Builds the comparisons once and then switches straight to page 21, so later frames only
         // draw.
         ExpenseLedger.buildComparisons();
         state = 21;
         break;
      }

      // Counters count frames in every state, including pages that never read them.
      if (delay > 0) {
         --delay;
      }

      if (hintTimer > 0) {
         --hintTimer;
      }

   }

   public final void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      switch(state) {
      // Any key skips the rest of the front-page delay.
      case 2:
         ++state;
         break;
      case 16:
         delay = 0;
         // left soft key opens the option list
         if (keyCode == -6) {
            choice = 0;
            state = 22;
            confirming = true;
            break;
         }

         // right soft key goes back to the main menu
         if (keyCode == -7) {
            locked = false;
            this.manager.showMainMenu();
            confirming = false;
            break;
         }

         if (keyCode != -5 && gameAction != FIRE) {
            if (keyCode == KEY_NUM2 || gameAction == UP) {
               scrollUp = true;
               // Moving up clamps at row 0 rather than wrapping.
               if (cursor - 1 > 0) {
                  cursor += -1;
               } else {
                  cursor = 0;
               }
               break;
            }
         } else {
            if (!locked) {
               this.manager.selectedIndex = ExpenseLedger.getSelectedIndex();
               this.manager.showAmountForm("0", ExpenseLedger.getDisplayName(ExpenseLedger.getSelectedIndex()), false);
            }
            break;
         }

         if (keyCode == KEY_NUM8 || gameAction == DOWN) {
            scrollUp = false;
            // One extra row becomes reachable when getRemaining is neither -2 nor -1; for example,
            // with 3 items the limit is 4, so the cursor can step from 3 to 4 but no further.
            int itemLimit = ExpenseLedger.getRemaining(CalendarUtil.getMonth()) != -2.0F && ExpenseLedger.getRemaining(CalendarUtil.getMonth()) != -1.0F ? ExpenseLedger.getItemCount(CalendarUtil.getMonth()) + 1 : ExpenseLedger.getItemCount(CalendarUtil.getMonth());
            cursor = cursor + 1 < itemLimit + 1 ? cursor + 1 : itemLimit;
         }
         break;
      case 17:
         if (keyCode == -7) {
            this.manager.showMainMenu();
            break;
         }

         if (keyCode != -5 && gameAction != FIRE) {
            if (keyCode != KEY_NUM2 && gameAction != UP) {
               if (keyCode != KEY_NUM8 && gameAction != DOWN) {
                  break;
               }

               scrollUp = false;
               rowIndex = rowIndex + 1 < CalendarUtil.getDaysInMonth() ? rowIndex + 1 : rowIndex;
            } else {
               scrollUp = true;
               rowIndex = rowIndex - 1 > 0 ? rowIndex - 1 : 0;
            }
            break;
         }

         // Opening a day starts its item list at the top.
         cursor = 0;
         scrollUp = false;
         state = 18;
         break;
      case 18:
         if (keyCode == -7) {
            scrollUp = true;
            state = 17;
            break;
         }

         if (keyCode != -5 && gameAction != FIRE) {
            if (keyCode == KEY_NUM2 || gameAction == UP) {
               scrollUp = true;
               if (cursor - 1 > 0) {
                  cursor += -1;
               } else {
                  cursor = 0;
               }
               break;
            }

            if (keyCode == KEY_NUM8 || gameAction == DOWN) {
               scrollUp = false;
               cursor = cursor + 1 < ExpenseLedger.getItemCount(CalendarUtil.getMonth()) ? cursor + 1 : cursor;
               break;
            }
         } else {
            this.manager.selectedIndex = ExpenseLedger.getSelectedIndex();
            this.manager.showAmountForm("0", ExpenseLedger.getDisplayName(ExpenseLedger.getSelectedIndex()), false);
            break;
         }
         break;
      case 19:
         if (keyCode == -7) {
            this.manager.showMainMenu();
            break;
         }

         if (keyCode != -5 && gameAction != FIRE) {
            if (keyCode != KEY_NUM2 && gameAction != UP) {
               if (keyCode != KEY_NUM8 && gameAction != DOWN) {
                  break;
               }

               scrollUp = false;
               // Month rows run from 0 to 11.
               rowIndex = rowIndex + 1 < 12 ? rowIndex + 1 : rowIndex;
            } else {
               scrollUp = true;
               rowIndex = rowIndex - 1 > 0 ? rowIndex - 1 : 0;
            }
            break;
         }

         cursor = 0;
         scrollUp = false;
         state = 20;
         break;
      case 20:
         if (keyCode == -7) {
            scrollUp = true;
            state = 19;
            break;
         }

         if (keyCode != KEY_NUM2 && gameAction != UP) {
            if (keyCode == KEY_NUM8 || gameAction == DOWN) {
               scrollUp = false;
               // Bounded by the item count of the month chosen on page 19 (rowIndex), not the
               // current month.
               cursor = cursor + 1 < ExpenseLedger.getItemCount(rowIndex) ? cursor + 1 : cursor;
               break;
            }
         } else {
            scrollUp = true;
            cursor = cursor - 1 > 0 ? cursor - 1 : 0;
            break;
         }
         break;
      case 21:
         if (keyCode == -7) {
            this.manager.showMainMenu();
            break;
         }

         if (keyCode == KEY_NUM2 || gameAction == UP) {
            rowIndex = rowIndex - 1 > 0 ? rowIndex - 1 : 0;
            break;
         }

         if (keyCode == KEY_NUM8 || gameAction == DOWN) {
            // The number of rows depends on which comparison the cursor selects.
            rowIndex = rowIndex + 1 < ExpenseLedger.getComparisonMonthCount(cursor) ? rowIndex + 1 : rowIndex;
            break;
         }

         // Switching comparison resets rowIndex, because row counts differ between comparisons.
         if (keyCode == KEY_NUM4 || gameAction == LEFT) {
            rowIndex = 0;
            cursor = cursor - 1 > 0 ? cursor - 1 : 0;
            break;
         }

         if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
            rowIndex = 0;
            cursor = cursor + 1 < ExpenseLedger.getComparisonCount() ? cursor + 1 : cursor;
         }
      default:
         break;
      case 22:
         // The left soft key and fire both confirm the highlighted choice.
         if (keyCode != -6 && keyCode != -5 && gameAction != FIRE) {
            if (keyCode == -7) {
               state = 16;
               return;
            }

            if (keyCode == KEY_NUM2 || gameAction == UP) {
               // Up and down both toggle the choice, since the list has only two entries.
               choice = (choice + 1) % 2;
               break;
            }

            if (keyCode == KEY_NUM8 || gameAction == DOWN) {
               choice = (choice + 1) % 2;
               break;
            }
            break;
         }

         if (choice == 0) {
            // Adding is refused on a full month with pop-up 0, and the key handler returns to the
            // day page.
            if (ExpenseLedger.isMonthFull(CalendarUtil.getMonth())) {
               delay = 10;
               popUp = 0;
               state = 16;
               return;
            }

            this.manager.selectedIndex = ExpenseLedger.getSelectedIndex();
            this.manager.itemName = "";
            this.manager.amountText = "0";
            this.manager.showItemForm("", "0", ExpenseLedger.getDisplayName(ExpenseLedger.getSelectedIndex()));
         } else if (choice == 1) {
            // Deleting is refused with pop-up 1 when the cursor position is available or sits on
            // the extra row past the last item.
            if (ExpenseLedger.isPositionAvailable(cursor)) {
               delay = 10;
               popUp = 1;
               state = 16;
               return;
            }

            if (cursor == ExpenseLedger.getItemCount(CalendarUtil.getMonth()) + 1) {
               delay = 10;
               popUp = 1;
               state = 16;
               return;
            }

            this.manager.showDeleteForm();
         }
      }

   }

   public final void keyReleased(int keyCode) {
   }

   public final void hideNotify() {
   }

   public final void showNotify() {
   }
}
