// Stand-in for Material Components' RoundedCornerTreatment: rounded corners (corner family 0).
package shapes;

import corners.ViewDbUtilsStrategy;

public class DefaultStrategy extends ViewDbUtilsStrategy {
}
