package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * A collections.List, except with documentation about null values allowed.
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
 * @param <E> The element type
 */

public interface List<E> extends java.util.List<E>, Collection<E> {
	/**
	 * This applies the same annotation-only contract as this package's Collection to list
	 * operations. Behaviour stays that of java.util.List.
	 */
	@Override
	boolean contains(@CheckForNull Object o);

	@Override
	@NonNull
	Iterator<E> iterator();

	@Override
	// result[i] is null if and only if this list contains null at position i.
	@NonNull
	Object[] toArray();

	@Override
	@NonNull
	<T> T[] toArray(@NonNull T[] a);

	@Override
	boolean add(@CheckForNull E e);

	@Override
	boolean remove(@CheckForNull Object o);

	@Override
	boolean containsAll(@NonNull java.util.Collection<?> c);

	@Override
	boolean addAll(@NonNull java.util.Collection<? extends E> c);

	/**
	 * The index must lie in 0..size() inclusive. Elements of c may be null.
	 */
	@Override
	boolean addAll(int index, @NonNull java.util.Collection<? extends E> c);

	@Override
	boolean removeAll(@NonNull java.util.Collection<?> c);

	@Override
	boolean retainAll(@NonNull java.util.Collection<?> c);

	@Override
	boolean equals(@CheckForNull Object o);

	/**
	 * This may return null because elements may be null. A bad index still throws rather than
	 * returning null.
	 */
	@Override
	@CheckForNull
	E get(int index);

	@Override
	// Returns the element previously at the specified position
	@CheckForNull
	E set(int index, @CheckForNull E element);

	@Override
	void add(int index, @CheckForNull E element);

	@Override
	// Returns the element previously at the specified position.
	@CheckForNull
	E remove(int index);

	@Override
	int indexOf(@CheckForNull Object o);

	@Override
	int lastIndexOf(@CheckForNull Object o);

	/**
	 * Neither listIterator form may return null, even for an empty list.
	 */
	@Override
	@NonNull
	ListIterator<E> listIterator();

	@Override
	@NonNull
	ListIterator<E> listIterator(int index);

	@Override
	// Actually does imply what it might seem to -- may return sublist with null values in it if this list has null values.
	@NonNull
	List<E> subList(int fromIndex, int toIndex);
}
