package bz.over.relations;

import bz.over.util.Callback;
import bz.over.utils.nullcollections.NonNullLinkedList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;

/**
 * Produces a topologically sorted list of a given set using the supplied relation as edges,
 * by depth-first search. Elements at which cycles are found are recorded.
 *
 * @param <T> The type of the sorted items.
 */
class TopologicalSorter<T extends IFiniteSetElt> {
	/**
	 * WHITE means not visited, GRAY means on the current search path, BLACK means finished.
	 */
	protected static final int WHITE = 0;
	protected static final int GRAY = 1;

	protected static final int BLACK = 2;

	protected @NonNull IFiniteSet<T> nodes;

	protected @NonNull Relation<T, T> edges;

	protected @NonNull NonNullLinkedList<T> result;

	protected @NonNull int[] color;
	/**
	 * Index of the node from which each node was first reached; -1 marks search roots.
	 */
	protected @NonNull int[] pred;

	protected @CheckForNull NonNullLinkedList<T> nodesWithCycles = null;

	public TopologicalSorter(@NonNull IFiniteSet<T> setToSort, @NonNull Relation<T, T> relation) {
		nodes = setToSort;
		edges = relation;
		// Array positions are element indices, so each node's getFiniteSetIndex must equal its
		// position in nodes, and edges must be over that same set.
		int n = setToSort.size();

		result = new NonNullLinkedList<T>();
		color = new int[n];
		Arrays.fill(color, WHITE);
		pred = new int[n];
		Arrays.fill(pred, -1);

		// The whole sort runs in the constructor; getResult returns these same lists on every
		// call.
		nodesWithCycles = null;
		// visit every node not yet reached; cycles are reported through cycleFound
		for (int i = 0; i < n; i++)
			if (color[i] == WHITE)
				dfsVisit(i);
	}

	protected final void dfsVisit(final int u) {
		color[u] = GRAY;
		// .. visit all elements that 'u' relates to ...
		edges.forEachRelative(nodes.getElement(u), new Callback<T>() {
            public void handle(T nv) {
                int v = nv.getFiniteSetIndex();
                // A gray target lies on the current search path, so this edge closes a cycle.
                // Black targets are finished and are skipped.
                if (color[v] == WHITE) {
                    pred[v] = u;
                    dfsVisit(v);
                } else if (color[v] == GRAY)
                    cycleFound(nodes.getElement(u));

            }
        });
		color[u] = BLACK;
		// A node is prepended only after all its successors are finished, so each edge outside a
		// cycle points forward in the result. Example: with a→b and b→c, c is added first, then b,
		// then a, giving [a, b, c].
		result.addFirst(nodes.getElement(u));
	}

	/**
	 * Called when a cycle is found; by default records the node.
	 *
	 * @param offendingT The node from which an edge back into the current search path was found.
	 */
	protected void cycleFound(@NonNull T offendingT) {
		// Created only on the first cycle, so a null list means none. A node is added once per
		// back edge, so it can appear more than once.
		if (nodesWithCycles == null)
			nodesWithCycles = new NonNullLinkedList<T>();
		nodesWithCycles.add(offendingT);
	}

	@NonNull
	public TopologicalSortResult<T> getResult() {
		return new TopologicalSortResult<T>(result, nodesWithCycles);
	}

}
