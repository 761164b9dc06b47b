/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.TextMessage, which no registry
 * serves: only the member SmsSender calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
