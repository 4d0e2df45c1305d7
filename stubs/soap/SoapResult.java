// Stand-in for the ksoap2 library's SoapObject (not served by any registry), reply side: one parsed SOAP
// element with its child elements as properties, in document order. Elements with children are SoapNode
// objects (a subclass), text-only elements are Strings, empty elements are empty nodes, xsi:nil is null.
package soap;

import java.util.ArrayList;
import java.util.List;

public class SoapResult {
    protected final String namespace;
    protected final String name;
    protected final List<String> names = new ArrayList<>();
    protected final List<Object> values = new ArrayList<>();

    public SoapResult(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The named child's value as text, or null when there is no such child. */
    public String getPropertyAsString(String propertyName) {
        int index = names.indexOf(propertyName);
        if (index < 0) {
            return null;
        }
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
