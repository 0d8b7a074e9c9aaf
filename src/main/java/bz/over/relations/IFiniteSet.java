package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * Elements have indices from 0 to size() - 1, and relations use these as matrix rows and columns.
 */
public interface IFiniteSet<E> extends IFiniteSetOrSetOfPairs, Iterable<E> {
    
    /**
     * Gets an element given its unique index within this set.
     * 
     * @param index
     * @return The element
     */
    @NonNull
    public E getElement(int index);
    
    /**
     * Gets the index of an element in this set.
     * 
     * @param element
     * @return The index of the element in the set. If the element is not in the
     * set, throws an exception.
     */
    public int getIndexOfElement(@NonNull E element);
    
    @NonNull @Override
    public Iterator<E> iterator();
    
    /**
     * An implementation may throw UnsupportedOperationException here, as FiniteSetOfStrings does.
     */
    @NonNull
    public TopologicalSortResult<E> sortTopologicallyAccordingTo(@NonNull Relation<E,E> relation);
    
}
