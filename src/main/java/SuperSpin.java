/*
 * Drives the game application: startApp shows a splash screen, initialises the record store and
 * sound settings, then shows either the activation form or the main menu depending on the stored
 * flag. Every screen sends its commands to the one commandAction, which mostly dispatches on
 * command labels, so commands sharing a label, such as each Back or Get Code, take the same
 * branch. The activated flag decides where Back leads, the game canvas is created once and resumed
 * afterwards, and the high score canvas is built only once activation is known.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class SuperSpin extends MIDlet implements CommandListener {

    private String title = "Q-SuperSpin";
    /**
     * Static so the single Display fetched in the constructor is shared by every screen this class
     * sets current.
     */
    private static Display display;
    private Form activationForm;
    private ActivationManager activation;
    private boolean activated = false;
    private Command backCommand;
    private List mainList;
    private Image superSpinImage;
    private Image highScoreImage;
    private Image creditsImage;
    private Image offImage;
    SoundSettings soundSettings;
    HighScoreCanvas highScoreCanvas;
    /**
     * Created on the first menu selection and reused; leaving and returning toggles its spinning
     * flag instead of rebuilding it.
     */
    private WheelGame gameCanvas = null;

    public SuperSpin() {
        display = Display.getDisplay(this);
        backCommand = new Command("Back", Command.ITEM, 2);

        try {
            superSpinImage = Image.createImage("/Q-SuperSpin.png");
            highScoreImage = Image.createImage("/high.png");
            creditsImage = Image.createImage("/credits.png");
            offImage = Image.createImage("/off.png");

        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Each check is a separate if rather than an else-if, so every label test runs for each
     * command received.
     */
    public void commandAction(Command c, Displayable s) {

        String label = c.getLabel();
        if (label.equals("Exit")) //Exit application
        {
            destroyApp(true);
        }

        if (label.equals("Back")) {
            if (!activated) {
                // Before activation every Back, including the country form's, returns to the
                // activation form.
                display.setCurrent(activationForm); //must return to activation form if not activated
            } else {
                if (gameCanvas != null) {
                    // Stops the wheel while the menu is shown; selecting the game again sets it
                    // back to true.
                    gameCanvas.spinning = false;
                }
                showMainMenu();
            }
        }

        if (label.equals("Submit Code")) {
            if (activation.submitCode()) {
                // The high score canvas is built before the menu appears, since menu item 1 relies
                // on it.
                buildHighScoreCanvas();
                showMainMenu();
                activated = true;
            }
        }

        if (label.equals("Get Code")) {
            if (!activation.codeRequested) {
                Form countryForm = activation.buildCountryForm(); //build country form
                countryForm.setCommandListener(this);
                display.setCurrent(countryForm);
                activation.codeRequested = true;
                /*
                 * codeRequested is needed since there are
                 * 2 get code commands. The first one shows the country choice
                 * form, the second one sends the code request.
                 */
            } else {
                activation.requestCode();
                activation.codeRequested = false;
                // Returns at once while the SMS thread runs; that thread later updates the status
                // text on this form.
                display.setCurrent(activationForm); //change them back to activation form
            }
        }

        if (label.equals("Retrieve Top Five")) {
            //runs on a separate thread
            HighScoreFetcher highScoreFetcher = new HighScoreFetcher(highScoreCanvas);
            Thread scoreThread = new Thread(highScoreFetcher);
            scoreThread.start();

        }

        if (label.equals("Submit Score")) {
            //runs on a separate thread
            ScoreSubmitter scoreSubmitter = new ScoreSubmitter(highScoreCanvas);
            Thread scoreThread = new Thread(scoreSubmitter);
            scoreThread.start();

        }

        if (label.equals("Next")) {
            //save new player name and redraw highScore
            highScoreCanvas.saveName();
            // Cleared before refreshRankings, which sets it again and leaves the name form showing
            // if the saved name is still blank.
            highScoreCanvas.needsName = false;
            highScoreCanvas.refreshRankings();
            highScoreCanvas.repaint();
        }

        if (label.equals("Change Player Name")) {
            highScoreCanvas.needsName = true;
            highScoreCanvas.showNameForm();
            highScoreCanvas.nameForm.setCommandListener(this);
        }

        if (label.equals("Sound")) {
            display.setCurrent(soundSettings.form);
        }

        // Matched by object because its label is not handled elsewhere; the selected index (0 Off,
        // 1 On) is stored as is.
        if (c == soundSettings.saveCommand) {
            //save sound setting
            int sound = soundSettings.soundChoice.getSelectedIndex();
            soundSettings.saveSound(sound);
            showMainMenu();
        }

        // An implicit List reports a selection as List.SELECT_COMMAND; the index follows the
        // append order in showMainMenu.
        if (s.equals(mainList)) {
            if (c == List.SELECT_COMMAND) {
                if (s.equals(mainList)) {
                    int index = mainList.getSelectedIndex();
                    if (index == 0) {
                        if (gameCanvas == null) {
                            gameCanvas = new WheelGame(this);
                            gameCanvas.setCommandListener(this);
                            gameCanvas.addCommand(backCommand);
                            display.setCurrent(gameCanvas);
                        } else {
                            gameCanvas.spinning = true;
                            display.setCurrent(gameCanvas);
                        }

                    }
                    if (index == 1) {
                        // refreshRankings itself makes the canvas current when a name exists, so
                        // the else branch below repeats that.
                        highScoreCanvas.refreshRankings(); //loads player score and name and paints

                        if (highScoreCanvas.needsName) {

                            highScoreCanvas.showNameForm();
                            highScoreCanvas.nameForm.setCommandListener(this);
                        } else {
                            display.setCurrent(highScoreCanvas);
                        }
                    }
                    if (index == 2) {
                        //instructions
                        StringBuffer strBuffer = new StringBuffer();

                        strBuffer.append("Instructions:\n\n");
                        strBuffer.append("Press the fire key or touch the screen ");
                        strBuffer.append("when the white ticker is over the ");
                        strBuffer.append(" bottom cyan segment.");
                        Form instructionsForm = new Form("");

                        StringItem instructionsItem = new StringItem("", strBuffer.toString());
                        instructionsForm.append(instructionsItem);
                        instructionsForm.addCommand(backCommand);
                        instructionsForm.setCommandListener(this);
                        display.setCurrent(instructionsForm);
                    }
                    if (index == 3) {
                        CreditsScreen creditsScreen = new CreditsScreen();
                        String year = "2010";
                        String version = "1.0";
                        String copyright = "\u00a9";

                        //display credits
                        Form creditsForm = new Form("");
                        // Labelled Back so it goes through the Back branch, which returns to the
                        // main menu once activated.
                        creditsScreen.backCommand = new Command("Back", Command.ITEM, 1);

                        StringItem creditsItem = new StringItem("", title + " Version " + version + "\n\nDeveloper: Sam Carter\nWebsite: http://www.spinworks.example\n" + copyright + year + " Spinworks.example");
                        creditsForm.append(creditsItem);
                        creditsForm.addCommand(creditsScreen.backCommand);
                        creditsForm.setCommandListener(this);
                        display.setCurrent(creditsForm);
                    }
                    if (index == 4) {
                        destroyApp(true);
                    }
                }
            }
        }
    }

    public void showMainMenu() {
        //menu options

        mainList = new List(title, List.IMPLICIT);
        mainList.append("Super Spin", superSpinImage);
        mainList.append("High Score", highScoreImage);
        mainList.append("Instructions", creditsImage);
        mainList.append("Credits", creditsImage);
        mainList.append("Exit", offImage);
        mainList.addCommand(new Command("Sound", Command.ITEM, 1));
        mainList.setCommandListener(this);
        display.setCurrent(mainList);
    }

    public void startApp() {
        //build splash screen
        //wait a while then go to activation screen if not activated
        //show main menu otherwise
        SplashScreen splash = new SplashScreen();

        try {
            display.setCurrent(splash);
            // Blocks startApp for 1500 ms so the splash stays up before the store is initialised.
            Thread.sleep(1500); //time splash shows
        } catch (Exception e) {
            System.out.println(e);
        }

        activation = new ActivationManager(title);
        // Must run before SoundSettings and isActivated, since both read records it creates on a
        // first run.
        activation.initStore();

        soundSettings = new SoundSettings(title);
        //assign the command listener once initialisations are complete
        soundSettings.form.setCommandListener(this);

        activated = activation.isActivated();

        if (activated == false) {
            //if not activated bring up the activation form
            activationForm = activation.buildActivationForm();
            activationForm.setCommandListener(this);
            display.setCurrent(activationForm);
            try {
                String manufacturer = System.getProperty("microedition.platform");
                // If the platform property is null, startsWith throws and the catch simply skips
                // focusing.
                if (manufacturer.startsWith("Nokia")) {
                    //on nokia do not focus textfield
                } else {
                    display.setCurrentItem(activation.codeField);  //focus code textfield
                }
            } catch (Exception e) {
                //ignored
            }
        } else {
            //show Main Menu if already activated
            buildHighScoreCanvas();
            showMainMenu();
        }

    }

    private void buildHighScoreCanvas() {
        highScoreCanvas = new HighScoreCanvas(title, display);
        Command retrieveTopFive = new Command("Retrieve Top Five", Command.ITEM, 0);
        Command submitScore = new Command("Submit Score", Command.ITEM, 0);
        Command changeName = new Command("Change Player Name", Command.ITEM, 0);

        // Replaces the shared backCommand, so a game canvas created later gets this instance;
        // either works since Back is matched by label.
        backCommand = new Command("Back", Command.ITEM, 2);

        highScoreCanvas.addCommand(submitScore);
        highScoreCanvas.addCommand(retrieveTopFive);
        highScoreCanvas.addCommand(changeName);
        highScoreCanvas.addCommand(backCommand);
        highScoreCanvas.setCommandListener(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        //exit game
        notifyDestroyed();
    }
}
