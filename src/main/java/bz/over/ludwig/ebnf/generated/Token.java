package bz.over.ludwig.ebnf.generated;

import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Terminal;

import java.io.PrintStream;

/**
 * A token from the lexer, which is also a leaf of the syntax tree. Its source text is the
 * whitetext before it, its text and the whitetext after it.
 */
public class Token extends ASTNode {

    Terminal terminal;
    String whiteBefore;
    String text;
    String whiteAfter;

    public Token(Terminal terminal, String text) {
        this(terminal, "", text, "");
    }

    public Token(Terminal terminal, String whiteBefore, String text, String whiteAfter) {
        this.terminal = terminal;
        this.whiteBefore = whiteBefore;
        this.text = text;
        this.whiteAfter = whiteAfter;
    }

    public Terminal getTerminal() { return terminal; }
    public void setTerminal(Terminal newValue) { terminal = newValue; }

    public String getWhiteBefore() { return whiteBefore; }
    public void setWhiteBefore(String newValue) { whiteBefore = newValue; }

    public String getText() { return text; }
    public void setText(String newValue) { text = newValue; }

    public String getWhiteAfter() { return whiteAfter; }
    public void setWhiteAfter(String newValue) { whiteAfter = newValue; }

    public void accept(IASTVisitor visitor) {
        visitor.visitToken(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 0; }

    protected IASTNode getASTField(int index) 
    {
        throw new IllegalArgumentException("Invalid index");
    }

    protected void setASTField(int index, IASTNode value)
    {
        throw new IllegalArgumentException("Invalid index");
    }

    @Override
    public void printOn(PrintStream out) {
        out.print(whiteBefore);
        out.print(text);
        out.print(whiteAfter);
    }

    /**
     * One line naming the terminal and the text, e.g. <code>colon ":"</code>. Line breaks in the
     * text are shown as \r and \n.
     */
    @Override
    public String toString() {
        return terminal + " \"" + String.valueOf(text).replace("\r", "\\r").replace("\n", "\\n") + "\"";
    }
}
