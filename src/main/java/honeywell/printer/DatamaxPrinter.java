/*
 * Builds byte command streams for a label printer, appending text, barcodes, QR codes, footers and
 * raster images to the inherited output buffer, then prepending a settings header through
 * getInitSequence. Each print method first writes positioning and style commands from
 * getParameterBytes, then its own escape sequence and payload, and usually lineEnd. The public
 * setting fields are read only when getInitSequence runs, so they must be set before it is called.
 * printPdfFile renders each page to a bitmap scaled to the print head width and sends it through
 * printBitmap, which packs pixels into 1-bit rows and run-length encodes them.
 */
package honeywell.printer;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.codes.CodeLists;
import app.codes.PrinterMapper;
import barcode.label.BasePrinter;
import barcode.label.DisplayParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class DatamaxPrinter extends BasePrinter {

    /**
     * Also used by getParameterBytes as the fallback K value whenever a DisplayParameters index is
     * 0.
     */
    public int density = 3;                         // ESC K<n>\r
    public byte justification = 0x03;               // ESC a<n>
    /**
     * Written as a 16-bit little-endian value; 0 suppresses the density and TF commands entirely.
     */
    public int labelLength = 2030;                  // ESC TF, followed by two bytes, low byte first
    /**
     * The default of 1 is not sent; other values go through CodeLists.ordinal before being written
     * as one byte.
     */
    public int rotation = 1;                        // ESC F<n>

    public int printSpeed = 2;                      // ESC P<n>

    /**
     * 203 does not fit a signed byte and is stored as -53, which is the value getInitSequence
     * compares against to skip the default.
     */
    public byte verticalOffset = (byte) 203;        // ESC TV<n>
    public byte horizontalOffset = (byte) 100;      // ESC TH<n>

    /**
     * Stored as -1, which getInitSequence treats as the default and does not send.
     */
    public byte qualityMode = (byte) 255;           // ESC QQ<n>
    public byte qrDensity = (byte) 190;             // ESC QD+<n>

    // Builds the initialization sequence, followed by everything buffered so far.
    public final byte[] getInitSequence() {
        // Assembles the header in its own stream so it can be placed before the already buffered
        // output without modifying that buffer.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write((byte) 27);
        writeString(stream, "E" + 'N');

        if (labelLength != 0) {
            stream.write((byte) 27);
            writeString(stream, String.format(Locale.US, "K%d\r", density));

            stream.write((byte) 27);
            writeString(stream, "TF");

            byte[] intBuffer = new byte[2];
            // Splits the length into low and high bytes, for example 2030 gives 238 (2030 % 256)
            // followed by 7 (2030 / 256).
            intBuffer[0] = (byte) (labelLength % 0x0100);
            intBuffer[1] = (byte) (labelLength / 0x0100);

            try {stream.write(intBuffer);} catch (IOException e) {}

        }
        // The default 0x03 is non-zero, so the justification command is sent unless the field is
        // set to 0.
        if (justification != 0)  {
            byte[] justifyDirective = { 27, (byte) 'a', justification };
            try {stream.write(justifyDirective);} catch (IOException e) {}
        }
        if (rotation != 1){
            byte[] rotDirective = { 27, (byte) 'F', (byte) CodeLists.ordinal(rotation) };
            try {stream.write(rotDirective);} catch (IOException e) {}
        }
        if (printSpeed != 2){
            stream.write((byte) 27);
            writeString(stream, String.format(Locale.US, "P%d", printSpeed));
        }
        if (verticalOffset != -53){
            byte[] vOffset = { 27, (byte) 'T', (byte)  'V', verticalOffset };
            try {stream.write(vOffset);} catch (IOException e) {}
        }
        if (horizontalOffset != 100){
            byte[] hOffset = { 27, (byte) 'T',(byte) 'H', horizontalOffset };
            try {stream.write(hOffset);} catch (IOException e) {}
        }
        if (qualityMode != -1){
            byte[] qMode = { 27, (byte) 'Q', (byte) 'Q', qualityMode };
            try {stream.write(qMode);} catch (IOException e) {}
        }
        if (qrDensity != 0){
            byte[] qDensity = { 27, (byte) 'Q', (byte) 'D', (byte) '+',qrDensity };
            try {stream.write(qDensity);} catch (IOException e) {}
        }

        stream.write((byte) 27);
        // Always ends the header with M000 followed by a carriage return, the same command
        // getParameterBytes writes with a real position.
        writeString(stream, String.format(Locale.US, "M%02d0\r", 0));

        // The buffered print data is copied after the header, so the returned array is one
        // complete job.
        byte[] mStream = output.toByteArray();

        try {stream.write(mStream);} catch (IOException e) {}
        return stream.toByteArray();
    }

    /**
     * Undoes the style commands getParameterBytes writes in text mode, pairing Un with UR, Uu with
     * UU, U0 with U1, P+ with P-, FL with FR and F1 with F2.
     */
    public final byte[] getStyleOffBytes(DisplayParameters param) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if(param.flagB) {
            stream.write((byte) 27); writeString(stream, "Un");
        }

        // Writes the unmasked bytes 15 and 29, whereas the matching step in getParameterBytes may
        // clear their low bits.
        if(param.styleA == 0x02 || param.styleB == 0x02) {
            byte[] styleBytes = new byte[]{15, 29};
            try {stream.write(styleBytes);} catch (IOException e) {}
        }

        if(param.flagF) {
            stream.write((byte) 27); writeString(stream, "Uu");
        }

        if(param.flagG) {
            stream.write((byte) 27); writeString(stream, "U0");
        }

        // flagF drives two commands here, Uu above and P+ now, just as it drives UU and P- in
        // getParameterBytes.
        if(param.flagF) {
            stream.write((byte) 27); writeString(stream, "P+");
        }

        if(param.flagH) {
            stream.write((byte) 27); writeString(stream, "FL");
        }

        if(param.flagI) {
            stream.write((byte) 27); writeString(stream, "F1");
        }

        return stream.toByteArray();
    }

    // param: index, styles, justifications
    // mode: 1 - text, 2 - barcode

    public final byte[] getParameterBytes(DisplayParameters param, int mode) {

        // Mode 1 emits the K command plus every enabled style; mode 2 emits only the K command;
        // any other mode skips both and only the position command can be written.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if(mode == 1) {
            // An index of 0 falls back to the density field, so text and barcodes use the header
            // density unless the caller picks another value.
            if(param.index == 0) {
                stream.write((byte) 27);
                writeString(stream, String.format(Locale.US, "K%d\r", density));
            }
            else {
                stream.write((byte) 27);
                writeString(stream, String.format(Locale.US, "K%d\r", param.index));
            }

            if(param.flagB) {
                stream.write((byte) 27); writeString(stream, "UR");
            }

            if(param.styleA == 0x02 || param.styleB == 0x02) {
                byte[] styleBytes = new byte[]{15, 29};
                // Clears bit 0 of each byte only for the style equal to 0x02; for example styleA
                // 0x02 with styleB 0x01 yields bytes 14 and 29.
                styleBytes[0] &= param.styleA == 0x02 ? 14 : 15;
                styleBytes[1] &= param.styleB == 0x02 ? 28 : 29;
                try {stream.write(styleBytes);} catch (IOException e) {}
            }

            if(param.flagF) {
                stream.write((byte) 27); writeString(stream, "UU");
            }

            if(param.flagG) {
                stream.write((byte) 27); writeString(stream, "U1");
            }

            if(param.flagF) {
                stream.write((byte) 27); writeString(stream, "P-");
            }

            if(param.flagH) {
                stream.write((byte) 27); writeString(stream, "FR");
            }

            if(param.flagI) {
                stream.write((byte) 27); writeString(stream, "F2");
            }
        }

        if(mode == 2) {
            if(param.index == 0) {
                stream.write((byte) 27);
                writeString(stream, String.format(Locale.US, "K%d\r", density));
            }
            else {
                stream.write((byte) 27);
                writeString(stream, String.format(Locale.US, "K%d\r", param.index));
            }
        }

        // Positions of 100 or more send no M command; otherwise the position is zero-padded to two
        // digits, so 5 becomes M050 followed by a carriage return.
        if(param.position < 100) {
            stream.write((byte) 27);
            writeString(stream, String.format(Locale.US, "M%02d0\r", param.position));
        }

        return stream.toByteArray();
    }

    public final void printBarcode(int bcType, String data, boolean inverted, byte thickness, DisplayParameters parameters) {
        if (parameters == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        }

        // Selects the command letter byte 90 or 122 depending on inverted; the same choice appears
        // in the other barcode and QR methods.
        int inv = inverted?90:122;
        byte[] parameterBytes = getParameterBytes(parameters, 2);
        try {output.write(parameterBytes);} catch (IOException e) {}

        output.write((byte) 27);
        // The barcode type is written as decimal digits from PrinterMapper.mapIndex8Alt, while the
        // data length and thickness are each written as a single character through %c.
        writeString(output, String.format(Locale.US, "%c%d%c%c",
                (byte) inv,
                PrinterMapper.mapIndex8Alt(bcType),
                data.length(),
                thickness));

        writeString(output, data);
        try {output.write(lineEnd);} catch (IOException e) {}
    }

    public final void printBarcodeExtended(int symbology, String barcodeText, boolean inverted, byte barThickness, byte barHeight, DisplayParameters param) {

        if (param == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null."); }
        // Both limits are inclusive and the byte is signed, so negative values are rejected
        // together with values above 0x12.
        if (barThickness < 0x01 || barThickness >  0x12) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(),
              "Parameter 'thickness' must be a character from 0x01 to 0x12. Value given was %x.", barThickness)); }
        if (barHeight < 0x01 || barHeight >  0x12) {
               throw new IllegalArgumentException(String.format(Locale.getDefault(),
                "Parameter 'rowHeight' must be a character from 0x01 to 0x12, a value given was %x.", barHeight)); }

        int invertVal = inverted?90:122;
        byte[] tempCode = getParameterBytes(param, 2);
        try {output.write(tempCode);} catch (IOException e) {}

        output.write((byte) 27);
        // Unlike printBarcode, the symbology goes through CodeLists.ordinal and is written as one
        // character after a fixed 6.
        writeString(output, String.format(Locale.US, "%c6%c%c%c",
                (byte) invertVal, CodeLists.ordinal(symbology), barcodeText.length(), barThickness));

        // The fixed bytes follow a strict order after the header: two zero bytes, the bar height
        // byte, then SYN before the barcode text.
        byte[] paramArray = { 0x00, 0x00 };
        try {output.write(paramArray);} catch (IOException e) {}
        output.write(barHeight);
        output.write(0x16); // SYN
        writeString(output, barcodeText);

        try {output.write(lineEnd);} catch (IOException e) {}
    }
    /**
     * Does not check param for null, unlike the other print methods, and always writes the same
     * fixed text after a fixed header.
     */
    public final void printFooter(DisplayParameters param) {

        byte[] tempCode = getParameterBytes(param, 2);
        try {output.write(tempCode);} catch (IOException e) {}

        output.write((byte) 27);
        // Expands to z912002 followed by the control character 6.
        writeString(output, String.format(Locale.US, "z91%d002%c", 2, 6));

        byte[] paramArray = { 0x00, (byte) 0x15 };
        try{output.write(paramArray);} catch (IOException e) {}

        writeString(output, "www.printcorp.example");

        try {output.write(lineEnd);} catch (IOException e) {}
    }
    public final void printQrCode(boolean inverted, byte errorCorrectLevel, int moduleSize, DisplayParameters param) {

        if (param == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null."); }

        // Accepts only the four uppercase letters; anything else, lowercase included, throws
        // before any bytes are written.
        switch (errorCorrectLevel) {
            case 'H':
            case 'Q':
            case 'M':
            case 'L': break;
            default: throw new IllegalArgumentException(String.format(Locale.getDefault(), "Parameter 'correctionLevel' must be a 'L', 'M', 'Q' " +
                    "or 'H' char, value given was %c.", errorCorrectLevel));
        }

        // Zero is accepted; the value is later written as a single decimal digit because the range
        // stops at 4.
        if (moduleSize < 0 || moduleSize >  4) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Parameter 'pixelMultiplier' must be an integer from 0 " +
                    "to 4, value given was %d.", moduleSize));
        }

        int invertVal = inverted?90:122;
        byte[] tempCode = getParameterBytes(param, 2);
        try {output.write(tempCode);} catch (IOException e) {}

        output.write((byte) 27);
        // With inverted false and level H this writes z72HA after the escape byte.
        writeString(output, String.format(Locale.US, "%c7%d%cA", (byte) invertVal, 2, (char) errorCorrectLevel));

        byte[] paramArray = { 0x00, 0x15 };
        try {output.write(paramArray);} catch (IOException e) {}

        writeString(output, String.format(Locale.US, "%d", moduleSize));
        writeString(output, "www.printcorp.example");

        try {output.write(lineEnd);} catch (IOException e) {}
    }
    public final void printBitmap(Bitmap imageObject, int printHeadWidth) {

        if (imageObject == null) {
            throw new IllegalArgumentException("Parameter 'imageObject' was null.");
        }
        if (printHeadWidth < 1) {
            throw new IllegalArgumentException("Parameter 'printHeadWidth' must be greater than 0.");
        }

        int imgHeight = imageObject.getHeight(), imgWidth = imageObject.getWidth();
        int emptyRows = 0;
        // One bit per dot, rounded up to whole bytes, for example a 384-dot head gives 48 bytes
        // per row and a 390-dot head gives 49.
        int colorError, byteValue, byteCountPerRow = (printHeadWidth + 7) / 8;

        byte[] bitmap = new byte[byteCountPerRow];
        byte[] imageBuffer;

        // Reads every pixel once up front, so memory grows with the full image area.
        int[] colorBuffer = new int[imgHeight * imgWidth];
        imageObject.getPixels(colorBuffer, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        for (int yAxis = 0; yAxis < imgHeight; ++yAxis) {

            for (int xAxis = 0; xAxis < imgWidth; xAxis += 8) {
                int pixelIndex = yAxis * imgWidth + xAxis;
                // Pixels past the print head width are dropped rather than wrapped, so wider
                // images are cropped on the right.
                if (xAxis >= printHeadWidth) {      //There's more pixel colors than the print length on our end
                    break;
                }
                byteValue = 0;

                for (int k = 0; k < 8; ++k) {
                    //Sets color error value as white for out-of-bounds pixel.
                    colorError = (xAxis + k) < imgWidth ? colorBuffer[pixelIndex + k] : 0xFFFFFF;

                    // Opaque, dark pixels are printed.
                    byteValue |= ((0xFF & colorError >> 24) > 128 &&
                                        (0xFF & colorError >> 16) + (0xFF & colorError >> 8) + (0xFF & colorError) < 384)
                            ? 1 << (7 - k) : 0;
                }
                // The row buffer is reused across rows; bytes past the image width are never
                // written and stay zero from allocation.
                bitmap[xAxis >> 3] = (byte) byteValue;
            }
            //Optimize images with blank rows.
            boolean rowIsBlank = true;
            for (byte aBitMap : bitmap) {
                if (aBitMap != (byte) 0x00)
                    rowIsBlank = false;
            }

            if (!rowIsBlank) {
                // Pending blank rows are flushed as one ESC J count before the next printed row,
                // so vertical spacing is kept.
                if (emptyRows > 0) {
                    writeString(output, "\u001b");
                    writeString(output, "J");
                    output.write((byte) emptyRows);
                    emptyRows = 0;
                }

                // Encode the currentRow compressed.
                {
                    ByteArrayOutputStream memBuffer = new ByteArrayOutputStream(128);
                    // The compressed row header is ESC v, the value 1, and the byte count per row.
                    writeString(memBuffer, "\u001bv");
                    memBuffer.write(1);
                    memBuffer.write((byte) byteCountPerRow);

                    int counter = 0;
                    byte bitByte = 0;
                    for (int i = 0; i < byteCountPerRow; ++i) {
                        // A run starts with the first byte; a run ends when a different byte
                        // appears or it reaches 128 bytes.
                        if (counter == 0)
                            bitByte = bitmap[i];
                        else if (counter >= 128 || bitByte != bitmap[i]) {
                            // A run of one is written as count byte 0; longer runs are written as
                            // 257 minus the length, so a run of 3 becomes 254 followed by the
                            // repeated byte.
                            if (counter == 1) {
                                counter--;
                            } else {
                                counter = (byte) (257 - counter);
                            } // Between 2 and 128 repeats.
                            memBuffer.write((byte) counter);
                            memBuffer.write(bitByte);
                            bitByte = bitmap[i];
                            counter = 1;

                            continue;
                        }
                        ++counter;
                    }
                    // handle the last byte or two.
                    if (counter > 0) {
                        // The final run always uses 257 minus its length, and a length of 1 wraps
                        // to 0, matching the single-byte case above.
                        counter = (byte) (257 - counter);
                        memBuffer.write((byte) counter);
                        memBuffer.write(bitByte);
                    }

                    // If the compressed row exceeds byteCountPerRow + 1 bytes, header included, it
                    // is replaced by ESC V, 1, 0 and the raw row bytes.
                    if (memBuffer.size() > byteCountPerRow + 1) {
                        // The compressed version was too big. Revert to uncompressed.
                        memBuffer.reset();
                        writeString(memBuffer, "\u001b");
                        writeString(memBuffer, "V");
                        try {memBuffer.write(new byte[]{(byte) 1, (byte) 0});} catch (IOException e) {}

                        for (int i = 0; i < byteCountPerRow; ++i) {
                            memBuffer.write(bitmap[i]);
                        }
                    }

                    imageBuffer = memBuffer.toByteArray();
                }

                try {output.write(imageBuffer);} catch (IOException e) {}
            } else  // Blank line.
            {
                emptyRows++;
                // Flushes at 255 so the count still fits in the single byte written after ESC J.
                if ((byte) emptyRows == (byte) 255) {
                    writeString(output, "\u001b");
                    writeString(output, "J");
                    output.write((byte) emptyRows);
                    emptyRows = 0;
                }
            }
        }

        // Handle the remaining blank rows.
        if (emptyRows > 0) {
            writeString(output, "\u001b");
            writeString(output, "J");
            output.write((byte) emptyRows);
        }
    }
    public final void printPdfFile(String fileName, int printHeadWidth) throws Exception {

        final String FILENAME = fileName;

        // PdfRenderer needs API level 21, so older devices take the MuPDFCore branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Renderer is only available on Lollipop +

            ParcelFileDescriptor descriptor = null;

            // An exception from opening the file reaches the caller directly because it is thrown
            // before the try block that closes resources.
            descriptor = ParcelFileDescriptor.open(new File(FILENAME), ParcelFileDescriptor.MODE_READ_ONLY);

            PdfRenderer renderer = null;
            try {
            renderer = new PdfRenderer(descriptor);

            int pageCount = renderer.getPageCount();

            for (int pageNumber = 0; pageNumber < pageCount; ++pageNumber) {
                // Use the current part of the pdf as a page object
                PdfRenderer.Page pdfPage = renderer.openPage(pageNumber);
                try {

                int pageWidth = pdfPage.getWidth(); int objectHeight = pdfPage.getHeight();

                // The scale maps the page width onto the print head width and is applied to both
                // sides to keep the aspect ratio; for example a 792-point-tall page on a 384-dot
                // head with a 612-point width becomes 496 rows.
                float scaleFactor = (float) printHeadWidth / pageWidth;                  //Scale the pdf to the right printer width

                // The int casts truncate, so the bitmap can end up one dot narrower than
                // printHeadWidth.
                Bitmap imageBuffer = Bitmap.createBitmap((int) (pageWidth * scaleFactor), (int) (objectHeight * scaleFactor), Bitmap.Config.ARGB_8888);

                pdfPage.render(imageBuffer, null, null,
                                PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                // Each page is appended to the output in order, with no separator written between
                // pages.
                printBitmap(imageBuffer, printHeadWidth);

                } finally {
                // Each page is closed before the next is opened, even if rendering or printing
                // throws.
                pdfPage.close();
                }
            }
            } finally {
                if (renderer != null) {
                    renderer.close();
                }
                // The descriptor is closed after the renderer in every case.
                descriptor.close();
            }
        }

        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {                    //PdfRenderer is unsupported outside of lollipop +
            MuPDFCore core = new MuPDFCore(FILENAME);
            int pageCount = core.countPages();

            for (int pageNumber = 0; pageNumber < pageCount; ++pageNumber) {
                float pageWidth = core.getPageSize(pageNumber).x;
                float objectHeight = core.getPageSize(pageNumber).y;

                float scaleFactor = (float) printHeadWidth / pageWidth;

                int renderedWidth = (int) (pageWidth * scaleFactor);
                int renderedHeight = (int) (objectHeight * scaleFactor);

                Bitmap imageBuffer = Bitmap.createBitmap(renderedWidth, renderedHeight, Bitmap.Config.ARGB_8888);

                // The page is drawn at the scaled size into the full bitmap, using the same
                // truncated dimensions as the bitmap itself.
                core.drawPage(imageBuffer, pageNumber, renderedWidth, renderedHeight,
                                    renderedWidth, renderedHeight, core.new Cookie());

                printBitmap(imageBuffer, printHeadWidth);
            }
        }
    }

    public final void printText(String text, DisplayParameters display) {

        if (text == null) { throw new IllegalArgumentException("Parameter 'textString' was null."); }
        if (display == null) { throw new IllegalArgumentException("Parameter 'parameters' was null."); }

        // Style commands come before the text and their reversal after it, so the styles do not
        // carry over into later output.
        byte[] tempCode = getParameterBytes(display, 1);
        try {output.write(tempCode);} catch (IOException e) {}

        writeString(output, text);

        byte[] tempByteArray = getStyleOffBytes(display);
        try {output.write(tempByteArray);} catch (IOException e) {}

        try {output.write(lineEnd);} catch (IOException e) {}
    }
    /**
     * Same sequence as printText except that no lineEnd is written after the style reset.
     */
    public final void printTextPartial(String s, DisplayParameters param) {
        if (s == null) {
            throw new IllegalArgumentException("Parameter 'textString' was null.");
        }

        if (param == null) {
            throw new IllegalArgumentException("Parameter 'parameters' was null.");
        }

        byte[] tempByteArray = getParameterBytes(param, 1);
        try { output.write(tempByteArray); } catch (IOException e) {}

        writeString(output, s);

        tempByteArray = getStyleOffBytes(param);
        try {output.write(tempByteArray);} catch (IOException e) {}
    }

    // Non-overloaded method wrappers
    public final void printTextDefault(String text) {
        printText(text, new DisplayParameters());
    }
    public final void printTextPartialDefault(String text) {
        printTextPartial(text, new DisplayParameters());
    }
    public final void printFooterDefault() {
        printFooter(new DisplayParameters());
    }
    public final void printQrCodeDefault() {
        // 0x48 is the character H, the highest of the accepted correction levels, with module size
        // 2.
        printQrCode(false, (byte) 0x48, 2, new DisplayParameters());
    }
    public final void printBarcodeSimple(int typeIndex, String barcode, boolean flagB, byte offset) {
        // flagB is passed as the inverted flag and offset as the bar thickness.
        printBarcode(typeIndex, barcode, flagB, offset, new DisplayParameters());
    }
    public final void printBarcodeWithRows(int symbology, String barcodeText, boolean inverted, byte barThickness, byte barHeight) {
        // The thickness and height limits of printBarcodeExtended still apply and can throw.
        printBarcodeExtended(symbology, barcodeText, inverted, barThickness, barHeight, new DisplayParameters());
    }

}
