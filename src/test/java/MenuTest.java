/*
 * Tests the main menu of an activated store: its five entries in order, and the Instructions and
 * Credits forms with their Back command. It also checks the Sound setting kept in record 3 across
 * a restart, and the Exit entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void activatedStoreShowsMainMenu() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        List menu = Emulator.shows(midlet, List.class, "Q-SuperSpin");
        // Emulator.select uses these positions: 2 is Instructions, 3 is Credits and 4 is Exit.
        String[] entries = {"Super Spin", "High Score", "Instructions", "Credits", "Exit"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
    }

    @Test
    public void instructionsAndCreditsGoBackToMenu() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        // Select index 2 + i pairs Instructions with the first prefix and Credits with the second.
        String[] starts = {"Instructions:", "Q-SuperSpin Version 1.0"};
        for (int i = 0; i < starts.length; i++) {
            Emulator.select(midlet, 2 + i);
            // Both forms carry an empty title.
            Form form = Emulator.shows(midlet, Form.class, "");
            // Only the start of each text is compared, as long as the expected prefix.
            assertEquals(starts[i], ((StringItem) form.get(0)).getText().substring(0, starts[i].length()));
            Emulator.press(midlet, "Back");
            Emulator.shows(midlet, List.class, "Q-SuperSpin");
        }
    }

    @Test
    public void soundOffIsSavedAndShownAgain() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        // An activated store starts with sound on, stored as 1.
        assertEquals(1, Emulator.record(3)[0]);
        Emulator.press(midlet, "Sound");
        ChoiceGroup sound = (ChoiceGroup) Emulator.shows(midlet, Form.class, "Q-SuperSpin").get(0);
        // The selected choice index follows the stored byte: 1 here, and 0 is "Off".
        assertEquals(1, sound.getSelectedIndex());
        sound.setSelectedIndex(0, true);
        Emulator.press(midlet, "Save");
        Emulator.shows(midlet, List.class, "Q-SuperSpin");
        assertEquals(0, Emulator.record(3)[0]);
        // Restarting makes the MIDlet read the store again, so the choice must come back as "Off".
        midlet.startApp();
        Emulator.shows(midlet, List.class, "Q-SuperSpin");
        Emulator.press(midlet, "Sound");
        sound = (ChoiceGroup) Emulator.shows(midlet, Form.class, "Q-SuperSpin").get(0);
        assertEquals("Off", sound.getString(sound.getSelectedIndex()));
    }

    @Test
    public void exitFromMenuEndsMidlet() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        // Choosing Exit must destroy the MIDlet and clear its context.
        Emulator.select(midlet, 4);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
