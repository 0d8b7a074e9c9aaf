/*
 * Writes the Java source of the Token class to a given stream. process stores the stream in a
 * field and prints fixed text through print. The one exception is the import line, which takes the
 * package and parser class name from the superclass's parserTemplate. The emitted Token holds a
 * terminal, its text and the whitespace before and after it, and prints all three back in order.
 * It has no child fields, so its field index methods reject every index.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of Token, the class of the lexer's tokens, which is also a leaf of the tree. It
 * imports the Terminal class nested in the parser.
 */
public class TokenTemplate extends PredefinedASTClassTemplate
{
    public TokenTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    /**
     * Set by process and read by print, so print works only after process has stored a stream
     * here.
     */
    private PrintStream out;

    private void print(String string)
    {
        out.print(string);
    }

    @Override
    public void process(PrintStream out)
    {
        this.out = out;
        {
            print("\n");
            // Terminal is nested in the generated parser, so the import is built as
            // pkg.parserClassName.Terminal; with package p and parser class Parser it reads
            // "import p.Parser.Terminal;".
            print("import "); print(parserTemplate.pkg); print("."); print(parserTemplate.parserClassName); print(".Terminal;\n");
            print("\n");
            print("import java.io.PrintStream;\n");
            print("\n");
            print("/**\n");
            print(" * A token from the lexer, which is also a leaf of the syntax tree. Its source text is the\n");
            print(" * whitetext before it, its text and the whitetext after it.\n");
            print(" */\n");
            print("public class Token extends ASTNode {\n");
            print("\n");
            print("    Terminal terminal;\n");
            print("    String whiteBefore;\n");
            print("    String text;\n");
            print("    String whiteAfter;\n");
            print("\n");
            // Delegates with empty whitespace on both sides, so a token built this way prints only
            // its text.
            print("    public Token(Terminal terminal, String text) {\n");
            print("        this(terminal, \"\", text, \"\");\n");
            print("    }\n");
            print("\n");
            print("    public Token(Terminal terminal, String whiteBefore, String text, String whiteAfter) {\n");
            print("        this.terminal = terminal;\n");
            print("        this.whiteBefore = whiteBefore;\n");
            print("        this.text = text;\n");
            print("        this.whiteAfter = whiteAfter;\n");
            print("    }\n");
            print("\n");
            print("    public Terminal getTerminal() { return terminal; }\n");
            print("    public void setTerminal(Terminal newValue) { terminal = newValue; }\n");
            print("\n");
            print("    public String getWhiteBefore() { return whiteBefore; }\n");
            print("    public void setWhiteBefore(String newValue) { whiteBefore = newValue; }\n");
            print("\n");
            print("    public String getText() { return text; }\n");
            print("    public void setText(String newValue) { text = newValue; }\n");
            print("\n");
            print("    public String getWhiteAfter() { return whiteAfter; }\n");
            print("    public void setWhiteAfter(String newValue) { whiteAfter = newValue; }\n");
            print("\n");
            // The token is reported first through visitToken and then through visitASTNode, so a
            // visitor sees it as a Token before it sees it as a generic node.
            print("    public void accept(IASTVisitor visitor) {\n");
            print("        visitor.visitToken(this);\n");
            print("        visitor.visitASTNode(this);\n");
            print("    }\n");
            print("\n");
            // Reporting zero AST fields makes the token a leaf; getASTField and setASTField below
            // throw for every index, since no index is valid.
            print("    protected int getNumASTFields() { return 0; }\n");
            print("\n");
            print("    protected IASTNode getASTField(int index) \n");
            print("    {\n");
            print("        throw new IllegalArgumentException(\"Invalid index\");\n");
            print("    }\n");
            print("\n");
            print("    protected void setASTField(int index, IASTNode value)\n");
            print("    {\n");
            print("        throw new IllegalArgumentException(\"Invalid index\");\n");
            print("    }\n");
            print("\n");
            print("    @Override\n");
            // Writes whiteBefore, text and whiteAfter in that order, so the whitespace around the
            // token is reproduced exactly.
            print("    public void printOn(PrintStream out) {\n");
            print("        out.print(whiteBefore);\n");
            print("        out.print(text);\n");
            print("        out.print(whiteAfter);\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * One line naming the terminal and the text, e.g. <code>colon \":\"</code>. Line breaks in the\n");
            print("     * text are shown as \\r and \\n.\n");
            print("     */\n");
            print("    @Override\n");
            print("    public String toString() {\n");
            // The escapes are doubled because this Java source sits inside a Java string literal.
            // The emitted code replaces each carriage return and newline with a backslash followed
            // by r or n. String.valueOf turns a null text into the word null instead of throwing.
            print("        return terminal + \" \\\"\" + String.valueOf(text).replace(\"\\r\", \"\\\\r\").replace(\"\\n\", \"\\\\n\") + \"\\\"\";\n");
            print("    }\n");
            print("}\n");
        }
    }
}
