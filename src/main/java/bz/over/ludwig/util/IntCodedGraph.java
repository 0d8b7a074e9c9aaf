/*
 * Stores an undirected graph over nodes 0 to numNodes-1 as a square bit table. Each edge is set in
 * both directions, so a lookup reads a single bit.
 */
package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.NonNull;

public class IntCodedGraph {
    @NonNull
    protected BitTable adj;

    protected int numNodes = 0;

    public IntCodedGraph(int numNodes) {
        adj = new BitTable(numNodes, numNodes);
        this.numNodes = numNodes;
    }

    /**
     * Setting both (node1,node2) and (node2,node1) keeps the table symmetric, which isEdgeBetween
     * and the row count depend on.
     */
    public void addEdgeBetween(int node1, int node2) {
        adj.setBit(node1, node2);
        adj.setBit(node2, node1);
    }

    public boolean isEdgeBetween(int node1, int node2) {
        return adj.isSet(node1, node2);
    }

    /**
     * Because rows are symmetric, the bits in a node's row are its neighbours.
     */
    public int getNumberOfNodesAdjacentTo(int node) {
        return adj.numberOfBitsSetInRow(node);
    }

    public int getNumNodes() {
        return numNodes;
    }

    @Override
    public String toString() {
        return adj.toString();
    }

}
