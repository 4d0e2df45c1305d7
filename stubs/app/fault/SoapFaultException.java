// Stand-in for the ksoap2 library's SoapFault (not served by any registry): a SOAP 1.1 Fault in the reply,
// raised by SoapRequestEnvelope.getResponse.
package app.fault;

public class SoapFaultException extends Exception {
    public final String faultcode;
    public final String faultstring;

    public SoapFaultException(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
