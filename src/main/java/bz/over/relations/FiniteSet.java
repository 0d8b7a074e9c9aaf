/*
 * Gives each element a dense index from 0 to size-1 by storing the index and the owning set on the
 * element itself. Lookups by index read the list, and lookups by element read the element's stored
 * fields. An element can belong to only one set at a time. dispose clears those fields so that the
 * elements can be put into another set.
 */
package bz.over.relations;

import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * Represents a finite, indexed set of elements that can be used as domains of relations.
 * 
 * @param <E> The type of element of this set
 */
public final class FiniteSet<E extends IFiniteSetElt> implements Iterable<E>, IFiniteSet<E> {
    
    private int size;
    
    @NonNull
    private NonNullArrayList<E> elements;
    
    /**
     * Indices follow the iteration order of coll, and repeated elements are skipped; for example
     * [a, b, a] gives a=0, b=1 and size 2.
     */
    public FiniteSet(@NonNull Iterable<E> coll) {
        this.size = 0;
        this.elements = new NonNullArrayList<E>();
        
        for (E elt : coll) {
            @SuppressWarnings("unchecked") FiniteSet<E> indexer
                    = (FiniteSet<E>)elt.getFiniteSetIndexer();
            // An element already owned by this set passes this check; the index test below then
            // skips it.
            if(indexer != null && indexer != this) {
                throw new IllegalArgumentException("Elements may only be used in "
                        + "one FiniteSet. " + elt.getClass().getSimpleName() + ": " + elt.toString());
            }
            
            // A negative index marks an element that no set has claimed yet.
            if (elt.getFiniteSetIndex() < 0) {
                elt.setFiniteSetIndexer(this);
                this.elements.add(elt);
                elt.setFiniteSetIndex(this.size++);
            }
        }
    }
    
    /**
     * Afterwards size is 0 and every former element is unowned again with index -1.
     */
    public void dispose() {
        for(E elt : this.elements) {
            elt.setFiniteSetIndexer(null);
            elt.setFiniteSetIndex(-1);
        }
        this.elements.clear();
        this.size = 0;
    }

    @Override
    public int size() {
        return this.size;
    }
    
    @Override
    @NonNull
    public E getElement(int index) {
        return this.elements.get(index);
    }
    
    @Override
    public int getIndexOfElement(@NonNull E element) {
        // An element owned by another set and one owned by no set are reported with different
        // messages.
        if (element.getFiniteSetIndexer() == this) {
            return element.getFiniteSetIndex();
        } else if(element.getFiniteSetIndexer() == null) {
            throw new IllegalArgumentException("Element is not in a FiniteSet: "
                    + element.toString());
        } else {
            throw new IllegalArgumentException("Element is being indexed in "
                    + "more than one FiniteSet: " + element.toString());
        }
    }
    
    @Override
    @NonNull
    public Iterator<E> iterator() {
        return elements.iterator();
    }
    
    @SuppressWarnings("unchecked")
    @NonNull
    public TopologicalSortResult<E> sortTopologicallyAccordingTo(@NonNull Relation<E,E> relation) {
        return new TopologicalSorter<>(this, relation).getResult();
    }
    
}
