/*
 * Shrinks a rectangular int table, in which one value marks empty cells, by merging rows and then
 * columns whose non-empty cells never overlap, and keeps what is needed to read any original cell
 * back. The constructor records the non-empty cells in a bit map. It then colors a row collision
 * graph to give each row a target row and copies the rows into a smaller table. The same steps run
 * for columns over that row-merged table. Reads through get check the bit map first, because
 * merging lets a cell that was empty pick up another row's or column's value.
 */
package bz.over.ludwig.codegen;

import bz.over.ludwig.util.BitTable;
import bz.over.ludwig.util.ColoredGraph;
import bz.over.ludwig.util.IntCodedGraph;

import java.util.Arrays;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
public final class CompressedTable {
    /**
     * Kept by reference and read only while building; get never consults it.
     */
    private int[][] uncompressedTable;
    /**
     * errorValue marks an empty cell; only cells holding any other value take part in collisions
     * and merging.
     */
    private int rows, cols, errorValue;
    /**
     * One bit per original cell, set where the cell is non-empty; get needs it because
     * compressedTable cannot tell a real value from one copied in by a merged neighbour.
     */
    private BitTable sigmap;
    /**
     * Map each original row or column index to its index in compressedTable.
     */
    private int[] rowmap, columnmap;
    private int[][] compressedTable;
    private String taskDescription;

    /**
     * Needs at least one row, since the column count is read from row 0, and assumes every row has
     * that length. The bit map must be filled before merging, and rowmap must be complete before
     * any row is copied.
     */
    public CompressedTable(int[][] uncompressedTable, int errorValue, String taskDescription) {
        this.taskDescription = taskDescription;
        this.uncompressedTable = uncompressedTable;
        this.errorValue = errorValue;

        rows = uncompressedTable.length;
        cols = uncompressedTable[0].length;

        sigmap = new BitTable(rows, cols);

        rowmap = new int[rows];
        columnmap = new int[cols];

        computeSigmap();

        compressedTable = mergeRowsAndCols();
    }

    private void computeSigmap () {
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                if (uncompressedTable[r][c] != errorValue)
                    sigmap.setBit(r, c);
    }

    /**
     * Columns are tested for collisions on the row-merged table, so two columns that clash only
     * after rows are merged are kept apart.
     */
    private int[][] mergeRowsAndCols () {
        int newNumRows = computeMergedRowmap();
        int[][] t = mergeRows(newNumRows);

        int newNumCols = computeMergedColumnmap(t);
        return mergeColumns(t, newNumCols);
    }

    private int computeMergedRowmap() {
        // mergeRows sizes its table from getNumColorsUsed() and indexes it by each row's color, so
        // the merge relies on colors staying below that count and on rows joined by an edge
        // getting different colors.
        ColoredGraph graph = new ColoredGraph(constructRowCollisionGraph(), taskDescription+" - Compressing rows");
        for (int r = 0; r < rows; r++)
            rowmap[r] = graph.getColorOfNode(r);
        return graph.getNumColorsUsed();
    }

    private IntCodedGraph constructRowCollisionGraph() {
        IntCodedGraph graph = new IntCodedGraph(rows);
        for (int r1 = 0; r1 < rows-1; r1++)
            for (int r2 = r1+1; r2 < rows; r2++)
                if (rowsCollide(r1, r2))
                    graph.addEdgeBetween(r1, r2);
        return graph;
    }

    /**
     * Two rows collide when any column is non-empty in both; for example [5, E] and [E, 7] do not
     * collide and can merge into [5, 7].
     */
    private boolean rowsCollide(int row1, int row2) {
        for (int col = 0; col < cols; col++)
            if (uncompressedTable[row1][col] != errorValue && uncompressedTable[row2][col] != errorValue)
                return true;
        return false;
    }

    /**
     * Cells start as errorValue, so a merged cell that no source row fills stays empty.
     */
    private int[][] mergeRows(int newNumRows) {
        int[][] t = new int[newNumRows][cols];
        for (int r = 0; r < newNumRows; r++)
            Arrays.fill(t[r], errorValue);
        for (int r = 0; r < rows; r++)
            mergeRow(r, t);
        return t;
    }

    private void mergeRow(int r, int[][] newTable) {
        for (int c = 0; c < cols; c++)
            if (uncompressedTable[r][c] != errorValue)
                newTable[rowmap[r]][c] = uncompressedTable[r][c];
    }

    private int computeMergedColumnmap(int[][] t) {
        ColoredGraph graph = new ColoredGraph(constructColumnCollisionGraph(t), taskDescription+" - Compressing columns");
        for (int c = 0; c < cols; c++)
            columnmap[c] = graph.getColorOfNode(c);
        return graph.getNumColorsUsed();
    }

    private IntCodedGraph constructColumnCollisionGraph(int[][] t) {
        IntCodedGraph graph = new IntCodedGraph(cols);
        for (int c1 = 0; c1 < cols-1; c1++)
            for (int c2 = c1+1; c2 < cols; c2++)
                if (columnsCollide(t, c1, c2))
                    graph.addEdgeBetween(c1, c2);
        return graph;
    }

    private boolean columnsCollide(int[][] t, int col1, int col2) {
        int numRowsInT = t.length;
        for (int row = 0; row < numRowsInT; row++)
            if (t[row][col1] != errorValue && t[row][col2] != errorValue)
                return true;
        return false;
    }

    /**
     * Mirrors mergeRows, using columnmap and keeping the row count of oldT.
     */
    private int[][] mergeColumns(int[][] oldT, int newNumCols) {
        int numRowsInOldT = oldT.length;
        int[][] newT = new int[numRowsInOldT][newNumCols];
        for (int r = 0; r < numRowsInOldT; r++)
            Arrays.fill(newT[r], errorValue);
        for (int c = 0; c < cols; c++)
            mergeColumn(c, oldT, newT);
        return newT;
    }

    private void mergeColumn(int c, int[][] oldTable, int[][] newTable) {
        int numRowsInOldTable = oldTable.length;
        for (int r = 0; r < numRowsInOldTable; r++)
            if (oldTable[r][c] != errorValue)
                newTable[r][columnmap[c]] = oldTable[r][c];
    }

    /**
     * The getters return the internal arrays themselves, not copies.
     */
    public int[] getRowmap() {
        return rowmap;
    }

    public int[] getColumnmap() {
        return columnmap;
    }

    public int[][] getSigmap() {
        return sigmap.getCompressedTable();
    }

    public int getErrorValue() {
        return errorValue;
    }
    
    public int[][] getCompressedTable() {
        return compressedTable;
    }

    /**
     * Without the bit check, original cell (0,1) of the [5, E] / [E, 7] example would read 7 from
     * the merged row [5, 7].
     */
    public int get(int row, int col) {
        if (!sigmap.isSet(row, col))
            return errorValue;
        return compressedTable[rowmap[row]][columnmap[col]];
    }

    /**
     * Returns the fraction of cells removed: a 4x6 table compressed to 2x3 gives (24 - 6) / 24 =
     * 0.75. A difference under 0.001, that is no shrinkage, gives 0.0.
     */
    public double getCompressionRatio() {
        double compSize = compressedTable.length * compressedTable[0].length;
        double uncompSize = rows*cols;
        double reduceAmount = uncompSize - compSize;
        return reduceAmount < 0.001 ? 0.0 : reduceAmount / uncompSize;
    }

    /**
     * Compares cell by cell through get, after rejecting tables whose size differs or whose rows
     * are ragged.
     */
    public boolean equals(int[][] otherTable) {
        int otherRows = otherTable.length;
        if (otherRows != rows) return false;
        int otherCols = otherTable[0].length;
        if (otherCols != cols) return false;
        for (int r = 0; r < otherRows; r++)
            if (otherTable[r].length != otherCols)
                return false;

        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                if (otherTable[r][c] != get(r, c))
                    return false;

        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Each cell is right-aligned in at least two characters and followed by a space.
                sb.append(String.format("%2d", get(r, c)));
                sb.append(' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
