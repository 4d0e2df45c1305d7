package device;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The phone's local (Unix-domain) sockets, which Robolectric does not open: a LocalServerSocket binds a name, a
 * LocalSocket connects to a bound name, and accept() hands back the other end; the two ends are joined by pipes in
 * memory. Named in robolectric.properties.
 */
public final class LocalSockets {

    private static final Map<String, ServerSocket> BOUND = new ConcurrentHashMap<>();

    private LocalSockets() {
    }

    @Implements(LocalServerSocket.class)
    public static class ServerSocket {
        private final BlockingQueue<LocalSocket> pending = new LinkedBlockingQueue<>();
        private final FileDescriptor fd = new FileDescriptor();
        private String name;

        @Implementation
        protected void __constructor__(String name) throws IOException {
            if (BOUND.putIfAbsent(name, this) != null) throw new IOException("Address already in use");
            this.name = name;
        }

        /** Waits for the next connection and returns this side of it. */
        @Implementation
        protected LocalSocket accept() throws IOException {
            try {
                return pending.take();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }

        @Implementation
        protected FileDescriptor getFileDescriptor() {
            return fd;
        }

        @Implementation
        protected void close() {
            BOUND.remove(name, this);
        }

        @Resetter
        public static void reset() {
            BOUND.clear();
        }
    }

    @Implements(LocalSocket.class)
    public static class Socket {
        private final FileDescriptor fd = new FileDescriptor();
        private PipedInputStream in;
        private PipedOutputStream out;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void connect(LocalSocketAddress endpoint) throws IOException {
            ServerSocket server = BOUND.get(endpoint.getName());
            if (server == null) throw new IOException("Connection refused");
            LocalSocket accepted = new LocalSocket();
            Socket other = Shadow.extract(accepted);
            in = new PipedInputStream();
            other.out = new PipedOutputStream(in);
            other.in = new PipedInputStream();
            out = new PipedOutputStream(other.in);
            server.pending.add(accepted);
        }

        @Implementation
        protected InputStream getInputStream() throws IOException {
            if (in == null) throw new IOException("socket not connected");
            return in;
        }

        @Implementation
        protected OutputStream getOutputStream() throws IOException {
            if (out == null) throw new IOException("socket not connected");
            return out;
        }

        @Implementation
        protected FileDescriptor getFileDescriptor() {
            return fd;
        }

        @Implementation
        protected void setReceiveBufferSize(int size) {
        }

        @Implementation
        protected void setSendBufferSize(int size) {
        }

        /** Closing one end ends a read waiting on either end. */
        @Implementation
        protected void close() throws IOException {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }
}
