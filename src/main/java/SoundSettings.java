/*
 * Provides a form with an exclusive Off/On choice whose selected index is the sound value kept in
 * record 3 of the shared record store. The constructor reads record 3 to preselect the choice, and
 * the listener passes the chosen index to saveSound when saveCommand fires. Record 3 must already
 * exist, so the store has to be initialised before this is built.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class SoundSettings {

    public ChoiceGroup soundChoice;
    public Form form;
    private int soundOn;
    private String recordName;
    public Command saveCommand;

    public SoundSettings(String rn) {
        soundOn = 0;
        recordName = rn;
        form = new Form(recordName);
        saveCommand = new Command("Save", Command.ITEM, 1);
        soundChoice = new ChoiceGroup("Sound:", Choice.EXCLUSIVE);
        soundChoice.append("Off", null);
        soundChoice.append("On", null);
        //load sound setting
        soundOn = loadSound();
        // Only a stored 1 selects On; 0, any other value or a failed read shows Off.
        if (soundOn == 1) {
            //sound on
            soundChoice.setSelectedIndex(1, true);
        } else {
            soundChoice.setSelectedIndex(0, true);
        }
        form.append(soundChoice);
        form.addCommand(saveCommand);

    }

    public final void saveSound(int soundSetting) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            byte[] newSoundData = new byte[1];
            // Index 0 saves as 0 (Off) and index 1 as 1 (On), matching the append order in the
            // constructor.
            newSoundData[0] = (byte) soundSetting;
            store.setRecord(3, newSoundData, 0, newSoundData.length);
            store.closeRecordStore();

        } catch (Exception e) {
            //a recordstore exception can happen here
            System.out.println("Sound Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    final int loadSound() {
        // Stays 0 if the store or record cannot be read.
        byte sound = 0;
        try {
            RecordStore rs = RecordStore.openRecordStore(recordName, true);
            byte[] data = rs.getRecord(3);
            sound = data[0];
            rs.closeRecordStore();

        } catch (Exception e) {
            System.out.println("Sound Error 2");
            System.out.println(e);
            e.printStackTrace();
        }
        return sound;
    }
}
