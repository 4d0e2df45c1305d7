/*
 * Generates a page script of semicolon-terminated calls such as DrawText, DrawBarcode and
 * DrawRectangle. Each of the three draw methods checks its coordinates against the current
 * pageHeight and pageWidth, then appends one command line to the inherited output buffer.
 * buildOptions renders the BarcodeParameters into the arguments for that command kind. buildPage
 * frames the accumulated commands with an ESC PP start, BeginPage, margin and page-size lines,
 * EndPage and an EOT byte. The page size fields must be set before drawing, since checkBounds
 * reads them on every call. The remaining methods create or mutate a BarcodeParameters and then
 * delegate to one of the three draw methods.
 */
package barcode.label;

import app.mapping.ConstantMapper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class PageWriter extends BasePrinter {

    /**
     * Right-hand limit in checkBounds and the first SetPageSize argument; the constructor replaces
     * 384 with a mapped value.
     */
    public int pageWidth = 384;


    /**
     * Upper limit for rows in checkBounds; setPageHeight lowers it to 3000.
     */
    public int pageHeight = 4000;

    /**
     * Used by buildOptions when a parameter set's fontIndex lies outside 0 to 99.
     */
    public int defaultFontIndex = 3;

    public PageWriter() {
        super();
        pageWidth = ConstantMapper.toBandwidth(1);
        pageHeight = 4000;
    }

    public final byte[] buildPage() {
        // Margins are always emitted as zero.
        int topMargin = 0, bottomMargin = 0;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // ESC
        stream.write(27);

        writeString(stream, "PP");

        try {
            stream.write(lineEnd);
        } catch (IOException ignored) {
        }

        writeString(stream, "BeginPage;");

        try {
            stream.write(lineEnd);
        } catch (IOException ignored) {
        }

        writeString(stream, String.format(Locale.US, "SetMargin(%d,%d);", topMargin, bottomMargin));

        try {
            stream.write(lineEnd);
        } catch (IOException ignored) {
        }

        // The page-size line is skipped only when both dimensions are zero; width 384 and height
        // 4000 give SetPageSize(384,4000);.
        boolean hasPageDimensions = pageWidth != 0 || pageHeight != 0;
        if (hasPageDimensions) {
            writeString(stream, String.format(Locale.US, "SetPageSize(%d,%d);", pageWidth, pageHeight));
            try {
                stream.write(lineEnd);
            } catch (IOException ignored) {
            }
        }

        // Copies the body from output without clearing it; the catch is there only because
        // write(byte[]) declares IOException.
        byte[] buff = output.toByteArray();
        try {
            stream.write(buff);
        } catch (IOException ignored) {
        }
        writeString(stream, "EndPage;");

        try {
            stream.write(lineEnd);
        } catch (IOException ignored) {
        }

        // EOT
        stream.write(4);
        return stream.toByteArray();
    }

    /**
     * The option layout depends on type: 1 for DrawText, 2 for DrawBarcode and 6 for
     * DrawRectangle; any other type gives an empty array.
     */
    public final byte[] buildOptions(BarcodeParameters parameters, int type) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        if (type == 1)    {
            // Inverted writes 0 and normal writes 1.
            if (parameters.inverted) {
                writeString(byteArrayOutputStream, "0,");
            } else {
                writeString(byteArrayOutputStream, "1,");
            }
            // Orientation 1 to 4 maps to 0 to 3; any other value writes nothing, which shortens
            // the argument list.
            if (parameters.orientation == 1)  {
                writeString(byteArrayOutputStream, "0,");
            } else if (parameters.orientation == 2) {
                writeString(byteArrayOutputStream, "1,");
            } else if (parameters.orientation == 3) {
                writeString(byteArrayOutputStream, "2,");
            } else if (parameters.orientation == 4) {
                writeString(byteArrayOutputStream, "3,");
            }
        }

        if (type == 6)    {
            if (parameters.inverted) {
                writeString(byteArrayOutputStream, "0,");
            } else {
                writeString(byteArrayOutputStream, "1,");
            }
            // No comma follows the thickness, because drawRectangle closes with ); directly;
            // inverted false with thickness 3 gives 1,3.
            writeString(byteArrayOutputStream, String.format(Locale.US, "%d", parameters.thickness));
        }

        if (type == 2)    {
            if (parameters.orientation == 1)  {
                writeString(byteArrayOutputStream, "0,");
            } else if (parameters.orientation == 2) {
                writeString(byteArrayOutputStream, "1,");
            } else if (parameters.orientation == 3) {
                writeString(byteArrayOutputStream, "2,");
            } else if (parameters.orientation == 4) {
                writeString(byteArrayOutputStream, "3,");
            }
            if (parameters.showText) {
                writeString(byteArrayOutputStream, "1,");
            } else {
                writeString(byteArrayOutputStream, "0,");
            }
            // Modes outside 1 to 5 emit nothing.
            if (parameters.mode == 1) {
                writeString(byteArrayOutputStream, "1,");
            } else if (parameters.mode == 2) {
                writeString(byteArrayOutputStream, "2,");
            } else if (parameters.mode == 3) {
                writeString(byteArrayOutputStream, "3,");
            } else if (parameters.mode == 4) {
                writeString(byteArrayOutputStream, "4,");
            } else if (parameters.mode == 5) {
                writeString(byteArrayOutputStream, "5,");
            }

            // With default values this part reads 0,1,1,25, that is orientation 1, text shown,
            // mode 1 and height 25.
            writeString(byteArrayOutputStream, String.format(Locale.US, "%d,", parameters.barcodeHeight));
        }

        if (type == 1 || type == 2) {
            // Byte 34 opens a double-quoted string, which the caller closes after the payload with
            // ").
            byteArrayOutputStream.write(34);

            // A fontIndex outside 0 to 99, possible when the public field is set directly, falls
            // back to defaultFontIndex.
            if (parameters.fontIndex >= 0 && parameters.fontIndex <= 99) {
                writeString(byteArrayOutputStream, String.format(Locale.US, "<f=%d>", parameters.fontIndex));
            } else {
                writeString(byteArrayOutputStream, String.format(Locale.US, "<f=%d>", defaultFontIndex));
            }

            // Each style is always written as either an opening or a closing tag, so every command
            // states bold and underline explicitly.
            if (parameters.bold) {
                writeString(byteArrayOutputStream, "<b>");
            } else {
                writeString(byteArrayOutputStream, "</b>");
            }

            if (parameters.underline) {
                writeString(byteArrayOutputStream, "<u>");
            } else {
                writeString(byteArrayOutputStream, "</u>");
            }

            writeString(byteArrayOutputStream, String.format(Locale.US, "<w=%d>", parameters.width));

            writeString(byteArrayOutputStream, String.format(Locale.US, "<h=%d>", parameters.height));
        }
        return byteArrayOutputStream.toByteArray();
    }

    public final void checkBounds(int yPosition, int xPosition) {
        int minPosition = 0;
        // Both limits are inclusive and read from the current page fields; after setPageHeight a
        // row of 3500 is rejected.
        int maxPosition = pageHeight;

        if (yPosition < 0 || yPosition > pageHeight) {
            throw new IllegalArgumentException(String.format("Parameter 'row' must be an integer from %d to %d, a value of %d was given.", minPosition, maxPosition, yPosition));
        }

        minPosition = 0;
        maxPosition = pageWidth;
        if (xPosition < 0 || xPosition > pageWidth) {
            throw new IllegalArgumentException(String.format("Parameter 'col' must be an integer from %d to %d, a value of %d was given.", minPosition, maxPosition, xPosition));
        }
    }

    public final void drawSampleBarcode(int fontIndex, int yPosition) {
        BarcodeParameters parameters = new BarcodeParameters();
        // mode and fontIndex are set here and then set again by drawBarcode to the same values.
        parameters.mode = 1;
        parameters.setFontIndex(fontIndex);
        drawBarcode(1, fontIndex, "sample", yPosition, 0, parameters);
    }

    public final void drawBarcode(int mode, int fontIndex, String barcodeData, int yPosition, int xPosition, BarcodeParameters parameters) {
        checkBounds(yPosition, xPosition);

        if (parameters == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        }

        // Overwrites the caller's mode and fontIndex, so the passed object keeps these values
        // after the call; setFontIndex can throw after checkBounds but before anything is written.
        parameters.mode = mode;
        parameters.setFontIndex(fontIndex);

        // Coordinates are written x first, the reverse of the method's parameter order.
        writeString(output, String.format(Locale.US, "DrawBarcode(%d,%d,", xPosition, yPosition));
        byte[] buff = buildOptions(parameters, 2);
        try {
            output.write(buff);
        } catch (IOException ignored) {
        }
        writeString(output, barcodeData);
        // Closes the quote opened by buildOptions and ends the statement.
        writeString(output, "\");");
        try {
            output.write(lineEnd);
        } catch (IOException ignored) {
        }
    }

    public final void drawDefaultBarcode() {
        BarcodeParameters parameters = new BarcodeParameters();
        int yPosition = 2450;
        int xPosition = 0;
        // Emits a rectangle command from (0,2450) to (384,2450) with thickness 10, a horizontal
        // line; it passes checkBounds only when pageWidth is at least 384.
        int width = 384 - 0;
        parameters.setThickness(10);
        drawRectangle(yPosition, xPosition, yPosition, width, parameters);
    }

    public final void drawCenteredBarcode(BarcodeParameters parameters) {
        int yPosition = 2450 + 25;
        int xPosition = 0;
        int width = 384 - 0;
        parameters.setThickness(5);
        drawRectangle(yPosition, xPosition, yPosition, width, parameters);
    }

    public final void drawRectangle(int yStart, int xStart, int yEnd, int xEnd, BarcodeParameters parameters) {
        // Both corners are checked before the null check, so bad coordinates are reported first.
        checkBounds(yStart, xStart);
        checkBounds(yEnd, xEnd);

        if (parameters == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        }

        // For drawBoxWithBorder(10, 20, 100, 200, true, 3) this produces
        // DrawRectangle(10,20,100,200,1,3);.
        writeString(output, String.format(Locale.US, "DrawRectangle(%d,%d,%d,%d,", xStart, yStart, xEnd, yEnd));
        byte[] buff = buildOptions(parameters, 6);
        try {
            output.write(buff);
        } catch (IOException ignored) {
        }
        writeString(output, ");");
        try {
            output.write(lineEnd);
        } catch (IOException ignored) {
        }
    }

    public final void drawDefaultRectangle() {
        // A box from (50,2550) to (150,2634) with a fresh parameter set, so the thickness is 3.
        int yStart = 2550;
        int xStart = 50;
        int yEnd = 2634;
        int xEnd = 150;
        BarcodeParameters parameters = new BarcodeParameters();
        drawRectangle(yStart, xStart, yEnd, xEnd, parameters);
    }

    public final void drawText(String text, int yPosition, int xPosition, BarcodeParameters parameters) {
        checkBounds(yPosition, xPosition);

        if (parameters == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        }

        // The text follows the opening quote from buildOptions and is closed with "); like barcode
        // data.
        writeString(output, String.format(Locale.US, "DrawText(%d,%d,", xPosition, yPosition));
        byte[] buff = buildOptions(parameters, 1);
        try {
            output.write(buff);
        } catch (IOException ignored) {
        }
        writeString(output, text);
        writeString(output, "\");");
        try {
            output.write(lineEnd);
        } catch (IOException ignored) {
        }
    }

    public final void drawTopRule() {
        BarcodeParameters parameters = new BarcodeParameters();
        // A vertical line at x 5 from row 2550 to 2634 with thickness 10.
        int yStart = 2550;
        int xStart = 5;
        int yEnd = 2634;
        int xEnd = 5;
        parameters.setThickness(10);
        drawRectangle(yStart, xStart, yEnd, xEnd, parameters);
    }

    public final void drawMidRule(BarcodeParameters parameters) {
        // A vertical line at x 200 over the same rows; thickness 5 is stored in the caller's
        // parameters.
        int yStart = 2550;
        int xStart = 200;
        int yEnd = 2634;
        int xEnd = 200;
        parameters.setThickness(5);
        drawRectangle(yStart, xStart, yEnd, xEnd, parameters);
    }

    public final void setPageHeight() {
        // Affects both the bounds used by later draw calls and the SetPageSize line in buildPage.
        pageHeight = 3000;
    }

    public final void drawBoxWithBorder(int xStart, int yStart, int xEnd, int yEnd, boolean fill, int borderThickness) {
        BarcodeParameters parameters = new BarcodeParameters();
        // fill true leaves inverted false, which buildOptions writes as 1.
        parameters.inverted = !fill;
        parameters.setThickness(borderThickness);

        drawRectangle(yStart, xStart, yEnd, xEnd, parameters);
    }

    public final void drawSampleText(String text, int yPosition, int xPosition) {
        BarcodeParameters parameters = new BarcodeParameters();
        drawText(text, yPosition, xPosition, parameters);
    }

    /**
     * Takes x before y, unlike drawBarcode; setHeight rejects 0 before output is touched, and the
     * default fontIndex 3 is passed through.
     */
    public final void drawBarcodeWithHeight(int xPosition, int yPosition, int textOrientation, int mode, byte barcodeHeight, String barcodeData) {
        BarcodeParameters parameters = new BarcodeParameters();
        parameters.orientation = textOrientation;
        parameters.showText = true;
        parameters.setHeight(barcodeHeight);

        drawBarcode(mode, parameters.fontIndex, barcodeData, yPosition, xPosition, parameters);
    }

    public final void drawTextLine(int xPosition, int yPosition, int orientation, String text) {
        BarcodeParameters parameters = new BarcodeParameters();
        parameters.inverted = false;
        // Any orientation outside 1 to 4 leaves the orientation field out of the DrawText options.
        parameters.orientation = orientation;
        
        drawText(text, yPosition, xPosition, parameters);
    }
}
