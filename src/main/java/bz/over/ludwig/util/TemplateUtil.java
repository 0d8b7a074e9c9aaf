/*
 * Writes int and Terminal arrays to a print stream as text laid out for Java array initializers.
 * Numbers are right-aligned in fixed-width fields and each is followed by a comma. One-dimensional
 * arrays wrap every 25 values, and each row of a two-dimensional array becomes its own "new int[]
 * { ... }," line. The caller supplies the indent, and the enclosing declaration and braces are not
 * written here.
 */
package bz.over.ludwig.util;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.Terminal;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public final class TemplateUtil {
    @NonNull protected PrintStream out;

    public TemplateUtil(@NonNull PrintStream out) {
        this.out = out;
    }

    /**
     * @param indent
     *            Indent used for each line
     * @param intArray
     *            Array to print
     */
    public void print1DArray(String indent, int[] intArray) {
        for (int i = 0; i < intArray.length; i++) {
            // Every 25th value starts a new line with the indent, preceded by a newline except for
            // the first. Other values are separated by a space, so 30 values give one line of 25
            // and one of 5.
            if ((i % 25) == 0) {
                if (i != 0) {
                    out.print('\n');
                }
                out.print(indent);
            } else {
                out.print(' ');
            }
            printInt(intArray[i]);
        }
        // An empty array prints nothing, not even a newline.
        if (intArray.length > 0) {
            out.println();
        }
    }

    /**
     * @param indent
     *            Indent used for each line
     * @param intArray
     *            Array to print
     */
    public void print2DArray(String indent, int[][] intArray) {
        for (int i = 0; i < intArray.length; i++) {
            out.print(indent);
            out.print("new int[] { ");
            for (int j = 0; j < intArray[i].length; j++) {
                printInt(intArray[i][j]);
                out.print(' ');
            }

            out.println("},");
        }
    }

    private void printInt(int i) {
        // Values from 0 to 9999 fill five columns: 7 gets four spaces, 42 three, 999 two and 1000
        // one. Negatives skip the last space to leave room for the sign, so -5 and -42 also fill
        // five columns. Wider values overflow the field.
        if (i < 1000) {
            out.print(' ');
        }
        if (i < 100) {
            out.print(' ');
        }
        if (i < 10) {
            out.print(' ');
        }
        if (i >= 0) {
            out.print(' ');
        }
        out.print(i);
        out.print(',');
    }

    public void print1DTerminalArray(String indent, Terminal[] terminalArray) {
        IdentifierUtil identUtil = new IdentifierUtil();
        for (int i = 0; i < terminalArray.length; i++) {
            out.print(indent);
            // Null entries print as the literal null. Other entries print as a reference to the
            // Terminal constant that IdentifierUtil names in constant style.
            if (terminalArray[i] == null) {
                out.println("null,");
            } else {
                out.print("Terminal.");
                out.print(identUtil.getName(terminalArray[i], IdentifierUtil.IdentifierType.CONSTANT));
                out.println(",");
            }
        }
    }

}
