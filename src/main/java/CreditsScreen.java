/*
 * Holds the Back command the credits form attaches and reports.
 */
import javax.microedition.lcdui.Command;

public final class CreditsScreen {

    public Command backCommand;
}
