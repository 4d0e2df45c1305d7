// Stand-in for Material Components' CornerTreatment (com.google.android.material.shape), whose AAR is not
// on the build: the corner shape SqlQueryHelper.createStrategy picks by corner family. The carried library
// code only creates these, so they hold no members.
package corners;

public abstract class ViewDbUtilsStrategy {
}
