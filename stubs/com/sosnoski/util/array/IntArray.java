/*
 * Stand-in for the outside library com.sosnoski.util (IntArray), which no registry here serves.
 * It holds only the members that bz.over.relations.IntSet calls.
 */
package com.sosnoski.util.array;

import java.util.Arrays;

/**
 * A growable array of ints, kept in order of addition.
 */
public class IntArray {
	private int[] values = new int[8];
	private int size = 0;

	/**
	 * Appends a value at the end.
	 */
	public void add(int value) {
		if (size == values.length)
			values = Arrays.copyOf(values, size * 2);
		values[size++] = value;
	}

	public int size() {
		return size;
	}

	public int get(int index) {
		if (index < 0 || index >= size)
			throw new ArrayIndexOutOfBoundsException(index);
		return values[index];
	}

	/**
	 * Removes the value at index; the values after it shift one place left.
	 */
	public void remove(int index) {
		if (index < 0 || index >= size)
			throw new ArrayIndexOutOfBoundsException(index);
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		size--;
	}
}
