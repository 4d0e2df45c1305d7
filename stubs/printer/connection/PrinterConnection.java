// Stands for the printer maker's SDK connection to a mobile printer. The printer is a device, so
// this replacement talks to it over a plain TCP socket at a host and port (a printer on the
// network, or the stand-in printer), or over a Bluetooth serial-port (SPP) socket to a paired
// printer's address; reads are synchronous from the socket.
package printer.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PrinterConnection {
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final String host;
    public final int port;
    /** Set for a Bluetooth connection; host and port are then unused. */
    public final String bluetoothAddress;

    public volatile boolean isOpen;
    public volatile boolean isOpening;
    public volatile boolean isClosing;
    /** Replies are read by the caller from the socket, not by a background reader. */
    public boolean synchronousRead = true;
    /** Bytes read and not yet consumed, guarded by bufferLock. */
    public final ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    public final Object bufferLock = new Object();
    /** DPL settings are read in character mode; over TCP the printer needs no switch. */
    public boolean inCharMode;
    public boolean skipCharMode = true;

    private Socket socket;
    private BluetoothSocket bluetoothSocket;
    private InputStream in;
    private OutputStream out;

    public PrinterConnection(String host, int port) {
        this.host = host;
        this.port = port;
        this.bluetoothAddress = null;
    }

    /** A connection to the paired Bluetooth printer at this address (e.g. 00:0C:BF:00:00:01). */
    public PrinterConnection(String bluetoothAddress) {
        this.host = null;
        this.port = 0;
        this.bluetoothAddress = bluetoothAddress;
    }

    public synchronized void open() throws IOException {
        if (isOpen) {
            return;
        }
        isOpening = true;
        try {
            if (bluetoothAddress != null) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    throw new IOException("Bluetooth is off.");
                }
                BluetoothSocket b = adapter.getRemoteDevice(bluetoothAddress).createRfcommSocketToServiceRecord(SERIAL_PORT);
                b.connect();
                bluetoothSocket = b;
                in = b.getInputStream();
                out = b.getOutputStream();
                isOpen = true;
                return;
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket = s;
            in = s.getInputStream();
            out = s.getOutputStream();
            isOpen = true;
        } finally {
            isOpening = false;
        }
    }

    public synchronized void close() {
        isClosing = true;
        try {
            if (socket != null) {
                socket.close();
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            socket = null;
            bluetoothSocket = null;
            in = null;
            out = null;
            isOpen = false;
            isClosing = false;
        }
    }

    @Override
    public String toString() {
        return bluetoothAddress != null ? "Bluetooth " + bluetoothAddress : host + ":" + port;
    }

    public void ensureCharMode() {
        inCharMode = true;
    }

    private OutputStream output() throws IOException {
        if (!isOpen) {
            throw new IOException("Connection to " + this + " is not open.");
        }
        return out;
    }

    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        OutputStream o = output();
        o.write(data, offset, length);
        o.flush();
    }

    public void send(String text) throws IOException {
        write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public boolean hasData() throws IOException {
        return isOpen && in.available() > 0;
    }

    /** Reads what is available now, at most data.length bytes; 0 when nothing is waiting. */
    public int read(byte[] data) throws IOException {
        int available = in.available();
        if (available <= 0) {
            return 0;
        }
        int count = in.read(data, 0, Math.min(available, data.length));
        return Math.max(count, 0);
    }

    /** Drops unread input, so an earlier reply is not taken for the next one. */
    public void clearInput() throws IOException {
        synchronized (bufferLock) {
            readBuffer.reset();
        }
        byte[] chunk = new byte[1024];
        while (hasData()) {
            read(chunk);
        }
    }

    /**
     * Reads until the text holds terminator or timeoutMs passes, and returns what came, as
     * ISO-8859-1 text.
     */
    public String readUntil(String terminator, int timeoutMs) throws IOException {
        StringBuilder text = new StringBuilder();
        synchronized (bufferLock) {
            text.append(new String(readBuffer.toByteArray(), StandardCharsets.ISO_8859_1));
            readBuffer.reset();
        }
        long end = System.currentTimeMillis() + timeoutMs;
        byte[] chunk = new byte[4096];
        while (!(terminator.length() > 0 && text.indexOf(terminator) >= 0) && System.currentTimeMillis() < end) {
            int count = read(chunk);
            if (count > 0) {
                text.append(new String(chunk, 0, count, StandardCharsets.ISO_8859_1));
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return text.toString();
    }
}
