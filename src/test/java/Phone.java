import java.awt.Graphics2D;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/* Starts ExpenseManager in MicroEmulator without a window and works it as its user does. */
final class Phone {
    /**
     * UP, DOWN, LEFT and RIGHT are the number keys 2, 8, 4 and 6; Canvas.KEY_NUM2 is 50.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54;

    final MIDlet midlet;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
    }

    /* A start on an empty record store. */
    static Phone fresh() throws Exception {
        // Removing the emulator's directory in the home directory empties the record store.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return start();
    }

    /* A start on whatever the record store holds. */
    static Phone start() throws Exception {
        leave();
        // Kept so that the wait below can tell the new instance from one still registered.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        // Record stores are kept in files, so a later start finds what Exit saved.
        Headless.main(new String[] {"--rms", "file", "--appclasspath", "target/classes", "ExpenseManager"});
        Phone phone = new Phone(waitFor(() -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            return m != before && m != null && m.getClass().getName().equals("ExpenseManager") ? m : null;
        }));
        // Returns once the first canvas has given way to the main menu or the login form.
        waitFor(() -> phone.screen() instanceof Canvas ? null : phone.screen());
        return phone;
    }

    /* Ends a MIDlet that a test left running, without saving, as a new start would save it. */
    private static void leave() throws Exception {
        MIDlet running = MIDletBridge.getCurrentMIDlet();
        if (running != null && running.getClass().getName().equals("ExpenseManager")) {
            running.notifyDestroyed();
            waitFor(() -> MIDletBridge.getCurrentMIDlet() != running ? running : null);
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path. Children are deleted first,
        // since only an empty directory can be deleted.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    interface Probe<T> {
        T get() throws Exception;
    }

    static <T> T waitFor(Probe<T> probe) throws Exception {
        return waitFor(probe, 8000);
    }

    static <T> T waitFor(Probe<T> probe, int millis) throws Exception {
        // Polls every 20 ms, so 8000 ms gives 400 tries. A probe returns null to mean "not yet".
        for (int i = 0; i < millis / 20; i++) {
            T value = probe.get();
            if (value != null)
                return value;
            Thread.sleep(20);
        }
        // after() catches this to mean the screen stayed.
        throw new AssertionError("timed out");
    }

    Displayable screen() {
        try {
            return Display.getDisplay(midlet).getCurrent();
        } catch (NullPointerException destroyed) {
            return null;
        }
    }

    /* The text of the alert that comes up, once it has gone. */
    String alert() throws Exception {
        Alert alert = await(Alert.class);
        waitFor(() -> screen() != alert ? screen() : null);
        // The text is read after the alert has gone, so the next step meets the screen behind it.
        return alert.getString();
    }

    /* Lets a confirmation pass: the emulator shows it, or the screen queued before it, for its time. */
    Displayable settle() throws Exception {
        // A fixed pause, then a wait until no alert is showing.
        Thread.sleep(1600);
        return waitFor(() -> screen() instanceof Alert ? null : screen());
    }

    /* The screen after a step: waits until the screen is no longer the one given. */
    Displayable after(Displayable before) throws Exception {
        try {
            // A step that keeps the same screen returns it after 1000 ms instead of failing.
            return waitFor(() -> screen() != before ? screen() : null, 1000);
        } catch (AssertionError stayed) {
            return before;
        }
    }

    /* Fires the command of the current screen that is labelled so. */
    Displayable command(String label) throws Exception {
        Displayable before = screen();
        // A List keeps its select command in a field of its own, outside getCommands, so it is
        // added here.
        Vector<Object> commands = new Vector<>((Vector<?>) call(before, "getCommands"));
        if (before instanceof javax.microedition.lcdui.List)
            commands.add(field(before, "selCommand"));
        for (Object c : commands) {
            Command command = (Command) c;
            if (command != null && command.getLabel().equals(label)) {
                ((CommandListener) midlet).commandAction(command, before);
                return after(before);
            }
        }
        throw new AssertionError("no command " + label);
    }

    /* Picks an entry of the current list. */
    Displayable pick(int index) throws Exception {
        ((javax.microedition.lcdui.List) screen()).setSelectedIndex(index, true);
        return command("Select");
    }

    /* Types into the text fields of the current form, in order. */
    Phone type(String... texts) {
        Form form = (Form) screen();
        int field = 0;
        // Only text fields take texts, in form order. Surplus texts are dropped, and fields after
        // the last text keep their content.
        for (int i = 0; i < form.size() && field < texts.length; i++)
            if (form.get(i) instanceof TextField)
                ((TextField) form.get(i)).setString(texts[field++]);
        return this;
    }

    /* Follows the link of the current form. */
    Displayable link() throws Exception {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++)
            if (field(form.get(i), "commandListener") != null) {
                Item link = form.get(i);
                ((ItemCommandListener) field(link, "commandListener")).commandAction((Command) field(link, "defaultCommand"), link);
                return after(form);
            }
        throw new AssertionError("no link");
    }

    /* Texts of the current form: field labels and strings. */
    String form() {
        Form form = (Form) screen();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            // Blank texts are skipped and each kept one ends in "|", as in "Delete this item?|".
            String shown = form.get(i) instanceof StringItem ? ((StringItem) form.get(i)).getText() : form.get(i).getLabel();
            if (shown.trim().length() > 0)
                text.append(shown.trim()).append('|');
        }
        return text.toString();
    }

    /* Presses keys on the canvas. */
    Phone keys(int... codes) throws Exception {
        Displayable canvas = screen();
        for (int code : codes)
            call(canvas, "keyPressed", code);
        return this;
    }

    /* Waits for a screen of that type. */
    <T> T await(Class<T> type) throws Exception {
        return type.cast(waitFor(() -> type.isInstance(screen()) ? screen() : null));
    }

    /* The texts that the canvas draws now; "!" where it marks a box red. */
    String page() throws Exception {
        final List<String> drawn = new ArrayList<>();
        final Object[] boxes = (Object[]) field(field(screen(), "renderer"), "boxImages");
        // The paint goes into an off-screen image of 176 by 220; only its calls are recorded.
        J2SEMutableImage image = new J2SEMutableImage(176, 220);
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 176, 220);
        call(screen(), "paint", new J2SEDisplayGraphics(awt, image) {
            public void drawString(String text, int x, int y, int anchor) {
                drawn.add(text);
            }

            public void drawImage(Image image, int x, int y, int anchor) {
                if (image == boxes[6] || image == boxes[7])
                    drawn.add("!");
            }
        });
        return String.join("|", drawn);
    }

    /* Calls a static member of one of the MIDlet's classes. */
    Object ledger(String method, Object... args) throws Exception {
        // Loaded through the MIDlet's class loader, so the call reaches the running MIDlet's
        // static state rather than classes the test loads itself.
        return call(midlet.getClass().getClassLoader().loadClass("ExpenseLedger"), method, args);
    }

    /* Sets a static field of one of the MIDlet's classes. */
    void set(String className, String name, Object value) throws Exception {
        Field field = midlet.getClass().getClassLoader().loadClass(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // The first method with that name and argument count wins, searching up the superclasses.
        // A Class target means a static call.
        for (Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass(); type != null; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods())
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target instanceof Class ? null : target, args);
                }
        throw new NoSuchMethodException(name);
    }

    static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass(); type != null; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(target instanceof Class ? null : target);
                }
        throw new NoSuchFieldException(name);
    }
}
