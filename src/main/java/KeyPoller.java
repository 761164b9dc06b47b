/*
 * Polls the canvas's key state about every millisecond on its own thread: FIRE stops the wheel
 * while it spins, and DOWN restarts play after game over.
 */
import javax.microedition.lcdui.game.GameCanvas;

final class KeyPoller implements Runnable {

    private final WheelGame canvas;

    KeyPoller(WheelGame canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        int keyStates;

        while (true) {
            keyStates = canvas.getKeyStates();

            // The spinning check keeps FIRE from calling spin() while a spin started by a tap is
            // still in its pause.
            if ((keyStates & GameCanvas.FIRE_PRESSED) != 0
                    && canvas.spinning && !canvas.gameOver) {
                canvas.spin();
            }

            if ((keyStates & GameCanvas.DOWN_PRESSED) != 0
                    && canvas.gameOver) {
                canvas.spinning = true;
                canvas.gameOver = false;
            }

            try {
                Thread.sleep(1);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
