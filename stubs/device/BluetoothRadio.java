// Stands for the phone's Bluetooth radio (the text device's part, like its GPS): the devices in
// range (system property device.bluetooth = NAME@ADDRESS=HOST:PORT[,...], e.g. the stand-in
// printer's Bluetooth side), the user's Bluetooth settings (on/off and paired devices, kept where
// the app reads them: Robolectric's BluetoothAdapter shadow), and RFCOMM sockets that carry their
// bytes to a device in range over TCP. Device and Socket are Robolectric shadows: register them
// with @Config(shadows = {BluetoothRadio.Device.class, BluetoothRadio.Socket.class}).
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class BluetoothRadio {

    /** A device in range: its name and where its bytes go. */
    private static final class Peer {
        final String name;
        final String host;
        final int port;

        Peer(String name, String host, int port) {
            this.name = name;
            this.host = host;
            this.port = port;
        }
    }

    private static final Map<String, Peer> RANGE = new LinkedHashMap<>();

    private BluetoothRadio() {
    }

    /** Puts a device in range of the phone. */
    public static synchronized void inRange(String name, String address, String host, int port) {
        RANGE.put(address.toUpperCase(Locale.US), new Peer(name, host, port));
    }

    /** Reads NAME@ADDRESS=HOST:PORT[,...] (the device.bluetooth property). */
    public static void inRange(String spec) {
        if (spec == null) return;
        for (String item : spec.split(",")) {
            item = item.trim();
            if (item.isEmpty()) continue;
            int at = item.indexOf('@'), eq = item.indexOf('='), colon = item.lastIndexOf(':');
            inRange(item.substring(0, at), item.substring(at + 1, eq), item.substring(eq + 1, colon),
                    Integer.parseInt(item.substring(colon + 1)));
        }
    }

    private static synchronized Peer peer(String address) {
        return address == null ? null : RANGE.get(address.toUpperCase(Locale.US));
    }

    /** The phone's Bluetooth settings: "" shows them, "on", "off", "pair ADDRESS", "unpair ADDRESS". */
    public static synchronized String command(String args) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String[] p = args.trim().split("\\s+");
        Set<BluetoothDevice> paired = new LinkedHashSet<>(adapter.getBondedDevices());
        switch (p[0]) {
            case "on":
                shadowOf(adapter).setEnabled(true);
                break;
            case "off":
                shadowOf(adapter).setEnabled(false);
                break;
            case "pair": {
                if (p.length < 2 || peer(p[1]) == null) return "no device " + (p.length < 2 ? "" : p[1]) + " in range";
                if (!adapter.isEnabled()) return "Bluetooth is off";
                String address = p[1].toUpperCase(Locale.US);
                paired.removeIf(d -> d.getAddress().equals(address));
                BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
                shadowOf(device).setName(peer(address).name);
                shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
                paired.add(device);
                shadowOf(adapter).setBondedDevices(paired);
                break;
            }
            case "unpair":
                if (p.length > 1) paired.removeIf(d -> d.getAddress().equalsIgnoreCase(p[1]));
                shadowOf(adapter).setBondedDevices(paired);
                break;
            case "":
                break;
            default:
                return "bluetooth [on|off|pair ADDRESS|unpair ADDRESS]";
        }
        StringBuilder s = new StringBuilder("Bluetooth " + (adapter.isEnabled() ? "on" : "off") + "; in range:");
        for (Map.Entry<String, Peer> e : RANGE.entrySet()) s.append(' ').append(e.getValue().name).append(" ").append(e.getKey());
        s.append("; paired:");
        for (BluetoothDevice d : adapter.getBondedDevices()) s.append(" ").append(d.getName()).append(' ').append(d.getAddress());
        return s.toString();
    }

    /** RFCOMM sockets of a device are the radio's own, bound to that device. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice self;

        private BluetoothSocket newSocket() throws IOException {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) throw new IOException("Bluetooth is off");
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ((Socket) Shadow.extract(socket)).device = self;
            return socket;
        }

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return newSocket();
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return newSocket();
        }

        @Implementation
        protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
            return newSocket();
        }
    }

    /** Connects to the device in range over TCP; a device out of range fails as a phone's does. */
    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        BluetoothDevice device;
        private java.net.Socket link;

        @Implementation
        protected BluetoothDevice getRemoteDevice() {
            return device;
        }

        @Implementation
        protected void connect() throws IOException {
            Peer peer = peer(device == null ? null : device.getAddress());
            if (peer == null) throw new IOException("read failed, socket might closed or timeout, read ret: -1");
            java.net.Socket s = new java.net.Socket();
            s.connect(new InetSocketAddress(peer.host, peer.port), 5000);
            link = s;
        }

        @Implementation
        protected boolean isConnected() {
            return link != null && !link.isClosed();
        }

        @Implementation
        protected OutputStream getOutputStream() {
            try {
                return link != null ? link.getOutputStream() : super.getOutputStream();
            } catch (IOException e) {
                return super.getOutputStream();
            }
        }

        @Implementation
        protected InputStream getInputStream() {
            try {
                return link != null ? link.getInputStream() : super.getInputStream();
            } catch (IOException e) {
                return super.getInputStream();
            }
        }

        @Implementation
        protected void close() throws IOException {
            if (link != null) link.close();
            super.close();
        }
    }
}
