// Stand-in for the XmlPullParserException that ksoap2 (not served by any registry) lets through: the reply
// of the web service is not a readable SOAP envelope.
package app.xml;

public class XmlParserException extends Exception {
    public XmlParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
