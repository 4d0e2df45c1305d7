/*
 * Installs a fresh StateImpl into the shared StateHolder.state field when initState runs.
 */
package app.state;

public final class StateInitializer extends StateBase {

	@Override
	public final void initState() {
		// Each call overwrites the shared field, replacing any previously installed state.
		StateHolder.state = new StateImpl();
	}

}
