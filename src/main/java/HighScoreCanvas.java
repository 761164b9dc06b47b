/*
 * Displays the player's name, stored high score and a list of ranking lines on a black canvas,
 * using the record store named by the caller. refreshRankings reads record 1 as score digits and
 * record 4 as the name; a blank name sets needsName instead of showing the canvas. The caller then
 * calls showNameForm and, on its Next command, saveName before refreshing again. paint draws
 * topRankings split at newlines, one line per entry.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class HighScoreCanvas extends Canvas {

    /**
     * Captured once in the constructor and used in paint to clear the whole screen.
     */
    private int width;
    private int height;
    String highScore;
    /**
     * Newline-separated ranking text drawn line by line in paint; it starts empty.
     */
    StringBuffer topRankings;
    String playerName;
    String recordName;
    private StringBuffer scoreBuffer;
    private Display display;
    private TextField nameField;
    public Form nameForm;
    /**
     * Set true by refreshRankings on a blank name; only callers clear it.
     */
    public boolean needsName = false;
    private Font font;

    public HighScoreCanvas(String rn, Display d) {
        // Get dimensions (size) of game screen
        width = getWidth();
        height = getHeight();
        topRankings = new StringBuffer();
        recordName = rn;
        display = d;

        font = Font.getDefaultFont();

        try {
            Image.createImage("/qstuff2.png");
            Image.createImage("/Highscore.png");
        } catch (Exception e) {
            //ignored
        }

    }

    /**
     * Turns each byte of record 1 into its decimal text and concatenates, so digit bytes {1,2,0}
     * read as 120 and a new store's single zero byte reads as 0.
     */
    public final int loadHighScore() {
        //loads high score from recordstore
        try {
            RecordStore rs = RecordStore.openRecordStore(recordName, true);
            byte[] data = rs.getRecord(1);

            scoreBuffer = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                scoreBuffer.append(data[i]);
            }
            rs.closeRecordStore();

        } catch (Exception e) {
            System.out.println(e);
        }
        return Integer.parseInt(scoreBuffer.toString());
    }

    public final void refreshRankings() {
        //loads high score and player name from recordstore

        try {
            RecordStore rs = RecordStore.openRecordStore(recordName, true);
            byte[] data = rs.getRecord(1);

            scoreBuffer = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                scoreBuffer.append(data[i]);
            }

            byte[] nameData = rs.getRecord(4);
            // Decoded with the platform default charset, matching the getBytes() call in saveName.
            playerName = new String(nameData);
            rs.closeRecordStore();

        } catch (Exception e) {
            System.out.println(e);
        }
        // trim removes characters up to and including space, so a record holding a single zero
        // byte counts as blank and triggers name entry.
        if (playerName.trim().compareTo("") == 0) {
            //that is if player name is blank
            needsName = true;
        } else {
            //only compute if not in name enter mode
            highScore = scoreBuffer.toString();

            // Makes itself current only when a name exists; otherwise the caller shows the name
            // form.
            display.setCurrent(this);
            repaint();
        }
    }

    public final void showNameForm() {

        // A new form is built on each call, so the caller must attach its listener to nameForm
        // afterwards.
        nameForm = new Form("Player Name:");
        Command nextCommand = new Command("Next", Command.ITEM, 0);

        nameField = new TextField("Please Enter a Player Name to Continue:", "", 100, TextField.ANY);
        // Caps the name at four characters; the Next command's label is what the listener matches
        // to save it.
        nameField.setMaxSize(4);

        nameForm.append(nameField);
        nameForm.addCommand(nextCommand);
        display.setCurrent(nameForm);
    }

    public final void saveName() {
        //save player name to recordstore
        try {
            RecordStore rs = RecordStore.openRecordStore(recordName, true);
            byte[] rawData = nameField.getString().getBytes();

            // Overwrites record 4, which must already exist; playerName changes only if this write
            // succeeds.
            rs.setRecord(4, rawData, 0, rawData.length);
            playerName = nameField.getString();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final void paint(Graphics graphics) {

        graphics.setFont(font); //set the font before writing
        graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, width, height);

        graphics.setColor(0x00FF0000);

        // Each row advances by the font height plus one pixel; with a 14-pixel font the name sits
        // at y 5, the score at 20, the heading at 35 and rankings from 50.
        int lineHeight = (font.getHeight()+1);
        int startPosition = 5;

        //score text
        graphics.drawString("Player Name: " + playerName, 10, startPosition, 0);
        startPosition = startPosition + lineHeight;
        graphics.drawString("Your Highscore: " + highScore, 10, startPosition, 0);
        startPosition = startPosition + lineHeight;
        //rankings
        graphics.drawString("Top 5 Rankings:", 10, startPosition, 0);
        startPosition = startPosition + lineHeight;

        String rankingString = topRankings.toString();

        String[] splitString = split(rankingString, "\n");

        graphics.setColor(0x00FFFFFF);
        for (int i = 0; i < splitString.length; i++) {
            graphics.drawString(splitString[i], 10, startPosition, 0);
            startPosition = startPosition + lineHeight;
        }

        graphics.setColor(0x00FF0000);
        // Skips one extra row to leave a blank gap before the footer.
        startPosition = startPosition + lineHeight;
        graphics.drawString("Full Table at:", 10, startPosition, 0);
        startPosition = startPosition + lineHeight;
        graphics.drawString("http://highscores.spinworks.example", 10, startPosition, 0);

    }

    /**
     * Counts delimiter occurrences first, then cuts that many leading pieces and adds the
     * remainder, so the result has one more element than there are delimiters. "a\nb\n" gives "a",
     * "b" and "", and an empty string gives one empty element.
     */
    private static String[] split(String strString, String delimiter) {
        int iOccurrences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;

        //Count occurrences of the delimiter in the string.
        iIndexOfInnerString = strString.indexOf(delimiter);
        while (iIndexOfInnerString != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = strString.indexOf(delimiter,
                    iIndexOfInnerString + delimiter.length());
        }

        //Split the string
        Vector vResult = new Vector();

        iIndexOfInnerString = 0;

        while (iCounter < iOccurrences) {
            iIndexOfDelimiter = strString.indexOf(delimiter, iIndexOfInnerString);

            vResult.addElement(strString.substring(iIndexOfInnerString,
                    iIndexOfInnerString + (iIndexOfDelimiter - iIndexOfInnerString)));

            iIndexOfInnerString = (iIndexOfDelimiter + delimiter.length());
            iCounter++;
        }
        vResult.addElement(strString.substring(iIndexOfInnerString));

        //return the result as String array
        String[] strResult = new String[vResult.size()];
        if (vResult.size() > 0) {
            for (int j = 0; j < vResult.size(); j++) {
                strResult[j] = (String) vResult.elementAt(j);
            }
        }
        return strResult;
    }

    protected final void keyPressed(int keyCode) {
        //key presses have no effect on this screen
        getGameAction(keyCode);
        getGameAction(keyCode);
    }
}
