package printer.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import printer.connection.PrinterConnection;

/** ExPCL status replies as a printer sends them over TCP, read through execute(). */
public class PrinterQueryTest {

    /** A printer on a free loopback port that, once the query comes, sends each piece after its pause (ms). */
    private static PrinterConnection printerSending(final Object... piecesAndPauses) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread printer = new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                client.getInputStream().read(new byte[64]);
                OutputStream out = client.getOutputStream();
                for (int i = 0; i < piecesAndPauses.length; i += 2) {
                    Thread.sleep((Integer) piecesAndPauses[i + 1]);
                    out.write(((String) piecesAndPauses[i]).getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                Thread.sleep(2500);
            } catch (Exception ignored) {
            }
        });
        printer.setDaemon(true);
        printer.start();
        return new PrinterConnection("127.0.0.1", server.getLocalPort());
    }

    @Test
    public void generalStatusSkipsAPartItDoesNotKnow() throws Exception {
        GeneralStatus status = new GeneralStatus(printerSending("E:N;L:Y;X:7;P:Y;B:N;H:Y;S:N\r\n", 0));
        status.execute();
        assertTrue(status.isHeadLeverLatched());
        assertTrue(status.isPaperPresent());
        assertEquals("N", status.getBatteryStatus());
    }

    @Test
    public void aTerminatorLineThatArrivesInTwoPiecesIsReadWhole() throws Exception {
        MemoryStatus memory = new MemoryStatus(printerSending("\u001bB0400\r\n\u001bP0C", 0, "00\r\n", 1300));
        memory.execute();
        assertEquals(0xC00, memory.getPrintBufferKbRemaining());
        assertEquals(0x400, memory.getPrintBufferBytesUsed());
    }
}
