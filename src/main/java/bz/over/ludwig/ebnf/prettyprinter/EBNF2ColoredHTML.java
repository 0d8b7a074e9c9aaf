/*
 * Writes an EBNF syntax tree as colored HTML. printOn stores the stream, then walks the tree with
 * an inner visitor whose visitToken picks a print method by the token's terminal kind. Each print
 * method writes the token's leading whitetext, an opening tag, the encoded token text, the closing
 * tag and the trailing whitetext, so comments and layout from the source reappear in the output.
 * The stream is shared instance state set by printOn, so the print methods work only after printOn
 * has set it, and a later printOn call redirects them.
 */
package bz.over.ludwig.ebnf.prettyprinter;

import bz.over.ludwig.ebnf.generated.ASTVisitor;
import bz.over.ludwig.ebnf.generated.IASTNode;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Terminal;
import bz.over.ludwig.ebnf.generated.Token;
import bz.over.ludwig.util.HTMLEncoder;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class EBNF2ColoredHTML {
    @NonNull protected final IASTNode grammar;
    @NonNull protected final HTMLEncoder html;
    /**
     * Not final because printOn assigns it; null until the first printOn call.
     */
    @NonNull protected PrintStream out;

    public EBNF2ColoredHTML(@NonNull IASTNode grammar) {
        this.grammar = grammar;
        this.html = new HTMLEncoder();
        // Registers replacement markup for angle brackets so token text shows them smaller;
        // whitetext is escaped by printWhitetext instead and is not affected.
        this.html.substitute('<', "<small><small>&lt;</small></small>");
        this.html.substitute('>', "<small><small>&gt;</small></small>");
    }

    public void printOn(@NonNull PrintStream out) {
        this.out = out;
        // The visitor is an inner class, so its print calls write to this instance's out.
        grammar.accept(new EBNF2HTMLVisitor());
    }

    protected class EBNF2HTMLVisitor extends ASTVisitor {
        @Override
        public void visitToken(Token token) {
            // Checks run top to bottom and the first match wins; a kind not matched here falls to
            // printOther, which adds no markup around the text.
            if(token.getTerminal() == Terminal.TERMINAL) {
                printTerminal(token);
            } else if(token.getTerminal() == Terminal.NONTERMINAL) {
                printNonterminal(token);
            } else if(token.getTerminal() == Terminal.LABEL) {
                printLabel(token);
            } else if(token.getTerminal() == Terminal.QUESTION_MARK ||
                    token.getTerminal() == Terminal.ASTERISK        ||
                    token.getTerminal() == Terminal.PLUS) {
                printSuffix(token);
            } else if(isKeyword(token)) {
                printKeyword(token);
            } else if(token.getTerminal() == Terminal.SECTION_HEADER) {
                printSectionHeader(token);
            } else if(token.getTerminal() == Terminal.SUBSECTION_HEADER) {
                printSubsectionHeader(token);
            } else {
                printOther(token);
            }
        }
    }

    protected void printSectionHeader(@NonNull Token token) {
        printLeadingWhitetext(token);
        out.print("<h1>");
        printText(token);
        out.println("</h1>");
        printTrailingWhitetext(token);
    }

    protected void printSubsectionHeader(@NonNull Token token) {
        printLeadingWhitetext(token);
        out.print("<h2>");
        printText(token);
        out.println("</h2>");
        printTrailingWhitetext(token);
    }

    protected void printLabel(@NonNull Token token) {
        printLeadingWhitetext(token);
        out.print("<font color=\"#808080\"><i>");
        printText(token);
        out.print("</i></font>");
        printTrailingWhitetext(token);
    }

    protected void printNonterminal(@NonNull Token token) {
        printLeadingWhitetext(token);
        out.print("<font color=\"#3F7F7F\"><i>");
        printText(token);
        out.print("</i></font>");
        printTrailingWhitetext(token);
    }

    protected void printTerminal(@NonNull Token token) {
        printLeadingWhitetext(token);
        out.print("<font color=\"#0000C0\">");
        printText(token);
        out.print("</font>");
        printTrailingWhitetext(token);
    }

    protected void printStringLiteral(@NonNull Token token) {
        printLeadingWhitetext(token);
        out.print("<font color=\"#0000C0\"><tt>");
        printText(token);
        out.print("</tt></font>");
        printTrailingWhitetext(token);
    }

    protected void printKeyword(@NonNull Token token) {
        printLeadingWhitetext(token);
        // The parentheses sit inside the font tags so they take the keyword color.
        out.print("<font color=\"#7F0055\"><b><i>(");
        printText(token);
        out.print(")</i></b></font>");
        printTrailingWhitetext(token);
    }

    protected void printSuffix(@NonNull Token token) {
        printLeadingWhitetext(token);
        // Wrapped in sup so the ?, * and + suffixes appear raised after the symbol they modify.
        out.print("<font color=\"#000000\"><b><i><sup>");
        printText(token);
        out.print("</sup></i></b></font>");
        printTrailingWhitetext(token);
    }

    protected void printOther(@NonNull Token token) {
        printLeadingWhitetext(token);
        printText(token);
        printTrailingWhitetext(token);
    }

    protected void printLeadingWhitetext(Token token) {
        // A keyword written "(word)" carries its "(" at the end of its leading whitetext; it is
        // dropped because printKeyword prints the parentheses. A keyword written without them,
        // such as "@", has none to drop.
        if (isKeyword(token) && token.getWhiteBefore().endsWith("(")) {
            // Example: leading whitetext " (" is printed as a single space, then printKeyword
            // writes the "(".
            printWhitetext(token.getWhiteBefore().substring(0, token.getWhiteBefore().length()-1));
        } else {
            printWhitetext(token.getWhiteBefore());
        }
    }

    protected void printTrailingWhitetext(Token token) {
        // Likewise, the ")" of "(word)" starts the trailing whitetext.
        if (isKeyword(token) && token.getWhiteAfter().startsWith(")")) {
            // Example: trailing whitetext ")\n" is printed as "\n", which printWhitetext turns
            // into <br>.
            printWhitetext(token.getWhiteAfter().substring(1));
        } else {
            printWhitetext(token.getWhiteAfter());
        }
    }

    private boolean isKeyword(Token token) {
        return (token.getTerminal() == Terminal.SKIP ||
                token.getTerminal() == Terminal.SEPARATED_BY ||
                token.getTerminal() == Terminal.EMPTY ||
                token.getTerminal() == Terminal.ERROR);
    }

    protected void printWhitetext(@NonNull String whitetext) {
        // An empty string prints nothing, not even the gray font tags.
        if (whitetext.length() == 0) { return; }

        // Gray applies only when the whitetext holds something besides space, tab, CR or LF; " \n"
        // gets no font tag, while " // note\n" is wrapped in gray.
        final boolean colorGray = !whitetext.matches("[ \\t\\r\\n]*");
        if (colorGray) { out.print("<font color=\"#808080\">"); }
        // Comments and an action's "=>" are text, so '&', '<' and '>' become entities. HTML
        // collapses whitespace, so spaces become &nbsp; and each newline gets a <br> to keep the
        // source layout.
        out.print(whitetext.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace(" ", "&nbsp;").replace("\n","<br>\n"));
        if (colorGray) { out.print("</font>"); }
    }

    protected void printText(Token token) {
        // Encoding comes first so that the &nbsp; and <br> markup added below is not escaped.
        String encodedText = html.encode(token.getText());
        // Show control characters in literals as escape sequences
        if(token.getTerminal() == Terminal.LITERAL_STRING || token.getTerminal() == Terminal.CHARACTER) {
            // A newline inside a literal becomes the two characters backslash and n here, so it
            // never reaches the <br> replacement below.
            encodedText = encodedText.replace("\b", "\\b");
            encodedText = encodedText.replace("\t", "\\t");
            encodedText = encodedText.replace("\n", "\\n");
            encodedText = encodedText.replace("\f", "\\f");
            encodedText = encodedText.replace("\r", "\\r");
        }

        // For other tokens, spaces become &nbsp; and each newline becomes <br> followed by a real
        // newline.
        final String whitespaceReplaced = encodedText.replace(" ", "&nbsp;").replace("\n","<br>\n");
        out.print(whitespaceReplaced);
    }
}
