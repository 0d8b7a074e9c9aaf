package bz.over.relations;

import com.sosnoski.util.array.IntArray;
import com.sosnoski.util.hashset.IntHashSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * Each value is kept once. valueSet answers membership and valueArray keeps insertion order for
 * get(int) and iteration; the two always hold the same values.
 */
public class IntSet implements Iterable<Integer>, Cloneable {
	protected IntHashSet valueSet = new IntHashSet();
	protected IntArray valueArray = new IntArray();

	/**
	 * Sentinels for the empty set, so the first add replaces both bounds.
	 */
	private int smallest = Integer.MAX_VALUE;
	private int largest = Integer.MIN_VALUE;

	public boolean contains(int value) {
		return valueSet.contains(value);
	}

	public void add(int value) {
		// Duplicates are ignored, which keeps valueArray the same length as valueSet and lets
		// size() read from either one.
		if (! contains(value)) {
			valueSet.add(value);
			valueArray.add(value);
			smallest = Math.min(smallest, value);
			largest = Math.max(largest, value);
		}
	}

	public void remove(int value) {
		if (contains(value)) {
			// Removing a value may take away the current minimum or maximum, so both bounds are
			// reset and rebuilt from the remaining values in the same pass. Removing the last
			// value leaves the starting sentinels.
			largest = Integer.MIN_VALUE;
			smallest = Integer.MAX_VALUE;
			valueSet.remove(value);
			for (int i = 0; i < valueArray.size(); i++) {
				int thisValue = valueArray.get(i);
				if (thisValue == value) {
					valueArray.remove(i);
					// the next value has moved into slot i
					i--;
					continue;
				}
				smallest = Math.min(smallest, thisValue);
				largest = Math.max(largest, thisValue);
			}
		}
	}

	public void addAll(IntSet other) {
		// Walks other in insertion order, so new values are appended in that order and values
		// already present keep their position.
		for (int i = 0; i < other.size(); i++)
			add(other.get(i));
	}

	/**
	 * @param index An integer index in range 0..{@link #size()}
	 * @return The int at position index, in order of addition.
	 */
	public int get(int index) {
		return valueArray.get(index);
	}

	public int size() {
		return valueSet.size();
	}

	/**
	 * Quick implementation of an Iterator for the IntSet, no removals please.
	 */
	public Iterator<Integer> iterator() {
		return new Iterator<Integer>() {
			private int index = 0;

			public boolean hasNext() {
				return index < valueArray.size();
			}

			/**
			 * @return the next element in the iteration, or null if there are no more elements.
			 */
			public Integer next() {
				return (index < valueArray.size()) ? valueArray.get(index++) : null;
			}

			/**
			 * Removal is not supported; always throws an {@link Error}.
			 */
			public void remove() {
				throw new Error("Iterator#remove()");
			}
		};
	}

	@Override
	@NonNull
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		for (int i = 0; i < valueArray.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(valueArray.get(i));
		}
		sb.append(" }");
		return sb.toString();
	}

	@Override
	public Object clone()
	{
		try {
			final IntSet result = (IntSet)super.clone();
			result.valueSet = new IntHashSet();
			result.valueArray = new IntArray();
			for (int i = 0; i < valueArray.size(); i++) {
				result.valueSet.add(valueArray.get(i));
				result.valueArray.add(valueArray.get(i));
			}
			return result;
		}
		catch (final CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(@CheckForNull final Object o) {
		if (o == null || ! (o instanceof IntSet))
			return false;
		else {
			final IntSet other = (IntSet)o;
			// Equal sizes and every value of this found in other mean the same values; insertion
			// order does not matter.
			if (other.size() != this.size())
				return false;
			else {
				final int sz = this.size();
				for (int i = 0; i < sz; i++)
					if (! other.contains(this.get(i)))
						return false;
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		// Depends only on bounds and size, which are equal for sets that are equal, so it agrees
		// with equals. Example: {1, 2, 3} gives 3*10000 + 1*100 + 3 = 30103. Large values make the
		// int wrap, which keeps this consistency.
		return largest * 10000 + smallest * 100 + size();
	}
}
