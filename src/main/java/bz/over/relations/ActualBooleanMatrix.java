package bz.over.relations;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * This class defines a matrix of booleans stored as bit-packed rows of ints.
 */
public class ActualBooleanMatrix {
    
    //one bit mask per bit position within an int, most significant bit first
    private static final int BITS = 32;
    /**
     * Column c lives in int c / 32 at MASK[c % 32], highest bit first. For example, column 33 is
     * data[row][1] & (1 << 30).
     */
    private static final int[] MASK = new int[BITS];
    
    static {
        for(int i = 1; i <= BITS; i++) {
            // For i = 1 this is 1 << 31, the sign bit, so every test compares against 0 with !=
            // rather than >.
            MASK [i-1] = 1 << (BITS - i);
        }
    }
    
    //the number of rows and columns of this matrix
    private int rows, cols;
    
    //the length of the inner arrays where the data is stored
    private int dataCols;
    
    //the data in this matrix
    private int[][] data;
    
    /**
     * @param rows the number of rows in the matrix
     * @param cols the number of columns in the matrix
     */
    public ActualBooleanMatrix(int rows, int cols) {
        // Zero-sized matrices are rejected, so every row has at least one int.
        if(rows < 1 || cols < 1) {
            throw new IllegalArgumentException("Cannot construct a matrix with fewer than 1 rows or columns");
        } 
        this.rows = rows;
        this.cols = cols;

        // This rounds up: cols 32 gives 1 int, and cols 33 gives 1 + 1 = 2 ints.
        this.dataCols = cols / BITS + (cols % BITS > 0 ? 1 : 0);
                
        this.data = new int[this.rows][this.dataCols];
    }
    
    public boolean get(final int row, final int col) {
        if(row < 0 || col < 0 || row >= rows || col >= cols) {
            throw new IllegalArgumentException("Matrix element index out of range");
        }
        return internalGet(row, col);
    }
    
    /**
     * The internal methods skip range checks, so callers in the package must pass indices already
     * known to be in range.
     */
    boolean internalGet(int row, int col) {
        return (data[row][col / BITS] & MASK[ col % BITS ]) != 0;
    }
    
    public void set(int row, int col) {
        if(row < 0 || col < 0 || row >= rows || col >= cols) {
            throw new IllegalArgumentException("Matrix element index out of range");
        }
        internalSet(row, col);
    }
    
    void internalSet(int row, int col) {
        data[row][col / BITS] |= MASK[ col % BITS ];
    }
    
    public void clear(int row, int col) {
        if(row < 0 || col < 0 || row >= rows || col >= cols) {
            throw new IllegalArgumentException("Matrix element index out of range");
        }
        internalClear(row, col);
    }
    
    void internalClear(int row, int col) {
        data[row][col / BITS] &= ~MASK[ col % BITS ];
    }
    
    /**
     * For all boolean values i, set the row'th row of the matrix to row[i] || 
     * orWith[i]
     *
     * @param row the row to OR within
     * @param orWith the row to OR with
     */
    void internalOrRow(int row, int orWith) {
        // Works one int at a time, 32 columns per step, and every row has the same dataCols
        // length.
        for (int col = 0; col < dataCols; col++) {
            data[row][col] |= data[orWith][col];
        }
    }
    
    /**
     * Sets all the elements in a row to the elements in another row.
     *
     * @param copyTo the row to copy to
     * @param copyFrom the row to copy from
     */
    void internalCopyRow(int copyTo, int copyFrom) {
        // Copies the int values rather than the array reference, so the two rows stay independent
        // afterwards.
        for (int col = 0; col < dataCols; col++) {
            data[copyTo][col] = data[copyFrom][col];
        }
    }
    
    /**
     * Multiplies the matrix up. BAM.
     *
     * @param that A matrix. Must have the correct dimensions.
     * @return The boolean product of this with that. If this is an m x n matrix and
     * that is an n x p matrix, this will be an m x p matrix.
     */
    public ActualBooleanMatrix times(ActualBooleanMatrix that) {
        if(this.cols != that.rows) {
            throw new IllegalArgumentException("Invalid matrix dimensions for multiplication");
        }
        ActualBooleanMatrix result = new ActualBooleanMatrix(this.rows, that.cols);
        for (int j = 0; j < this.rows; j++) {
            for (int k = 0; k < that.cols; k++) {
                // One witness n is enough to set the result entry, so the loop stops at the first
                // one.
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
        
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                sb.append(this.get(i,j) ? "1 " : "0 ");
            }
            sb.append('\n');
        }
        
        return sb.toString();
    }
}
