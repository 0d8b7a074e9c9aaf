package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ListIterator;

/**
 * A collections.LinkedList, except with documentation about null values allowed.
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
 * @param <E> The element type stored in this list
 */

public class LinkedList<E> extends java.util.LinkedList<E> implements List<E> {
	/**
	 * Kept at 1 so serialized forms stay compatible across builds.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Construct an emtpy LinkedList, just like the java version.
	 */
	public LinkedList() {
		super();
	}

	/**
	 * Construct a Linked list that contains the elements in the specified collection, in the order in which they are returned by its iterator
	 * @param c
	 * @throws NullPointerException If the specified collection is null.
	 */
	public LinkedList(@NonNull final java.util.Collection<? extends E> c) {
		super(c);
	}

	@Override
	@CheckForNull
	public E getFirst() {
		// On an empty list this throws NoSuchElementException. A null return means the first
		// element itself is null.
		return super.getFirst();
	}

	@Override
	@CheckForNull
	public E getLast() {
		// On an empty list this throws NoSuchElementException. A null return means the last
		// element itself is null.
		return super.getLast();
	}

	@Override
	// Removes and returns the first element from this list.
	@CheckForNull
	public E removeFirst() {
		// removeFirst and removeLast throw NoSuchElementException on an empty list instead of
		// returning null.
		return super.removeFirst();
	}

	@Override
	// Removes and returns the last element from this list.
	@CheckForNull
	public E removeLast() {
		return super.removeLast();
	}

	@Override
	public void addFirst(@CheckForNull final E o) {
		super.addFirst(o);
	}

	@Override
	public void addLast(@CheckForNull final E o) {
		super.addLast(o);
	}

	@Override
	public boolean contains(@CheckForNull final Object o) {
		return super.contains(o);
	}

	@Override
	public boolean add(@CheckForNull final E o) {
		return super.add(o);
	}

	@Override
	public boolean remove(@CheckForNull final Object o) {
		return super.remove(o);
	}

	@Override
	public boolean addAll(@NonNull final java.util.Collection<? extends E> c) {
		return super.addAll(c);
	}

	@Override
	public boolean addAll(final int index, @NonNull final java.util.Collection<? extends E> c) {
		return super.addAll(index, c);
	}

	@Override
	@CheckForNull
	public E get(final int index) {
		// The list walks from the nearer end, so the cost grows with the index's distance from
		// both ends.
		return super.get(index);
	}

	@Override
	// Returns the element that was previously at the specified position in this list.
	@CheckForNull
	public E set(final int index, @CheckForNull final E element) {
		return super.set(index, element);
	}

	@Override
	public void add(final int index, @CheckForNull final E element) {
		super.add(index, element);
	}

	@Override
	// Returns the element that was at the specified position in this list.
	@CheckForNull
	public E remove(final int index) {
		return super.remove(index);
	}

	@Override
	// Returns the index in this list of the first or last occurrence of the specified element, or -1 if this list does not contain this element.
	public int indexOf(@CheckForNull final Object o) {
		return super.indexOf(o);
	}

	@Override
	public int lastIndexOf(@CheckForNull final Object o) {
		return super.lastIndexOf(o);
	}

	@Override
	// Retrieves but does not remove, the head of this list, or returns null if this list is empty.
	@CheckForNull
	public E peek() {
		// peek and poll return null both for an empty list and for a null head. Use isEmpty to
		// tell them apart.
		return super.peek();
	}

	@Override
	@CheckForNull
	public E element() {
		// element and remove() throw NoSuchElementException on an empty list instead of returning
		// null.
		return super.element();
	}

	@Override
	// Retrieves and removes the head of this list, or returns null if this list is empty.
	@CheckForNull
	public E poll() {
		return super.poll();
	}

	@Override
	// Retrieves and removes the head of this list.
	@CheckForNull
	public E remove() {
		return super.remove();
	}

	@Override
	public boolean offer(@CheckForNull final E o) {
		// The list is unbounded, so offer always appends and returns true.
		return super.offer(o);
	}

	@Override
	@NonNull
	public ListIterator<E> listIterator(final int index) {
		// The index may equal size(), which places the iterator after the last element. Anything
		// outside 0..size() throws IndexOutOfBoundsException.
		return super.listIterator(index);
	}

	@Override
	@NonNull
	public Object clone() {
		return super.clone();
	}

	@Override
	@NonNull
	public Object[] toArray() {
		return super.toArray();
	}

	@Override
	@NonNull
	public <T> T[] toArray(@NonNull final T[] a) {
		return super.toArray(a);
	}

	@Override
	@NonNull
	public synchronized List<E> subList(final int fromIndex, final int toIndex) {
		// super.subList gives a view backed by this list. It is wrapped to carry this package's
		// List type.
		return NullCollectionUtils.wrap(super.subList(fromIndex, toIndex));
	}
}
