/*
 * Sorted set that extends java.util.TreeSet and implements the package Set interface, forwarding
 * each call to the superclass. Unlike the NonNull classes, membership arguments are marked
 * nullable; whether a null is accepted depends on the ordering, since natural ordering throws
 * NullPointerException on it.
 */
package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

public class TreeSet<E> extends java.util.TreeSet<E> implements Set<E> {

    private static final long serialVersionUID = 1L;

    public TreeSet() {
        super();
    }

    /**
     * A null comparator selects natural ordering, the same as the no-argument constructor.
     */
    public TreeSet(Comparator<? super E> comparator) {
        super(comparator);
    }

    public TreeSet(@NonNull Collection<? extends E> c) {
        super(c);
    }

    public TreeSet(@NonNull SortedSet<E> s) {
        super(s);
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return super.iterator();
    }

    @Override
    public boolean contains(@CheckForNull Object o) {
        return super.contains(o);
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean add(@CheckForNull E o) {
        return super.add(o);
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean remove(@CheckForNull Object o) {
        return super.remove(o);
    }

    @Override
    public boolean addAll(@NonNull java.util.Collection<? extends E> c) {
        return super.addAll(c);
    }

    /**
     * Returns a view backed by this set holding elements from fromElement inclusive to toElement
     * exclusive; for {1, 3, 5}, subSet(1, 5) is {1, 3}.
     */
    @Override
    public SortedSet<E> subSet(@NonNull E fromElement, @NonNull E toElement) {
        return super.subSet(fromElement, toElement);
    }

    @Override
    public SortedSet<E> headSet(@NonNull E toElement) {
        return super.headSet(toElement);
    }

    @Override
    public SortedSet<E> tailSet(@NonNull E fromElement) {
        return super.tailSet(fromElement);
    }

    /**
     * On an empty set the superclass throws NoSuchElementException; last behaves the same way.
     */
    @Override
    @CheckForNull
    public E first() {
        return super.first();
    }

    @Override
    @CheckForNull
    public E last() {
        return super.last();
    }

    @NonNull
    @Override
    public Object clone() {
        return super.clone();
    }

}
