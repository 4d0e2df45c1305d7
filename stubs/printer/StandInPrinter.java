// Stands for the mobile printer (a device): a stand-in printer on 127.0.0.1. It records every byte
// it receives (each connection is one job, kept in memory and written to its folder as job-N.bin,
// all of them also to received.bin) and answers the status and configuration queries the printer
// maker's SDK sends: EZ/LP "ESC{XX?}", ExPCL "ESC S", "SYN", "ESC P( ESC P)", the Bluetooth
// module's "AT*...?" lines and DPL "STX KcQQQ". Its Bluetooth side is reached through the text
// device's radio (device.BluetoothRadio), which carries the phone's RFCOMM bytes to this port.
// Usage: java printer.StandInPrinter PORT OUT_DIR [BLUETOOTH_ADDRESS]   (PORT 0 = any free port)
package printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInPrinter {
    public static final String DEFAULT_BLUETOOTH_ADDRESS = "00:0C:BF:00:00:01";
    private static final Pattern EZ_QUERY = Pattern.compile("\u001b\\{([A-Z0-9]{2})\\?\\}");
    private static final Pattern AT_QUERY = Pattern.compile("AT\\*([A-Z0-9]+)\\?\r");

    private final File outDir;
    private final String bluetoothAddress;
    private final Map<String, String> ezReplies = new LinkedHashMap<>();
    private final Map<String, String> atReplies = new LinkedHashMap<>();
    private final List<byte[]> jobs = new ArrayList<>();
    private ServerSocket server;
    private Thread acceptThread;

    public StandInPrinter(File outDir, String bluetoothAddress) {
        this.outDir = outDir;
        this.bluetoothAddress = bluetoothAddress;
        String plainAddress = bluetoothAddress.replace(":", "");
        ezReplies.put("ST", "B:O;E:N;J:N;L:N;P:Y;R:2048;S:I");
        ezReplies.put("PH", "DD:203;M:SP-832;PINS:832;PT:12;T:28.5;TD:104;W:832");
        ezReplies.put("VR", "B:1.04;C:2.10;D:1.00;F:6.25;H:3.02;S1-SCR:0.90;T:20240115");
        ezReplies.put("SN", "SIP0001234");
        ezReplies.put("CF", "A:N;B:096;D: 00%;F:N;G:Y;H:N;I:0;J:N;L:EZ;LT:1;M:N;N:8;P:N;PF:N;PO:N;PR:N;QC:1;R:10;S:Y;T:30;TP:0;U:1;UC:0;USB:0;DS:N");
        ezReplies.put("BT", "CH:N;PS:A;T:26;V:8.1;V1:8.1;V2:0.0;VE:0.0");
        ezReplies.put("BL", "A:N;AD:" + plainAddress + ";B:Y;C:Y;CL:001F00;D:Y;E:N;F:Impresora de prueba;I:300;P:N;PR:SPP;PWR:Y;SN:Serial Port;W:1");
        ezReplies.put("CL", "B:0;BKO:0;D:0;I:0;M:0;MO:0;P:N;QBO:0;QGO:0;QTO:0;QW:N;S:B;T:G;U:0;W:N;WB:N");
        ezReplies.put("TC", "C:N;CR:N;D:N;DR:1;E:AURORA;ET:0;G:127.0.0.1;I:127.0.0.1;I2:300;K:1;M:255.0.0.0;MAC:" + plainAddress
                + ";N:IMPRESORA;NA:0;P:0;P2:N;P2M:1;P3:0;PWR:ON;Q:Y;S:0;T:H;W:1;DNS1:0.0.0.0;RDNS:N;DNS2:0.0.0.0;SDNS:N");
        ezReplies.put("MY", "DR:1536;DT:2048;EM:32;FM:NOR;FR:512;FS:4096;FT:1024;RS:8192");
        atReplies.put("AGLN", "Impresora de prueba");
        atReplies.put("AGLC", "001F00");
        atReplies.put("AGDM", "3");
        atReplies.put("AGCM", "2");
        atReplies.put("AGPM", "2");
        atReplies.put("AMPM", "1");
        atReplies.put("AGSM", "4");
        atReplies.put("AILBA", plainAddress);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "target/printer");
        String address = args.length > 2 ? args[2] : DEFAULT_BLUETOOTH_ADDRESS;
        StandInPrinter printer = new StandInPrinter(dir, address);
        int bound = printer.start(port);
        System.out.println("stand-in printer: 127.0.0.1:" + bound + " (TCP/IP), Bluetooth " + address
                + ", jobs in " + dir.getPath());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Clears the jobs of an earlier run, listens on 127.0.0.1 at port (0 = any free port), returns the port. */
    public synchronized int start(int port) throws IOException {
        outDir.mkdirs();
        File[] old = outDir.listFiles((dir, name) -> name.matches("job-\\d+\\.bin|received\\.bin"));
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stand-in printer");
        accept.setDaemon(true);
        accept.start();
        acceptThread = accept;
        return server.getLocalPort();
    }

    /** Stops listening; returns once the port refuses connections, as a printer turned off does. */
    public void stop() throws IOException {
        Thread accept;
        synchronized (this) {
            if (server != null) {
                server.close();
            }
            accept = acceptThread;
        }
        // The listening socket only goes away once the thread blocked in accept has left it.
        if (accept != null) {
            try {
                accept.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** What each connection brought, in order; a job still open shows what came so far. */
    public synchronized List<byte[]> jobs() {
        return new ArrayList<>(jobs);
    }

    /** Waits until count jobs have arrived and ended, or timeoutMs passes; returns the jobs. */
    public List<byte[]> awaitJobs(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (finished < count && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(jobs);
        }
    }

    private int finished;

    private void acceptLoop() {
        while (true) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            final int job;
            synchronized (this) {
                jobs.add(new byte[0]);
                job = jobs.size();
            }
            Thread t = new Thread(() -> serve(client, job), "stand-in printer job " + job);
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket client, int job) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        StringBuilder pending = new StringBuilder();
        boolean replying = true;
        try (Socket s = client; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                received.write(chunk, 0, n);
                record(job, received.toByteArray(), chunk, n);
                pending.append(new String(chunk, 0, n, StandardCharsets.ISO_8859_1));
                String reply = answer(pending);
                if (reply.length() > 0 && replying) {
                    try {
                        out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    } catch (IOException e) {
                        replying = false; // the phone stopped listening; keep recording what it sends
                    }
                }
            }
        } catch (IOException e) {
            // the phone went away; what came is recorded
        }
        synchronized (this) {
            finished++;
            notifyAll();
        }
        System.out.println("job " + job + ": " + received.size() + " bytes: " + printable(received.toByteArray()));
        System.out.flush();
    }

    private synchronized void record(int job, byte[] all, byte[] chunk, int n) throws IOException {
        jobs.set(job - 1, all);
        try (FileOutputStream f = new FileOutputStream(new File(outDir, "job-" + job + ".bin"))) {
            f.write(all);
        }
        try (FileOutputStream f = new FileOutputStream(new File(outDir, "received.bin"), true)) {
            f.write(chunk, 0, n);
        }
    }

    /** Replies to the complete queries at the head of pending and drops what was answered. */
    private String answer(StringBuilder pending) {
        StringBuilder reply = new StringBuilder();
        String text = pending.toString();
        int consumed = 0;
        Matcher ez = EZ_QUERY.matcher(text);
        while (ez.find()) {
            String tag = ez.group(1);
            String body = ezReplies.get(tag);
            reply.append('{').append(tag).append('!').append(body == null ? "" : body).append('}');
            consumed = Math.max(consumed, ez.end());
        }
        Matcher at = AT_QUERY.matcher(text);
        while (at.find()) {
            String value = atReplies.get(at.group(1));
            reply.append('*').append(at.group(1)).append(':').append(value == null ? "" : value).append("\r\n");
            consumed = Math.max(consumed, at.end());
        }
        int i;
        if ((i = text.indexOf("///")) >= 0) {
            reply.append("OK\r\n");
            consumed = Math.max(consumed, i + 3);
        }
        if ((i = text.indexOf("\u001bS\u0000")) >= 0) {
            reply.append("E:N;L:Y;P:Y;B:N;H:Y;S:Y\r\n");
            consumed = Math.max(consumed, i + 3);
        }
        if ((i = text.indexOf("\u0016\u0000")) >= 0) {
            // buffer bytes used and power-down timer in hex, voltage and head temperature; P ends it
            reply.append("\u001bB0400\r\n\u001bV8.1\r\n\u001bM1E\r\n\u001bT28.5\r\n\u001bP0C00\r\n");
            consumed = Math.max(consumed, i + 2);
        }
        if ((i = text.indexOf("\u001bP(\u001bP)\u0000")) >= 0) {
            reply.append("SP-832 6.25-A\r\nEXR-302 HW 3.02 REV\r\n");
            consumed = Math.max(consumed, i + 7);
        }
        if ((i = text.indexOf("\u0002KcQQQ\r\n")) >= 0) {
            reply.append("KcAUTO0;SPAB9600;SPAD8\r\n");
            consumed = Math.max(consumed, i + 8);
        }
        if (consumed > 0) {
            pending.delete(0, consumed);
        } else if (pending.length() > 65536) {
            pending.delete(0, pending.length() - 64);
        }
        return reply.toString();
    }

    /** The job as text: printable characters as they are, others as <hex>. */
    public static String printable(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            int c = b & 0xff;
            if (c == '\n') {
                s.append("\\n");
            } else if (c >= 32 && c < 127) {
                s.append((char) c);
            } else {
                s.append(String.format("<%02X>", c));
            }
            if (s.length() > 2000) {
                return s.append("...").toString();
            }
        }
        return s.toString();
    }
}
