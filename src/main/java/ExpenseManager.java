/*
 * Runs the expense application's user interface as a MIDlet. startApp builds the shared commands
 * once, restores the ledger and calendar from a record store, and shows the main canvas. Every
 * form and list uses this object as its CommandListener, so commandAction switches first on which
 * command fired and then on which screen was current. From there it moves between menus and
 * applies edits to ExpenseLedger and to ExpenseCanvas's static fields. Amount and item edits use
 * selectedIndex and currentLabel, which are set when the user picks from the category or item
 * list. destroyApp rewrites the store with both serialized blobs and exits.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import app.res.text.locale.strings.StringTable;

/**
 * Each screen is built by a show method and discarded or replaced on leaving, so commandAction
 * must meet the exact instance that is on screen.
 */
public class ExpenseManager extends MIDlet implements CommandListener{

    /**
     * Assigned on the first startApp call; every show method and command branch calls through it,
     * so none of them may run before startApp.
     */
    private Display display;

    /**
     * The commands are created once in startApp and shared by every screen; commandAction tells
     * them apart with ==, so replacing one instance would stop its branch from matching.
     */
    private Command backCommand;
    private Command selectCommand;
    private Command exitCommand;
    private Command okCommand;
    private Command itemCommand;
    private Command plusCommand;
    private Command minusCommand;
    private Command clearCommand;

    /**
     * Shown on start and resume, and returned to after amount, item and delete actions; it is
     * constructed with the display and this MIDlet.
     */
    private ExpenseCanvas mainCanvas;

    /**
     * Each form field is reassigned whenever its screen is shown; commandAction compares the
     * current Displayable to these fields by reference, so a field must hold the instance on
     * screen for its branch to fire.
     */
    private Form helpForm;
    private Form loginForm;
    private Form changePasswordForm;
    private Form editForm;
    private Form deleteForm;   
    private Form amountForm;
    private Form itemForm;
    private Form verifyForm;
    private Form messageForm;
    private Form resetForm;
    private Form errorForm;
    private Form categoryForm;
    
    //each form has unique TextFields
    private TextField passwordField;
    /**
     * passwordField is assigned by both the login form and the change-password form; OK on either
     * one reads whichever instance was built most recently.
     */
    private TextField passwordAgainField;
    private TextField oldPasswordField;
    /**
     * itemField is assigned by both the category form and the edit form; the OK branch of each
     * reads the instance from the form built last.
     */
    private TextField itemField;
    private TextField payeeField;
    private TextField amountField;
    /**
     * valueField is shared by the amount form and the item form; readInputs and the plus/minus/OK
     * branches read the one built last.
     */
    private TextField valueField;
    private TextField itemNameField;
    private TextField pinField;

    /**
     * Guards the one-time setup in startApp, which the platform also calls when resuming after
     * pauseApp.
     */
    private boolean started = false;
    /**
     * Both loadData and destroyApp reach the record store only through this manager, opening it by
     * appName.
     */
    private RecordStoreManager store = new RecordStoreManager();
    /**
     * Maps record positions as strings ("0", "1", ...) to record text; loadData fills it, and only
     * keys "0" and "1" are read back.
     */
    private Hashtable settings = new Hashtable();
    /**
     * Name of the record store used for both loading and saving; changing it orphans previously
     * saved data.
     */
    private String appName = "ExpenseManager";
    /**
     * These three prefill the edit form; manage option 1 clears them, a payee selection sets
     * lastPayee, and saveInputs copies all three from the fields.
     */
    private String lastPayee = "";
    private String lastItem = "";
    private String lastAmount = "";

    /**
     * Lists are rebuilt by their show methods; options, password and main menus are also nulled
     * after a selection, while the others keep their last instance.
     */
    private List mainMenu;
    private List optionsList;
    private List passwordList;
    private List manageList;
    private List payeeList;
    private List accountList;
    private List categoryList;
    private List itemList;

    /**
     * Receives this MIDlet and holds the hyperlink StringItems; the login, amount and item show
     * methods each install a fresh link in it with itemCommand as the default command.
     */
    private MenuActionListener itemHandler = new MenuActionListener(this);

    private String currentLabel = ""; // label of the current list selection

    /**
     * Field text survives a detour to a list through these two: readInputs captures them, and the
     * Back and Select branches for itemList and categoryList pass them into the rebuilt forms.
     */
    String amountText = "";
    String itemName = "";

    // keeps track of which item was selected
    int selectedIndex = 0;

    // stores indexes of last selections in each menu
    private int[] selectionIndexes = { 0, 0, 0, 0 };

    /**
     * Called when the MIDlet is started or resumed
     */
    public void startApp() {           

        // Setup runs only on the first start; a resume skips straight to showing the canvas with
        // the existing commands and data.
        if (!started) {
            display = Display.getDisplay(this);
            mainCanvas = new ExpenseCanvas(display, this);

            // initialize all commands
            backCommand = new Command(StringTable.get(94),
                    Command.BACK, 1);
            // selectCommand is attached with setSelectCommand to IMPLICIT lists, so choosing a
            // list entry delivers this command to commandAction.
            selectCommand = new Command(StringTable.get(108),
                    Command.SCREEN, 1);
            // exitCommand has type BACK like backCommand; the two are distinguished only by
            // reference in commandAction, where exit saves and quits.
            exitCommand = new Command(StringTable.get(96),
                    Command.BACK, 1);
            // Plus, minus and clear get priorities 2, 3 and 4 on the amount form, so devices that
            // order commands by priority show them in that order.
            okCommand = new Command(StringTable.get(107),
                    Command.ITEM, 2);
            itemCommand = new Command(StringTable.get(46),
                    Command.SCREEN, 1);
            plusCommand = new Command(StringTable.get(65),
                    Command.ITEM, 2);
            minusCommand = new Command(StringTable.get(51),
                    Command.ITEM, 3);
            clearCommand = new Command(StringTable.get(16),
                    Command.ITEM, 4);

            // Restores the ledger and calendar from the store named appName; if the store has no
            // records, both keep their current state.
            loadData(appName);

            // update calendar
            CalendarUtil.refresh();
        }

        // Set after setup so that a later resume does not rebuild the commands or reload data.
        started = true;
        // Runs on every start and resume, so a resumed application always shows the canvas, not
        // the screen that was current when it paused.
        display.setCurrent(mainCanvas);
    }

    /**
     * Dispatches first on command identity and then on the current Displayable by reference; a
     * command arriving from a screen that no branch names leaves the display unchanged.
     */
    public void commandAction(Command commandObject, Displayable currentForm) {
         
        // Each Back case rebuilds the parent screen through its show method instead of reusing an
        // older instance.
        if (commandObject == backCommand) {// Back button
            if (currentForm == helpForm) { // Help -> Main Menu
                // The help form is rebuilt whenever help is chosen from the main menu, so it is
                // dropped here.
                helpForm = null;
                showMainMenu();
            } else if (currentForm == optionsList) { // Options - > Main Menu
                // hideOptionsList removes its commands and clears the field before the main menu
                // replaces it on screen.
                hideOptionsList();
                showMainMenu();
            } else if (currentForm == passwordList) { // Password -> settings
                // The password list is dropped, and a new options list is built with the
                // remembered selection from selectionIndexes[1].
                hidePasswordList();
                showOptionsList();
            } else if (currentForm == null) {
                showLoginForm();
            } else if (currentForm == null) {
                showPasswordList();
            } else if (currentForm == manageList) { // Manage -> settings
                // manageList is not nulled here; showOptionsList builds a new options list in
                // place of the one hidden when Manage was chosen.
                showOptionsList();
            } else if (currentForm == categoryForm) { // Category Form -> Manage
                showManageList();
            } else if (currentForm == editForm) { // Edit Form -> Manage
                showManageList();
            } else if (currentForm == payeeList) { // Payee List -> Edit Form
                showEditForm();
            } else if (currentForm == categoryList) { // Category List
                // In canvas state 16 or 18 the amount form is rebuilt with the text saved in
                // amountText and the label in currentLabel, without the "!" hint; in any other
                // state Back here does nothing.
                if (ExpenseCanvas.state == 16) {
                    showAmountForm(amountText, currentLabel, false);
                } else if (ExpenseCanvas.state == 18) {
                    showAmountForm(amountText, currentLabel, false);
                }
            } else if (currentForm == itemList) {
                // Item List
                if (selectedIndex != 0) {
                    // If an item was picked earlier, its display name labels the form; with
                    // selectedIndex 0 the ledger's own selected index supplies the name, e.g.
                    // selectedIndex 2 gives getDisplayName(2).
                    showItemForm(itemName, amountText,
                            ExpenseLedger.getDisplayName(selectedIndex));
                } else {
                    showItemForm(itemName, amountText,
                            ExpenseLedger.getDisplayName(ExpenseLedger
                                    .getSelectedIndex()));
                }
            } else if (currentForm == deleteForm || currentForm == itemForm) {
                // cancel deletion or adding new item
                ExpenseCanvas.state = 16;
                // The state is reset to 16 first, so cancelling a delete or a new item always
                // lands the canvas in the state that main menu option 1 selects.
                display.setCurrent(mainCanvas);
            } else if (currentForm == amountForm) {
                // return to main window
                display.setCurrent(mainCanvas);
            } else if (currentForm == verifyForm || currentForm == messageForm) {
                // return to login screen
                showLoginForm();
            } else if (currentForm == errorForm) {
                // return to manage list
                showManageList();
            } else if (currentForm == accountList) {
                // show the Manage screen
                showManageList();
            } else if (currentForm == changePasswordForm) {
                // show the Password screen
                showPasswordList();
            }
            
        } else if (commandObject == selectCommand) {// Select command
            // The chosen index is stored in selectionIndexes[0] so the next showMainMenu reselects
            // it.
            if (currentForm == mainMenu) {
                // the Main Menu
                selectionIndexes[0] = mainMenu.getSelectedIndex();

                // Cases 0 to 4 set ExpenseCanvas statics and show the canvas; 5 opens settings and
                // 6 builds help. The case numbers follow the order of the seven entries built in
                // showMainMenu.
                switch (mainMenu.getSelectedIndex()) {
                case 0:
                    // Case 0 puts the cursor on column 0 and the row on today's index, then
                    // selects canvas state 18.
                    ExpenseCanvas.scrollUp = false;
                    ExpenseCanvas.cursor = 0;
                    ExpenseCanvas.rowIndex = CalendarUtil.getTodayIndex();
                    ExpenseCanvas.state = 18;
                    display.setCurrent(mainCanvas);
                    break;

                // Case 1 resets the cursor but keeps the current rowIndex, selecting state 16.
                case 1:
                    ExpenseCanvas.scrollUp = false;
                    ExpenseCanvas.cursor = 0;
                    ExpenseCanvas.state = 16;
                    display.setCurrent(mainCanvas);
                    break;

                // Case 2 scrolls upward from today's row in state 17 and leaves the cursor as it
                // was.
                case 2:
                    ExpenseCanvas.scrollUp = true;
                    ExpenseCanvas.rowIndex = CalendarUtil.getTodayIndex();
                    ExpenseCanvas.state = 17;
                    display.setCurrent(mainCanvas);
                    break;

                // Case 3 uses the current month from CalendarUtil as the row, in state 19.
                case 3:
                    ExpenseCanvas.scrollUp = true;
                    ExpenseCanvas.rowIndex = CalendarUtil.getMonth();
                    ExpenseCanvas.state = 19;
                    display.setCurrent(mainCanvas);
                    break;

                // Case 4 starts from row 0 and column 0 in state 23.
                case 4:
                    ExpenseCanvas.rowIndex = 0;
                    ExpenseCanvas.cursor = 0;
                    ExpenseCanvas.state = 23;
                    display.setCurrent(mainCanvas);
                    break;

                case 5: // show the settings menu
                    showOptionsList();
                    break;

                case 6: // show the help text
                    // Help is three string-table paragraphs with only Back; Back discards this
                    // form.
                    helpForm = new Form(StringTable.get(99));
                    helpForm.append(StringTable.get(0));
                    helpForm.append(StringTable.get(1));
                    helpForm.append(StringTable.get(2));
                    helpForm.addCommand(backCommand);
                    helpForm.setCommandListener(this);
                    display.setCurrent(helpForm);
                    break;
                }

                // remove commands
                mainMenu.removeCommand(selectCommand);
                // Whatever was chosen, the old menu loses its commands and is dropped;
                // showMainMenu always builds a new one.
                mainMenu.removeCommand(exitCommand);
                mainMenu = null;

            } else if (currentForm == optionsList) {
                // Settings 

                // save the currently selected option
                selectionIndexes[1] = optionsList.getSelectedIndex();

                // Entry 0 opens Manage and entry 1 opens the password menu, matching the two
                // entries built in showOptionsList.
                switch (optionsList.getSelectedIndex()) {
                case 0: // show the Manage list
                    showManageList();
                    break;

                case 1: 

                    showPasswordList();
                    break;
                }

                // Runs after the next screen is already showing; Back from there calls
                // showOptionsList, which builds a new list.
                hideOptionsList();

            } else if (currentForm == passwordList) {
                // Password menu
              
                selectionIndexes[2] = passwordList.getSelectedIndex();

                // Entry 0 opens the change-password form; entry 1 toggles whether login is
                // required.
                switch (passwordList.getSelectedIndex()) {
                case 0:
                    // Three masked fields of at most 5 characters each hold the old password, the
                    // new one and its repeat; OK hands all three to ExpenseLedger.changePassword.
                    changePasswordForm = new Form(StringTable
                            .get(72));                 
                    // Reassigning passwordField here replaces the login form's field, so the
                    // shared field now belongs to this form.
                    oldPasswordField = new TextField(StringTable.get(61),
                            "", 5, TextField.ANY | TextField.PASSWORD);                 
                    passwordField = new TextField(StringTable.get(59),
                            "", 5, TextField.ANY | TextField.PASSWORD);
                    passwordAgainField = new TextField(StringTable
                            .get(78), "", 5, TextField.ANY
                            | TextField.PASSWORD);
                    changePasswordForm.append(oldPasswordField);
                    changePasswordForm.append(passwordField);
                    changePasswordForm.append(passwordAgainField);
                    changePasswordForm.addCommand(okCommand);
                    changePasswordForm.addCommand(backCommand);
                    changePasswordForm.setCommandListener(this);
                    display.setCurrent(changePasswordForm);
                    break;

                case 1: 
                    
                    // Flips the login flag; showPasswordList picks the second entry's label from
                    // this flag, so the menu text changes on its next build.
                    ExpenseLedger.setLoginRequired(!ExpenseLedger.isLoginRequired());                  
                    showOptionsList();
                    Alert alert = null;
                    // The message is chosen after the flip, so it reports the new setting.
                    if (ExpenseLedger.isLoginRequired()) {
                        alert = new Alert(StringTable.get(56),
                                StringTable.get(68), null,
                                AlertType.CONFIRMATION);
                    } else {
                        alert = new Alert(StringTable.get(56),
                                StringTable.get(70), null,
                                AlertType.CONFIRMATION);
                    }
                    // 1500 ms timeout; with a Displayable as the second argument, the display
                    // moves to optionsList when the alert ends.
                    alert.setTimeout(1500);
                    display.setCurrent(alert, optionsList);
                    break;
                }
                // Runs for both entries, including entry 0 where the change-password form is
                // already showing; Back from that form rebuilds the password list.
                hidePasswordList();

            } else if (currentForm == manageList) {
                
                // Manage screen
                // remember selection
                selectionIndexes[3] = manageList.getSelectedIndex();

                // Entry 0 edits the default currency, 1 opens a blank new-entry form, and 2 lists
                // entries for deletion.
                switch (manageList.getSelectedIndex()) {
                case 0: // edit category settings
                
                    // One field prefilled with ExpenseLedger.defaultCurrency, at most 3
                    // characters; OK stores it with separators removed.
                    categoryForm = new Form(StringTable.get(29));
                    itemField = new TextField(StringTable.get(57),
                            ExpenseLedger.defaultCurrency, 3, TextField.ANY);                  
                    categoryForm.append(itemField);
                    categoryForm.addCommand(okCommand);
                    categoryForm.addCommand(backCommand);
                    categoryForm.setCommandListener(this);
                    display.setCurrent(categoryForm);
                    break;

                // Clearing the last-input fields means showEditForm opens with all three fields
                // empty.
                case 1: // show a new entry form
                    // reset the last input history
                    lastPayee = "";
                    lastItem = "";
                    lastAmount = "";
                    showEditForm();
                    break;

                case 2: // show the "Delete" selection form
                    // create new account list for deleting
                   
                    if (ExpenseLedger.getCurrencyCount() > 1) {
                        // With more than one entry the list holds getDisplayNamesExceptFirst and
                        // gets selectCommand; otherwise it is empty with no select command, so
                        // only Back does anything.
                        accountList = new List(StringTable
                                .get(22), Choice.IMPLICIT,
                                ExpenseLedger.getDisplayNamesExceptFirst(),
                                null);
                        accountList.setSelectCommand(selectCommand);
                    } else {
                        accountList = new List(StringTable
                                .get(22), Choice.IMPLICIT);
                        accountList.setSelectCommand(null);
                    }
                    // Back from this list returns to the Manage list.
                    accountList.addCommand(backCommand);

                    accountList.setCommandListener(this);
                    // display
                    display.setCurrent(accountList);
                    break;
                }

            } else if (currentForm == accountList) {
                // delete list item

                // remove account
                ExpenseLedger.removeCurrency(accountList.getSelectedIndex());               
                // The list position is passed unchanged to removeCurrency; afterwards the Manage
                // list is rebuilt and a 1500 ms alert appears over it.
                showManageList();
                Alert alert = new Alert(StringTable.get(56),
                        StringTable.get(20), null,
                        AlertType.CONFIRMATION);
                alert.setTimeout(1500);
                display.setCurrent(alert, manageList);

            } else if (currentForm == payeeList) {
                // user selected an entry on the Payee list
                lastPayee = ExpenseLedger.getCurrencyName(payeeList.getSelectedIndex());
               
                // Only lastPayee changes; the item and amount are refilled from lastItem and
                // lastAmount, which hold the edit form's text only if saveInputs ran before the
                // payee list opened.
                showEditForm();

            } else if (currentForm == itemList) {
                // user selected an item on the Item List
                selectedIndex = itemList.getSelectedIndex();
                // selectedIndex is later passed to addColumn when the item form's OK is pressed.
                currentLabel = ExpenseLedger.getDisplayName(itemList
                        .getSelectedIndex());               
                showItemForm(itemName, amountText, currentLabel);

            } else if (currentForm == categoryList) {
                // user selected an item on the Category List
                selectedIndex = categoryList.getSelectedIndex();
                // The chosen index is the selectedIndex that every plus, minus and clear ledger
                // call on the amount form receives.
                currentLabel = ExpenseLedger.getDisplayName(categoryList
                        .getSelectedIndex());
               
                showAmountForm(amountText, currentLabel, false);
            }

        } else if (commandObject == okCommand) {// OK command
            // Separator characters are stripped before the check; on success the main menu is
            // shown and the login form dropped.
            if (currentForm == loginForm) {
                // Login Form

                if (ExpenseLedger.checkPassword(removeSeparator(passwordField
                        .getString()))) {
                    
                    showMainMenu();
                    loginForm = null;
                } else {
                    // setCurrent with only an Alert returns to the login form when the alert ends,
                    // so the user can retry.
                    Alert wrongPinAlert = new Alert(StringTable
                            .get(56), StringTable
                            .get(50), null,
                            AlertType.WARNING);
                    wrongPinAlert.setTimeout(1500);
                    display.setCurrent(wrongPinAlert);
                }
            } else if (currentForm == changePasswordForm) {
                // Old, new and repeated passwords are all passed with separators removed; on
                // failure the form stays up behind a warning alert.
                if (ExpenseLedger.changePassword(removeSeparator(oldPasswordField.getString()),
                        removeSeparator(passwordField.getString()),
                        removeSeparator(passwordAgainField.getString()))) {                   
                    // The form is dropped only on success; its instance stays current for a retry
                    // otherwise.
                    changePasswordForm = null;
                    showPasswordList();
                   
                    Alert alert = new Alert(StringTable.get(56),
                            StringTable.get(69), null,
                            AlertType.CONFIRMATION);
                    alert.setTimeout(1500);
                    display.setCurrent(alert, passwordList);
                  
                } else {
                    Alert unmatchedPassAlert = new Alert(StringTable
                            .get(56), StringTable
                            .get(50), null,
                            AlertType.WARNING);
                    unmatchedPassAlert.setTimeout(1500);
                    display.setCurrent(unmatchedPassAlert);
                }
            } else if (currentForm == editForm) {
                // add a new entry
              
                if (!removeSeparator(itemField.getString()).equals("")
                        && !removeSeparator(payeeField.getString()).equals("")
                        && !amountField.getString().equals("")) {
                   
                    // This point is reached only when item and payee are non-empty after separator
                    // removal and the amount is non-empty. If the entry list is full, an error
                    // form appears whose Back leads to Manage. If the amount fails isNumber, OK
                    // does nothing.
                    if (ExpenseLedger.isCurrencyListFull()) {
                        errorForm = new Form(StringTable
                                .get(87));
                        errorForm.append(StringTable.get(21));
                        errorForm.addCommand(backCommand);
                        errorForm.setCommandListener(this);
                        display.setCurrent(errorForm);                   
                    } else if (ExpenseLedger.isNumber(amountField.getString())) {                      
                        // Item and payee are stored without separators; the amount is stored as
                        // typed.
                        ExpenseLedger.addCurrency(removeSeparator(itemField
                                .getString()),
                                removeSeparator(payeeField
                                        .getString()), amountField
                                        .getString());
                        
                        // The Manage list is rebuilt first so it can be named as the screen that
                        // follows the alert.
                        showManageList();                     
                        Alert alert = new Alert(StringTable
                                .get(56), StringTable
                                .get(19), null,
                                AlertType.CONFIRMATION);
                        alert.setTimeout(1500);
                        display.setCurrent(alert, manageList);                 
                    }
                }
            } else if (currentForm == itemForm) {
                // add a user-defined item               
                if (removeSeparator(itemNameField.getString()).length() != 0
                        && valueField.getString().length() != 0
                        && valueField.getString().charAt(0) != '-'
                        && ExpenseLedger.isNumber(valueField.getString())
                        && Float.parseFloat(valueField.getString()) >= 0) {              
                    // Reaching here needs a name that is non-empty after separator removal and a
                    // value that is non-empty, does not start with '-', passes isNumber and parses
                    // to at least 0; "12.5" passes, while "-3" or "" leave the form open. The
                    // duplicate check upper-cases the raw name.
                    if (!ExpenseLedger.containsLabel(itemNameField.getString()
                            .toUpperCase())) {
                        ExpenseLedger.addColumn(
                                removeSeparator(itemNameField.getString()),
                                valueField.getString(), selectedIndex);
                        // The new column uses the separator-stripped name and is tied to the
                        // currently selected index.
                        ExpenseCanvas.state = 16;
                        display.setCurrent(mainCanvas);
                    } else {
                        // show hint
                        ExpenseCanvas.state = 16;
                        // A duplicate name adds nothing; the canvas returns with hintTimer set to
                        // 20.
                        ExpenseCanvas.hintTimer = 20;
                        display.setCurrent(mainCanvas);
                    }
                }
            } else if (currentForm == deleteForm) {
                
                // Cursor positions run one ahead of column indexes, since the amount branches
                // treat cursor 0 as the total, so cursor 3 clears and removes column 2. All rows'
                // cells in that column are set to "0" before the column goes.
                ExpenseLedger.setCellForAllRows(ExpenseCanvas.cursor - 1, "0",
                        selectedIndex);
                ExpenseLedger.removeColumn(ExpenseCanvas.cursor - 1);
              
                // Clamps the cursor after removal: with 4 items left this month and cursor 5, 5 >=
                // 5, so the cursor becomes 4; cursor 3 would stay 3.
                ExpenseCanvas.cursor = (ExpenseCanvas.cursor >= ExpenseLedger
                        .getItemCount(CalendarUtil.getMonth()) + 1) ? ExpenseLedger
                        .getItemCount(CalendarUtil.getMonth())
                        : ExpenseCanvas.cursor;
                ExpenseCanvas.state = 16;
                display.setCurrent(mainCanvas);
            } else if (currentForm == verifyForm) {
                // Empty input, a non-matching value or any exception from parsing or conversion
                // all lead to the same message form.
                if (removeSeparator(pinField.getString()).length() != 0) {
                    try {
                        // The typed number and the stored budget are both converted with index 0
                        // and must be exactly equal as floats.
                        if (ExpenseLedger.getRealExpense(Float.parseFloat(pinField
                                .getString()), 0) == ExpenseLedger
                                .getRealExpense(ExpenseLedger
                                        .getBudget(), 0)) {
                            // On a match the password is cleared and a form with only OK is shown;
                            // that OK leads to the main menu.
                            ExpenseLedger.clearPassword();
                            resetForm = new Form(StringTable.get(87));
                            resetForm.append(StringTable.get(77));
                            resetForm.addCommand(okCommand);
                            resetForm.setCommandListener(this);
                            display.setCurrent(resetForm);
                           
                        } else {
                            showMessageForm();
                        }
                    } catch (Exception e1) {
                        // Catches the NumberFormatException from parseFloat along with anything
                        // the ledger calls throw.
                        showMessageForm();
                    }
                } else {
                    showMessageForm();
                }
            } else if (currentForm == resetForm) {
                // show main menu
                showMainMenu();
            } else if (currentForm == categoryForm) {
                // set the title from the category form
                ExpenseLedger.setDefaultCurrency(removeSeparator(itemField
                        .getString()));
                // As with other confirmations, Manage is rebuilt so it can follow the 1500 ms
                // alert.
                showManageList();
                Alert alert = new Alert(StringTable.get(56),
                        StringTable.get(76), null,
                        AlertType.CONFIRMATION);
                alert.setTimeout(1500);
                display.setCurrent(alert, manageList);
            }

        } else if (commandObject == exitCommand) { // Exit command
            // save and exit
            destroyApp(true);

        } else if (commandObject == plusCommand) {
            
            System.err.println("press plus!!!!!!!!!!");
            // Plus acts only on the amount form and only when the field is non-empty; canvas
            // states other than 16 and 18 ignore it.
            if (currentForm == amountForm) {
                // Add Amount Form
                if (valueField.getString().length() != 0) {
                    if (ExpenseCanvas.state == 16) {
                        // In state 16, cursor 0 adds to the overall budget, and any other cursor
                        // adds to column cursor-1's budget.
                        if (ExpenseCanvas.cursor == 0) {
                            // increase a column total       
                            if (!ExpenseLedger.isNumber(valueField.getString())) {
                                // Passing "0" makes showAmountForm start with an empty field,
                                // while the true flag adds the "!" hint to its label.
                                showAmountForm("0", currentLabel, true);
                            } else if (!ExpenseLedger.isNegativeResult(valueField
                                    .getString(), selectedIndex, ExpenseLedger
                                    .getBudget(), true)) {
                 
                                // Applied only when isNegativeResult reports that adding this
                                // value to the budget for the selected index does not give a
                                // negative result.
                                ExpenseLedger.addBudget(valueField.getString(),
                                        selectedIndex);
                                display.setCurrent(mainCanvas);
                            } else {
                                showAmountForm(valueField.getString(),
                                        currentLabel, true);
                            }
                        } else {
                            // increase a table cell
                            if (!ExpenseLedger.isNumber(valueField.getString())) {
                                showAmountForm("0", currentLabel, true);
                            } else if (!ExpenseLedger.isNegativeResult(valueField
                                    .getString(), selectedIndex, ExpenseLedger
                                    .getCurrentBudget(ExpenseCanvas.cursor - 1),
                                    true)) {
                                ExpenseLedger.addBudgetAt(
                                        ExpenseCanvas.cursor - 1, valueField
                                                .getString(), selectedIndex);
                                display.setCurrent(mainCanvas);
                            } else {
                                showAmountForm(valueField.getString(),
                                        currentLabel, true);
                            }
                        }

                    } else if (ExpenseCanvas.state == 18) {
                        // State 18 edits one cell at rowIndex and cursor, using the cursor
                        // directly rather than cursor-1.
                        boolean nonNegative = false;
                        boolean noOverfvalue = false;

                        // cannot accept a "-" sign
                        if (!ExpenseLedger.isNumber(valueField.getString())) {
                            showAmountForm("0", currentLabel, true);
                            return;
                        }
                        // convert amount to real expense
                        float fVal = ExpenseLedger
                                .getRealExpense(Float.parseFloat(valueField
                                        .getString()), selectedIndex);
                        // cellVal and rowVal are read before the change so the sum checks below
                        // can use them.
                        float cellVal = ExpenseLedger.getCellValue(
                                ExpenseCanvas.rowIndex, ExpenseCanvas.cursor);
                        float rowVal = ExpenseLedger
                                .getDayExpenses(ExpenseCanvas.rowIndex);

                        // check for overflow and underflow
                        if (fVal > 9.999999E06F) {
                            noOverfvalue = true;
                            fVal = 9.999999E06F;
                        }
                        // A negative converted value is accepted only when the exchange rate for
                        // the selected index is negative.
                        if (fVal < 0 && ExpenseLedger.exchangeRates[selectedIndex] >= 0) {
                            nonNegative = true;
                        }

                        // 9.999999E06 is the ceiling. The form reopens with the hint if the value
                        // was capped, is negative under a non-negative rate, the cell already
                        // holds the ceiling, or row or cell plus the value would reach it. For
                        // example, cell 9,999,000 plus 1,000 gives 10,000,000, which is rejected.
                        if (nonNegative
                                || cellVal >= 9.999999E06F
                                || rowVal + fVal >= 9.999999E06F
                                || fVal + cellVal >= 9.999999E06F
                                || noOverfvalue) {
                            showAmountForm(valueField.getString(),
                                    currentLabel, true);
                        } else {
                            // A final ledger check against the current cell value still has to
                            // pass before addToCell runs.
                            if (!ExpenseLedger.isNegativeResult(valueField
                                    .getString(), selectedIndex, cellVal, true)) {
                                ExpenseLedger.addToCell(
                                        ExpenseCanvas.rowIndex,
                                        ExpenseCanvas.cursor, valueField
                                                .getString(), selectedIndex);
                                display.setCurrent(mainCanvas);
                            } else {
                                showAmountForm(valueField.getString(),
                                        currentLabel, true);
                            }
                        }
                    }
                }
            }
        } else if (commandObject == clearCommand) {            
            // Clear needs no input: in state 16 it zeroes the total (cursor 0) or column cursor-1,
            // and in state 18 it zeroes the cell at rowIndex and cursor; other states leave the
            // form showing.
            if (currentForm == amountForm) {
                
                // Add Amount Form
                System.err.println("press     clear");
                   if (ExpenseCanvas.state == 16) {
                       if (ExpenseCanvas.cursor == 0) {
                           // clear a column total                        
                           ExpenseLedger.setBudget("0", selectedIndex);
                           display.setCurrent(mainCanvas);
                       } else {
                           ExpenseLedger.setCategoryBudget(ExpenseCanvas.cursor - 1,
                                   "0", selectedIndex);
                           display.setCurrent(mainCanvas);
                       }                   

                   } else if (ExpenseCanvas.state == 18) {
                       ExpenseLedger.setCell(ExpenseCanvas.rowIndex,
                               ExpenseCanvas.cursor, "0", selectedIndex);
                       
                       // go to main canvas
                       display.setCurrent(mainCanvas);
                
                   }
            }
        } else if (commandObject == minusCommand) {
            // Minus follows the same state and cursor routing as plus, but subtracts, and
            // isNegativeResult receives false.
            if (currentForm == amountForm) {
                
                // Add Amount Form
                if (valueField.getString().length() != 0) {
                    if (ExpenseCanvas.state == 16) {
                        if (ExpenseCanvas.cursor == 0) {
                            // decrease a column total                          
                            if (!ExpenseLedger.isNumber(valueField.getString())) {
                                // A non-number reopens the form empty with the hint, the same as
                                // in the plus branch.
                                showAmountForm("0", currentLabel, true);
                            } else if (!ExpenseLedger.isNegativeResult(
                                    valueField.getString(),
                                    selectedIndex, ExpenseLedger
                                            .getBudget(), false)) {
                                ExpenseLedger.subtractBudget(valueField
                                        .getString(), selectedIndex);
                                display.setCurrent(mainCanvas);
                            } else {
                                showAmountForm(valueField.getString(),
                                        currentLabel, true);
                            }
                        } else {
                            // decrease a table cell                      
                            if (!ExpenseLedger.isNumber(valueField.getString())) {
                                showAmountForm("0", currentLabel, true);
                            } else if (!ExpenseLedger
                                    .isNegativeResult(valueField.getString(),
                                            selectedIndex, ExpenseLedger.getCurrentBudget(ExpenseCanvas.cursor - 1),
                                                    false)) {
                                ExpenseLedger.subtractBudgetAt(
                                        ExpenseCanvas.cursor - 1, valueField
                                                .getString(), selectedIndex);
                                display.setCurrent(mainCanvas);
                            } else {
                                showAmountForm(valueField.getString(),
                                        currentLabel, true);
                            }
                        }                 

                    } else if (ExpenseCanvas.state == 18) {
                        // a lone "-" cannot be parsed as a number
                        if (!ExpenseLedger.isNumber(valueField.getString())) {
                            showAmountForm("0", currentLabel, true);
                            return;
                        }

                        // In state 18, a negative converted value or any subtraction that would
                        // drive the cell or day total below zero reopens the form with the typed
                        // text and the hint.
                        boolean nonNegative = false;
                        boolean noOverfvalue = false;
                        // convert to real expenses
                        float realNum = ExpenseLedger
                                .getRealExpense(Float.parseFloat(valueField
                                        .getString()), selectedIndex);
                        // The raw typed number is checked as well as the converted one, so both
                        // must fit under the cell and row values.
                        float numVal = Float.parseFloat(valueField.getString());
                        float cellVal = ExpenseLedger.getCellValue(
                                ExpenseCanvas.rowIndex, ExpenseCanvas.cursor);
                        float rowVal = ExpenseLedger
                                .getDayExpenses(ExpenseCanvas.rowIndex);
                        if (realNum < 0) {
                            nonNegative = true;
                            noOverfvalue = true;
                        }
                        // For example, cell 5, day total 20 and input 8 with an unchanged
                        // conversion give 5 - 8 < 0, so the form reopens.
                        if (cellVal - realNum < 0 || cellVal - numVal < 0 || rowVal - realNum < 0 || rowVal - numVal < 0) {
                            noOverfvalue = true;
                        }
                        // check for '-'
                        if (valueField.getString().compareTo("-") == 0) {
                            // Input of exactly "-" reopens the form empty instead of keeping the
                            // text.
                            showAmountForm("0", currentLabel, true);
                        } else if (nonNegative || noOverfvalue) {
                            showAmountForm(valueField.getString(),
                                    currentLabel, true);
                        } else {
                            // isNegativeResult is checked against the cell value before
                            // subtractFromCell runs.
                            if (!ExpenseLedger.isNegativeResult(valueField
                                    .getString(), selectedIndex, cellVal, false)) {
                                ExpenseLedger.subtractFromCell(
                                        ExpenseCanvas.rowIndex,
                                        ExpenseCanvas.cursor, valueField
                                                .getString(), selectedIndex);
                                display.setCurrent(mainCanvas);
                            } else {
                                showAmountForm(valueField.getString(),
                                        currentLabel, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Utility method that removes every occurrence of the canvas separator
     * character from the given text.
     */
    private static String removeSeparator(String s) {
        // Builds the result one character at a time, comparing each as a one-character string to
        // ExpenseCanvas.separator, so only a one-character separator can ever match. An empty
        // input returns "", and a separator of ";" turns "a;b;" into "ab".
        String returnVal = "";
        for (int i = 0; i < s.length(); i++) {
            if (!String.valueOf(s.charAt(i)).equals(
                    ExpenseCanvas.separator)) {
                returnVal = returnVal + s.charAt(i);
            }
        }
        return returnVal;
    }

    /**
     * Saving always happens, whatever the unconditional flag says.
     */
    protected void destroyApp(boolean unconditional) {
        // save the data and exit the MIDlet
        store.deleteStore(appName);
        // The store is deleted and reopened before writing, so it holds only the two records
        // written next.
        store.open(appName);
        // The ledger is written first and the calendar second; loadData reads record 0 as the
        // ledger and record 1 as the calendar, so this order must match.
        store.writeRecord(ExpenseLedger.serialize());
        store.writeRecord(CalendarUtil.serialize());
        // After the display is cleared, notifyDestroyed tells the platform the MIDlet has ended.
        display.setCurrent(null);
        notifyDestroyed();
    }

    protected void pauseApp() {
        // called when this MIDlet is paused
    }

    /**
     * Called from outside this class, so each call builds a new login form and a new
     * forgot-password link handled by itemHandler.
     */
    public final void showLoginForm() {
       
        itemHandler.forgotPasswordLink = new StringItem(null, StringTable.get(43), StringItem.HYPERLINK);
        itemHandler.forgotPasswordLink.setDefaultCommand(itemCommand);
        itemHandler.forgotPasswordLink.setItemCommandListener(itemHandler);

       loginForm = new Form(StringTable.get(71));
        
        // A masked field of at most 5 characters; the OK branch strips separators before checking
        // it.
        passwordField = new TextField(StringTable.get(39),
                "", 5, TextField.ANY | TextField.PASSWORD);       
        loginForm.append(passwordField);
        loginForm.append("\n");
        loginForm.append(itemHandler.forgotPasswordLink);
        loginForm.addCommand(okCommand);
        loginForm.addCommand(exitCommand);
        loginForm.setCommandListener(this);
        display.setCurrent(loginForm);

    }

    /**
     * Internal helper method to show the Settings menu
     */
    private void showOptionsList() {
        // The two entries match cases 0 and 1 of the options switch in commandAction.
        optionsList = new List(StringTable.get(111),
                List.IMPLICIT, new String[] {
                        StringTable.get(18),
                        StringTable.get(67) }, null);
        optionsList.setSelectCommand(selectCommand);
        optionsList.addCommand(backCommand);
        optionsList.setCommandListener(this);
        // Restores the last choice stored by the Select branch; this index must stay within the
        // list's two entries.
        optionsList.setSelectedIndex(selectionIndexes[1], true);
        display.setCurrent(optionsList);
    }

    private void hideOptionsList() {
        optionsList.removeCommand(backCommand);
        optionsList.removeCommand(selectCommand);
        optionsList = null;
    }

    /**
     * Internal helper method to show the Password menu
     */
    private void showPasswordList() {
        // Index 0 when login is required and 1 otherwise, picking which of two labels the toggle
        // entry shows.
        int currentIndex = (ExpenseLedger.isLoginRequired()) ? 0 : 1;
        String[] menuNames = { StringTable.get(33),
                StringTable.get(4) };
        passwordList = new List(StringTable.get(72),
                List.IMPLICIT, new String[] {
                        StringTable.get(15),
                        menuNames[currentIndex] }, null);
        passwordList.setSelectCommand(selectCommand);
        passwordList.addCommand(backCommand);
        passwordList.setCommandListener(this);
        // Restores the last password-menu choice from selectionIndexes[2].
        passwordList.setSelectedIndex(selectionIndexes[2], true);
        display.setCurrent(passwordList);
    }

    private void hidePasswordList() {
        passwordList.removeCommand(selectCommand);
        passwordList.removeCommand(backCommand);
        passwordList = null;
    }

    /**
     * Internal helper method to show the Manage menu
     */
    private void showManageList() {
        // The three entries match cases 0 to 2 of the manage switch.
        manageList = new List(StringTable.get(22), Choice.IMPLICIT,
                new String[] { StringTable.get(28),
                        StringTable.get(6),
                        StringTable.get(32) },
                null);
        manageList.setSelectCommand(selectCommand);
        manageList.addCommand(backCommand);
        manageList.setCommandListener(this);
        // Reselects the entry remembered in selectionIndexes[3], so returning from a sub-screen
        // highlights the option used before.
        manageList.setSelectedIndex(selectionIndexes[3], true);
        display.setCurrent(manageList);
    }

    /**
     * Shows a new entry form to user
     */
    private void showEditForm() {
        // Fields are prefilled from the last* fields, so the form keeps earlier input after a trip
        // to the payee list.
        editForm = new Form(StringTable.get(7));
       // Item and payee allow at most 3 characters, and the amount at most 5 as a DECIMAL field.
       itemField = new TextField(StringTable.get(57),
                lastItem, 3, TextField.ANY);
        payeeField = new TextField(StringTable.get(75), lastPayee,
                3, TextField.ANY);
        amountField = new TextField(StringTable.get(90), lastAmount, 5,
                TextField.DECIMAL);
        editForm.append(itemField);
        editForm.append("\n");
        editForm.append(amountField);
        editForm.append("\n");
        editForm.append(payeeField);
        editForm.append("\n");
        editForm.addCommand(okCommand);
        editForm.addCommand(backCommand);
        editForm.setCommandListener(this);
        display.setCurrent(editForm);
    }

    /**
     * Shows the PIN verification form
     */
    public final void showVerifyForm() {
        // Shows a PIN field of at most 7 characters as a DECIMAL field; the OK branch compares its
        // value with the budget.
        verifyForm = new Form(StringTable.get(87));
        
        pinField = new TextField(StringTable.get(73),
                "", 7, TextField.DECIMAL);
        verifyForm.append(pinField);
        verifyForm.addCommand(okCommand);
        verifyForm.addCommand(backCommand);
        verifyForm.setCommandListener(this);
        display.setCurrent(verifyForm);
    }

    /**
     * Internal helper method for showing the message after a failed verification
     */
    private void showMessageForm() {
        // Reached after any failed verification; Back from it returns to the login form.
        messageForm = new Form(StringTable.get(87));
        messageForm.append(StringTable.get(49));
        messageForm.addCommand(backCommand);
        messageForm.setCommandListener(this);
        display.setCurrent(messageForm);
    }

    /**
     * Saves previous input to local variables so that they can be auto-filled
     * again when the new entry form appears
     */
    public final void saveInputs() {
        // Reads the edit form's fields, so it must run only after showEditForm has built them.
        lastPayee = payeeField.getString();
        lastItem = itemField.getString();
        lastAmount = amountField.getString();
    }

    /**
     * Shows the list of entries to pick a payee from
     */
    public final void showPayeeList() {

        // update the entries
        if (ExpenseLedger.getCurrencyCount() >= 1) {
            // Exactly one entry whose name trims to "/" gives a list with a single placeholder and
            // no select command. Otherwise every display name is listed and a leading "/" name is
            // replaced with the same placeholder.
            if (ExpenseLedger.getCurrencyCount() == 1
                    && ExpenseLedger.getDisplayNames()[0].trim().compareTo("/") == 0) {
                payeeList = new List(StringTable.get(29),
                        Choice.IMPLICIT);
                payeeList.append(StringTable.get(36), null);
            } else {
                payeeList = new List(StringTable.get(29),
                        Choice.IMPLICIT, ExpenseLedger.getDisplayNames(), null);
                
                if (payeeList.getString(0).trim().compareTo("/") == 0) {
                    payeeList.set(0, StringTable.get(36), null);
                }
                // Only this branch sets selectCommand, so the placeholder-only list responds just
                // to Back.
                payeeList.setSelectCommand(selectCommand);
            }
        }
        // With zero entries, neither branch runs and the list built by an earlier call is shown
        // again.
        payeeList.addCommand(backCommand);
        payeeList.setCommandListener(this);
        
        // show the menu
        display.setCurrent(payeeList);
    }

    /**
     * Shows the list of entries to pick a category from
     */
    public final void showCategoryList() {

        // update the entries
        if (ExpenseLedger.getCurrencyCount() >= 1) {
            // Built the same way as the payee list; a Select here sets selectedIndex and opens the
            // amount form.
            if (ExpenseLedger.getCurrencyCount() == 1
                    && ExpenseLedger.getDisplayNames()[0].trim().compareTo("/") == 0) {
                categoryList = new List(StringTable.get(29),
                        Choice.IMPLICIT);
                categoryList.append(StringTable.get(36), null);
            } else {
                // Display names are listed in ledger order, so list positions equal the indexes
                // passed to getDisplayName and the ledger amount calls.
                categoryList = new List(StringTable.get(29),
                        Choice.IMPLICIT, ExpenseLedger.getDisplayNames(), null);
                
                if (categoryList.getString(0).trim().compareTo("/") == 0) {
                    categoryList
                            .set(0, StringTable.get(36), null);
                }
                categoryList.setSelectCommand(selectCommand);
            }
        }
        categoryList.addCommand(backCommand);
        categoryList.setCommandListener(this);
        
        // show the menu
        display.setCurrent(categoryList);
    }

    /**
     * Helper method to show the Item List menu
     */
    public final void showItemList() {

        // update the entries
        if (ExpenseLedger.getCurrencyCount() >= 1) {
            // Built the same way again; Select here records selectedIndex for addColumn and opens
            // the item form.
            if (ExpenseLedger.getCurrencyCount() == 1
                    && ExpenseLedger.getDisplayNames()[0].trim().compareTo("/") == 0) {
                itemList = new List(StringTable.get(29),
                        Choice.IMPLICIT);
                itemList.append(StringTable.get(36), null);
            } else {
                itemList = new List(StringTable.get(29),
                        Choice.IMPLICIT, ExpenseLedger.getDisplayNames(), null);

                if (itemList.getString(0).trim().compareTo("/") == 0) {
                    itemList.set(0, StringTable.get(36), null);
                }
                itemList.setSelectCommand(selectCommand);
            }
        }
        itemList.addCommand(backCommand);
        itemList.setCommandListener(this);
        // show the menu
        display.setCurrent(itemList);
    }

    /**
     * Helper method to show the Amount Form
     * 
     * @param amount
     *            the amount text to set in the field
     * @param label
     *            the label to show in the field
     * @param showPlusHint
     *            whether the exclamation mark should be shown
     */
    public final void showAmountForm(String amount, String label,
            boolean showPlusHint) {
        // The label is stored so that plus or minus failures, which call back here, keep showing
        // the same label.
        currentLabel = label;

        // Each call installs a new currency hyperlink in itemHandler for this form.
        itemHandler.amountFormCurrencyLink = new StringItem(null, StringTable.get(81), StringItem.HYPERLINK);
        itemHandler.amountFormCurrencyLink.setDefaultCommand(itemCommand);
        itemHandler.amountFormCurrencyLink.setItemCommandListener(itemHandler);

        amountForm = new Form(StringTable.get(87));
        
        // The field starts empty for "0" or input that trims to "-"; any other text, such as
        // "12.5", is kept as given.
        String startVal = "";
        if (!amount.equals("0") && amount.trim().compareTo("-") != 0) {
            startVal = amount;
        }
        // With the hint, the field label gains a "! " prefix to mark input that was rejected.
        if (showPlusHint) {
            valueField = new TextField("! "
                    + StringTable.get(37), startVal, 6, 
                    TextField.DECIMAL);
        } else {
            valueField = new TextField(
                    StringTable.get(37), startVal, 6, TextField.DECIMAL);
        }
        amountForm.append(valueField);
        // A label of "/" is shown through the placeholder string instead of the raw slash.
        if (label.trim().compareTo("/") == 0) {
            amountForm.append(StringTable.format(74,
                    new String[] { StringTable.get(36) }));
        } else {
            amountForm.append(StringTable.format(74,
                    new String[] { label }));
        }
        amountForm.append("\n");
        amountForm.append(itemHandler.amountFormCurrencyLink);
        // Only plus, minus, clear and back are attached; there is no OK, so the value is applied
        // through plus or minus.
        amountForm.addCommand(plusCommand);
        amountForm.addCommand(minusCommand);
        amountForm.addCommand(clearCommand);
        amountForm.addCommand(backCommand);
        amountForm.setCommandListener(this);
        display.setCurrent(amountForm);
    }

    /**
     * Helper method to read the current field values of the item and amount forms
     */
    public final void readInputs() {
        // itemNameField stays null until the first showItemForm, so itemName is kept unchanged
        // before then.
        if (itemNameField != null) {
            itemName = itemNameField.getString();
        }
        // valueField must already exist, built by either showAmountForm or showItemForm.
        amountText = valueField.getString();
    }

    /**
     * Shows the form confirming the deletion of a column
     */
    public final void showDeleteForm() {
        // Only OK and Back; OK removes the column at cursor-1 in commandAction.
        deleteForm = new Form(StringTable.get(87));
        deleteForm.append(StringTable.get(30));
        deleteForm.addCommand(okCommand);
        deleteForm.addCommand(backCommand);
        deleteForm.setCommandListener(this);
        display.setCurrent(deleteForm);
    }

    /**
     * Shows the form for adding a new item
     * 
     * @param itemName
     * @param amountText
     * @param currentLabel
     */
    public final void showItemForm(String itemName, String amountText,
            String currentLabel) {
    	
        // Each call installs a new currency hyperlink in itemHandler for this form.
        itemHandler.itemFormCurrencyLink = new StringItem(null, StringTable.get(81), StringItem.HYPERLINK);
        itemHandler.itemFormCurrencyLink.setDefaultCommand(itemCommand);
        itemHandler.itemFormCurrencyLink.setItemCommandListener(itemHandler);
     
        itemForm = new Form(StringTable.get(87));
        // The item name allows at most 9 characters; OK rejects it if the name is empty after
        // separator removal.
        itemNameField = new TextField(StringTable.get(38),
                itemName, 9, TextField.ANY);
        // Unlike the amount form, a lone "-" becomes a visible "0" here instead of an empty field.
        if (amountText.trim().compareTo("-") == 0) {
            amountText = "0";
        }
        valueField = new TextField(StringTable.get(37),
                amountText, 6, TextField.DECIMAL);
        itemForm.append(itemNameField);
        itemForm.append(valueField);
        // A label of "/" or a blank label shows the placeholder string.
        if (currentLabel.trim().compareTo("/") == 0
                || currentLabel.trim().compareTo("") == 0) {
            itemForm.append(StringTable.format(74,
                    new String[] { StringTable.get(36) }));
        } else {
            itemForm.append(StringTable.format(74,
                    new String[] { currentLabel }));
        }
        itemForm.append("\n");
        itemForm.append(itemHandler.itemFormCurrencyLink);
        itemForm.addCommand(okCommand);
        itemForm.addCommand(backCommand);
        itemForm.setCommandListener(this);
        display.setCurrent(itemForm);
    }

    /**
     * Helper method to show the main menu
     */
    public final void showMainMenu() {
        // The seven entries line up with cases 0 to 6 of the main-menu switch, so reordering them
        // changes which action each entry triggers.
        mainMenu = new List(StringTable.get(87), List.IMPLICIT, new String[] {
                StringTable.get(58), StringTable.get(10),
                StringTable.get(24), StringTable.get(54),
                StringTable.get(13), StringTable.get(110),
                StringTable.get(98) }, null);
        mainMenu.setSelectCommand(selectCommand);
        mainMenu.addCommand(exitCommand);
        mainMenu.setCommandListener(this);
        // Restores the last main-menu choice from selectionIndexes[0].
        mainMenu.setSelectedIndex(selectionIndexes[0], true);
        display.setCurrent(mainMenu);
    }
    /**
     * Attempts to load data out of the default record store
     * 
     * @param appName
     */
    private void loadData(String appName) {
        // size stays 0 when the store is empty, which skips both reading and deserializing.
        String[] newSettings;
        int size = 0;
        // read the settings
        store.open(appName);
        if ((size = store.getRecordCount()) != 0) {
            // readRecord receives the record count and returns an array that is read for positions
            // 0 to size-1.
            newSettings = store.readRecord(size);
            for (int i = 0; i < size; i++) {
                settings.put(String.valueOf(i), newSettings[i]);
            }
        }
        store.close();
        try {
            // Record 0 feeds the ledger and record 1 the calendar, matching the write order in
            // destroyApp; with only one record, String.valueOf(null) passes the text "null" to
            // CalendarUtil.deserialize.
            if (size > 0) {
                ExpenseLedger.deserialize(String.valueOf(settings.get("0")));
                CalendarUtil.deserialize(String.valueOf(settings.get("1")));
            }
        } catch (Exception e) {
            // Any failure is only printed, so startup continues with whatever ledger and calendar
            // state exists.
            System.out.println("getting data error");
        }
    }

}
