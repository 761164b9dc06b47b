/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.MessageConnection, which no
 * registry serves: only the members SmsSender calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
