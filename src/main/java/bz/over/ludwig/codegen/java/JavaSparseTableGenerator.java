package bz.over.ludwig.codegen.java;

import bz.over.ludwig.codegen.CompressedTable;
import bz.over.ludwig.util.TemplateUtil;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;
import java.util.zip.Deflater;

/**
 * Writes a {@link CompressedTable} as Java source: the members of a nested class whose
 * {@code static int get(int row, int col)} answers as {@link CompressedTable#get(int, int)} does.
 * The caller has printed the indentation of the first line; every later line is indented by two
 * levels of {@code indent}, for members of a class nested in another.
 * <p>
 * The packed form keeps the rowmap, columnmap, sigmap and compressed table as one array of ints,
 * written as 4-byte big-endian values, deflated and encoded in Base64. The class that holds the
 * nested class must offer {@code base64Decode(byte[], String)}, as {@code Base64DecodeTemplate}
 * prints it, and its file must import {@code java.util.zip.Inflater}.
 */
public final class JavaSparseTableGenerator {

    /** Base64 characters on each line of a packed table */
    private static final int LINE_LENGTH = 76;

    private static final JavaSparseTableGenerator instance = new JavaSparseTableGenerator();

    private JavaSparseTableGenerator() {
    }

    @NonNull
    public static JavaSparseTableGenerator getInstance() {
        return instance;
    }

    /**
     * Writes the table with its arrays as array initializers.
     *
     * @return the empty string: everything is written to out
     */
    @NonNull
    public String generateNonPackedSparseTable(@NonNull CompressedTable table, @NonNull String indent, @NonNull PrintStream out) {
        String in = indent + indent;
        TemplateUtil util = new TemplateUtil(out);
        out.println("protected static final int ERROR_VALUE = " + table.getErrorValue() + ";");
        out.println();
        out.println(in + "protected static final int[] rowmap = new int[]");
        out.println(in + "{");
        util.print1DArray(in + indent, table.getRowmap());
        out.println(in + "};");
        out.println();
        out.println(in + "protected static final int[] columnmap = new int[]");
        out.println(in + "{");
        util.print1DArray(in + indent, table.getColumnmap());
        out.println(in + "};");
        out.println();
        out.println(in + "protected static final int[][] sigmap = new int[][]");
        out.println(in + "{");
        util.print2DArray(in + indent, table.getSigmap());
        out.println(in + "};");
        out.println();
        out.println(in + "protected static final int[][] table = new int[][]");
        out.println(in + "{");
        util.print2DArray(in + indent, table.getCompressedTable());
        out.println(in + "};");
        printGet(in, indent, out);
        return "";
    }

    /**
     * Writes the table with its arrays packed into a deflated, Base64-encoded string, which a
     * static initializer decodes.
     *
     * @return the empty string: everything is written to out
     */
    @NonNull
    public String generatePackedSparseTable(@NonNull CompressedTable table, @NonNull String indent, @NonNull PrintStream out) {
        String in = indent + indent;
        int rows = table.getRowmap().length, cols = table.getColumnmap().length;
        int sigmapWords = rows == 0 ? 0 : table.getSigmap()[0].length;
        int[][] compressed = table.getCompressedTable();
        int tableRows = compressed.length, tableCols = tableRows == 0 ? 0 : compressed[0].length;

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        writeInts(data, table.getRowmap());
        writeInts(data, table.getColumnmap());
        for (int[] row : table.getSigmap())
            writeInts(data, row);
        for (int[] row : compressed)
            writeInts(data, row);
        byte[] deflated = deflate(data.toByteArray());
        String encoded = Base64.getEncoder().encodeToString(deflated);

        out.println("protected static final int ERROR_VALUE = " + table.getErrorValue() + ";");
        out.println();
        out.println(in + "protected static final int[] rowmap = new int[" + rows + "];");
        out.println(in + "protected static final int[] columnmap = new int[" + cols + "];");
        out.println(in + "protected static final int[][] sigmap = new int[" + rows + "][" + sigmapWords + "];");
        out.println(in + "protected static final int[][] table = new int[" + tableRows + "][" + tableCols + "];");
        out.println();
        out.println(in + "static");
        out.println(in + "{");
        // The lines are joined at run time: a constant string may not exceed 65535 bytes.
        out.println(in + indent + "String[] encodedLines = new String[]");
        out.println(in + indent + "{");
        for (int i = 0; i < encoded.length(); i += LINE_LENGTH)
            out.println(in + indent + indent + "\"" + encoded.substring(i, Math.min(i + LINE_LENGTH, encoded.length())) + "\",");
        out.println(in + indent + "};");
        out.println(in + indent + "StringBuilder encoded = new StringBuilder(" + encoded.length() + ");");
        out.println(in + indent + "for (String line : encodedLines)");
        out.println(in + indent + indent + "encoded.append(line);");
        out.println(in + indent + "byte[] deflated = new byte[" + deflated.length + "];");
        out.println(in + indent + "base64Decode(deflated, encoded.toString());");
        out.println(in + indent + "byte[] data = new byte[" + data.size() + "];");
        out.println(in + indent + "Inflater inflater = new Inflater();");
        out.println(in + indent + "inflater.setInput(deflated);");
        out.println(in + indent + "try");
        out.println(in + indent + "{");
        out.println(in + indent + indent + "inflater.inflate(data);");
        out.println(in + indent + "}");
        out.println(in + indent + "catch (java.util.zip.DataFormatException e)");
        out.println(in + indent + "{");
        out.println(in + indent + indent + "throw new Error(e);");
        out.println(in + indent + "}");
        out.println(in + indent + "inflater.end();");
        out.println(in + indent + "int offset = readInts(data, 0, rowmap);");
        out.println(in + indent + "offset = readInts(data, offset, columnmap);");
        out.println(in + indent + "for (int[] row : sigmap)");
        out.println(in + indent + indent + "offset = readInts(data, offset, row);");
        out.println(in + indent + "for (int[] row : table)");
        out.println(in + indent + indent + "offset = readInts(data, offset, row);");
        out.println(in + "}");
        out.println();
        out.println(in + "private static int readInts(byte[] data, int offset, int[] into)");
        out.println(in + "{");
        out.println(in + indent + "for (int i = 0; i < into.length; i++, offset += 4)");
        out.println(in + indent + indent + "into[i] = (data[offset] << 24) | ((data[offset+1] & 0xFF) << 16) | ((data[offset+2] & 0xFF) << 8) | (data[offset+3] & 0xFF);");
        out.println(in + indent + "return offset;");
        out.println(in + "}");
        printGet(in, indent, out);
        return "";
    }

    private static void printGet(@NonNull String in, @NonNull String indent, @NonNull PrintStream out) {
        out.println();
        out.println(in + "public static int get(int row, int col)");
        out.println(in + "{");
        out.println(in + indent + "if ((sigmap[row][col / 32] & (1 << (col % 32))) == 0)");
        out.println(in + indent + indent + "return ERROR_VALUE;");
        out.println(in + indent + "return table[rowmap[row]][columnmap[col]];");
        out.print(in + "}");
    }

    private static void writeInts(@NonNull ByteArrayOutputStream data, @NonNull int[] values) {
        for (int value : values) {
            data.write(value >>> 24);
            data.write(value >>> 16);
            data.write(value >>> 8);
            data.write(value);
        }
    }

    @NonNull
    private static byte[] deflate(@NonNull byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished())
            result.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        return result.toByteArray();
    }
}
