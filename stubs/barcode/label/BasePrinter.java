// Stands for the printer maker's SDK document base class: the byte buffer a document (line print,
// EZ label, ExPCL line or page) collects its commands in, and the helpers that turn text into bytes.
package barcode.label;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public abstract class BasePrinter {

    /** Commands collected so far; each document wraps them in its own frame when it is built. */
    public final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /** Bytes that end a text line. */
    public byte[] lineEnd = {'\r', '\n'};
    /** Font used when a field names none. */
    public String defaultText = "";
    public int speed;
    public int printMode;

    public void setModel(String font) {
        defaultText = font;
    }

    /** Text as the printer reads it: one byte a character, ISO-8859-1. */
    public byte[] encode(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public void writeString(ByteArrayOutputStream stream, String text) {
        byte[] bytes = encode(text);
        stream.write(bytes, 0, bytes.length);
    }
}
