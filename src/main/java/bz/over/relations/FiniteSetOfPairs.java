/*
 * Indexes the pairs of two finite sets in row-major order: the first element's index is scaled by
 * the second set's size, and the second element's index is added.
 */
package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

public final class FiniteSetOfPairs<X, Y> implements IFiniteSetOrSetOfPairs {
    
    @NonNull
    IFiniteSet<X> xs;
    
    @NonNull
    IFiniteSet<Y> ys;
    
    public FiniteSetOfPairs(@NonNull IFiniteSet<X> xs, @NonNull IFiniteSet<Y> ys) {
        this.xs = xs;
        this.ys = ys;
    }
    
    @Override
    public int size() {
        return this.xs.size() * this.ys.size();
    }
    
    public int getIndexOfElement(@NonNull X firstElement, @NonNull Y secondElement) {
        // Example: with ys of size 3, x at index 2 and y at index 1 give 2*3+1 = 7.
        return  this.xs.getIndexOfElement(firstElement) * this.ys.size() +
                this.ys.getIndexOfElement(secondElement); 
    }
    
}
