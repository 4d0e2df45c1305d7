// Stand-in for the ksoap2 library's SoapSerializationEnvelope (not served by any registry): writes a SOAP 1.1
// request envelope around bodyOut and reads the reply envelope with Android's XmlPullParser.
package app.soap;

import app.fault.SoapFaultException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class SoapRequestEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** .NET style: the parameters are qualified with the method's namespace. */
    public boolean dotNet;
    /** No xsi:type attributes on the parameters. */
    public boolean implicitTypes;
    public SoapNode bodyOut;

    private SoapNode bodyIn;
    private SoapFaultException fault;
    private final Map<Class<?>, String> typeNames = new HashMap<>();
    private final Map<Class<?>, Function<Object, String>> writers = new HashMap<>();

    public SoapRequestEnvelope() {
        typeNames.put(String.class, "string");
        typeNames.put(Integer.class, "int");
        typeNames.put(Long.class, "long");
        typeNames.put(Boolean.class, "boolean");
    }

    /** Writes values of the given class with the given writer, as the given xsd type. */
    public void addMapping(Class<?> type, String xsdType, Function<Object, String> writer) {
        typeNames.put(type, xsdType);
        writers.put(type, writer);
    }

    /** The request: the envelope with bodyOut in its Body. */
    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
        writeNode(sb, bodyOut, true);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeNode(StringBuilder sb, SoapNode node, boolean top) {
        String tag = node.getName();
        if (top && !dotNet) {
            tag = "n0:" + tag;
            sb.append('<').append(tag).append(" xmlns:n0=\"").append(escape(node.getNamespace())).append("\">");
        } else if (top) {
            sb.append('<').append(tag).append(" xmlns=\"").append(escape(node.getNamespace())).append("\">");
        } else {
            sb.append('<').append(tag).append('>');
        }
        for (int i = 0; i < node.getPropertyCount(); i++) {
            String name = node.getPropertyName(i);
            Object value = node.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
            } else if (value instanceof SoapNode) {
                writeNode(sb, (SoapNode) value, false);
            } else {
                sb.append('<').append(name);
                String type = typeNames.get(value.getClass());
                if (!implicitTypes && type != null) {
                    sb.append(" xsi:type=\"xsd:").append(type).append('"');
                }
                Function<Object, String> writer = writers.get(value.getClass());
                sb.append('>').append(escape(writer != null ? writer.apply(value) : value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        sb.append("</").append(tag).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the reply envelope: the Body's element, or its Fault. */
    public void parse(InputStream in) throws XmlPullParserException, IOException {
        bodyIn = null;
        fault = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            readElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            Object node = readElement(parser);
            String code = "";
            String text = "";
            if (node instanceof SoapNode) {
                Object c = ((SoapNode) node).findProperty("faultcode");
                Object t = ((SoapNode) node).findProperty("faultstring");
                code = c == null ? "" : c.toString();
                text = t == null ? "" : t.toString();
            }
            fault = new SoapFaultException(code, text);
            return;
        }
        String ns = parser.getNamespace();
        String name = parser.getName();
        Object node = readElement(parser);
        bodyIn = node instanceof SoapNode ? (SoapNode) node : new SoapNode(ns, name).addProperty(name, node);
    }

    /** Reads the element at the parser's start tag up to its end tag: a SoapNode, a String or null (xsi:nil). */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapNode node = new SoapNode(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                node.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (nil) {
            return null;
        }
        if (node.getPropertyCount() == 0 && text.length() > 0) {
            return text.toString();
        }
        return node;
    }

    /** The result of the call: the first child of the response element (the MethodResult), or null. */
    public Object getResponse() throws SoapFaultException {
        if (fault != null) {
            throw fault;
        }
        if (bodyIn == null || bodyIn.getPropertyCount() == 0) {
            return null;
        }
        return bodyIn.getProperty(0);
    }
}
