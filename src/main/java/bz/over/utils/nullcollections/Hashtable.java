package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A collections.Hashtable, except with documentation about null values allowed.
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
 * @param <K> The key type of the hashtable
 * @param <V> The value type of the hashtable
 */

public class Hashtable<K, V> extends java.util.Hashtable<K, V> {

	static final long serialVersionUID = 1L;

	/**
	 * Construct a hashtable with an initial capacity and load factor.
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public Hashtable(final int initialCapacity, final float loadFactor) {
		// A negative capacity, or a load factor that is not positive or is NaN, throws
		// IllegalArgumentException.
		super(initialCapacity, loadFactor);
	}

	/**
	 * Construct a hashtable with an initial capacity, default load factor.
	 * @param initialCapacity
	 */
	public Hashtable(final int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Construct a new empty hash table.
	 */
	public Hashtable() {
		super();
	}

	/**
	 * Construct a hashtable with all elements in t
	 * @param t
	 * @throws NullPointerException Throws if t is null
	 */
	public Hashtable(@NonNull final java.util.Map<? extends K, ? extends V> t) {
		super(t);
	}

	@Override
	// Returns true if and only if value != null and this hashtable has a mapping from some key -> value
	public synchronized boolean contains(@NonNull final Object value) {
		// java.util.Hashtable throws NullPointerException for a null key or value. That is why
		// this class takes NonNull arguments and does not implement this package's Map.
		return super.contains(value);
	}

	@Override
	public boolean containsValue(@NonNull final Object value) {
		// Same test as contains(Object), and it throws on null in the same way.
		return super.containsValue(value);
	}

	@Override
	// Returns true if and only if there is a mapping key -> value in this hashtable
	public synchronized boolean containsKey(@NonNull final Object key) {
		return super.containsKey(key);
	}

	@Override
	@NonNull
	public synchronized V get(@NonNull final Object key) {
		return super.get(key);
	}

	@Override
	// Returns the previous element at the key key
	@NonNull
	public synchronized V put(@NonNull final K key, @NonNull final V value) {
		return super.put(key, value);
	}

	@Override
	@NonNull
	public synchronized V remove(@NonNull final Object key) {
		return super.remove(key);
	}

	@Override
	public synchronized void putAll(@NonNull final java.util.Map<? extends K, ? extends V> t) {
		// A null key or value in t throws partway through, and entries copied before it remain in
		// the table.
		super.putAll(t);
	}

	@Override
	@NonNull
	public synchronized Object clone() {
		// This is a shallow copy: keys and values are shared.
		return super.clone();
	}

	@Override
	@NonNull
	public synchronized String toString() {
		return super.toString();
	}

	@Override
	@NonNull
	public java.util.Set<K> keySet() {
		// The views are backed by this table and synchronized on it. Iterate them inside
		// synchronized on this table for a consistent result.
		return super.keySet();
	}

	@Override
	@NonNull
	public java.util.Set<java.util.Map.Entry<K, V>> entrySet() {
		return super.entrySet();
	}

	@Override
	@NonNull
	public java.util.Collection<V> values() {
		return super.values();
	}

	@Override
	public synchronized boolean equals(@CheckForNull final Object o) {

		return super.equals(o);
	}

}
