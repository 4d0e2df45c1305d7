// Stand-in for the ksoap2 library's SoapObject (not served by any registry): a SOAP element with named
// properties. The app builds requests with it (method name, namespace, parameters in order) and reads
// replies through it.
package app.soap;

import soap.SoapResult;

public class SoapNode extends SoapResult {

    public SoapNode(String namespace, String name) {
        super(namespace, name);
    }

    public SoapNode addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    /** The text of the first child: the result flag of the service's generic reply. */
    public String getResultText() {
        if (values.isEmpty() || values.get(0) == null) {
            return "";
        }
        return values.get(0).toString();
    }

    /** The named child's value, or null when there is no such child. */
    public Object getPropertySafely(String propertyName) {
        return findProperty(propertyName);
    }

    public Object findProperty(String propertyName) {
        int index = names.indexOf(propertyName);
        return index < 0 ? null : values.get(index);
    }

    public void getPropertyInfo(int index, PropertyDescriptor info) {
        info.name = names.get(index);
        info.value = values.get(index);
    }

    String getName() {
        return name;
    }

    String getNamespace() {
        return namespace;
    }

    String getPropertyName(int index) {
        return names.get(index);
    }
}
