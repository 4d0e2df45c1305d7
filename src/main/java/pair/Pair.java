package pair;

import java.util.Objects;

/**
 * Immutable pair; either value may be null, and equality and hashing go by both values.
 */
public final class Pair<F, S> {

	/**
	 * The first object in this {@code Pair}.
	 */
	public final F f;

	/**
	 * The second object in this {@code Pair}.
	 *
	 */
	public final S s;

	/**
	 * Constructs a new {@code Pair} with the given values.
	 *
	 * @param first the first object in this {@code Pair}.
	 * @param second the second object in this {@code Pair}.
	 */
	public Pair(F first, S second) {
		this.f = first;
		this.s = second;
	}

	/**
	 * Checks the {@code Pair} for equality.
	 *
	 * @param o the object to check for equality.
	 * @return {@code true} if the given object was a {@code Pair} whose {@code first} and {@code second} objects are
	 *         equal to the corresponding objects in this {@code Pair}, respectively; otherwise {@code false}.
	 */
	@Override
	public final boolean equals(Object o) {
		// The instanceof test ignores type arguments, so pairs of any types compare by their
		// values alone; null gives false.
		if(!(o instanceof Pair)) {
			return false;
		}
		Pair pair;
		return Objects.equals((pair = (Pair) o).f, f) && Objects.equals(pair.s, s);
	}

	/**
	 * Returns a human readable string representation of this {@code Pair}.
	 *
	 * @return a human readable string representation of this {@code Pair}.
	 */
	@Override
	public final String toString() {
		return new StringBuilder("Pair{").append(f).append(" ").append(s).append("}").toString();
	}

	/**
	 * Returns a hash code for this {@code Pair}.
	 *
	 * @return a hash code for this {@code Pair}.
	 */
	@Override
	public final int hashCode() {
		// XOR makes (a, b) and (b, a) hash alike and (x, x) hash to 0; equal pairs still hash
		// equal.
		return (f == null? 0 : f.hashCode()) ^ (s == null? 0 : s.hashCode());
	}
}
