import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        String[] entries = {"Super Spin", "High Score", "Instructions", "Credits", "Exit"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
    }

    @Test
    public void instructionsAndCreditsGoBackToMenu() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        String[] starts = {"Instructions:", "Q-SuperSpin Version 1.0"};
        for (int i = 0; i < starts.length; i++) {
            Emulator.select(midlet, 2 + i);
            Form form = Emulator.shows(midlet, Form.class, "");
            assertEquals(starts[i], ((StringItem) form.get(0)).getText().substring(0, starts[i].length()));
            Emulator.press(midlet, "Back");
            Emulator.shows(midlet, List.class, "Q-SuperSpin");
        }
    }

    @Test
    public void exitFromMenuEndsMidlet() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        Emulator.select(midlet, 4);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
