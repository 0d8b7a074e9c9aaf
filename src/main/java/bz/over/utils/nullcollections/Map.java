package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A collections.Map, except with documentation about null values allowed.
 * This is used to simplify using findbugs's static analyzer to remove null pointer errors. 
 * 
 * IMPORTANT: ****************************************************************************
 * This does not create any type of compiler-enforced modification to the java.util library! It simply adds findbugs
 * annotations to java.util's class to indicate what methods permit null values to be stored or returned, and which ones
 * do not. If you use this source code to modify parts of the Java Standard Library in a not NullPointerExceptionSafe way,
 * then you will need to modify the implementations as well and you should add commentary claiming responsibility for all bugs related
 * to the new methods you add.
 * ***************************************************************************************
 *
 *
 * @param <K> The key type for the map.
 * @param <V> The value type for the map. 
 */

public interface Map<K, V> extends java.util.Map<K, V> {
	// Object is the key that may contain null values
	@Override
	boolean containsKey(@CheckForNull Object key);

	// Value is the value that may contain null values
	@Override
	boolean containsValue(@CheckForNull Object value);

	/**
	 * Null keys and values are allowed, so a null result cannot tell absence from a stored null.
	 * Check with containsKey.
	 */
	@Override
	@CheckForNull
	V get(@CheckForNull Object key);

	@Override
	// Returns the old element at key.
	@CheckForNull
	V put(@CheckForNull K key, @CheckForNull V value);

	@Override
	// Remove returns the old element 
	@CheckForNull
	V remove(@CheckForNull Object key);

	/**
	 * m itself must be non-null. Its keys and values may be null where the implementation allows
	 * them.
	 */
	@Override
	void putAll(@NonNull java.util.Map<? extends K, ? extends V> m);

	// I'm going to commit what might be a big heresy here, and that is: I'm going to pretend that Java got covariance and 
	// contravariance right in the implementation of Map, which will prevent me from having to add an extra class for every single
	// other class and will let me offer annotations that generalize to parametric classes
	@Override
	@NonNull
	Set<K> keySet();

	/**
	 * The narrowed view types of keySet, values and entrySet rely on covariant overriding.
	 * Implementations must return this package's Set and Collection.
	 */
	@Override
	@NonNull
	Collection<V> values();

	@Override
	@NonNull
	Set<java.util.Map.Entry<K, V>> entrySet();

	/**
	 * equals must return false for a null argument rather than throw.
	 */
	@Override
	boolean equals(@CheckForNull Object o);
}
