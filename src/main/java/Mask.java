import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the fee text messages. The settings resource holds the SMS address on its first line and
 * the message text on the second.
 */
public final class Mask {
    private String address;
    private String text;

    public Mask(MIDlet midlet, String path) {
        try {
            InputStream in = midlet.getClass().getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while((b = in.read()) != -1) {
                out.write(b);
            }

            in.close();
            String settings = new String(out.toByteArray(), "UTF-8");
            int lineEnd = settings.indexOf('\n');
            this.address = settings.substring(0, lineEnd).trim();
            this.text = settings.substring(lineEnd + 1).trim();
        } catch (Exception e) {
            // Without settings address stays null, and every load returns false.
            ;
        }
    }

    /**
     * Sends the step-th fee message, the text followed by step, and returns true only when it was
     * sent. DressUpCanvas always passes true as the second argument, and it changes nothing here.
     */
    public boolean load(int step, boolean flag) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection)Connector.open(this.address);
            TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(this.text + step);
            connection.send(message);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
                ;
            }
        }
    }
}
