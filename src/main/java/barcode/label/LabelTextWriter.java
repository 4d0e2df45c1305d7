/*
 * Builds a text label command stream. The write methods each validate their position and
 * arguments, then append one positioned field to the inherited output buffer: "@row,col:", then
 * options, then the payload between bars. A rejected call therefore leaves output unchanged.
 * buildParameters turns a TextParameters into the option suffix for each field kind, chosen by an
 * integer type. Fields appear in call order, and buildPrintCommand wraps whatever output holds at
 * that moment in a print header and a closing brace, so it must come after the writes it should
 * include.
 */
package barcode.label;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class LabelTextWriter extends BasePrinter {

    /**
     * Copies to print; 1 adds nothing to the header, and any other value adds a QUANTITYNOPT
     * fragment.
     */
    public int quantity = 1;
    /**
     * One of the STOP_ constants; an unmatched value is treated like STOP_NONE and adds no stop
     * fragment.
     */
    public int stopMode = STOP_NONE;
    private static final int STOP_BACK = 3;
    private static final int STOP_CUT = 4;
    private static final int STOP_TEAR_OFF_ONLY = 5;
    private static final int STOP_NONE = 1;

    private static final int STOP_TEAR_OFF = 2;

    public LabelTextWriter() {
        super();
        speed = 5;
        setModel("MF204");
    }

    public final byte[] buildPrintCommand() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String pageStopFragment = "";
        // The stop fragment is chosen first so that it precedes the quantity; stopMode 4 with
        // quantity 3 gives the header ESC EZ{PRINT,QSTOPG0,QUANTITYNOPT3: followed by CRLF.
        if (stopMode != STOP_NONE) {
            if (stopMode == STOP_TEAR_OFF) {
                pageStopFragment = ",QSTOPT0";
            } else if (stopMode == STOP_BACK) {
                pageStopFragment = ",QSTOPB0";
            } else if (stopMode == STOP_CUT) {
                pageStopFragment = ",QSTOPG0";
            } else if (stopMode == STOP_TEAR_OFF_ONLY) {
                pageStopFragment = ",QSTOPN";
            }
        }

        String quantityFragment = pageStopFragment;
        if (quantity != 1) {
            quantityFragment = pageStopFragment + ",QUANTITYNOPT" + quantity;
        }

        String commandString = "\u001bEZ{PRINT" + quantityFragment + ":\r\n";
        writeString(stream, commandString);
        // Copies output without clearing it and places it between the header and the closing
        // brace; the catch is there only because write(byte[]) declares IOException, even on an
        // in-memory stream.
        byte[] buff = output.toByteArray();
        try {
            stream.write(buff);
        } catch (IOException ignored) {
        }
        writeString(stream, "}\r\n");
        return stream.toByteArray();
    }

    public final byte[] buildParameters(TextParameters parameters, int type) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(128);
        // Type 1 is the plain text field; it starts with the prefix, or with defaultText when the
        // prefix is empty.
        if (type == 1) {
            if (parameters.prefix.equals("")) {
                writeString(byteArrayOutputStream, defaultText);
            } else {
                writeString(byteArrayOutputStream, parameters.prefix);
            }
        }

        // The inversion flag is written only for types 1, 6 and 7.
        if (type == 1 || type == 6 || type == 7) {
            if (parameters.inverted) {
                writeString(byteArrayOutputStream, ",I");
            }
        }

        Objects.requireNonNull(parameters);
        // Size options depend on type. Types 1, 6 and 7 write HM/VM and type 2 writes W/H, each
        // left out when its value is 1. Type 3 always writes both XDIM and YDIM, types 4 and 5
        // only XDIM, and any other type writes nothing. For example, type 2 with width 3 and
        // height 1 yields ,W3.
        if (type == 1 || type == 6 || type == 7) {
            if (parameters.width != 1) {
                writeString(byteArrayOutputStream, ",HM" + parameters.width);
            }
            if (parameters.height != 1) {
                writeString(byteArrayOutputStream, ",VM" + parameters.height);
            }
        } else if (type == 2) {
            if (parameters.width != 1) {
                writeString(byteArrayOutputStream, ",W" + parameters.width);
            }
            if (parameters.height != 1) {
                writeString(byteArrayOutputStream, ",H" + parameters.height);
            }
        } else if (type != 4 && type != 5) {
            if (type == 3) {
                writeString(byteArrayOutputStream, ",XDIM" + parameters.width);
                writeString(byteArrayOutputStream, ",YDIM" + parameters.height);
            }
        } else {
            writeString(byteArrayOutputStream, ",XDIM" + parameters.width);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public final void checkPosition(int y, int x) {
        // Both coordinates range over 0 to 8192 inclusive; row is checked first, so when both are
        // out of range only the row error is reported.
        if (y < 0 || y > 8192) {
            throw new IllegalArgumentException("Parameter 'row' must be an integer from " + 0 + " to " + 8192 + ", a value of " + y + " was given.");
        } else if (x < 0 || x > 8192) {
            throw new IllegalArgumentException("Parameter 'col' must be an integer from " + 0 + " to " + 8192 + ", a value of " + x + " was given.");
        }
    }

    public final void writeQrCode(String textString, int y, TextParameters parameters) {
        // The column is fixed at 1, so only the row can fail the range check.
        checkPosition(y, 1);
        if (textString == null) {
            throw new IllegalArgumentException("Parameter 'textString' was null.");
        } else if (parameters == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        } else {
            // Type 4 contributes only ,XDIM plus the width, so width 2 at row 10 gives
            // @10,1:QR_BC,SECURITY29,XDIM2,FLAG|text|.
            byte[] parametersBuffer = buildParameters(parameters, 4);
            writeString(output, "@" + y + "," + 1 + ":QR_BC,SECURITY29");
            try {
                output.write(parametersBuffer);
            } catch (IOException ignored) {
            }
            writeString(output, ",FLAG");
            // The payload is written with writeString here, whereas writeTextBlock passes it
            // through encode first.
            writeString(output, "|" + textString + "|");
            try {
                output.write(lineEnd);
            } catch (IOException ignored) {
            }
        }
    }

    public final void writeTextBlock(String textString, int y, int x, TextParameters parameters) {
        checkPosition(y, x);
        if (textString == null) {
            throw new IllegalArgumentException("Parameter 'textString' was null.");
        } else if (parameters == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        } else {
            // Options and encoded text are built once and reused for the optional second copy.
            byte[] parametersBuffer = buildParameters(parameters, 1);
            byte[] textBytes = encode(textString);
            writeString(output, "@" + y + "," + x + ":");
            try {
                output.write(parametersBuffer);
            } catch (IOException ignored) {
            }
            writeString(output, "|");
            try {
                output.write(textBytes);
            } catch (IOException ignored) {
            }
            writeString(output, "|");
            // The copy goes at row and column each plus one, on the same line before the single
            // lineEnd; its position is not passed to checkPosition, so a row of 8192 produces row
            // 8193.
            if (parameters.duplicate) {
                int duplicateRow = y + 1;
                int duplicateCol = x + 1;
                writeString(output, "@" + duplicateRow + "," + duplicateCol + ":");
                try {
                    output.write(parametersBuffer);
                } catch (IOException ignored) {
                }
                writeString(output, "|");
                try {
                    output.write(textBytes);
                } catch (IOException ignored) {
                }
                writeString(output, "|");
            }

            try {
                output.write(lineEnd);
            } catch (IOException ignored) {
            }
        }
    }

    public final void writeDolgoBlock() {
        TextParameters parameters = new TextParameters();

        // Fixed at row 1, column 350, with freshly constructed TextParameters; type 7 writes no
        // prefix, only the inversion and HM/VM parts.
        int y = 1;
        int x = 350;
        checkPosition(y, x);
        byte[] parametersBuffer = buildParameters(parameters, 7);
        writeString(output, "@" + y + "," + x + ":DOLGO");
        try {
            output.write(parametersBuffer);
        } catch (IOException ignored) {
        }
        writeString(output, "|");
        try {
            output.write(lineEnd);
        } catch (IOException ignored) {
        }
    }

    public final void writeSimpleText(String textString, int y, int x) {
        // A new TextParameters on each call, so no settings carry over from earlier fields.
        TextParameters parameters = new TextParameters();
        writeTextBlock(textString, y, x, parameters);
    }

}
