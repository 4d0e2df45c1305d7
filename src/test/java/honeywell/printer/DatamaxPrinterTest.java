package honeywell.printer;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** ExPCL line-print barcode commands: invert, symbology, length and sizes go out as single characters. */
public class DatamaxPrinterTest {

    private static String text(DatamaxPrinter document) {
        return new String(document.output.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void qrCodeCommandCarriesItsSettingsAsCharacters() {
        DatamaxPrinter document = new DatamaxPrinter();
        document.printQrCode(true, (byte) 'M', 3, new barcode.label.DisplayParameters());
        assertEquals("\u001bK3\r\u001bM000\r\u001bZ72MA\u0000\u00153www.printcorp.example\r\n", text(document));
    }

    @Test
    public void barcodeCommandCarriesLengthAndThicknessAsCharacters() {
        DatamaxPrinter document = new DatamaxPrinter();
        document.printBarcodeSimple(1, "12345", false, (byte) 2);
        assertEquals("\u001bK3\r\u001bM000\r\u001bz1\u0005\u000212345\r\n", text(document));
    }
}
