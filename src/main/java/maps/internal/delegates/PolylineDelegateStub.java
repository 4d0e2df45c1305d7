/*
 * Base for local polyline delegates, built with a null interface descriptor.
 */
package maps.internal.delegates;

public abstract class PolylineDelegateStub extends BinderStub implements PolylineDelegate {

    protected PolylineDelegateStub() {
        super(null);
    }
}
