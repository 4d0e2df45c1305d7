package app.state;

/**
 * Something that sets up the shared state kept in StateHolder.
 */
public abstract class StateBase {
    public abstract void initState();
}
