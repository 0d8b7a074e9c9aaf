/*
 * Hash set that marks element arguments and results as non-null for FindBugs while each method
 * forwards unchanged to java.util.HashSet, so no null check happens at run time and the set
 * behaves exactly like its superclass.
 */
package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

public class NonNullHashSet<E> extends java.util.HashSet<E> implements Set<E>, NonNullCollection<E> {

    static final long serialVersionUID = 1L;

    public NonNullHashSet() {
        super();
    }

    public NonNullHashSet(@NonNull java.util.Collection<? extends E> c) {
        super(c);
    }

    public NonNullHashSet(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public NonNullHashSet(int initialCapacity) {
        super(initialCapacity);
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return super.iterator();
    }

    @Override
    public boolean contains(@NonNull Object o) {
        return super.contains(o);
    }

    @Override
    public boolean add(@NonNull E o) {
        return super.add(o);
    }

    @Override
    public boolean remove(@NonNull Object o) {
        return super.remove(o);
    }

    /**
     * Returns a shallow copy whose runtime class is this class; the elements themselves are
     * shared, not cloned.
     */
    @NonNull
    @Override
    public Object clone() {
        return super.clone();
    }

}
