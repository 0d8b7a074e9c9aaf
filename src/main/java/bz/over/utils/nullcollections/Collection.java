package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A collection.Collection except with documentation about null values allowed.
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
 * @param <E> The type of element to store in the collection
 */
public interface Collection<E> extends java.util.Collection<E> {
	/**
	 * This adds only findbugs annotations. Implementations keep java.util.Collection behaviour,
	 * including accepting null wherever an argument is marked CheckForNull.
	 */
	@Override
	boolean contains(@CheckForNull Object o);

	@Override
	// result[i] is null if and only if this Collection contains a null value at 
	// position i. 
	@NonNull
	Object[] toArray();

	@Override
	@NonNull
	<T> T[] toArray(@NonNull T[] a);

	@Override
	boolean add(@CheckForNull E e);

	@Override
	boolean remove(@CheckForNull Object o);

	/**
	 * Bulk operations need a non-null argument collection. Only the collection itself is
	 * constrained by the annotation, not its elements.
	 */
	@Override
	boolean containsAll(@NonNull java.util.Collection<?> c);

	@Override
	boolean addAll(@NonNull java.util.Collection<? extends E> c);

	@Override
	boolean removeAll(@NonNull java.util.Collection<?> c);

	@Override
	boolean retainAll(@NonNull java.util.Collection<?> c);

	/**
	 * equals must return false for a null argument rather than throw.
	 */
	@Override
	boolean equals(@CheckForNull Object o);
}
