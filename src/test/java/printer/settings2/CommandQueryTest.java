package printer.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** EZ/LP query replies "{XX!name:value;...}" as the query classes read them. */
public class CommandQueryTest {

    @Test
    public void readsTheFramedReplyAndItsCodes() {
        GeneralStatus status = new GeneralStatus(null);
        status.applyResponse("\r\n{ST!B:O;E:N;J:N;L:N;P:Y;R:2048;S:I}{ST!S:C}");
        assertEquals(3, status.getBatteryStatus());
        assertEquals(3, status.getErrorStatus());
        assertEquals(4, status.getPrinterStatus());
        assertEquals(2048, status.getRemainingRam());
        assertEquals("Y", status.getPaperPresent());

        SerialNumber serial = new SerialNumber(null);
        serial.applyResponse("{SN!SIP0001234}");
        assertEquals("Serial Number\nSN():SIP0001234\n", serial.toString());
    }

    @Test
    public void keepsNothingFromAnUnframedOrCutReply() {
        GeneralStatus status = new GeneralStatus(null);
        status.applyResponse("{PH!DD:203}");
        assertFalse(status.hasData());
        status.applyResponse("{ST!B:O;E:N");
        assertFalse(status.hasData());
        assertEquals(1, status.getPrinterStatus());
        assertNull(status.getPaperPresent());
    }
}
