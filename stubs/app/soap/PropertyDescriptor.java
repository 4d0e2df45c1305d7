// Stand-in for the ksoap2 library's PropertyInfo (not served by any registry): the name and value of one
// property of a SoapNode, filled by SoapNode.getPropertyInfo.
package app.soap;

public class PropertyDescriptor {
    public String name;
    public Object value;
}
