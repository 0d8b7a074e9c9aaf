/*
 * Stand-in for the outside library com.sosnoski.util (IntHashSet), which no registry here serves.
 * It holds only the members that bz.over.relations.IntSet calls.
 */
package com.sosnoski.util.hashset;

/**
 * A set of ints, hashed with open addressing and linear probing.
 */
public class IntHashSet {
	private static final int FREE = 0, USED = 1, REMOVED = 2;

	private int[] keys = new int[16];
	private byte[] states = new byte[16];
	private int size = 0;
	private int occupied = 0;

	public boolean contains(int value) {
		return find(value) >= 0;
	}

	/**
	 * @return true if the value was not in the set before
	 */
	public boolean add(int value) {
		if (contains(value))
			return false;
		if ((occupied + 1) * 4 > keys.length * 3)
			rehash(size * 2 < keys.length / 2 ? keys.length : keys.length * 2);
		int slot = slotFor(value);
		while (states[slot] == USED)
			slot = (slot + 1) & (keys.length - 1);
		if (states[slot] == FREE)
			occupied++;
		keys[slot] = value;
		states[slot] = USED;
		size++;
		return true;
	}

	/**
	 * @return true if the value was in the set
	 */
	public boolean remove(int value) {
		int slot = find(value);
		if (slot < 0)
			return false;
		states[slot] = REMOVED;
		size--;
		return true;
	}

	public int size() {
		return size;
	}

	private int slotFor(int value) {
		int h = value * 0x9E3779B9;
		return (h ^ (h >>> 16)) & (keys.length - 1);
	}

	private int find(int value) {
		int slot = slotFor(value);
		while (states[slot] != FREE) {
			if (states[slot] == USED && keys[slot] == value)
				return slot;
			slot = (slot + 1) & (keys.length - 1);
		}
		return -1;
	}

	private void rehash(int capacity) {
		int[] oldKeys = keys;
		byte[] oldStates = states;
		keys = new int[capacity];
		states = new byte[capacity];
		size = 0;
		occupied = 0;
		for (int i = 0; i < oldKeys.length; i++)
			if (oldStates[i] == USED)
				add(oldKeys[i]);
	}
}
