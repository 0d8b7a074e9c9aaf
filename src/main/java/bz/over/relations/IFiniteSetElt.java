/*
 * Contract for elements that record their owning FiniteSet and their index within it.
 */
package bz.over.relations;

import edu.umd.cs.findbugs.annotations.CheckForNull;

public interface IFiniteSetElt {
    
    public void setFiniteSetIndexer(@CheckForNull FiniteSet set);

    @CheckForNull
    public FiniteSet getFiniteSetIndexer();
    
    public void setFiniteSetIndex(int i);

    public int getFiniteSetIndex();
    
}
