/*
 * Checks the "Get Code" flow for each entry of the country choice. For the first two entries it
 * expects the SMS printed by the stub connection plus a "Code has been sent" status. For the third
 * it expects the web address in the status and no SMS. In every case record 2 must stay
 * unactivated.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class GetCodeTest {

    @Test
    public void getCodeTextsKeyToUkAndAustraliaAndShowsWebAddressElsewhere() throws Exception {
        SuperSpin midlet = Emulator.start();
        Form form = Emulator.shows(midlet, Form.class, "Activation Required");
        StringItem status = (StringItem) form.get(0);
        String key = ((StringItem) form.get(1)).getText();
        // Indexes match the country choice: 0 and 1 send an SMS carrying the key, and 2 only shows
        // an address.
        String[] expected = {"SMS to 60001: QSTUFF " + key, "SMS to 60002000: QSTUFF " + key,
            "http://spinworks.example/actcode.php"};
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is captured because the stub SMS connection reports each send there, not
        // to the screen.
        System.setOut(new PrintStream(out, true));
        try {
            for (int country = 0; country < expected.length; country++) {
                // Clearing both the capture and the status stops an earlier country's text from
                // satisfying this country's check.
                out.reset();
                status.setText("");
                Emulator.press(midlet, "Get Code");
                Form countries = Emulator.shows(midlet, Form.class, "Activation Required:");
                ((ChoiceGroup) countries.get(0)).setSelectedIndex(country, true);
                Emulator.press(midlet, "Get Code");
                Emulator.shows(midlet, Form.class, "Activation Required");
                // This polls for up to 50 × 50 ms = 2.5 s, until the expected text appears in
                // either the output or the status.
                for (int i = 0; i < 50 && !(out + status.getText()).contains(expected[country]); i++) {
                    Thread.sleep(50);
                }
                if (country < 2) {
                    assertTrue(out.toString(), out.toString().contains(expected[country]));
                    assertTrue(status.getText().startsWith("Code has been sent"));
                } else {
                    assertTrue(status.getText().contains(expected[country]));
                    assertFalse(out.toString().contains("SMS to"));
                }
            }
        } finally {
            // The console is restored even when an assertion fails, so later tests still print
            // normally.
            System.setOut(console);
        }
        // Asking for a code must not activate the store.
        assertEquals(0, Emulator.record(2)[0]);
    }
}
