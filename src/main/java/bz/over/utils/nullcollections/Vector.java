/*
 * Growable array that extends java.util.Vector and reannotates its methods for FindBugs: element
 * arguments and results are marked nullable, since Vector stores null, while array and collection
 * arguments are marked non-null. Each body forwards to the superclass unchanged, and most
 * overrides are declared synchronized on this vector's monitor. subList also passes the superclass
 * view through NullCollectionUtils.wrap and returns it as a java.util.List.
 */
package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

public class Vector<E> extends java.util.Vector<E> {

    private static final long serialVersionUID = 1L;

    /**
     * A capacityIncrement of zero or less makes the array double when full; with capacity 10 and
     * increment 5 the eleventh add grows it to 15. A negative initialCapacity throws
     * IllegalArgumentException.
     */
    public Vector(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }

    public Vector(int initialCapacity) {
        super(initialCapacity);
    }

    public Vector() {
        super();
    }

    public Vector(@NonNull java.util.Collection<? extends E> c) {
        super(c);
    }

    /**
     * Throws IndexOutOfBoundsException if anArray is shorter than size(), and ArrayStoreException
     * if an element does not fit its component type.
     */
    @Override
    public synchronized void copyInto(@NonNull Object[] anArray) {
        super.copyInto(anArray);
    }

    /**
     * This method, indexOf(Object), remove(Object) and add(int, E) are not declared synchronized
     * here; any locking comes from the java.util.Vector code they forward to.
     */
    @Override
    public boolean contains(@CheckForNull Object elem) {
        return super.contains(elem);
    }

    @Override
    public int indexOf(@CheckForNull Object elem) {
        return super.indexOf(elem);
    }

    /**
     * Searches forward starting at index and returns -1 if absent; in [a, b, a], indexOf(a, 1) is
     * 2. A negative index throws IndexOutOfBoundsException.
     */
    @Override
    public synchronized int indexOf(@CheckForNull Object elem, int index) {
        return super.indexOf(elem, index);
    }

    @Override
    public synchronized int lastIndexOf(@CheckForNull Object elem) {
        return super.lastIndexOf(elem);
    }

    /**
     * Searches backward from index inclusive; in [a, b, a], lastIndexOf(a, 1) is 0. An index of
     * size() or more throws IndexOutOfBoundsException.
     */
    @Override
    public synchronized int lastIndexOf(@CheckForNull Object elem, int index) {
        return super.lastIndexOf(elem, index);
    }

    @Override
    @CheckForNull
    public synchronized E elementAt(int index) {
        return super.elementAt(index);
    }

    /**
     * Throws NoSuchElementException on an empty vector; null comes back only when the stored
     * element itself is null.
     */
    @Override
    @CheckForNull
    public synchronized E firstElement() {
        return super.firstElement();
    }

    @Override
    @CheckForNull
    public synchronized E lastElement() {
        return super.lastElement();
    }

    @Override
    public synchronized void setElementAt(@CheckForNull E obj, int index) {
        super.setElementAt(obj, index);
    }

    @Override
    public synchronized void insertElementAt(@CheckForNull E obj, int index) {
        super.insertElementAt(obj, index);
    }

    @Override
    public synchronized void addElement(@CheckForNull E obj) {
        super.addElement(obj);
    }

    @Override
    public synchronized boolean removeElement(@CheckForNull Object obj) {
        return super.removeElement(obj);
    }

    @Override
    @NonNull
    public synchronized Object clone() {
        return super.clone();
    }

    @NonNull
    @Override
    public synchronized Object[] toArray() {
        return super.toArray();
    }

    @NonNull
    @Override
    public synchronized <T> T[] toArray(@NonNull T[] a) {
        return super.toArray(a);
    }

    @CheckForNull
    @Override
    public synchronized E get(int index) {
        return super.get(index);
    }

    @CheckForNull
    @Override
    public synchronized E set(int index, @CheckForNull E element) {
        return super.set(index, element);
    }

    @Override
    public synchronized boolean add(@CheckForNull E o) {
        return super.add(o);
    }

    @Override
    public boolean remove(@CheckForNull Object o) {
        return super.remove(o);
    }

    @Override
    public void add(int index, @CheckForNull E element) {
        super.add(index, element);
    }

    @CheckForNull
    @Override
    public synchronized E remove(int index) {
        return super.remove(index);
    }

    @Override
    public synchronized boolean containsAll(@NonNull java.util.Collection<?> c) {
        return super.containsAll(c);
    }

    @Override
    public synchronized boolean addAll(@NonNull java.util.Collection<? extends E> c) {
        return super.addAll(c);
    }

    @Override
    public synchronized boolean removeAll(@NonNull java.util.Collection<?> c) {
        return super.removeAll(c);
    }

    @Override
    public synchronized boolean retainAll(@NonNull java.util.Collection<?> c) {
        return super.retainAll(c);
    }

    @Override
    public synchronized boolean addAll(int index, @NonNull java.util.Collection<? extends E> c) {
        return super.addAll(index, c);
    }

    @Override
    public synchronized boolean equals(@CheckForNull Object o) {
        return super.equals(o);
    }

    @Override
    @NonNull
    public synchronized String toString() {
        return super.toString();
    }

    /**
     * The superclass view is backed by this vector; the monitor is held only while it is created
     * and wrapped.
     */
    @Override
    @NonNull
    public synchronized java.util.List<E> subList(int fromIndex, int toIndex) {
        return NullCollectionUtils.wrap(super.subList(fromIndex, toIndex));
    }

}
