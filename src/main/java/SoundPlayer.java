/*
 * Plays a WAV resource through the canvas's single shared Player on its own thread, so loading
 * does not block the game. Any previous player is released first, so only the newest sound holds
 * the field.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundPlayer implements Runnable {

    private final WheelGame canvas;

    private final String soundPath;

    SoundPlayer(WheelGame canvas, String soundPath) {
        this.canvas = canvas;
        this.soundPath = soundPath;
    }

    public final void run() {
        try {
            // clean up the old player
            canvas.releasePlayer();

            InputStream audioIs = this.getClass().getResourceAsStream(this.soundPath);

            Player newPlayer = Manager.createPlayer(audioIs, "audio/x-wav");
            WheelGame.setPlayer(canvas, newPlayer);

            // Registered before start so that END_OF_MEDIA reaches the canvas's playerUpdate,
            // which releases the player when playback ends.
            WheelGame.getPlayer(canvas).addPlayerListener(canvas);
            WheelGame.getPlayer(canvas).realize();
            WheelGame.getPlayer(canvas).getControl("VideoControl");
            WheelGame.getPlayer(canvas).prefetch();
            WheelGame.getPlayer(canvas).start();
        } catch (Throwable th) {
            // drop the reference to the failed player
            canvas.detachPlayer();
        }
    }
}
