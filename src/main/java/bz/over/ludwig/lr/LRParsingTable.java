/*
 * Holds an LR parser's ACTION and GOTO tables as int arrays for a BNF grammar and renders them as
 * an HTML table, followed by a text description of the state machine. The constructor only stores
 * the grammar. Subclasses assign both tables and supply the row and column counts, the column
 * headers and the text for each action code. printHtml walks the tables row by row. It uses
 * numActionColumns for the ACTION part and the grammar's nonterminal count for the GOTO part, so
 * every row of each table must be at least that wide.
 */
package bz.over.ludwig.lr;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.grammars.IGrammar;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public abstract class LRParsingTable
{
    @NonNull
    protected BNFGrammar grammar;
    @NonNull
    protected int[][] actionTable;
    @NonNull
    protected int[][] goToTable;

    /**
     * Only the grammar is set here; a subclass must assign actionTable and goToTable before the
     * getters or printHtml are used.
     */
    public LRParsingTable(@NonNull BNFGrammar grammar)
            throws IGrammar.SemanticException
    {
        this.grammar = grammar;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
    @NonNull
    public int[][] getActionTable()
    {
        // Hands out the stored array itself, so changes the caller makes are seen by this table
        // and by printHtml.
        return actionTable;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
    @NonNull
    public int[][] getGoToTable()
    {
        return goToTable;
    }

    public void printHtml(@NonNull String title,
                          @NonNull PrintStream html)
    {
        // Header cells get white borders on black, while data cells get light grey left and top
        // borders; the table's own border closes the right and bottom edges.
        String
                thStyleT = " style=\"background-color: black; color: white; border-left: thin solid white; border-top: thin solid white;\"",
                thStyleL = " style=\"background-color: black; color: white;\"",
                tableStyle = " style=\"border: thin solid #c0c0c0;\"",
                tdStyle = " style=\"border-left: thin solid #c0c0c0; border-top: thin solid #c0c0c0;\"";
        html.print("<h2 align=\"center\">");
        html.print(title);
        html.print("</h2>\n");
        html.print("<p align=\"center\"><i>");
        html.print("</i></p>\n");
        html.print("<table align=\"center\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\"");
        {
            html.print(tableStyle);
        }
        html.print(">\n");
        html.print("  <tr>\n");
        // The blank corner cell spans two columns, the vertical STATE label and the state number,
        // and both header rows.
        html.print("    <th colspan=\"2\" rowspan=\"2\"");
        {
            html.print(thStyleL);
        }
        html.print(">&nbsp;</th>\n");
        // ACTION spans one column per action column, and GOTO spans one column per nonterminal,
        // matching the second header row built below.
        html.print("    <th colspan=\"");
        html.print(numActionColumns());
        html.print("\"");
        {
            html.print(thStyleT);
        }
        html.print(">ACTION</th>\n");
        html.print("    <th colspan=\"");
        html.print(grammar.getNonterminals().size());
        html.print("\"");
        {
            html.print(thStyleT);
        }
        html.print(">GOTO</th>\n");
        html.print("  </tr>\n");
        html.print("  <tr>\n");
        for (int i = 0; i < numActionColumns(); i++)
        {
            html.print("    <th");
            {
                html.print(thStyleT);
            }
            html.print(">");
            html.print(htmlize(columnHeader(i)));
            html.print("</th>\n");
        }
        for (int i = 0; i < grammar.getNonterminals().size(); i++)
        {
            html.print("    <th");
            {
                html.print(thStyleT);
            }
            html.print(">");
            html.print(htmlize(grammar.getNonterminals().getElement(i).toString()));
            html.print("</th>\n");
        }
        html.print("  </tr>\n");

        for (int row = 0; row < numRows(); row++)
        {
            html.print("  <tr>\n");
            // The vertical STATE label cell is printed only with the first data row, and its
            // rowspan covers the rows beneath it.
            if (row == 0)
            {
                html.print("    <th rowspan=\"");
                html.print(numRows() + 2);
                html.print("\"");
                {
                    html.print(thStyleL);
                }
                html.print(">S<br>T<br>A<br>T<br>E</th>\n");
            }
            html.print("    <th align=\"right\"");
            {
                html.print(thStyleL);
            }
            html.print(">");
            // Only the first row's number gets an asterisk, so the state headers read "*0", "1",
            // "2" and so on.
            if (row == 0)
            {
                html.print("*");
            }
            html.print(row);
            html.print("</th>\n");
            for (int col = 0; col < numActionColumns(); col++)
            {
                html.print("    <td align=\"center\" valign=\"middle\"");
                {
                    html.print(tdStyle);
                }
                html.print(">");
                // Action cells go through describe and are then escaped, whereas GOTO cells below
                // print the raw int.
                html.print(htmlize(describe(actionTable[row][col])));
                html.print("</td>\n");
            }
            for (int col = 0; col < grammar.getNonterminals().size(); col++)
            {
                html.print("    <td align=\"center\" valign=\"middle\"");
                {
                    html.print(tdStyle);
                }
                html.print(">");
                html.print(goToTable[row][col]);
                html.print("</td>\n");
            }
            html.print("</tr>\n");
        }
        html.print("</table>\n");
        html.print("\n<pre>\n");
        // The CFSM description is escaped so that any angle brackets or ampersands show as text
        // inside the pre block.
        html.append(htmlize(describeCFSM()));
        html.print("</pre>\n");
    }

    protected abstract boolean canPackTwoEntriesIn32Bits();
    protected abstract int numRows();
    protected abstract int numActionColumns();
    @NonNull
    protected abstract String columnHeader(int columnIndex);
    @NonNull
    protected abstract String describe(int code);
    @NonNull
    protected abstract String describeCFSM();

    protected String htmlize(@NonNull String s)
    {
        // The replaceAll result only sets the buffer's starting capacity; the returned text keeps
        // newlines and spaces unchanged.
        StringBuffer sb = new StringBuffer(s.replaceAll("\n    ", "<br>\n&nbsp;&nbsp;&nbsp;&nbsp;").length());
        for (char c: s.toCharArray())
        {
            // Only these four characters are replaced; for example "a<b & \"c\"" becomes "a&lt;b
            // &amp; &quot;c&quot;".
            switch (c)
            {
                case '<': sb.append("&lt;");
                          break;
                case '>': sb.append("&gt;");
                          break;
                case '&': sb.append("&amp;");
                          break;
                case '"': sb.append("&quot;");
                          break;
                default:  sb.append(c);
            }
        }
        return sb.toString();
    }
}
