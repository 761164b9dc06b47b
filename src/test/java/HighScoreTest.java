/*
 * Tests the high-score screen against a local ScoreServer. The server is reached by pointing the
 * JVM's HTTP proxy at it. Each test starts a new server on a free port, so no scores carry over
 * between tests. Tests set the saved score or player name straight in the record store, then press
 * the canvas commands. They read the listing the canvas fills in topRankings.
 */
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class HighScoreTest {

    private static String serverPort;

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed on return so the
     * server can bind it.
     */
    private static String freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    @Before
    public void startScoreServer() throws Exception {
        serverPort = freePort();
        // A new server per test begins with an empty score table.
        ScoreServer.main(new String[] {serverPort});
        // With the proxy set, every HTTP request the game makes goes to this local server,
        // whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", serverPort);
    }

    /** Sets the saved high score, as the end of a better game does. */
    private static void saveHighScore(int score) throws Exception {
        // Each digit is stored as its value, not as a character, so 250 becomes {2, 5, 0}.
        byte[] digits = String.valueOf(score).getBytes();
        for (int i = 0; i < digits.length; i++) {
            digits[i] -= '0';
        }
        Emulator.setRecord(1, digits);
    }

    private static void enterName(SuperSpin midlet, String name) throws Exception {
        Form form = Emulator.shows(midlet, Form.class, "Player Name:");
        ((TextField) form.get(0)).setString(name);
        Emulator.press(midlet, "Next");
    }

    private static String listing(SuperSpin midlet, String command, String expected)
            throws Exception {
        HighScoreCanvas canvas = Emulator.shows(midlet, HighScoreCanvas.class, null);
        // The "waiting" sentinel lets the poll below tell a new listing from the one already
        // shown.
        canvas.topRankings = new StringBuffer("waiting");
        Emulator.press(midlet, command);
        // This waits up to 100 × 50 ms = 5 s. The listing is returned even after a timeout, so the
        // assertion shows what arrived.
        for (int i = 0; i < 100 && (canvas.topRankings.toString().equals("waiting")
                || !canvas.topRankings.toString().contains(expected)); i++) {
            Thread.sleep(50);
        }
        return canvas.topRankings.toString();
    }

    @Test
    public void nameIsAskedUntilGivenThenSubmitScoreListsIt() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        saveHighScore(250);
        Emulator.select(midlet, 1);
        // A name of a single space is not accepted, so the name form is expected again.
        enterName(midlet, " ");
        Thread.sleep(200);
        enterName(midlet, "Jo \u00e9");
        HighScoreCanvas canvas = Emulator.shows(midlet, HighScoreCanvas.class, null);
        // The non-ASCII "é" must survive into the canvas and then into the server's listing.
        assertEquals("Jo \u00e9", canvas.playerName);
        assertEquals("250", canvas.highScore);
        assertEquals("Jo \u00e9 250", listing(midlet, "Submit Score", "Jo \u00e9 250"));
        Emulator.press(midlet, "Change Player Name");
        Emulator.shows(midlet, Form.class, "Player Name:");
    }

    @Test
    public void retrieveTopFiveListsBestFirst() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        Emulator.select(midlet, 1);
        // There are six players but the server answers only the best five, so Cy with 300 must
        // drop out.
        String[] names = {"Ann", "Bo", "Cy", "Di", "Ed", "Flo"};
        int[] scores = {500, 900, 300, 700, 800, 600};
        for (int i = 0; i < names.length; i++) {
            saveHighScore(scores[i]);
            enterName(midlet, names[i]);
            listing(midlet, "Submit Score", names[i] + " " + scores[i]);
            // This returns to the name form so the next player can submit.
            Emulator.press(midlet, "Change Player Name");
        }
        enterName(midlet, "Ann");
        // The listing is ordered best first, one "name score" line each, joined by newlines.
        String expected = "Bo 900\nEd 800\nDi 700\nFlo 600\nAnn 500";
        assertEquals(expected, listing(midlet, "Retrieve Top Five", expected));
    }

    @Test
    public void withoutServerTheListingIsEmpty() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        // With a name already in record 4, the High Score entry opens the canvas directly, and
        // listing expects no name form first.
        Emulator.setRecord(4, "Al".getBytes());
        Emulator.select(midlet, 1);
        // Pointing the proxy at an unused port makes the request fail, and the listing must then
        // be empty.
        System.setProperty("http.proxyPort", freePort());
        try {
            assertEquals("", listing(midlet, "Retrieve Top Five", ""));
        } finally {
            System.setProperty("http.proxyPort", serverPort);
        }
    }
}
