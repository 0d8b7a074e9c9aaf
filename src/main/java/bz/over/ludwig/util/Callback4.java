package bz.over.ludwig.util;

/**
 * A callback interface to pass four chunks of data to.
 *
 * @param <A> the kind of the first chunk
 * @param <B> the kind of the second chunk
 * @param <C> the kind of the third chunk
 * @param <D> the kind of the fourth chunk
 * @see bz.over.util.Callback
 */
public interface Callback4<A, B, C, D> {

	/**
	 * Do something with four chunks of data.
	 */
	void handle(A a, B b, C c, D d);

}
