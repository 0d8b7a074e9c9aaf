package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A collections.HashMap, except with documentation about null values allowed.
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
 * @param <K> The key type.
 * @param <V> The value type.
 */
public class HashMap<K, V> extends java.util.HashMap<K, V> implements Map<K, V> {
	/**
	 * Kept at 1 so serialized forms stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct an empty map with an initial capacity and load factor.
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public HashMap(final int initialCapacity, final float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Construct an empty map with an intial capacity, default load factor.
	 * @param initialCapacity
	 */
	public HashMap(final int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Construct an empty map
	 */
	public HashMap() {
		super();
	}

	/**
	 * Construct a new hashmap with all the elements in this map.
	 * @param m
	 */
	public HashMap(final Map<? extends K, ? extends V> m) {
		// A null m throws NullPointerException even though the parameter carries no annotation.
		super(m);
	}

	@Override
	@CheckForNull
	public V get(@CheckForNull final Object key) {
		// This returns null both for a missing key and for a key mapped to null. Use containsKey
		// to tell them apart.
		return super.get(key);
	}

	@Override
	public boolean containsKey(@CheckForNull final Object key) {
		return super.containsKey(key);
	}

	@Override
	// Returns the previous value associated with key, or null if there was no mapping for key. 
	@CheckForNull
	public V put(@CheckForNull final K key, @CheckForNull final V value) {
		// A null key and a null value are both accepted, as java.util.HashMap allows them.
		return super.put(key, value);
	}

	@Override
	public void putAll(@NonNull final java.util.Map<? extends K, ? extends V> m) {
		super.putAll(m);
	}

	@Override
	@CheckForNull
	public V remove(@CheckForNull final Object key) {
		return super.remove(key);
	}

	@Override
	public boolean containsValue(@CheckForNull final Object value) {
		return super.containsValue(value);
	}

	@Override
	@NonNull
	public Object clone() {
		// This is a shallow copy: keys and values are shared, not cloned.
		return super.clone();
	}

	@Override
	// Returns a set view of the keys contained in this map.
	@NonNull
	public Set<K> keySet() {
		// The keySet, values and entrySet views are backed by this map. They are wrapped only to
		// carry this package's annotated types.
		return NullCollectionUtils.wrap(super.keySet());
	}

	@Override
	// Returns a Collection view of the values contained in this map. 
	@NonNull
	public Collection<V> values() {
		return NullCollectionUtils.wrap(super.values());
	}

	@Override
	// Returns a set view of the mappings contained in this map. 
	// Each element in the returned set is a Map.Entry, so both keys and values of entries in the resulting set are annotated
	@NonNull
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		return NullCollectionUtils.wrap(super.entrySet());
	}
}
