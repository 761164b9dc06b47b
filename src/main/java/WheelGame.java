/*
 * Runs a reaction game on a canvas: one segment of a wheel lights up at a time, and the player
 * tries to stop it on the cyan target. The constructor starts a key-polling thread and this
 * class's own loop, which moves the light and repaints. spin() scores a stop, counts lives and, on
 * game over, saves a better score. spinning and gameOver are shared by the loop, the key poller
 * and touch input, and SoundPlayer reaches the player field through the static accessors.
 */
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class WheelGame extends GameCanvas implements Runnable,
        PlayerListener {

    private int screenWidth;

    private int screenHeight;

    private int wheelWidth;

    private int wheelHeight;

    private int wheelX;

    private int wheelY;

    private int[] colors;

    /**
     * Index of the lit segment, kept in 0 to 24 by run(); segment 18 is the target.
     */
    private int spinPosition = 0;

    private Player player;

    private String platform = "";

    boolean gameOver = false;

    private int score = 0;

    private int lives = 3;

    boolean spinning = true;

    private int direction = 1;

    private Font font;

    private SuperSpin midlet;

    public WheelGame(SuperSpin midlet) {
        super(true);
        this.midlet = midlet;

        screenWidth = getWidth();
        screenHeight = getHeight();

        font = Font.getDefaultFont();

        try {
            platform = System.getProperty("microedition.platform");

            Image.createImage("/background.png");
        } catch (Exception e) {
            System.out.println(e);
        }

        // The wheel is square and sized from the smaller side; in landscape it also leaves room
        // for the score line. Example: 320x240 with a 16-pixel font gives 214, placed at (53, 13).
        if (screenWidth > screenHeight) {
            wheelWidth = screenHeight - 10 - font.getHeight();
            wheelHeight = screenHeight - 10 - font.getHeight();
        } else {
            wheelWidth = screenWidth - 10;
            wheelHeight = screenWidth - 10;
        }

        wheelX = (screenWidth / 2) - (wheelWidth / 2);
        wheelY = (screenHeight / 2) - (wheelHeight / 2);

        colors = new int[7];
        colors[0] = 0xFF0000;
        colors[1] = 0xFF7F00;
        colors[2] = 0xFFFF00;
        colors[3] = 0x00FF00;
        colors[4] = 0x0000FF;
        colors[5] = 0x6600FF;
        colors[6] = 0x8B00FF;

        // launch a thread to poll the keys:
        {
            Runnable keyPoller = new KeyPoller(this);
            Thread keyThread = new Thread(keyPoller);
            keyThread.start();
        }

        // launch a thread to spin the wheel:
        {
            Thread repaintThread = new Thread(this);
            repaintThread.start();
        }
    }

    /**
     * Advances the lit segment every 45 ms while spinning and wraps at either end: 24 steps up to
     * 0, and 0 steps down to 24.
     */
    public final void run() {
        while (true) {
            if (spinning) {
                if (direction == 1) {
                    spinPosition += 1;
                } else {
                    spinPosition -= 1;
                }

                if (spinPosition > 24) {
                    spinPosition = 0;
                }

                if (spinPosition < 0) {
                    spinPosition = 24;
                }

                repaint();
            }

            try {
                Thread.sleep(45);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Called from the key poller or a tap. Clearing spinning first freezes the loop on the chosen
     * segment and blocks another FIRE during the pause below.
     */
    public final void spin() {
        spinning = false;   
        if (spinPosition == 18) {
            score += 100;
            if (direction == 1) {
                direction = -1;
            } else {
                direction = 1;
            }
            // The light restarts from 19, one segment past the target.
            spinPosition = 19;
        } else {
            lives -= 1;
            // Lives go 2, 1, 0, -1 over four misses, so the fourth miss ends the game.
            if (lives == -1) {
                int savedScore = midlet.highScoreCanvas.loadHighScore();
                if (savedScore < score) {
                    try {
                        String scoreText = String.valueOf(score);
                        RecordStore store = RecordStore.openRecordStore(
                                midlet.highScoreCanvas.recordName, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // each decimal digit is stored as one byte
                        for (int index = 0; index < scoreText.length(); index++) {
                            char[] digit = { scoreText.charAt(index) };
                            // Each digit is written as its numeric value, so 300 is stored as the
                            // bytes 3, 0, 0 in record 1.
                            stream.write(Integer.parseInt(new String(digit)));
                        }
                        byte[] data = stream.toByteArray();
                        store.setRecord(1, data, 0, data.length);
                        store.closeRecordStore();
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }

                // Score and lives reset here, but play resumes only when DOWN or a tap clears
                // gameOver.
                gameOver = true;
                score = 0;
                lives = 3;
                repaint();
                return;
            }
        }

        try {
            // Pauses the calling thread for half a second with the wheel frozen, so the player
            // sees where it stopped.
            Thread.sleep(500);
        } catch (Exception e) {
            System.out.println(e);
        }

        // the buzz plays only while the saved sound setting is On
        if (midlet.soundSettings.loadSound() == 1) {
            // The buzz follows hits and non-final misses alike, and it plays on its own thread so
            // the wheel resumes without waiting.
            Runnable soundPlayer = new SoundPlayer(this, "/buzz.wav");
            Thread soundThread = new Thread(soundPlayer);
            soundThread.start();
        }

        spinning = true;
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        // After game over, a tap restarts the wheel; otherwise it stops it.
        if (gameOver) {
            spinning = true;
            gameOver = false;
        } else {
            spin();
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (!gameOver) {
            // draw wheel:
            g.setColor(0xa500b8);
            int centerX = wheelX + (wheelWidth / 2);
            int centerY = wheelY + (wheelWidth / 2);
            g.setColor(0xff0000);
            g.drawLine(centerX, centerY, centerX, centerY);

            int colorIndex = 0;
            // Segment i starts at -8 + 15i degrees, so the target, i = 18, spans 262 to 277.
            int startAngle = -8;

            for (int i = 0; i <= 24; i += 1) {
                // The lit segment draws white, even on the target; otherwise the target is cyan
                // and the rest cycle through colors.
                if (spinPosition == i) {
                    g.setColor(0xffffff);
                } else if (i == 18) {
                    g.setColor(0x00e4ff);
                } else {
                    g.setColor(colors[colorIndex]);
                }

                // On platforms whose name starts with Nokia, each arc is 22 degrees wide instead
                // of 15, overlapping the next segment; a null platform property takes the
                // 15-degree branch.
                if (platform != null && platform.startsWith("Nokia")) {
                    g.fillArc(wheelX, wheelY, wheelWidth, wheelHeight, startAngle, 22);
                } else {
                    g.fillArc(wheelX, wheelY, wheelWidth, wheelHeight, startAngle, 15);
                }

                colorIndex += 1;
                if (colorIndex == colors.length) {
                    colorIndex = 0;
                }

                startAngle += 15;
            }

            g.setColor(0xffff00);

            // draw score:
            {
                String scoreString = "Score: " + String.valueOf(score);
                g.drawString(scoreString, 1, 1, 0);
            }

            // draw lives:
            {
                String livesString = "Lives: " + String.valueOf(lives);
                int livesWidth = font.stringWidth(livesString);
                g.drawString(livesString, screenWidth - livesWidth, 1, 0);
            }
        } else {
            String message = "Game Over";
            g.setColor(0xffff00);
            g.drawString(message, screenWidth / 2
                    - (font.stringWidth(message) / 2), screenHeight / 2, 0);

            message = "Press down or touch screen to play again.";
            g.drawString(message, screenWidth / 2
                    - (font.stringWidth(message) / 2), (screenHeight / 2)
                    + font.getHeight() + 1, 0);
        }
    }

    public final void playerUpdate(Player player, String event,
            Object eventData) {
        // Releases the finished sound; a MediaException from the release is ignored, and the
        // reference is cleared either way.
        if (event == PlayerListener.END_OF_MEDIA) {
            try {
                releasePlayer();
            } catch (MediaException e) {
            }
            this.player = null;
        }
    }

    /**
     * Walks the player down its lifecycle (stop, then deallocate, then close), re-reading the
     * state after each step so a started, prefetched, realized or unrealized player ends closed.
     * Does nothing when there is no player.
     */
    final void releasePlayer() throws MediaException {
        if (player == null) {
            return;
        }
        if (player.getState() == Player.STARTED) {
            player.stop();
        }

        if (player.getState() == Player.PREFETCHED) {
            player.deallocate();
        }

        if (player.getState() == Player.REALIZED
                || player.getState() == Player.UNREALIZED) {
            player.close();
        }

        player = null;
    }

    /**
     * Used after a failed start: it forgets the player without calling stop or close.
     */
    final void detachPlayer() {
        player = null;
    }

    /**
     * These static accessors let SoundPlayer install and read the private player field; setPlayer
     * returns the player it stored.
     */
    static Player setPlayer(WheelGame canvas, Player player) {
        canvas.player = player;
        return player;
    }

    static Player getPlayer(WheelGame canvas) {
        return canvas.player;
    }

}
