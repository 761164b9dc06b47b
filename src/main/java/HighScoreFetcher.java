/*
 * Downloads the top-ten rankings for the game named by recordName into the canvas's topRankings
 * buffer and repaints it. It runs as a thread body so the network wait stays off the caller, and
 * failures are only printed.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HighScoreFetcher implements Runnable {
    private final HighScoreCanvas highScores;

    HighScoreFetcher(HighScoreCanvas highScores) {
        this.highScores = highScores;
    }

    public final void run() {
        try {
            // Cleared before connecting, so a failed request leaves the rankings empty or partial
            // rather than showing the old ones.
            highScores.topRankings = new StringBuffer();
            HttpConnection connection = (HttpConnection) Connector.open("http://scores.example/"
                    + "highscores/top10.php?game="
                    + highScores.recordName);
            connection.setRequestProperty("User-Agent", "Mozilla/4.0");
            connection.setRequestProperty("X-Vendor", ".com");
            InputStream inputStream = connection.openInputStream();

            // Reads the whole body, one char per byte.
            int ch;
            while ((ch = inputStream.read()) != -1) {
                highScores.topRankings.append((char) ch);
            }

            int responseCode = connection.getResponseCode();
            inputStream.close();
            connection.close();
            // The status is checked only after the body is stored, so a non-OK reply's body still
            // shows, and the exception is only logged.
            if (responseCode != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: "
                        + responseCode);
            }

            highScores.repaint();
        } catch (Exception e) {
            System.out.println(e);
        }
        highScores.repaint();
    }
}
