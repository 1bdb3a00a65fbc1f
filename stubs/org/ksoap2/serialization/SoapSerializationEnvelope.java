/*
 * Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope): the SOAP
 * envelope around a SoapObject request (bodyOut) and the parsed reply (bodyIn: a SoapObject, or a
 * SoapFault when the server answered with a fault).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope {
    static final String ENV_11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";

    /** SOAP version: 110 for SOAP 1.1, 120 for SOAP 1.2. */
    public final int version;
    /** .NET style: the method's children are written in the method's namespace. */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    private String getEnvelopeNamespace() {
        return version == 120 ? ENV_12 : ENV_11;
    }

    /** Writes the whole envelope with bodyOut as the body's only element. */
    public void write(XmlSerializer xml) throws IOException {
        String env = getEnvelopeNamespace();
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Header");
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            writeObject(xml, (SoapObject) bodyOut, true);
        }
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
    }

    private void writeObject(XmlSerializer xml, SoapObject object, boolean top) throws IOException {
        String ns = object.namespace == null ? "" : object.namespace;
        if (top) {
            xml.setPrefix(dotNet ? "" : "n0", ns);
        }
        xml.startTag(ns, object.name);
        String childNs = dotNet ? ns : "";
        for (int i = 0; i < object.propertyNames.size(); i++) {
            Object value = object.propertyValues.get(i);
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value, false);
            } else {
                xml.startTag(childNs, object.propertyNames.get(i));
                if (value != null) {
                    xml.text(value.toString());
                }
                xml.endTag(childNs, object.propertyNames.get(i));
            }
        }
        xml.endTag(ns, object.name);
    }

    /**
     * Reads a reply envelope. The parser must be namespace aware. The body's first element becomes
     * bodyIn: a SoapFault for a Fault element, otherwise a SoapObject.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = parser.getEventType();
        // Move to the Body element, wherever it is in the envelope.
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            event = parser.next();
        }
        if (event == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("No SOAP Body in the reply");
        }
        event = parser.nextTag();
        if (event != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName())) {
            bodyIn = readFault(parser);
        } else {
            bodyIn = readObject(parser);
        }
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = parser.getName();
            if ("faultcode".equals(tag) || "Code".equals(tag)) {
                code = readText(parser);
            } else if ("faultstring".equals(tag) || "Reason".equals(tag)) {
                reason = readText(parser);
            }
        }
        return new SoapFault(code, reason);
    }

    /** Reads the current element: elements with child elements nest, text-only ones give text. */
    private Object readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                hasChildren = true;
                String childName = parser.getName();
                object.addProperty(childName, readObject(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of the reply");
            }
        }
        return hasChildren ? object : text.toString();
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString().trim();
    }
}
