package app.state;

/**
 * Keeps the one shared state instance.
 */
public final class StateHolder {
    public static StateImpl state;

    private StateHolder() { }
}
