import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SuperSpin in MicroEmulator's headless host, with a new memory record store, and drives
 * its screens as a user does: by the commands each screen holds.
 */
final class Emulator {

    static SuperSpin start() {
        Headless.main(new String[] {"--appclassloader", "system", "SuperSpin"});
        return (SuperSpin) MIDletBridge.getCurrentMIDlet();
    }

    /** The test's own activation: record 2 set to 1, then the MIDlet started again. */
    static SuperSpin startActivated() throws Exception {
        SuperSpin midlet = start();
        setRecord(2, new byte[] {1});
        midlet.startApp();
        shows(midlet, List.class, "Q-SuperSpin");
        return midlet;
    }

    static byte[] record(int id) throws Exception {
        return RecordStore.openRecordStore("Q-SuperSpin", false).getRecord(id);
    }

    static void setRecord(int id, byte[] data) throws Exception {
        RecordStore.openRecordStore("Q-SuperSpin", false).setRecord(id, data, 0, data.length);
    }

    /** Waits until the display shows a screen of this type and title, and returns it. */
    static <T extends Displayable> T shows(SuperSpin midlet, Class<T> type, String title)
            throws InterruptedException {
        Displayable current = null;
        for (int i = 0; i < 100; i++) {
            current = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(current) && String.valueOf(title).equals(String.valueOf(current.getTitle()))) {
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("shows " + current + " titled "
                + (current == null ? null : current.getTitle()) + ", not " + title);
    }

    /** Chooses an entry of the main menu. */
    static void select(SuperSpin midlet, int index) throws InterruptedException {
        List menu = shows(midlet, List.class, "Q-SuperSpin");
        menu.setSelectedIndex(index, true);
        midlet.commandAction(List.SELECT_COMMAND, menu);
    }

    /** Presses the command with this label on the screen shown, through that screen's listener. */
    static void press(SuperSpin midlet, String label) throws Exception {
        Displayable screen = Display.getDisplay(midlet).getCurrent();
        for (Object command : (Vector<?>) call(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) call(screen, "getCommandListener"))
                        .commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError(screen.getTitle() + " has no command " + label);
    }

    private static Object call(Displayable screen, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(screen);
    }
}
