/*
 * Base class for set elements that keep their own owning set and index, starting out unowned with
 * index -1.
 */
package bz.over.relations;

import edu.umd.cs.findbugs.annotations.CheckForNull;

public abstract class FiniteSetElement implements IFiniteSetElt {
    
    @CheckForNull
    private FiniteSet indexer = null;
    /**
     * FiniteSet treats a negative index as not yet indexed.
     */
    private int index = -1;

    @Override
    public void setFiniteSetIndexer(@CheckForNull FiniteSet set) {
        this.indexer = set;
    }

    @Override
    @CheckForNull
    public FiniteSet getFiniteSetIndexer() {
        return this.indexer;
    }

    @Override
    public void setFiniteSetIndex(int i) {
        this.index = i;
    }

    @Override
    public int getFiniteSetIndex() {
        return this.index;
    }
}
