// Stand-in for the ksoap2 library's MarshalDouble (not served by any registry): writes Double parameters
// in XML Schema form (xsd:double) once registered on an envelope.
package app.core;

import app.soap.SoapRequestEnvelope;

public class DoubleXmlAdapter {

    public void register(SoapRequestEnvelope envelope) {
        envelope.addMapping(Double.class, "double", value -> {
            double d = (Double) value;
            if (Double.isInfinite(d)) {
                return d > 0 ? "INF" : "-INF";
            }
            return Double.toString(d);
        });
    }
}
