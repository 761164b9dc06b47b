/*
 * Submits the high score, the game name and the percent-encoded player name as query parameters,
 * and stores the server's reply as the new rankings in the canvas's topRankings. It runs as a
 * thread body; any exception is printed, and the canvas repaints afterwards either way. encode
 * builds the name parameter from the name's UTF-8 bytes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ScoreSubmitter implements Runnable {
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private final HighScoreCanvas highScores;

    ScoreSubmitter(HighScoreCanvas highScores) {
        this.highScores = highScores;
    }

    public final void run() {
        try {
            HttpConnection connection = (HttpConnection) Connector.open("http://scores.example/"
                    + "highscores/submitScore.php?score="
                    + highScores.highScore + "&game=" + highScores.recordName
                    + "&name=" + encode(highScores.playerName));
            connection.setRequestProperty("User-Agent", "Mozilla/4.0");
            connection.setRequestProperty("X-Vendor", ".com");
            InputStream inputStream = connection.openInputStream();

            // The whole body replaces topRankings. Each byte becomes one char.
            highScores.topRankings = new StringBuffer();
            int ch;
            while ((ch = inputStream.read()) != -1) {
                highScores.topRankings.append((char) ch);
            }
            int responseCode = connection.getResponseCode();
            inputStream.close();
            connection.close();
            System.out.println(highScores.topRankings.toString());

            if (responseCode != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: "
                        + responseCode);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        highScores.repaint();
    }

    // percent-encodes a value for use as a URL query parameter
    private static String encode(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null name into the text null rather than failing.
        byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for (int index = 0; index < bytes.length; index++) {
            // Masking maps the signed byte to 0 to 255, so é, whose UTF-8 bytes are C3 A9, becomes
            // %C3%A9 instead of indexing HEX_DIGITS with a negative value.
            int ch = bytes[index] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                    || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_'
                    || ch == '.' || ch == '~') {
                encoded.append((char) ch);
            } else {
                encoded.append('%');
                // The high nibble comes first, then the low one: a space, 0x20, becomes %20.
                encoded.append(HEX_DIGITS.charAt(ch >> 4));
                encoded.append(HEX_DIGITS.charAt(ch & 0x0F));
            }
        }
        return encoded.toString();
    }
}
