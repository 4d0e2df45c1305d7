package app.state;

/**
 * The shared state instance that StateInitializer installs in StateHolder.
 */
public final class StateImpl {
}
