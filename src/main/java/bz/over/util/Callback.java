package bz.over.util;

/**
 * A callback interface to pass chunks of data to.
 *
 *
 * @param <T> the kind of data to pass to the callback
 */
public interface Callback<T> {
	
	/**
	 * Do something with a chunk of data of type T.
	 * 
	 * @param t
	 */
	void handle(T t);

}
