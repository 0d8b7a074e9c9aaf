package bz.over.ludwig.util;

/**
 * A callback interface to pass three chunks of data to.
 *
 * @param <A> the kind of the first chunk
 * @param <B> the kind of the second chunk
 * @param <C> the kind of the third chunk
 * @see bz.over.util.Callback
 */
public interface Callback3<A, B, C> {

	/**
	 * Do something with three chunks of data.
	 */
	void handle(A a, B b, C c);

}
