/*
 * Stand-in for the operator's premium-SMS billing, which cannot be reached from here.
 * MicroEmulator's Connector loads this class for "sms://" addresses; it comes first on the class
 * path, before the empty one in microemu-jsr-120. It answers unpaid: send throws IOException
 * unless a test sets paid itself. What is sent is kept in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    public static boolean paid = false;
    public static final Vector sent = new Vector();
    private String address;

    public javax.microedition.io.Connection open(String name) {
        this.address = name;
        return this;
    }

    public Message newMessage(String type) {
        return this.newMessage(type, this.address);
    }

    // Only text messages are sent through here.
    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        if(!paid) {
            throw new IOException("not paid");
        }

        sent.addElement(message);
    }

    public void close() {
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not served");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("receiving is not served");
    }

    private static final class Text implements TextMessage {
        private String address;
        private String payload;

        public String getAddress() {
            return this.address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return this.payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
