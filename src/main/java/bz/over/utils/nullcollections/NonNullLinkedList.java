/*
 * Doubly linked list that adds FindBugs nullness annotations to java.util.LinkedList's list and
 * queue methods; each body only forwards to the superclass, so the annotations guide static
 * analysis and reject no nulls at run time. Methods marked @NonNull that read an end of the list
 * throw on an empty list, while peek and poll are marked nullable because they return null there.
 * subList alone does more than forward, passing the superclass view through
 * NullCollectionUtils.wrap.
 */
package bz.over.utils.nullcollections;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ListIterator;

public class NonNullLinkedList<E> extends java.util.LinkedList<E> implements List<E> {

    static final long serialVersionUID = 1L;

    public NonNullLinkedList() {
        super();
    }

    public NonNullLinkedList(@NonNull java.util.Collection<? extends E> c) {
        super(c);
    }

    /**
     * Throws NoSuchElementException on an empty list instead of returning null; getLast,
     * removeFirst and removeLast behave the same way.
     */
    @NonNull
    @Override
    public E getFirst() {
        return super.getFirst();
    }

    @NonNull
    @Override
    public E getLast() {
        return super.getLast();
    }

    @NonNull
    @Override
    public E removeFirst() {
        return super.removeFirst();
    }

    @NonNull
    @Override
    public E removeLast() {
        return super.removeLast();
    }

    @Override
    public void addFirst(@NonNull E o) {
        super.addFirst(o);
    }

    @Override
    public void addLast(@NonNull E o) {
        super.addLast(o);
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
    public E get(int index) {
        return super.get(index);
    }

    @NonNull
    @Override
    public E set(int index, @NonNull E element) {
        return super.set(index, element);
    }

    @Override
    public void add(int index, @NonNull E element) {
        super.add(index, element);
    }

    @NonNull
    @Override
    public E remove(int index) {
        return super.remove(index);
    }

    @Override
    public int indexOf(@NonNull Object o) {
        return super.indexOf(o);
    }

    @Override
    public int lastIndexOf(@NonNull Object o) {
        return super.lastIndexOf(o);
    }

    @CheckForNull
    @Override
    public E peek() {
        return super.peek();
    }

    @NonNull
    @Override
    public E element() {
        return super.element();
    }

    @CheckForNull
    @Override
    public E poll() {
        return super.poll();
    }

    @NonNull
    @Override
    public E remove() {
        return super.remove();
    }

    /**
     * Appends at the tail, the same as add; LinkedList never refuses an element, so this returns
     * true.
     */
    @Override
    public boolean offer(@NonNull E o) {
        return super.offer(o);
    }

    /**
     * Valid positions run from 0 to size inclusive; for a three-element list, listIterator(3)
     * starts past the last element and anything outside 0..3 throws IndexOutOfBoundsException.
     */
    @NonNull
    @Override
    public ListIterator<E> listIterator(int index) {
        return super.listIterator(index);
    }

    @NonNull
    @Override
    public Object clone() {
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

    /**
     * Holds this list's monitor only while the view is created and wrapped; the view stays backed
     * by this list.
     */
    @NonNull
    @Override
    public synchronized List<E> subList(int fromIndex, int toIndex) {
        return NullCollectionUtils.wrap(super.subList(fromIndex, toIndex));
    }
}
