/*
 * Emits Java source text for a parser's terminal symbols to whatever stream is passed to process.
 * The constructor only stores settings; process must run to produce output and can run again on
 * another stream. The stored terminal set is walked twice, once for the constants and once for the
 * map entries, so both list terminals in the same order with the same index and constant name.
 */
package bz.over.ludwig.lexer.core.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.Terminal;
import bz.over.relations.IFiniteSet;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Prints, nested in a generated parser, the <code>Terminal</code> class with one constant per
 * terminal of the grammar, and the <code>terminals</code> map from each terminal's index (its
 * column in the parsing tables) to the terminal. When the user supplies the Terminal class
 * instead, only the maps are printed, with <code>terminalIndices</code> from each terminal to its
 * index.
 */
public class TerminalClassTemplate
{
    @NonNull
    private IdentifierUtil identUtil;

    /**
     * When false, no Terminal class is printed and the terminalIndices map is added, since a
     * user's Terminal class cannot be relied on to carry its own index.
     */
    private boolean generateTerminalClass;

    @NonNull
    private IFiniteSet<Terminal> terminals;

    /**
     * Null until process assigns it, so print may only be called from within process.
     */
    private PrintStream out;

    public TerminalClassTemplate(@NonNull IdentifierUtil identUtil, boolean generateTerminalClass, @NonNull IFiniteSet<Terminal> terminals)
    {
        this.identUtil = identUtil;
        this.generateTerminalClass = generateTerminalClass;
        this.terminals = terminals;
    }

    private void print(String string)
    {
        out.print(string);
    }

    /**
     * Used for both the constant declarations and the map entries, so every map entry names a
     * constant that the generated class declares.
     */
    private String constantName(Terminal t)
    {
        return identUtil.getName(t, IdentifierUtil.IdentifierType.CONSTANT);
    }

    public void process(@NonNull PrintStream out)
    {
        // The stream must be set before the first print call, which dereferences it.
        this.out = out;
        if (generateTerminalClass)
        {
            print("    /**\n");
            print("     * A terminal symbol in the grammar.\n");
            print("     * <p>\n");
            print("     * This class enumerates all of the terminal symbols in the grammar as\n");
            print("     * constant <code>Terminal</code> objects.\n");
            print("     */\n");
            print("    public static final class Terminal\n");
            print("    {\n");
            for (Terminal t : terminals)
            {
                // Hyphens and underscores become spaces, as in the descriptions of nonterminals.
                print("        public static final Terminal " + constantName(t) + " = new Terminal(" + t.getFiniteSetIndex() + ", \""
                    + identUtil.getName(t, IdentifierUtil.IdentifierType.DESCRIPTION).replaceAll("[\\-_]", " ") + "\");\n");
            }
            print("\n");
            print("        protected int index;\n");
            print("        protected String description;\n");
            print("\n");
            print("        protected Terminal(int index, String description)\n");
            print("        {\n");
            // NUM_TERMINALS is not printed by this template, so the surrounding generated code has
            // to declare it for this assertion to compile.
            print("            assert 0 <= index && index < NUM_TERMINALS;\n");
            print("\n");
            print("            this.index = index;\n");
            print("            this.description = description;\n");
            print("        }\n");
            print("\n");
            print("        protected int getIndex()\n");
            print("        {\n");
            print("            return index;\n");
            print("        }\n");
            print("\n");
            print("        @Override public String toString()\n");
            print("        {\n");
            print("            return description;\n");
            print("        }\n");
            print("    }\n");
            print("\n");
        }
        print("    /**\n");
        print("     * Look-up table for terminals by their index.\n");
        print("     */\n");
        // Printed in both modes, keyed by the same finite-set index that the Terminal constants
        // receive.
        print("    protected static HashMap<Integer, Terminal> terminals = new HashMap<Integer, Terminal>();\n");
        // A generated Terminal already exposes getIndex, so the reverse map is needed only for a
        // user-supplied class.
        if (!generateTerminalClass)
        {
            print("\n");
            print("    /**\n");
            print("     * Look-up table for the index of each terminal.\n");
            print("     */\n");
            print("    protected static HashMap<Terminal, Integer> terminalIndices = new HashMap<Terminal, Integer>();\n");
        }
        print("\n");
        print("    static\n");
        print("    {\n");
        for (Terminal t : terminals)
        {
            // For example, a terminal with index 3 and constant name PLUS yields "terminals.put(3,
            // Terminal.PLUS);".
            print("        terminals.put(" + t.getFiniteSetIndex() + ", Terminal." + constantName(t) + ");\n");
            if (!generateTerminalClass)
                print("        terminalIndices.put(Terminal." + constantName(t) + ", " + t.getFiniteSetIndex() + ");\n");
        }
        print("    }\n");
    }
}
