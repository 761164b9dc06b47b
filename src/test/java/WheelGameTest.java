/*
 * Plays WheelGame by setting its private state through reflection, then tapping or sending keys. A
 * hit on slice 18 scores 100, flips the direction and keeps spinning. A miss costs a life. A
 * fourth miss ends the game, saves the score only when it is better, and resets score and lives.
 * Back pauses the wheel, and choosing Super Spin again resumes the same game object.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;

public class WheelGameTest {

    /**
     * Reflection reaches the private fields score, lives, direction and spinPosition.
     */
    private static Field field(String name) throws Exception {
        Field field = WheelGame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int get(WheelGame game, String name) throws Exception {
        return field(name).getInt(game);
    }

    /** Holds the wheel still on a slice, as if the highlight had just reached it. */
    private static void stopAt(WheelGame game, int slice) throws Exception {
        // Stopping the spin keeps the game from moving the position before the test's tap.
        game.spinning = false;
        field("spinPosition").setInt(game, slice);
    }

    private static WheelGame play(SuperSpin midlet) throws Exception {
        Emulator.select(midlet, 0);
        return Emulator.shows(midlet, WheelGame.class, null);
    }

    /**
     * The press goes through the emulator's key state and is held 50 ms before release.
     */
    private static void press(WheelGame game, int action) throws Exception {
        GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(game);
        keys.recordKeyPressed(game, action);
        Thread.sleep(50);
        keys.recordKeyReleased(game, action);
    }

    /**
     * Slice 0 counts as a miss, so four taps in a row end a game.
     */
    private static void missFourTimes(WheelGame game) throws Exception {
        for (int miss = 0; miss < 4; miss++) {
            stopAt(game, 0);
            game.pointerPressed(0, 0);
        }
    }

    @Test
    public void tapOnSlice18ScoresAndReversesAndFireElsewhereCostsALife() throws Exception {
        WheelGame game = play(Emulator.startActivated());
        assertTrue(game.spinning);
        stopAt(game, 18);
        // From slice 18 the tap scores 100, sets direction to -1, keeps three lives and restarts
        // the spin.
        game.pointerPressed(0, 0);
        assertEquals(100, get(game, "score"));
        assertEquals(-1, get(game, "direction"));
        assertEquals(3, get(game, "lives"));
        assertTrue(game.spinning);
        stopAt(game, 3);
        // The FIRE key is sent while the wheel is marked spinning, on slice 3.
        game.spinning = true;
        press(game, Canvas.FIRE);
        // The key is handled after the press returns, so this polls up to 40 × 50 ms = 2 s for the
        // life count to drop.
        for (int i = 0; i < 40 && get(game, "lives") == 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, get(game, "lives"));
        assertEquals(100, get(game, "score"));
    }

    @Test
    public void fourthMissEndsGameAndSavesOnlyABetterScore() throws Exception {
        WheelGame game = play(Emulator.startActivated());
        stopAt(game, 18);
        game.pointerPressed(0, 0);
        // One hit then four misses: the game ends with 100 saved as {1, 0, 0}, and score and lives
        // read back as 0 and 3.
        missFourTimes(game);
        assertTrue(game.gameOver);
        assertEquals(0, get(game, "score"));
        assertEquals(3, get(game, "lives"));
        assertArrayEquals(new byte[] {1, 0, 0}, Emulator.record(1));

        // A tap on the game-over screen starts a new game.
        game.pointerPressed(0, 0);
        assertFalse(game.gameOver);
        assertTrue(game.spinning);
        assertEquals(3, get(game, "lives"));

        missFourTimes(game);
        assertTrue(game.gameOver);
        // The second game scores 0, so the saved 100 stays.
        assertArrayEquals(new byte[] {1, 0, 0}, Emulator.record(1));
        // The DOWN key also leaves the game-over screen.
        press(game, Canvas.DOWN);
        assertFalse(game.gameOver);
        assertEquals(3, get(game, "lives"));
    }

    @Test
    public void backPausesAndSuperSpinResumesTheSameGame() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        WheelGame game = play(midlet);
        // A miss on slice 3 leaves two lives, which the resumed game must keep.
        stopAt(game, 3);
        game.pointerPressed(0, 0);
        Emulator.press(midlet, "Back");
        Emulator.shows(midlet, List.class, "Q-SuperSpin");
        assertFalse(game.spinning);
        int slice = get(game, "spinPosition");
        // After 200 ms the position is unchanged, so the paused wheel is not moving.
        Thread.sleep(200);
        assertEquals(slice, get(game, "spinPosition"));
        // Choosing Super Spin again returns the same instance and sets it spinning.
        assertSame(game, play(midlet));
        assertTrue(game.spinning);
        assertEquals(2, get(game, "lives"));
    }

    @Test
    public void wheelPaintsWhenThePhoneNamesNoPlatform() throws Exception {
        SuperSpin midlet = Emulator.startActivated();
        // The property is removed so that painting must cope with a null platform name.
        String platform = System.clearProperty("microedition.platform");
        try {
            WheelGame game = play(midlet);
            game.paint(Image.createImage(game.getWidth(), game.getHeight()).getGraphics());
        } finally {
            System.setProperty("microedition.platform", platform);
        }
    }
}
