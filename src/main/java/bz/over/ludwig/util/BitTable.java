package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A table of bits with a fixed number of rows and columns. Each row is packed into ints: column c
 * is bit (c % 32) of word (c / 32), and getCompressedTable() hands out exactly this layout.
 */
public final class BitTable {
	private int[][] bits;

	private int rows, cols;

	public BitTable(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.bits = new int[rows][(cols + 31) / 32];
	}

	public void setBit(int row, int col) {
		checkBounds(row, col);
		bits[row][col / 32] |= 1 << (col % 32);
	}

	public boolean isSet(int row, int col) {
		checkBounds(row, col);
		return (bits[row][col / 32] & (1 << (col % 32))) != 0;
	}

	public int numberOfBitsSetInRow(int row) {
		int result = 0;
		for (int word : bits[row])
			result += Integer.bitCount(word);
		return result;
	}

	/**
	 * @return the packed rows: one array of (cols + 31) / 32 ints for each row
	 */
	@NonNull
	public int[][] getCompressedTable() {
		return bits;
	}

	private void checkBounds(int row, int col) {
		if (row < 0 || row >= rows || col < 0 || col >= cols)
			throw new IndexOutOfBoundsException("(" + row + ", " + col + ") is outside a " + rows + "x" + cols + " table");
	}

	@Override
	@NonNull
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++)
				sb.append(isSet(r, c) ? '1' : '0');
			sb.append('\n');
		}
		return sb.toString();
	}
}
