package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A collections.ArrayList, except with documentation about null values allowed.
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
 * @param <E> The type of object stored in the collection, just like java.util.ArrayLIst
 */
public class ArrayList<E> extends java.util.ArrayList<E> implements List<E> {
	/**
	 * Kept at 1 so serialized forms stay compatible. Change it only for incompatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct an empty list with an intial capacity, just like the java.util.ArrayList version.
	 * @param initialCapacity
	 */
	public ArrayList(final int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Construct an empty list with no initial capacity, just like the java.util.ArrayList version.
	 */
	public ArrayList() {
		super();
	}

	/**
	 * Construct a list containing all the elements of the specified collection, just like the java.util.ArrayList version.
	 * @param c
	 * @throws NullPointerException Throws if the collection c is null.
	 */
	public ArrayList(@NonNull final java.util.Collection<? extends E> c) {
		super(c);
	}
	
	/**
	 * Elements may be null, so the search methods accept null and compare it by identity with
	 * stored nulls.
	 */
	@Override
	public boolean contains(@CheckForNull final Object elem) {
		return super.contains(elem);
	}

	@Override
	public int indexOf(@CheckForNull final Object elem) {
		return super.indexOf(elem);
	}

	@Override
	public int lastIndexOf(@CheckForNull final Object elem) {
		return super.lastIndexOf(elem);
	}

	@Override
	@NonNull
	public Object clone() {
		// This is a shallow copy: the new list shares its element objects with this one.
		return super.clone();
	}

	@Override
	@NonNull
	public Object[] toArray() {
		return super.toArray();
	}

	@Override
	// Yes, this actually does imply what you might expect it to imply --
	// the resulting array may have null values in it if the collection contains null values or if a is too large for the number of elements in the collection
	@NonNull
	public <T> T[] toArray(@NonNull final T[] a) {
		// If a is large enough it is filled and returned, with the slot after the last element set
		// to null. Otherwise a new array of a's runtime type is allocated.
		return super.toArray(a);
	}

	@Override
	@CheckForNull
	public E get(final int index) {
		// This may return null because a slot can hold null. An out-of-range index still throws
		// IndexOutOfBoundsException.
		return super.get(index);
	}

	@Override
	// Returns the element previously at the specified position
	@CheckForNull
	public E set(final int index, @CheckForNull final E element) {
		return super.set(index, element);
	}

	@Override
	public boolean add(@CheckForNull final E o) {
		return super.add(o);
	}

	@Override
	public void add(final int index, @CheckForNull final E element) {
		super.add(index, element);
	}

	@Override
	// Returns the element previously at the specified position.
	@CheckForNull
	public E remove(final int index) {
		return super.remove(index);
	}

	@Override
	public boolean remove(@CheckForNull final Object o) {
		return super.remove(o);
	}

	@Override
	public boolean addAll(@NonNull final java.util.Collection<? extends E> c) {
		// A null collection throws NullPointerException, as in java.util.ArrayList.
		return super.addAll(c);
	}

	@Override
	public boolean addAll(final int index, @NonNull final java.util.Collection<? extends E> c) {
		return super.addAll(index, c);
	}

	@Override
	// Actually does imply what it might seem to -- may return sublist with null values in it if this list may contain null values.
	@NonNull
	public synchronized List<E> subList(final int fromIndex, final int toIndex) {
		// super.subList gives a view backed by this list. It passes through
		// NullCollectionUtils.wrap to carry this package's List type.
		return NullCollectionUtils.wrap(super.subList(fromIndex, toIndex));
	}
}
