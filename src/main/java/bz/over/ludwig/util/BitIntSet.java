package bz.over.ludwig.util;

import java.util.BitSet;

/**
 * A set of the integers in the range lowest..highest (inclusive), kept as bits.
 */
public final class BitIntSet {
	private final int lowest;

	private final BitSet bits;

	public BitIntSet(int lowest, int highest) {
		this.lowest = lowest;
		this.bits = new BitSet(Math.max(highest - lowest + 1, 1));
	}

	public void add(int value) {
		bits.set(value - lowest);
	}

	public boolean contains(int value) {
		return value >= lowest && bits.get(value - lowest);
	}
}
