/*
 * Holds a binary relation between two finite sets as a BooleanMatrix, with one row per from-set
 * index and one column per to-set index, and computes reflexive and transitive closures in place.
 * The transitive closure runs a Tarjan-style depth-first search that merges reachable rows along
 * edges, then gives every node of a strongly connected component a copy of its root's row. All
 * closure methods require the from-set and to-set to be the same object.
 */
package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

public abstract class AbstractRelation {
    
    @NonNull
    protected IFiniteSetOrSetOfPairs arFromSet;

    @NonNull
    protected IFiniteSetOrSetOfPairs arToSet;

    @NonNull
    BooleanMatrix matrix;
    
    public AbstractRelation(@NonNull IFiniteSetOrSetOfPairs from, @NonNull IFiniteSetOrSetOfPairs to) {
        this.arFromSet = from;
        this.arToSet = to;
        
        // BooleanMatrix rejects a dimension below 1, so an empty from-set or to-set makes this
        // constructor throw IllegalArgumentException.
        matrix = new BooleanMatrix(from.size(), to.size());
    }
    
    /**
     * The given matrix becomes this relation's storage as is; its dimensions are not checked
     * against the set sizes.
     */
    protected AbstractRelation(@NonNull IFiniteSetOrSetOfPairs from, @NonNull IFiniteSetOrSetOfPairs to, @NonNull BooleanMatrix relation) {
        this.arFromSet = from;
        this.arToSet = to;
        
        this.matrix = relation;
    }
    
    /**
     * Leaves both sets and the matrix null, so a subclass using this must assign them before any
     * other method runs.
     */
    protected AbstractRelation() {
        
    }
    
    @Override
    @NonNull
    public String toString() {
        return this.toString("=>");
    }
    
    @NonNull
    public abstract String toString(@NonNull String separator);
    
    boolean internalAreRelated(int i, int j) {
        return matrix.get(i, j);
    }
    
    /**
     * ORs row w into row v, so v becomes related to everything w is related to.
     */
    void internalIncludeAll(int v, int w) {
        matrix.internalOrRow(v, w);
    }
    
    void internalSetRow(int copyTo, int copyFrom) {
        matrix.internalCopyRow(copyTo, copyFrom);
    }
    
    @NonNull
    protected Iterable<Integer> getAllEntriesForRow(int row) {
        return matrix.getRow(row);
    }
    
    public void computeReflexiveAndTransitiveClosure() {
        // The check compares references, so two distinct sets with equal contents are rejected.
        if(this.arFromSet != this.arToSet) {
            throw new IllegalArgumentException("Reflexive-transitive closures can "
                    + "only be computed if the from-set and to-set are identical");
        }
        this.computeReflexiveClosure();
        this.computeTransitiveClosure();
    }
    
    protected void computeReflexiveClosure() {
        if(this.arFromSet != this.arToSet) {
            throw new IllegalArgumentException("Reflexive-transitive closures can "
                    + "only be computed if the from-set and to-set are identical");
        }
        this.matrix.setDiagonal();
    }
    
    /**
     * Sets the relation to its "transitive closure". The transitive closure is
     * defined to be the smallest transitive relation that contains the current
     * relation.
     */
    public void computeTransitiveClosure() {
        if(this.arFromSet != this.arToSet) {
            throw new IllegalArgumentException("Reflexive-transitive closures can "
                    + "only be computed if the from-set and to-set are identical");
        }
        //For all i,j,k if(Rij&&Rjk) then Rik.
        @SuppressWarnings("unused")
        TarjanComputer t = new TarjanComputer();
    }

    /**
     * The whole closure happens inside the constructor, which starts a search from each node not
     * yet visited; the instance is not used afterwards.
     */
    private class TarjanComputer {
        
        private IFiniteSetOrSetOfPairs nodes;
        private int numNodes;
        /**
         * Counter for discovery numbers; it is pre-incremented, so the first node discovered gets
         * 1.
         */
        private int scc_number;
        private IntStack stack;
        private boolean visited[];
        /**
         * Smallest discovery number known to be reachable from the node among nodes still on the
         * stack.
         */
        private int lowlink[];
        private int number[];
        
        TarjanComputer() {
            nodes = AbstractRelation.this.arFromSet;
            numNodes = nodes.size();
            scc_number = 0;
            stack = new IntStack(numNodes);
            
            visited = new boolean[numNodes];
            lowlink = new int[numNodes];
            number = new int[numNodes];
            
            for (int i = 0; i < nodes.size(); i++) {
                if (!visited[i]) {
                    scc(i);
                }
            }
        }
        
        private void scc(int v) {
            visited[v] = true;
            
            int[] lowlink = this.lowlink;
            int[] number = this.number;
            
            number[v] = lowlink[v] = ++scc_number;
            stack.push(v);
            
            for(int w : AbstractRelation.this.getAllEntriesForRow(v)) {
                if(!visited[w]) {
                    scc(w);
                    // w's row now holds what w reaches, except for nodes in a component still open
                    // above it, so merging it gives v those targets too.
                    AbstractRelation.this.internalIncludeAll(v, w);
                    lowlink[v] = Math.min(lowlink[v], lowlink[w]);
                } else if(number[w] < number[v]) {
                    AbstractRelation.this.internalIncludeAll(v, w);
                    // A node still on the stack belongs to a component that is not finished, so v
                    // may share its root.
                    if(stack.contains(w)) lowlink[v] = Math.min(lowlink[v], number[w]);
                }
            }
            
            // v is a component root, and the stacked nodes down to and including v get a copy of
            // v's row as they are popped.
            if(lowlink[v] == number[v]) {
                int w;
                do {
                    w = stack.pop();
                    // Example with edges 0->1 and 1->0: row 1 becomes {0,1}, row 0 merges it to
                    // {0,1}, node 0 is the root, and popping copies {0,1} to both rows.
                    AbstractRelation.this.internalSetRow(w, v);
                } while(w != v);
            }
        }
    }
}
