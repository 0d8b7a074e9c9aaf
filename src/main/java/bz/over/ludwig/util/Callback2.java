package bz.over.ludwig.util;

/**
 * A callback interface to pass two chunks of data to.
 *
 * @param <A> the kind of the first chunk
 * @param <B> the kind of the second chunk
 * @see bz.over.util.Callback
 */
public interface Callback2<A, B> {

	/**
	 * Do something with two chunks of data.
	 */
	void handle(A a, B b);

}
