/*
 * Turns EBNF grammar text into tokens, one per yylex call, for the generated parser. Characters
 * come through a reader that tracks line and column and can collect the whitespace and # comments
 * skipped before each token. newToken attaches this text to the token, so the source can be
 * rebuilt from each token's whiteBefore, text and whiteAfter. The inCharClass flag switches
 * between two modes: '[' enters a mode where every character is its own token and nothing is
 * skipped, and ']' returns to normal lexing. The position of each token's first character is kept
 * for describeLastTokenPos.
 */
package bz.over.ludwig.ebnf;

import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Terminal;
import bz.over.ludwig.ebnf.generated.Token;
import bz.over.ludwig.grammars.ParseException;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class EBNFLexerPhase1 implements InternalEBNFParser.ILexer {

    /**
     * Pushback reader that keeps line and column: line and col point at the next character, and
     * lastLine and lastCol at the one read last. While collecting is set, every character read is
     * appended to buffer and every pushed-back one is removed from its end, so the buffer holds
     * exactly the whitetext consumed so far.
     */
    private static class LineOffsetPushbackReader {

        @NonNull
        private PushbackReader reader;

        private boolean collecting = false;

        @NonNull
        private StringBuilder buffer = new StringBuilder();

        int line = 1;

        int col = 1;

        int lastLine = 1;

        int lastCol = 0;

        public LineOffsetPushbackReader(@NonNull final Reader reader, final int count) {
            this.reader = new PushbackReader(reader, count);
        }

        public int read() throws IOException {
            lastLine = line;
            lastCol = col;
            final int ch = reader.read();
            if (ch == '\n') {
                ++line;
                col = 1;
            } else {
                ++col;
            }
            if ((collecting) && (ch != -1)) {
                buffer.append((char) ch);
            }
            return ch;
        }

        public void unread(final int c) throws IOException {
            // End of input (-1) is not a character, so nothing is pushed back for it.
            if (c != -1) {
                reader.unread(c);
                if (collecting && buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
            }
            if (c == '\n') {
                --line;
            }
            --col;
        }

        @NonNull
        public String describeCurrentPos() {
            // Describes the character read last, so callers take it right after reading a token's
            // first character.
            return " (line " + lastLine + ", column " + lastCol + ")";
        }

        /**
         * Clears the buffer without starting collection; used in character class mode, whose
         * tokens carry no whitetext.
         */
        public void resetWhitetextBuffer() {
            buffer.delete(0, buffer.length());
        }

        /**
         * Starts a new whitetext run with ch, the character the caller has already read, as its
         * first collected character.
         */
        public void resetWhitetextBuffer(final int ch) {
            resetWhitetextBuffer();
            if (ch != -1) {
                buffer.append((char) ch);
            }
            collecting = true;
        }

        /**
         * ch ended the run. It was collected as the last character, but it is the first character
         * of the next token, so it is not whitetext. At end of input (-1) nothing was collected
         * for it, so nothing is dropped.
         */
        public void saveWhitetext(final int ch) {
            if (ch != -1 && buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            collecting = false;
        }

        @NonNull
        public String getWhitetext() {
            return buffer.toString();
        }

    }

    /**
     * Source of all characters; its buffer is state shared by skipCommentsAndWhitespace, which
     * fills it, and newToken, which reads it.
     */
    @NonNull
    protected LineOffsetPushbackReader in;

    /**
     * Set by '[' and cleared by ']'; yylex uses it to pick the lexing mode.
     */
    protected boolean inCharClass = false;

    /**
     * Position of the current token's first character, as " (line L, column C)", or "" before the
     * first token.
     */
    @NonNull
    protected String lastTokenPos = "";

    /**
     * The line break that ended the line consumeLine read last, or "" at end of input.
     */
    @NonNull
    private String lineBreak = "";

    public EBNFLexerPhase1(@NonNull final Reader reader) {
        in = new LineOffsetPushbackReader(reader, 1024);
    }

    @Override
    public Token yylex() throws IOException, ParseException {
        return inCharClass ? lexInsideCharClass() : lexOutsideCharClass();
    }

    /**
     * The reported position is that of the character read last.
     */
    private ParseException unexpected(final int ch) {
        if (ch == -1) {
            return new ParseException("Unexpected end of input" + in.describeCurrentPos());
        } else {
            return new ParseException("Unexpected character '" + (char) ch + "' (0x" + Integer.toHexString(ch) + ")"
                    + in.describeCurrentPos());
        }
    }

    private ParseException invalidEscapeSequence(final int ch) {
        if (ch == -1) {
            return new ParseException("Incomplete escape sequence" + in.describeCurrentPos());
        } else {
            return new ParseException("Invalid escape sequence '\\" + (char) ch + "'" + in.describeCurrentPos());
        }
    }

    @NonNull
    private Token lexOutsideCharClass() throws IOException, ParseException {
        // The first character is read before skipping, because skipCommentsAndWhitespace takes it
        // as the start of the whitetext run.
        int ch = in.read();

        ch = skipCommentsAndWhitespace(ch);
        // Taken after skipping, so the position is that of the token's first character and not of
        // leading whitespace.
        lastTokenPos = in.describeCurrentPos();

        switch (ch) {
        // @formatter:off

        case -1  : return newToken(Terminal.END_OF_INPUT    , ""                 );
        case '!' : return newToken(Terminal.EXCL            , "!"                );
        case '"' : return newToken(Terminal.LITERAL_STRING  , "\""  , consumeLiteralString(), "\"");
        case '(' : return newToken(Terminal.LEFT_PAREN      , "("                );
        case ')' : return newToken(Terminal.RIGHT_PAREN     , ")"                );
        case '*' : return newToken(Terminal.ASTERISK        , "*"                );
        case '+' : return newToken(Terminal.PLUS            , "+"                );
        case ',' : return newToken(Terminal.COMMA           , ","                );
        case '-' :
            // Example: "-:" yields a LABEL token with text "-" and leaves ':' to be read as the
            // next token, a COLON. Any other character after '-' is consumed and reported as an
            // error.
            if ((ch = in.read()) == ':') {
                in.unread(':');
                return newToken(Terminal.LABEL, "-"); // a hyphen directly followed by a colon is a label
            } else {
                throw unexpected('-');
            }
        case '/' : return newToken(Terminal.SLASH           , "/"                );
        case ':' :
            // Two characters are read ahead to tell "::=" from ':'; if they are not ":=", both go
            // back in reverse order so that ch1 is read first again. Example: ":x" yields COLON,
            // and then "x" is lexed anew.
            int ch1 = in.read();
            int ch2 = in.read();
            if (ch1 == ':' && ch2 == '=') {
                return newToken(Terminal.DEFEQ, "::="); // three-character alternative sequence for DEFEQ
            } else {
                in.unread(ch2);
                in.unread(ch1);
                return newToken(Terminal.COLON, ":");
            }
        case '<' :
            // Example: "<expr>" yields a NONTERMINAL whose text keeps the angle brackets; the name
            // follows the same rules as a terminal name, and a missing '>' is an error.
            if (Character.isLetter(ch = in.read())) {
                String name = consumeTerminal((char) ch);
                if ((ch = in.read()) == '>') {
                    return newToken(Terminal.NONTERMINAL, "<" + name + ">");
                } else {
                    throw unexpected(ch);
                }
            } else if (ch == '=') {
                return newToken(Terminal.LEFT_ARROW, "<=");
            } else {
                throw unexpected(ch);
            }
        case '=' :
            if ((ch = in.read()) == '>') {
                // The token text is the rest of the line after "=>". As with a literal string's
                // quotes, "=>" and the line break that ends the action go into the whitetext
                // fields; consumeLine() sets lineBreak, the argument after it.
                return newToken(Terminal.SEMANTIC_ACTION, "=>", consumeLine(), lineBreak);
            } else {
                // The character after '=' belongs to the next token, so it is pushed back.
                in.unread(ch);
                return newToken(Terminal.EQUALS, "=");
            }
        case '?' : return newToken(Terminal.QUESTION_MARK   , "?"                );
        case '@' : return newToken(Terminal.SKIP            , "@"                );
        case '[' : inCharClass = true; // enter character class mode
                   return newToken(Terminal.LEFT_BRACKET    , "["                );
        // Braces may nest; the text excludes only the outermost pair, which goes into the whitetext
        // fields.
        case '{' : return newToken(Terminal.SEMANTIC_ACTION, "{", consumeMultilineSemanticAction(), "}");
        case '|' : return newToken(Terminal.VBAR            , "|"                );
        case '~' : return newToken(Terminal.TILDE           , "~"                );
        // Either of the two code points that isSectionSymbol accepts starts a header, and a second
        // one right after makes it a subsection header. The token text is what consumeLine returns
        // for the rest of the line after the symbols.
        case 167 :
        case 164 : if (isSectionSymbol(ch = in.read())) {
                       return newToken(Terminal.SUBSECTION_HEADER, consumeLine());
                   } else {
                       in.unread(ch);
                       return newToken(Terminal.SECTION_HEADER, consumeLine());
                   }
        // A bare name becomes a TERMINAL; EBNFLexerPhase2 may later turn it into a LABEL.
        default  : if (Character.isLetter(ch)) {
                       return newToken(Terminal.TERMINAL, consumeTerminal((char) ch));
                   } else {
                       throw unexpected(ch);
                   }

        // @formatter:on
        }
    }

    private boolean isSectionSymbol(final int ch) {
        return (ch == 167) || (ch == 164);
    }

    /**
     * Consumes whitespace and # comments, starting from the already-read ch, and returns the first
     * character that is neither; all consumed text becomes the whitetext of the coming token. A
     * comment runs up to the line break, which is then consumed as whitespace. Example: "  #
     * c\nfoo" leaves the whitetext "  # c\n" and returns 'f'.
     */
    private int skipCommentsAndWhitespace(int ch) throws IOException {
        in.resetWhitetextBuffer(ch);
        while (true) {
            if (ch != -1 && Character.isWhitespace(ch)) {
                ch = in.read();
            } else if (ch == '#') { // ignore # inline comments
                while ((ch != -1) && (ch != '\r') && (ch != '\n')) {
                    ch = in.read();
                }
            } else {
                in.saveWhitetext(ch);
                return ch;
            }
        }
    }

    /**
     * Stops at '\r', '\n' or end of input without including it; the '\r' or '\n' is consumed and
     * kept in lineBreak. For "\r\n" only the '\r' is consumed here.
     */
    private String consumeLine() throws IOException, ParseException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while (true) {
            ch = in.read();

            if (ch == -1 || ch == '\r' || ch == '\n') {
                lineBreak = ch == -1 ? "" : String.valueOf((char) ch);
                return sb.toString();
            } else {
                sb.append((char) ch);
            }
        }
    }

    /**
     * Reads after an opening brace up to its matching closing brace and returns the text between
     * them. Every '{' and '}' counts towards the depth, wherever it appears. Example: "a{b}c}"
     * reaches depth 2 at the inner brace and falls to 0 at the last one, returning "a{b}c".
     */
    private String consumeMultilineSemanticAction() throws IOException, ParseException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;

        int ch = in.read();
        while (ch != -1 && depth > 0) {
            switch (ch) {

            // @formatter:off

            case '{' : ++depth; break;
            case '}' : --depth; break;

            // @formatter:on
            }
            // Nothing is read after the closing brace: that character starts the next token.
            if (depth > 0) {
                sb.append((char) ch);
                ch = in.read();
            }
        }
        // Only end of input can leave the loop with the depth above zero.
        if (depth > 0) {
            throw new ParseException("End-of-file reached before closing } of multi-line semantic action"
                    + in.describeCurrentPos());
        }
        return sb.toString();
    }

    /**
     * Reads after an opening quote up to the closing one and returns the contents with escape
     * sequences decoded; a line break or end of input before the closing quote is an error.
     * Example: the contents a\"b become a"b.
     */
    private String consumeLiteralString() throws IOException, ParseException {
        StringBuilder sb = new StringBuilder();
        int ch;

        // consume string contents, escape sequences processed
        ch = in.read();
        while (ch != '"') { // continue until closing "
            if ((ch == -1) || (ch == '\r') || (ch == '\n')) {
                throw unexpected(ch); // string wasn't terminated
            } else if (ch == '\\') {
                sb.append((char) readEscapeSequence());
            } else {
                sb.append((char) ch);
            }
            ch = in.read();
        }
        return sb.toString();
    }

    /**
     * Reads a name that starts with firstChar and goes on with letters, digits, '-' and '_', then
     * pushes back the first other character. Example: "separated-by)" yields "separated-by" and
     * leaves ')' for the next token. At end of input the loop stops and nothing is pushed back.
     */
    private String consumeTerminal(final char firstChar) throws IOException, ParseException {
        StringBuilder sb = new StringBuilder();
        sb.append(firstChar);

        int ch = in.read();
        while (Character.isLetterOrDigit(ch) || (ch == '-') || (ch == '_')) {
            sb.append((char) ch);
            ch = in.read();
        }
        in.unread(ch);
        return sb.toString();
    }

    /**
     * Each character is its own token here, and whitespace is not skipped.
     */
    @NonNull
    private Token lexInsideCharClass() throws IOException, ParseException {
        int c;

        // Collection has been off since the last saveWhitetext, so once cleared the buffer stays
        // empty and these tokens carry no whitetext.
        in.resetWhitetextBuffer();

        c = in.read();
        // Taken after the read, so the position refers to the token's character.
        lastTokenPos = in.describeCurrentPos();
        switch (c) {
        // @formatter:off

        case -1  : return newToken(Terminal.END_OF_INPUT, "");
        case '-' : return newToken(Terminal.HYPHEN, "-");
        case '\\': return characterToken(readEscapeSequence());
        case ']' : inCharClass = false; // leave character class mode
                   return newToken(Terminal.RIGHT_BRACKET, "]");
        case '^' : return newToken(Terminal.CARET, "^");
        // Characters from 32 upward, space included, are CHARACTER tokens; control characters such
        // as tab or line breaks must be written as escapes.
        default  : if (c >= 32) {
                       return characterToken(c);
                   } else {
                       throw unexpected(c);
                   }

        // @formatter:on
        }
    }

    /**
     * Called after a backslash; it reads the next character and returns the code of the character
     * the escape stands for, such as 10 for \n. Escaping '-' lets a character class hold a literal
     * hyphen instead of a HYPHEN token.
     */
    private int readEscapeSequence() throws IOException, ParseException {
        int ch = in.read();
        switch (ch) {

        // @formatter:off

        case '"' : return '"';
        case '\'': return '\'';
        case '-' : return '-';
        case '\\': return '\\';
        case 'b' : return 8;
        case 'f' : return 12;
        case 'n' : return 10;
        case 'r' : return 13;
        case 't' : return 9;
        case 'u' : return unicodeEscape();
        default  : throw invalidEscapeSequence(ch);

        // @formatter:on
        }

    }

    private int unicodeEscape() throws IOException, ParseException {
        char[] ch = new char[4];

        for (int i = 0; i < 4; ++i) {
            int c = in.read();
            if ((c == -1) || !isHexDigit((char) c)) {
                throw invalidEscapeSequence(c);
            }
            ch[i] = (char) c;
        }

        return (char) Integer.parseInt(String.valueOf(ch), 16);
    }

    private boolean isHexDigit(final char c) {
        // @formatter:off

        return (c == '0') || (c == '1') || (c == '2') || (c == '3') || (c == '4')
            || (c == '5') || (c == '6') || (c == '7') || (c == '8') || (c == '9')
            || (c == 'a') || (c == 'b') || (c == 'c') || (c == 'd') || (c == 'e') || (c == 'f')
            || (c == 'A') || (c == 'B') || (c == 'C') || (c == 'D') || (c == 'E') || (c == 'F');

        // @formatter:on
    }

    /**
     * The token text is that single character; escapes arrive here already decoded.
     */
    private Token characterToken(final int ch) {
        return newToken(Terminal.CHARACTER, new String(new char[] { (char) ch }));
    }

    @NonNull
    private Token newToken(@NonNull final Terminal terminal, @NonNull final String text) {
        // Prefixes the whitetext collected before this token; whiteAfter stays empty, because
        // whitetext that follows belongs to the next token.
        return new Token(terminal, in.getWhitetext(), text, "");
    }

    @NonNull
    private Token newToken(@NonNull final Terminal terminal, @NonNull final String whiteBefore,
            @NonNull final String text, @NonNull final String whiteAfter) {
        // The delimiters passed as whiteBefore and whiteAfter, such as a string's quotes, go into
        // the whitetext fields, so the token's text holds only the content.
        return new Token(terminal, in.getWhitetext() + whiteBefore, text, whiteAfter);
    }

    @NonNull
    public String describeLastTokenPos() {
        // Updated by both lexing modes as each token is read; EBNFLexerPhase2 stores it alongside
        // every token.
        return lastTokenPos;
    }

}
