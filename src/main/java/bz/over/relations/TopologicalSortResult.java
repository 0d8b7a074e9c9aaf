package bz.over.relations;

import bz.over.utils.nullcollections.NonNullLinkedList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * The result of a topological sort consists of:
 * <ol>
 * <li>The sorted list of elements</li>
 * <li>If cycles were detected, a list of the elements at which a cycle was found.</li>
 * </ol>
 *
 * @param <E> The type of the elements in the graph being sorted.
 */
public final
class TopologicalSortResult<E> {
	@NonNull
	private final NonNullLinkedList<E> sortResult;
	@CheckForNull
	private final NonNullLinkedList<E> elementsWithCyclesDetected;

	/**
	 * Both lists are stored as given, not copied.
	 */
	TopologicalSortResult(final NonNullLinkedList<E> result, final NonNullLinkedList<E> elementsWithCyclesDetected) {
		this.sortResult = result;
		this.elementsWithCyclesDetected = elementsWithCyclesDetected;
	}

	public boolean cyclesDetected() {
		// A null list means no cycle. TopologicalSorter creates the list only when it records a
		// node, so in that use a present list is never empty.
		return getElementsWithCyclesDetected() != null;
	}

	/**
	 * @return The first element with a cycle detected in the {@link #getElementsWithCyclesDetected()} list.
	 */
	@NonNull
	public E getFirstElementWithCycleDetected() {
		// Throws instead of dereferencing the null list.
		if (! cyclesDetected()) {
			throw new IllegalStateException("#getFirstElementWithCycleDetected may only be called if #cycledDetected returns true");
		}
		return getElementsWithCyclesDetected().getFirst();
	}

	@CheckForNull
	public NonNullLinkedList<E> getElementsWithCyclesDetected() {
		return elementsWithCyclesDetected;
	}

	@NonNull
	public NonNullLinkedList<E> getSortResult() {
		return sortResult;
	}
}
