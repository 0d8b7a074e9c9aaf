/*
 * Generates the Java source of a table-driven lexer class from a DFA over character classes. The
 * constructor takes the DFA from the automaton generator and keeps the parser template, whose
 * fields supply the package, class names, token type, method name and throws clause. process then
 * flattens the DFA into a terminal list, an accept array and a transition matrix, and prints them
 * with the fixed lexer code around them. The printed lexer's yylex method walks the table from
 * state 0 over a character buffer that charAt fills and consume empties.
 */
package bz.over.ludwig.lexer.core.codegen;

import bz.over.ludwig.codegen.CompressedTable;
import bz.over.ludwig.codegen.java.JavaSparseTableGenerator;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.lexer.core.AutomatonGenerator;
import bz.over.ludwig.lexer.core.automata.DFA;
import bz.over.ludwig.lr.codegen.Base64DecodeTemplate;
import bz.over.ludwig.lr.codegen.HeaderTemplate;
import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.util.TemplateUtil;
import bz.over.utils.nullcollections.ArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Prints <code>Lexer.java</code>, the lexical analyzer that a parser generated with a lexer
 * creates, from the DFA that {@link AutomatonGenerator} builds out of the grammar's terminal
 * productions. The lexer takes the longest text that a terminal matches, the terminal of the
 * production written first when several match it (the DFA has already chosen), and drops the text
 * of skip productions. It implements the parser's lexer type and returns its token type, whose
 * terminals are the parser's <code>Terminal</code> constants of the same names.
 * <p>
 * Its errors, a character that no terminal goes on with and a failure to read the input, are of
 * the first exception type in the parser's throws clause, or unchecked if there is none.
 */
public class LexerTemplate
{
    @NonNull
    private DFA<Terminal> dfa;

    @NonNull
    private LRParserTemplate parserTemplate;

    /**
     * Set only by process, so print must not be called before process has run.
     */
    private PrintStream out;

    public LexerTemplate(@NonNull AutomatonGenerator automatonGenerator, @NonNull LRParserTemplate parserTemplate)
    {
        // The DFA is fetched once here; process reads this copy each time it runs.
        this.dfa = automatonGenerator.getDFA();
        this.parserTemplate = parserTemplate;
    }

    private void print(String string)
    {
        out.print(string);
    }

    public void process(@NonNull PrintStream out)
    {
        // Stored in a field because print and the nested templates write to it.
        this.out = out;
        LRParserTemplate p = parserTemplate;
        // With throwz "ParseException, IOException", throwsClause is " throws ParseException,
        // IOException" and errorType is "ParseException". The generated error method needs
        // errorType to be a Throwable with a public String constructor.
        String throwsClause = p.throwz == null ? "" : " throws " + p.throwz;
        String errorType = p.throwz == null ? "RuntimeException" : p.throwz.split(",")[0].trim();

        // Characters from one partition point up to the next make up a class, a column of the
        // table; each state of the DFA has one transition for all the characters of a class.
        int[] partitionPoints = dfa.getPartitionPoints();
        // Five partition points delimit four classes. The max keeps an empty array at zero
        // columns, since minus one would make the next line throw NegativeArraySizeException.
        int numStates = dfa.size(), numClasses = Math.max(partitionPoints.length - 1, 0);
        int[][] transitions = new int[numStates][numClasses];
        int[] accepts = new int[numStates];
        // Index 0 stands for the skip productions; it is printed as null.
        ArrayList<Terminal> terminals = new ArrayList<Terminal>();
        // Placing SKIP_TERMINAL first reserves index 0 for it, whatever state accepts it.
        terminals.add(AutomatonGenerator.SKIP_TERMINAL);
        for (int state = 0; state < numStates; state++)
        {
            Terminal t = dfa.getFinalValue(state);
            // The contains check adds each terminal once, at the index where the first state
            // accepting it is seen. A null final value is never added.
            if (t != null && !terminals.contains(t))
                terminals.add(t);
            // A null final value is absent from the list, so indexOf gives -1 and the state
            // accepts nothing. A skip state gets 0.
            accepts[state] = terminals.indexOf(t);
            for (int c = 0; c < numClasses; c++)
                transitions[state][c] = dfa.getTransition(state, partitionPoints[c]);
        }
        Terminal[] terminalArray = terminals.toArray(new Terminal[terminals.size()]);
        // The generated lexer returns a token only when match is greater than 0, so slot 0 is
        // never read and is printed as null.
        terminalArray[0] = null;
        TemplateUtil util = new TemplateUtil(out);

        new HeaderTemplate(p.copyright, p.pkg, p.imports).process(out);
        print("\n");
        print("import java.io.IOException;\n");
        print("import java.io.InputStream;\n");
        print("import java.io.InputStreamReader;\n");
        print("import java.io.Reader;\n");
        print("import java.io.StringReader;\n");
        print("import java.util.Arrays;\n");
        print("import java.util.zip.Inflater;\n");
        print("\n");
        // The wildcard import brings in the parser's nested types, so the printed code can name
        // Terminal and the token type unqualified.
        print("import " + p.pkg + "." + p.parserClassName + ".*;\n");
        print("\n");
        print("/**\n");
        print(" * The lexical analyzer for <code>" + p.parserClassName + "</code>.\n");
        print(" * <p>\n");
        print(" * At each point of the input, it matches the longest text that a terminal\n");
        print(" * describes; if several terminals describe that text, the one defined first\n");
        print(" * is taken.  Text that a skip production describes is dropped.\n");
        print(" */\n");
        print("@SuppressWarnings(\"all\")\n");
        // When generateLexerInterface is set, the lexer type is nested in the parser class and
        // must be qualified by its name.
        print("public class Lexer implements " + (p.generateLexerInterface ? p.parserClassName + "." : "") + p.lexerType + "\n");
        print("{\n");
        print("    /**\n");
        print("     * The terminals the lexer returns.  Index 0 stands for the skip\n");
        print("     * productions, which return none.\n");
        print("     */\n");
        print("    protected static final Terminal[] terminals = new Terminal[]\n");
        print("    {\n");
        util.print1DTerminalArray("        ", terminalArray);
        print("    };\n");
        print("\n");
        print("    /**\n");
        print("     * For each state of the automaton, the index in <code>terminals</code> of\n");
        print("     * the terminal it accepts, or -1 if it accepts none.\n");
        print("     */\n");
        print("    protected static final int[] accepts = new int[]\n");
        print("    {\n");
        util.print1DArray("        ", accepts);
        print("    };\n");
        print("\n");
        print("    /**\n");
        print("     * The characters from <code>partitionPoints[i]</code> up to\n");
        print("     * <code>partitionPoints[i + 1] - 1</code> make up character class\n");
        print("     * <code>i</code>, a column of the transition table.\n");
        print("     */\n");
        print("    protected static final int[] partitionPoints = new int[]\n");
        print("    {\n");
        util.print1DArray("        ", partitionPoints);
        print("    };\n");
        print("\n");
        print("    /** The input. */\n");
        print("    protected Reader input;\n");
        print("\n");
        print("    /** The characters read from the input but not yet returned in a token. */\n");
        print("    protected StringBuilder buffer = new StringBuilder();\n");
        print("\n");
        print("    /** Whether the end of the input has been read. */\n");
        print("    protected boolean atEnd = false;\n");
        print("\n");
        print("    /** The line and column of the first character in the buffer. */\n");
        print("    protected int line = 1, column = 1;\n");
        print("\n");
        print("    /** The position of the last token returned. */\n");
        print("    protected String lastTokenPos = \"\";\n");
        print("\n");
        print("    public Lexer(Reader input)\n");
        print("    {\n");
        print("        this.input = input;\n");
        print("    }\n");
        print("\n");
        print("    public Lexer(InputStream input)\n");
        print("    {\n");
        print("        this(new InputStreamReader(input));\n");
        print("    }\n");
        print("\n");
        print("    public Lexer(String input)\n");
        print("    {\n");
        print("        this(new StringReader(input));\n");
        print("    }\n");
        print("\n");
        print("    /**\n");
        print("     * Returns the next token.  The last token returned is\n");
        print("     * <code>Terminal.END_OF_INPUT</code>.\n");
        print("     */\n");
        // The returned type and the method name come from the parser template, so the lexer plugs
        // into whatever the parser calls.
        print("    public " + p.token + " " + p.yylexMethod + "()" + throwsClause + "\n");
        print("    {\n");
        print("        while (true)\n");
        print("        {\n");
        // The position is reset on each pass of the loop, so after skipped text it points at the
        // start of the token actually returned.
        print("            lastTokenPos = \" (line \" + line + \", column \" + column + \")\";\n");
        print("            int state = 0, length = 0, match = -1, matchLength = 0;\n");
        print("            while (charAt(length) >= 0)\n");
        print("            {\n");
        print("                int characterClass = characterClass(charAt(length));\n");
        // The walk ends on a character outside every class or on a -1 transition. Because the last
        // accepting state is remembered, the longest match wins. For example, with "<=" and "<"
        // both defined, the input "<=x" gives matchLength 2.
        print("                if (characterClass < 0 || (state = TransitionTable.get(state, characterClass)) < 0)\n");
        print("                    break;\n");
        print("                length++;\n");
        print("                if (accepts[state] >= 0)\n");
        print("                {\n");
        print("                    match = accepts[state];\n");
        print("                    matchLength = length;\n");
        print("                }\n");
        print("            }\n");
        print("\n");
        print("            if (match < 0)\n");
        print("            {\n");
        print("                if (charAt(0) < 0)\n");
        // An empty buffer at the end of input yields END_OF_INPUT, and every later call yields it
        // again because atEnd stays true.
        print("                    return new " + p.token + "(Terminal.END_OF_INPUT, \"\");\n");
        print("                // The error is reported where the automaton stopped\n");
        // Consuming the text the automaton walked moves line and column to the offending
        // character. For example, if "ab" leads into "abc" and the input is "ab!", the error
        // reports the '!' two columns on.
        print("                consume(length);\n");
        print("                lastTokenPos = \" (line \" + line + \", column \" + column + \")\";\n");
        // error only builds the exception, so it is thrown here. When the input ran out partway
        // through a token, charAt(0) is now -1 and the message names the end of input.
        print("                throw error(charAt(0) < 0 ? \"Unexpected end of input\" : \"Unexpected character '\" + (char)charAt(0) + \"'\", null);\n");
        print("            }\n");
        print("\n");
        print("            String text = consume(matchLength);\n");
        // A match of 0 is skip text: it has been consumed, and the outer loop starts again on the
        // next token.
        print("            if (match > 0)\n");
        print("                return new " + p.token + "(terminals[match], text);\n");
        print("        }\n");
        print("    }\n");
        print("\n");
        print("    public String describeLastTokenPos()\n");
        print("    {\n");
        print("        return lastTokenPos;\n");
        print("    }\n");
        print("\n");
        print("    /**\n");
        print("     * Returns the character <code>offset</code> characters after the start of\n");
        print("     * the buffer, reading it if necessary, or -1 if the input ends before it.\n");
        print("     */\n");
        print("    protected int charAt(int offset)" + throwsClause + "\n");
        print("    {\n");
        // Characters are read one at a time, only as far as offset needs, so input is never read
        // past the lookahead of the current token.
        print("        while (offset >= buffer.length() && !atEnd)\n");
        print("        {\n");
        print("            int c;\n");
        print("            try\n");
        print("            {\n");
        print("                c = input.read();\n");
        print("            }\n");
        print("            catch (IOException e)\n");
        print("            {\n");
        // Any IOException from the reader is wrapped in the error type, with the IOException as
        // its cause.
        print("                throw error(\"Cannot read the input: \" + e.getMessage(), e);\n");
        print("            }\n");
        print("            if (c < 0)\n");
        // Once atEnd is set, the reader is not called again, and offsets at or beyond the buffer
        // give -1.
        print("                atEnd = true;\n");
        print("            else\n");
        print("                buffer.append((char)c);\n");
        print("        }\n");
        print("        return offset < buffer.length() ? buffer.charAt(offset) : -1;\n");
        print("    }\n");
        print("\n");
        print("    /**\n");
        print("     * Removes the first <code>length</code> characters from the buffer and\n");
        print("     * returns them, counting the lines and columns they take.\n");
        print("     */\n");
        print("    protected String consume(int length)\n");
        print("    {\n");
        print("        String text = buffer.substring(0, length);\n");
        print("        buffer.delete(0, length);\n");
        print("        for (int i = 0; i < length; i++)\n");
        print("        {\n");
        // Only '\n' starts a new line; every other character, '\r' included, advances the column
        // by one.
        print("            if (text.charAt(i) == '\\n')\n");
        print("            {\n");
        print("                line++;\n");
        print("                column = 1;\n");
        print("            }\n");
        print("            else\n");
        print("                column++;\n");
        print("        }\n");
        print("        return text;\n");
        print("    }\n");
        print("\n");
        print("    protected " + errorType + " error(String message, Throwable cause)\n");
        print("    {\n");
        // The message carries lastTokenPos, so it names the line and column that yylex set last.
        print("        " + errorType + " error = new " + errorType + "(message + lastTokenPos);\n");
        print("        error.initCause(cause);\n");
        print("        return error;\n");
        print("    }\n");
        print("\n");
        print("    /**\n");
        print("     * Returns the character class of the given character, or -1 if no\n");
        print("     * transition of the automaton reads it.\n");
        print("     */\n");
        print("    protected static int characterClass(int c)\n");
        print("    {\n");
        print("        int index = Arrays.binarySearch(partitionPoints, c);\n");
        print("        if (index < 0)\n");
        // For a character not in the array, -index - 2 is the insertion point minus one, the
        // partition point below it. With points {10, 20, 30}: 25 searches to -3 and gives class 1,
        // 5 gives -1, and 30 gives index 2, which fails the bound check and so returns -1.
        print("            index = -index - 2;\n");
        print("        return index < partitionPoints.length - 1 ? index : -1;\n");
        print("    }\n");
        print("\n");
        print("    /**\n");
        print("     * The transition table of the automaton: the state that a state moves to on\n");
        print("     * a character class, or -1.  State 0 is the initial state.\n");
        print("     */\n");
        print("    protected static final class TransitionTable\n");
        print("    {\n");
        print("        ");
        // The matrix is compressed with -1 as its default entry, and the generated packed table
        // supplies the TransitionTable.get method that yylex calls.
        print(JavaSparseTableGenerator.getInstance().generatePackedSparseTable(
            new CompressedTable(transitions, -1, "Compressing lexer table"), "    ", out));
        print("\n");
        print("    }\n");
        print("\n");
        // The decoding code is printed before the closing brace, so its members belong to the
        // Lexer class.
        new Base64DecodeTemplate().process(out);
        print("}\n");
    }
}
