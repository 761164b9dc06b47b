/*
 * Sets up and reads the game's shared record store and runs the activation check. initStore must
 * run first: on a first run it fills the store with eight records and a random four-digit key,
 * otherwise it reads the key back from record 5. Other classes address the records by ID, with
 * record 1 read as the high score, 2 as the activation flag, 3 as the sound setting and 4 as the
 * player name. buildActivationForm and buildCountryForm create the UI items that submitCode and
 * the SMS thread later read, so they must be built before those run.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class ActivationManager {

    private RecordStore store;
    private String recordName;
    /**
     * Four-digit key from 1000 to 9999; submitCode derives the expected activation code from it.
     */
    private int activationKey;
    /**
     * Decimal text of activationKey; this is what the SMS request sends.
     */
    String keyString;
    ChoiceGroup countryChoice;
    public TextField codeField;
    StringItem statusItem;
    /**
     * SmsSender picks the message address by comparing against these exact strings, and the
     * country choice index maps straight onto this array's order.
     */
    String[] countries;
    public boolean codeRequested;

    public ActivationManager(String rn) {
        store = null;
        recordName = "";
        activationKey = 0;
        keyString = "";
        codeRequested = false;
        countries = new String[3];  //need to change index when adding countries also
        countries[0] = "United Kingdom";
        countries[1] = "Australia";
        countries[2] = "Other Nation";

        try {
            recordName = rn;

        } catch (Exception e) {
            System.out.println("Activation Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final void initStore() {
        ActivationCheck activationCheck = new ActivationCheck();

        try {
            //open record store
            store = RecordStore.openRecordStore(recordName, true);
            //create records to store game data
            byte[] currentSection = new byte[1];
            // Each record below is a single byte except the key. In a new store record IDs start
            // at 1, so the add order further down fixes which ID each value gets.
            currentSection[0] = 0;
            byte[] totalScore = new byte[1];
            totalScore[0] = 0;
            byte[] activated = new byte[1];
            activated[0] = 1;
            byte[] sound = new byte[1];
            sound[0] = 0;

            //defaults to non activated game

            //initialise record store here
            if (store.getNumRecords() <= 4) {
                //do only if first time game run. after this we start saving
                Random randomGenerator = new Random();
                // Reached when the store holds four or fewer records, which is the case for a
                // newly created store.
                int key = 0;
                final int max = 9999;
                final int min = 1000;
                // nextInt() % 9000 falls in -8999..8999; negating a negative remainder gives
                // 0..8999, and adding min gives 1000..9999. For example, -12345 % 9000 is -3345,
                // which becomes 3345, so the key is 4345.
                key = randomGenerator.nextInt() % (max - min + 1);
                if (key < 0) {
                    key = -key; //must be positive
                }
                activationKey = min + key;
                /*
                 * A license/activation key is generated here. The key
                 * generated will be a number between 1000 and 9999
                 */
                //save key to record store
                ByteArrayOutputStream activationKeyOutput = new ByteArrayOutputStream();
                keyString = String.valueOf(activationKey);

                // Stores one byte per decimal digit, not the digit characters, so key 4345 becomes
                // bytes {4,3,4,5}; readStoredKey reverses this by appending each byte's numeric
                // value.
                for (int i = 0; i < keyString.length(); i++) {
                    char[] digit = new char[1];
                    digit[0] = keyString.charAt(i);
                    int currentDigit = Integer.parseInt(new String(digit));
                    activationKeyOutput.write(currentDigit);
                }

                byte[] data  = activationKeyOutput.toByteArray();

                //store records
                store.addRecord(currentSection, 0, currentSection.length);
                // Record 2 gets a zero byte, which isActivated reads as not activated until
                // submitCode overwrites it.
                store.addRecord(totalScore, 0, totalScore.length);
                // Record 3, read by SoundSettings as the sound setting, starts at 1 (On); record 4
                // below, read as the player name, starts as a single zero byte.
                store.addRecord(activated, 0, activated.length);
                store.addRecord(sound, 0, sound.length);
                // The key digits land in record 5, the ID readStoredKey reads.
                store.addRecord(data, 0, data.length);
                store.addRecord(totalScore, 0, totalScore.length);
                store.addRecord(activated, 0, activated.length);
                store.addRecord(activated, 0, activated.length);
            }
            else {
                // Later runs reuse the stored key, so the shown key and expected code stay the
                // same across launches. If readStoredKey fails, its exception ends in the catch
                // below with the key left at 0.
                activationKey = readStoredKey();
                keyString = String.valueOf(activationKey);
            }

        } catch (Exception e) {
            System.out.println("Activation Error 2");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Any nonzero first byte of record 2 counts as activated; if the store or record cannot be
     * read the byte stays 0, so a failed read reports not activated.
     */
    public final boolean isActivated() {
        //opens record store and reads record 2 to determine activation status of game
        boolean activated = false;
        byte activatedByte = 0;
        try {
            store = RecordStore.openRecordStore(recordName, true);

            byte[] activationRecord = store.getRecord(2);
            activatedByte = activationRecord[0];

        } catch (Exception e) {
            System.out.println("Activation Error 3");
            System.out.println(e);
            e.printStackTrace();
        }

        if (activatedByte == 0) {
            activated = false;
        } else {
            activated = true;
        }
        return activated;
    }

    /**
     * Rebuilds the key by appending each byte of record 5 as a decimal number, so {4,3,4,5} gives
     * 4345. If the read fails the buffer stays empty and parseInt throws to the caller.
     */
    private int readStoredKey() {
        StringBuffer tempBuffer = new StringBuffer();

        try {
            RecordStore rs = RecordStore.openRecordStore(recordName, true);
            byte[] data = rs.getRecord(5);

            for (int i = 0; i < data.length; i++) {
                tempBuffer.append(data[i]);
            }

        } catch (Exception e) {
            System.out.println("Activation Error 4");
            System.out.println(e);
            e.printStackTrace();
        }

        int readKey = Integer.parseInt(tempBuffer.toString());

        return readKey;
    }

    /**
     * Sets codeField and statusItem, which submitCode and SmsSender read, so this form must exist
     * before either runs. Its commands are told apart by label in the listener, not by object.
     */
    public final Form buildActivationForm() {
        Form activationForm = new Form("Activation Required");
        Command exitCommand = new Command("Exit", Command.ITEM, 2);
        Command submitCode = new Command("Submit Code", Command.ITEM, 1);
        Command getCode = new Command("Get Code", Command.ITEM, 2);
        codeField = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);
        statusItem = new StringItem("", "Select 'Get Code' from the menu or go to http://spinworks.example/code.php to obtain an activation code.", Item.HYPERLINK);
        StringItem keyField = new StringItem("Key:", String.valueOf(activationKey), Item.PLAIN);
        Font smlFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        statusItem.setFont(smlFont);
        keyField.setFont(smlFont);
        activationForm.append(statusItem);
        activationForm.append(keyField);
        activationForm.append(codeField);
        activationForm.addCommand(submitCode);
        activationForm.addCommand(getCode);
        activationForm.addCommand(exitCommand);

        return activationForm;
    }

    /**
     * Rebuilds countryChoice from countries on each call, so the index SmsSender reads lines up
     * with the array order.
     */
    public final Form buildCountryForm() {
        Form countryForm = new Form("Activation Required:");
        countryChoice = new ChoiceGroup("Country:", Choice.POPUP,
                countries, null);
        Command backCommand = new Command("Back", Command.ITEM, 2);
        StringItem instructions = new StringItem("", "Select 'Get Code' from the menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and an activation code will be sent instantly.");
        StringItem costs = new StringItem("", " Cost: UK: £1.50, AU: $5.00.  This is a once off fee to unlock the product.");
        StringItem terms = new StringItem("", " 16+ Please ensure you have the account holder's permission before using this service. Please note - There are NO SUBSCRIPTIONS or ongoing charges. This is a once off fee for an individual activation code. Standard SMS charges apply. This service is provided by Spinworks PO Box 100 Exampleville VIC 3000. Please email support@spinworks.example or call 1300000000 (AUS), 08000000000 (UK) if you have any problems. ");
        Command getCode = new Command("Get Code", Command.ITEM, 1);
        Font smlFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        costs.setFont(smlFont);
        terms.setFont(smlFont);
        countryForm.append(countryChoice);
        countryForm.append(instructions);
        countryForm.append(costs);
        countryForm.append(terms);
        countryForm.addCommand(getCode);
        countryForm.addCommand(backCommand);

        return countryForm;
    }

    /**
     * Sends on a new thread so the blocking SMS connection does not hold up the thread delivering
     * commands; buildCountryForm must already have run, since SmsSender reads countryChoice.
     */
    public final void requestCode() {
        //send the code request on a separate thread
        SmsSender smsCode = new SmsSender(this);
        Thread reqThread = new Thread(smsCode);
        reqThread.start();
    }

    public final boolean submitCode() {
        // The expected code is twice the key minus 255, computed as a long and compared as text,
        // so key 4345 needs the entry 8435 exactly, with no leading zeros or spaces.
        long tempCode = (long) activationKey;
        tempCode = (tempCode * 2) - 255;

        String code = codeField.getString();

        if (code.compareTo(String.valueOf(tempCode)) == 0) {
            //then code is valid
            //write new activation value if code is correct
            try {
                RecordStore rs = RecordStore.openRecordStore(recordName, true);
                byte[] activated = new byte[1];
                activated[0] = 1;
                // Writes 1 into record 2, the flag isActivated reads. A failed write is only
                // logged; the method still returns true.
                rs.setRecord(2, activated, 0, activated.length);

            } catch (Exception e) {
                System.out.println("Activation Error 6");
                System.out.println(e);
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }

    }
}
