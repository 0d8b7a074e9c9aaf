/*
 * Queues non-null items first in, first out, over a linked list with a separate size counter. add,
 * addAll, removeFirst and clear update that counter. Iterating drains the list, because each next
 * call removes the item it returns. A loop can therefore add new work while it runs, and it stops
 * only when the count reaches zero.
 */
package bz.over.ludwig.util;

import bz.over.utils.nullcollections.Collection;
import bz.over.utils.nullcollections.NonNullLinkedList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * A worklist (containing nodes of Type T) supporting contains(), add(), and removeFirst().
 */
public final class Worklist<T> implements Iterable<T> {
    private NonNullLinkedList<T> worklist = new NonNullLinkedList<T>();

    private int size = 0;

    public void clear() {
        worklist.clear();
        size = 0;
    }

    public void add(@NonNull T item) {
        size++;
        worklist.add(item);
    }

    public void addAll(@NonNull Collection<T> items) {
        // The count rises by the collection's reported size, so that figure must match the number
        // of items appended.
        size += items.size();
        worklist.addAll(items);
    }

    public boolean contains(@NonNull T item) {
        // This is a linear scan of the list. add does not check for duplicates, so an item can be
        // queued more than once.
        return worklist.contains(item);
    }

    public int size() {
        return size;
    }

    @NonNull
    public T removeFirst() {
        size--;
        return worklist.removeFirst();
    }

    public boolean done() {
        return size == 0;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {

            public boolean hasNext() {
                return !done();
            }

            public T next() {
                return removeFirst();
            }

            // next already removes each item, so a separate remove is refused.
            public void remove() {
                throw new UnsupportedOperationException();
            }
            
        };
    }
    
    @Override
    @NonNull
    public String toString() {
        return worklist.toString();
    }
    
}
