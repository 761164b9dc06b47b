/*
 * Drives the activation screen that a new record store leads to. The tests check that the
 * "Activation Required" form shows the key kept in record 5, and that a wrong or empty code leaves
 * the same form on screen and record 2 unchanged. They also check that the form's Exit command
 * ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ActivationTest {

    @Test
    public void newStoreShowsActivationFormWithStoredKey() throws Exception {
        SuperSpin midlet = Emulator.start();
        Form form = Emulator.shows(midlet, Form.class, "Activation Required");
        StringBuffer stored = new StringBuffer();
        // Each byte is appended as its number, so record bytes {3, 0, 7} must show as "307" in the
        // form's second item.
        for (byte digit : Emulator.record(5)) {
            stored.append(digit);
        }
        assertEquals(stored.toString(), ((StringItem) form.get(1)).getText());
        // A first byte of 0 in record 2 is the unactivated state; Emulator.startActivated sets it
        // to 1.
        assertEquals(0, Emulator.record(2)[0]);
    }

    @Test
    public void wrongOrEmptyCodeKeepsFormAndStoreUnactivated() throws Exception {
        SuperSpin midlet = Emulator.start();
        Form form = Emulator.shows(midlet, Form.class, "Activation Required");
        for (String code : new String[] {"1", ""}) {
            ((TextField) form.get(2)).setString(code);
            Emulator.press(midlet, "Submit Code");
            // This gives the submit handling time to act before the screen is checked again.
            Thread.sleep(200);
            // This compares identity, so the very same form object must still be current.
            assertEquals(form, Emulator.shows(midlet, Form.class, "Activation Required"));
            assertEquals(0, Emulator.record(2)[0]);
        }
    }

    @Test
    public void exitFromActivationFormEndsMidlet() throws Exception {
        SuperSpin midlet = Emulator.start();
        Emulator.shows(midlet, Form.class, "Activation Required");
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        Emulator.press(midlet, "Exit");
        // A null context means the emulator has destroyed the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
