package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * A collections.HashSet, except with documentation about null values allowed.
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
 * @param <E> The element type HashSet contains
 */

public class HashSet<E> extends java.util.HashSet<E> implements Set<E> {

	/**
	 * Package-private, unlike ArrayList's private field. Serialization still reads it either way.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Construct a new empty set, just like the java version.
	 */
	public HashSet() {
		super();
	}

	/**
	 * Construct a new set containing all the elements in c. 
	 * Duplicate elements are filtered, as in java.util.HashSet; null elements are kept.
	 * 
	 * @param c
	 * @throws NullPointerException Throws if the collection is null!
	 */
	public HashSet(@NonNull final java.util.Collection<? extends E> c) {
		super(c);
	}

	/**
	 * Construct an empty set with initial capacity and LoadFactor, just like the java version.
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public HashSet(final int initialCapacity, final float loadFactor) {
		// A negative capacity, or a load factor that is not positive or is NaN, throws
		// IllegalArgumentException.
		super(initialCapacity, loadFactor);
	}

	/**
	 * Constructs an empty set, just like the java version.
	 * @param initialCapacity
	 */
	public HashSet(final int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	// This must return an Iterator with the possibility of containing null values because this set contains those values, and an error could occur in a situation like the following:
	//
	// HashSet<Integer> collection = new HashSet<Integer>();
	// collection.add(null); // This would be legal
	// Iterator<Integer> itr = collection.iterator();
	// while(itr.hasNext()) {
	//   Integer x = itr.next();
	//   int y = x + 5;   // This would be a null pointer exception
	// }
	@NonNull
	public Iterator<E> iterator() {
		// Iteration order is unspecified and may change as elements are added.
		return super.iterator();
	}

	@Override
	public boolean contains(@CheckForNull final Object o) {
		return super.contains(o);
	}

	@Override
	public boolean add(@CheckForNull final E o) {
		// This returns false when the element, null included, is already present. At most one null
		// is ever stored.
		return super.add(o);
	}

	@Override
	public boolean remove(@CheckForNull final Object o) {
		return super.remove(o);
	}

	@Override
	@NonNull
	public Object clone() {
		// This is a shallow copy: elements are shared with this set.
		return super.clone();
	}
}
