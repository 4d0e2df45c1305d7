// Stand-in for the ksoap2 library's HttpTransportSE (not served by any registry): POSTs a SOAP 1.1 envelope
// over HttpURLConnection and reads the reply into the envelope.
package app.transport;

import app.soap.SoapRequestEnvelope;
import app.xml.XmlParserException;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoapTransport {
    private final String url;
    /** Connect and read timeout in milliseconds. */
    public int timeout = 20000;

    public SoapTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapRequestEnvelope envelope) throws IOException, XmlParserException {
        byte[] request = envelope.toBytes();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Connection", "close");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int code = connection.getResponseCode();
            // A SOAP fault comes with status 500 and the fault envelope in the body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null || (code >= 300 && code != 500)) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream body = in) {
                envelope.parse(body);
            } catch (XmlPullParserException e) {
                throw new XmlParserException(code == 500 ? "HTTP 500: " + e.getMessage() : e.getMessage(), e);
            }
        } finally {
            connection.disconnect();
        }
    }
}
