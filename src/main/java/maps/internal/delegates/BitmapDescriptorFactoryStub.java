/*
 * Base for local descriptor factories, built with a null interface descriptor.
 */
package maps.internal.delegates;

public abstract class BitmapDescriptorFactoryStub extends BinderStub implements BitmapDescriptorFactoryDelegate {

    protected BitmapDescriptorFactoryStub() {
        super(null);
    }
}
