/*
 * Stand-in for the phone's SMS sending: MicroEmulator's Connector loads this class for sms://
 * addresses (its jsr-120 module is not served). Sending prints the number and the text on standard
 * output. Nothing ever replies: the code service behind the numbers is a licence server, not
 * rebuilt, so no activation code arrives.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        number = name.substring(name.indexOf("//") + 2);
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        System.out.println("SMS to " + number + ": " + ((Text) message).payload);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {

        private String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
