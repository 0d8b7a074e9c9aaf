package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Every override only forwards to ArrayList and adds nullness annotations for static analysis; no
 * element is checked at runtime.
 */
public class NonNullArrayList<E> extends java.util.ArrayList<E> implements List<E>, NonNullCollection<E> {

    /**
     * Changing this value makes previously serialized lists unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an empty list with the specified initial capacity.
     *
     * @param initialCapacity
     *            the initial capacity of the list
     * @throws IllegalArgumentException
     *             if the specified initial capacity is negative
     */
    public NonNullArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Constructs an empty list with an initial capacity of ten.
     */
    public NonNullArrayList() {
        super();
    }

    /**
     * Constructs a list containing the elements of the specified collection,
     * in the order they are returned by the collection's iterator.
     *
     * @param c the collection whose elements are to be placed into this list
     * @throws NullPointerException if the specified collection is null
     */
    public NonNullArrayList(@NonNull java.util.Collection<? extends E> c) {
        super(c);
    }

    @Override
    public boolean contains(@NonNull Object elem) {
        return super.contains(elem);
    }

    @Override
    public int indexOf(@NonNull Object elem) {
        return super.indexOf(elem);
    }

    @Override
    public int lastIndexOf(@NonNull Object elem) {
        return super.lastIndexOf(elem);
    }

    @Override
    @NonNull
    public Object clone() {
        // The copy is shallow, so the elements are shared, and it keeps the runtime class
        // NonNullArrayList, so it can be cast back.
        return super.clone();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return super.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return super.toArray(a);
    }

    @NonNull
    @Override
    public E get(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException rather than returning
        // null.
        return super.get(index);
    }

    @NonNull
    @Override
    public E set(int index, @NonNull E element) {
        return super.set(index, element);
    }

    @Override
    public boolean add(@NonNull E o) {
        return super.add(o);
    }

    @Override
    public void add(int index, @NonNull E element) {
        // index may equal size(), which appends; later elements shift right by one.
        super.add(index, element);
    }

    @NonNull
    @Override
    public E remove(int index) {
        return super.remove(index);
    }

    @Override
    public boolean remove(@NonNull Object o) {
        return super.remove(o);
    }

    @Override
    public boolean addAll(@NonNull java.util.Collection<? extends E> c) {
        return super.addAll(c);
    }

    @Override
    public boolean addAll(int index, @NonNull java.util.Collection<? extends E> c) {
        return super.addAll(index, c);
    }

    @NonNull
    @Override
    public synchronized List<E> subList(int fromIndex, int toIndex) {
        return NullCollectionUtils.wrap(super.subList(fromIndex, toIndex));
    }

}
