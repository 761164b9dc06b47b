/*
 * Runs off the UI thread to request an activation code by SMS for the country picked in the
 * manager's country form. It updates the manager's status text and maps the selected country to a
 * message address. For the two supported countries it sends the manager's key in a text message;
 * the third choice sends nothing and points the user elsewhere. Any failure replaces the status
 * text with an error note.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

    private final ActivationManager activationManager;

    SmsSender(ActivationManager activationManager) {
        this.activationManager = activationManager;
    }

    public final void run() {
        try {
            String smsAddress = "sms://60001"; //defaults to UK

            activationManager.statusItem.setText("Code has been sent please check your sms inbox.\nNote: It may take up to 5 minutes before you receive it.");

            // Indexes countries directly because the choice group was built from that array in the
            // same order; buildCountryForm must have run first.
            int countrySelectionNdx = activationManager.countryChoice.getSelectedIndex();
            if (activationManager.countries[countrySelectionNdx].compareTo("United Kingdom") == 0) {
                //uk 
                smsAddress = "sms://60001";
            }
            if (activationManager.countries[countrySelectionNdx].compareTo("Australia") == 0) {
                //australia
                smsAddress = "sms://60002000";
            }
            if (activationManager.countries[countrySelectionNdx].compareTo("Other Nation") == 0) {
                //no sms service for other nations
                activationManager.statusItem.setText("Please visit http://spinworks.example/actcode.php to get an activation code.");
            } else {
                MessageConnection smscon = (MessageConnection) Connector.open(smsAddress);
                TextMessage txtmessage = (TextMessage) smscon.newMessage(MessageConnection.TEXT_MESSAGE);
                txtmessage.setPayloadText("QSTUFF " + activationManager.keyString);
                System.out.println("QSTUFF " + activationManager.keyString);
                smscon.send(txtmessage);

            }

        } catch (Exception ex) {
            System.out.println("Activation Error 5");
            System.out.println(ex);
            activationManager.statusItem.setText("Could not send text message please go to http://spinworks.example to obtain activation code.");
            //error sending sms
        }
    }
}
