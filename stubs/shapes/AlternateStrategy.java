// Stand-in for Material Components' CutCornerTreatment: cut corners (corner family 1).
package shapes;

import corners.ViewDbUtilsStrategy;

public class AlternateStrategy extends ViewDbUtilsStrategy {
}
