/*
 * Sends item commands from the manager's forms to ExpenseManager actions, choosing the action by
 * which item fired. A null item saves the inputs and opens the payee list. The three link fields
 * are compared by reference, so they must hold the exact StringItem instances that carry this
 * listener.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

final class MenuActionListener implements ItemCommandListener {
   private ExpenseManager manager;
   StringItem forgotPasswordLink;
   StringItem amountFormCurrencyLink;
   StringItem itemFormCurrencyLink;

   public MenuActionListener(ExpenseManager manager) {
      this.manager = manager;
   }

   public final void commandAction(Command command, Item item) {
      if (item == null) {
         this.manager.saveInputs();
         this.manager.showPayeeList();
      } else {
         if (item == this.forgotPasswordLink) {
            this.manager.showVerifyForm();
            return;
         }

         if (item == this.amountFormCurrencyLink) {
            // Reads the form inputs first so they are kept before the list screen replaces the
            // form.
            this.manager.readInputs();
            this.manager.showCategoryList();
            return;
         }

         if (item == this.itemFormCurrencyLink) {
            this.manager.readInputs();
            this.manager.showItemList();
         }
      }

   }
}
