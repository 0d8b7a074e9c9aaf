package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * This class defines a matrix of booleans which can be efficiently multiplied.
 * Most operations are not particularly efficient... except for multiplication.
 */
public class BooleanMatrix {
    
    /**
     * Sparse storage: the map holds a key only for rows with recorded entries, and the public
     * methods do the range checks against rows and cols.
     */
    private int rows, cols;
    
    @NonNull
    private IntIntSetMap map;
    
    /**
     * @param rows the number of rows in the matrix
     * @param cols the number of columns in the matrix
     */
    public BooleanMatrix(int rows, int cols) {
        // Zero-sized matrices are rejected, the same rule as ActualBooleanMatrix.
        if (rows < 1 || cols < 1) {
            throw new IllegalArgumentException("Cannot construct a matrix with fewer than 1 rows or columns");
        }
        this.rows = rows;
        this.cols = cols;
        
        this.map = new IntIntSetMap();
    }
    
    /**
     * Builds a matrix from an array of 0s and 1s, like this:
     * {{1, 1}, {1, 0}}. Any other value is rejected.
     *
     * @param rows the number of rows in the matrix
     * @param cols the number of columns in the matrix
     * @param data the initial contents, rows x cols, of 0s and 1s
     */
    public BooleanMatrix(int rows, int cols, int[][] data) {
        this(rows, cols);
        // Dimensions are checked row by row while filling, so a ragged array fails at its first
        // short or long row.
        if (data.length != rows) {
            throw new IllegalArgumentException("The initial matrix passed to a BooleanMatrix constructor is not of the correct dimensions.");
        }
        for (int i = 0; i < rows; i++) {
            if (data[i].length != cols) {
                throw new IllegalArgumentException("The initial matrix passed to a BooleanMatrix constructor is not of the correct dimensions.");
            }
            for (int j = 0; j < cols; j++) {
                // Only 1 sets an entry, 0 leaves it clear, and any other value throws.
                if (data[i][j] == 1) {
                    this.set(i, j);
                } else if (data[i][j] != 0) {
                    throw new IllegalArgumentException("The initial matrix passed to a BooleanMatrix constructor must only contains 0s and 1s.");
                }
            }
        }
    }
    
    /**
     * Copy constructor.
     *
     * @param copyFrom The BooleanMatrix to copy.
     */
    public BooleanMatrix(@NonNull BooleanMatrix copyFrom) {
        this.rows = copyFrom.rows;
        this.cols = copyFrom.cols;
        this.map = new IntIntSetMap(copyFrom.map);
    }
    
    /*
     * Returns true only if no entry has ever been recorded for the row; a row
     * whose entries were all cleared may still report false.
     */
    public boolean rowIsDefinitelyEmpty(int row) {
        if(row < 0 || row >= rows) {
            throw new IllegalArgumentException("Matrix row out of range");
        }
        return !map.containsKey(row);
    }
    
    public boolean get(int row, int col) {
        if (row < 0 || col < 0 || row >= rows || col >= cols) {
            throw new IllegalArgumentException("Matrix element index out of range");
        }
        return internalGet(row, col);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    boolean internalGet(int row, int col) {
        return map.maps(row, col);
    }
    
    @NonNull
    Iterable<Integer> getRow(int row) {
        if(row < 0 || row >= rows) {
            throw new IllegalArgumentException("Matrix row out of range");
        }
        // An empty row returns an empty iterable, never null. A row with several entries returns
        // the map's stored set itself, so later changes to the row show through.
        return map.get(row);
    }
    
    public void set(int row, int col) {
        if (row < 0 || col < 0 || row >= rows || col >= cols) {
            throw new IllegalArgumentException("Matrix element index out of range");
        }
        this.internalSet(row, col);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    void internalSet(int row, int col) {
        this.map.map(row, col);
    }
    
    /**
     * A non-square matrix throws Error rather than IllegalArgumentException, so handlers for the
     * latter will not catch it.
     */
    public void setDiagonal() {
        if(rows != cols)
            throw new Error("Cannot set the diagonal of a non-square matrix");
        for (int i = 0; i < rows; i++) {
            internalSet(i, i);
        }
    }
    
    public void clear(int row, int col) {
        if (row < 0 || col < 0 || row >= rows || col >= cols) {
            throw new IllegalArgumentException("Matrix element index out of range");
        }
        internalClear(row, col);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    void internalClear(int row, int col) {
        map.unmap(row, col);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    void internalOrRow(int row, int orWith) {
        // This is unchecked. Row orWith keeps its entries but may be switched to set form inside
        // the map.
        this.map.addAll(row, orWith); 
    }
    
    /**
     * Sets all the elements in a row to the elements in another row.
     *
     * @param copyTo the row to copy to
     * @param copyFrom the row to copy from
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    void internalCopyRow(int copyTo, int copyFrom) {
        this.map.copy(copyTo, copyFrom);
    }
    
    /**
     * Multiplies the matrix up. BAM.
     *
     * @param that A matrix. Must have the correct dimensions.
     * @return The boolean product of this with that. If this is an m x n matrix and
     * that is an n x p matrix, this will be an m x p matrix.
     */
    public BooleanMatrix times(BooleanMatrix that) {
        if (this.cols != that.rows) {
            throw new IllegalArgumentException("Invalid matrix dimensions for multiplication");
        }
        BooleanMatrix result = new BooleanMatrix(this.rows, that.cols);
        // Only rows that have entries are visited, so the cost grows with the number of set
        // entries rather than rows times cols.
        for(int row : map.keySet()) {
            // Each entry (row, middle) adds the whole of that's row middle. For example, an entry
            // (0,1) with that's row 1 = {2,3} gives result row 0 = {2,3}.
            for (int middle : map.get(row)) {
                if(that.map.containsKey(middle)) 
                    result.map.addAll(row, that.map.get(middle));
            }
        }
        return result;
    }
    
    private BooleanMatrix inefficientTimes(BooleanMatrix that) {
        if(this.cols != that.rows) {
            throw new IllegalArgumentException("Invalid matrix dimensions for multiplication");
        }
        BooleanMatrix result = new BooleanMatrix(this.rows, that.cols);
        for (int j = 0; j < this.rows; j++) {
            for (int k = 0; k < that.cols; k++) {
                for (int n = 0; n < this.cols; n++) {
                    if (this.internalGet(j, n) && that.internalGet(n, k)) {
                        result.internalSet(j, k);
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                sb.append(this.get(i, j) ? "1 " : "0 ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object other) {
        // A null argument fails this instanceof test and returns false.
        if (!(other instanceof BooleanMatrix)) {
            return false;
        }
        BooleanMatrix that = (BooleanMatrix) other;
        if (this.rows != that.rows || this.cols != that.cols) {
            return false;
        }
        // Entries are compared one by one, so the internal storage form does not affect equality.
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                if (this.internalGet(i, j) != that.internalGet(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        return this.map.hashCode();
    }

}
