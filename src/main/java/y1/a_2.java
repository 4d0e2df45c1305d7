package y1;

/**
 * Marks the classes that carry the app's shared view and database helpers; it asks for no
 * members.
 */
public interface a_2 {
}
