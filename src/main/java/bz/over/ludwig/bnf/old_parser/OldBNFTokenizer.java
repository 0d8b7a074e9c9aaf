package bz.over.ludwig.bnf.old_parser;

import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.utils.nullcollections.HashMap;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.StringTokenizer;

/**
 * A tokenizer class for grammar definitions.  In addition to the grammar
 * symbols, this tokenizer returns a semantic action (the rest of a line after
 * =>, or everything between { and } braces) as a token.
 * <br>
 * Spaces, tabs, # comments, line breaks and semicolons between tokens are skipped.
 */
public class OldBNFTokenizer {
    @NonNull private String stringToParse;
    private int offset;

    // If allowBadTokens is false, encountering a bad-format token such as
    // <esfd should trigger an error; if allowBadTokens is true, this token
    // would be allowed through as a token.
    private boolean allowBadTokens = false;

    /**
     * Constructs a new bnfTokenizer
     * @param stringToParse     The string to be tokenized
     */
    OldBNFTokenizer(@NonNull String stringToParse) {
        this.stringToParse = stringToParse;
        offset = 0;
    }

    /**
     * Constructs a new bnfTokenizer
     * @param stringToParse     The string to be tokenized
     * @param allowBadTokens    If allowBadTokens is false, encountering a bad-format token such as
     *                          <esfd should trigger an error; if allowBadTokens is true, this token
     *                          would be allowed through as a token.
     */
    public OldBNFTokenizer(@NonNull String stringToParse, boolean allowBadTokens) {
        this(stringToParse);

        this.allowBadTokens = allowBadTokens;
    }

    // Returns null at the end of the input.
    // May throw a ParseException if allowBadTokens == false
    @CheckForNull public String getNextToken() throws ParseException {
        skipWhitespaceCommentsAndEOL();
        if (atEnd()) {
            return null;
        } else {
            int start = offset;

            // A letter or one of @ - + * ^ starts a label or terminal; skipLabelOrTerminal decides
            // which.
            if (Character.isLetter(curChar()) || match('@') || match('-') || match('+') || match('*') || match('^')) {             // label or terminal
                skipLabelOrTerminal();
            } else if (skip('<')) {         // A nonterminal
                skipIdentifier();
                expect('>');
            } else if (skip(':')) {         // ::=
                expect(':');
                expect('=');
            } else if (match('|')) {        // An OR bar, outside of an option string
                skip();
            } else if (skip('(')) {         // An option string, (empty) or (error)
                // Only "empty)" and "error)" make (empty) or (error); anything else is parsed as
                // an option list.
                if (!stringToParse.startsWith("empty)", offset) && !stringToParse.startsWith("error)", offset)) {
                    skipOptionString();
                    expect(')');
                } else {
                    expect('e');
                    if (match('m')) {
                        expect('m');
                        expect('p');
                        expect('t');
                        expect('y');
                    } else if (match('r')) {
                        expect('r');
                        expect('r');
                        expect('o');
                        expect('r');
                    } else {
                        throwParseException("Unexpected character; expected (empty) or (error)");
                    }
                    expect(')');
                }
            } else if (stringToParse.startsWith("=>", offset) && skip('=') && skip('>')) {
                // The token runs through the end of the line, including the '\n' or '\r' that ends
                // it.
                skipThroughEndOfLine();
            } else if (skip('{')) {             // A multi-line semantic action
                skipWhitespace();
                // Only spaces, tabs or a # comment may follow the opening brace on its line.
                if (match('#')) {
                    skipComment();
                } else if (!skip('\r') && !skip('\n')) {
                    throwParseException("A brace { opening a multi-line semantic action must be the last character on its line.  Use => to indicate single-line semantic actions.");
                }

                // Each pass skips the leading blanks of one line, so '}' closes the action only
                // as the first non-blank character of a line. A '}' elsewhere is part of the
                // action body.
                while (!atEnd()) {
                    skipWhitespace();
                    if (match('}')) {
                        break;
                    } else {
                        skipThroughEndOfLine();
                    }
                }

                // Reaching end of input without a closing line fails here unless allowBadTokens is
                // set.
                expect('}');
            } else if ( allowBadTokens ) {
                skip();
            } else {
                throwParseException("Unexpected character " + describeCurrentCharacter());
            }

            // Every branch above consumes at least one character. An empty token would break that
            // rule and would not advance the input.
            if (stringToParse.substring(start, offset).equals("")) {
                throw new IllegalStateException();
            }
            return stringToParse.substring(start, offset);
        }
    }

    /**
     * Returns the offset that the tokenizer is currently at.  getNextToken will
     * begin at this offset.  Note that this may change once getNextToken has been
     * called, as getNextToken may skip whitespace, semicolons, etc. before beginning
     * parsing from the last offset.
     *
     * @return the offset that the tokenizer is currently at.
     */
    public int getOffset() {
        return offset;
    }


    ///////////////////////////////////
    // Processing machinery
    ///////////////////////////////////

    // Returns true if any spaces were skipped.
    private boolean skipWhitespace() {
        int oldOffset = offset;
        // The skip calls in the condition do the work, so the loop body is empty.
        while (!atEnd() && (skip(' ') || skip('\t'))) {  }

        return offset != oldOffset;
    }

    // Return true if a comment was skipped
    private boolean skipComment() {
        if (!atEnd() && skip('#')) {
            skipThroughEndOfLine();
            return true;
        }

        return false;
    }

    private void skipThroughEndOfLine() {
        while (!atEnd() && !skip('\n') && !skip('\r')) {
            skip();
        }
    }

    // Returns true if any EOL characters were skipped
    private boolean skipEOL() {
        int oldOffset = offset;
        // Semicolons count as line ends, so "a; b" separates the same way as two lines.
        while (!atEnd() && (skip('\n') || skip('\r') || skip(';'))) {
        }

        return offset != oldOffset;
    }


    // Skip whitespace, comments, and EOL characters until there's nothing left to skip
    private void skipWhitespaceCommentsAndEOL() {
        // Repeats until none of the three makes progress, so mixes like " ; # c\n\t;" are consumed
        // in one call.
        while (skipWhitespace() || skipComment() || skipEOL()) {
        }
    }


    // Skips a label or terminal; assumes that the current character has
    // already been verified to be a letter or one of @ - + * ^.
    private void skipLabelOrTerminal() {
        // "expr+:" is an identifier, an optional single + * or ^ suffix, and an optional ':' that
        // makes it a label. A lone symbol such as "@" or "@:" also counts.
        if (skipIdentifier()) {
            // check for a +, * or ^ suffix
            if (match('+') || match('*') || match('^')) {
                skip();
            }


            skip(':');
        } else if (skip('-') || skip('+') || skip('@') || skip('*') || skip('^')){
            skip(':');
        }
    }


    // Recognizes an option string between parentheses, ignoring the actual
    // options.
    private void skipOptionString() throws ParseException {
        // Elements in an option string have the form ID or ID=ID
        // with a comma after each element except the last one.
        do {
            // Option name
            if (!skipIdentifier()) {
                throwParseException("Unexpected character " + describeCurrentCharacter() + "; expected identifier");
            }

            // = value, if it's there
            if (skip('=')) {
                // Literal string
                if (match('"')) {
                    skipLiteralString(',', "Commas are not allowed in option values");
                } else {                    // Ordinary identifier
                    skipIdentifier();
                }
            }

            // , or end of the option string
            if (!match(',')) {
                if (match(')')) {
                    // The closing ')' is left for the caller's expect(')').
                    return;
                } else {
                    throwParseException("Unexpected character " + describeCurrentCharacter() + "; expected comma or closing parenthesis");
                }
            }
            skip(',');
            // Blanks are allowed only after a comma, not before it or around '='.
            skipWhitespace();

        } while (true);
    }

    // Skips (and ignores) a literal string, which must start at the current
    // character.  If dontAllow appears in the literal string, an exception
    // will be thrown with errorMessage as its error message.
    private void skipLiteralString(char dontAllow, @NonNull String errorMessage) throws ParseException {
        expect('"');
        while (!atEnd() && !skip('"')) {
            // A literal value may not span lines or contain dontAllow.
            if (curChar() == dontAllow) {
                throwParseException(errorMessage);
            } else if (curChar() == '\r' || curChar() == '\n') {
                throwParseException("Unterminated string literal");
            } else {
                skip();
            }
        }
    }

    /**
     * Parses a comma-separated key=value option string and returns the
     * corresponding HashMap.
     *
     * @param productionOptions a string of the format (key1=value, key2=value, key3...)
     * @return a HashMap mapping keys to values
     */
    @NonNull public static HashMap<String, String> parseOptionString(@NonNull String productionOptions) throws IGrammar.SemanticException {
        HashMap<String, String> result = new HashMap<>();

        if (productionOptions.startsWith("(") && productionOptions.endsWith(")")) {
            productionOptions = productionOptions.substring(1, productionOptions.length() - 1);
        }
        // StringTokenizer drops empty elements, so "(a,,b)" yields just a and b.
        StringTokenizer st = new StringTokenizer(productionOptions, ",");

        while (st.hasMoreTokens()) {
            String keyValuePair = st.nextToken();
            // Only the first '=' splits, so "k=x=y" maps k to "x=y". A key with no '=' maps to "".
            int equals = keyValuePair.indexOf('=');
            String key, value;

            if (equals >= 0) {
                key = keyValuePair.substring(0, equals);
                value = keyValuePair.substring(equals + 1);
            } else {
                key = keyValuePair;
                value = "";
            }

            key = key.trim();
            value = value.trim();

            // Outer quotes are removed: "(a=1, b=\"x y\", c)" gives a→"1", b→"x y", c→"".
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }

            result.put(key, value);
        }

        return result;
    }


    // Skips an identifier starting with a letter at the current offset.
    // Returns true if anything was skipped.
    @CheckForNull private boolean skipIdentifier() {
        int oldOffset = offset;

        if (atEnd() || !Character.isLetter(curChar())) {
            return false;
        }

        // After the leading letter, letters, digits, '-' and '_' continue an identifier.
        while ( !atEnd() && (Character.isLetterOrDigit(curChar()) || match('-') || match('_')) ) {
            skip();
        }
        return offset != oldOffset;
    }

    // Used for error reporting
    @NonNull String describeCurrentLineAndColumn() {
        int line = 1;
        int column = 1;

        int i = 0;

        // Line and column are 1-based. Only '\n' starts a new line, so a '\r' counts as a column.
        for (i = 0; i < offset; ++i) {
            if (stringToParse.charAt(i) == '\n') {
                line += 1;
                column = 1;
            } else {
                column += 1;
            }
        }

        return "line " + line + ", column " + column;
    }


    // Gives a human-readable description of the current character, for use in error
    // reporting.
    @NonNull String describeCurrentCharacter() {
        if (atEnd()) {
            return "end of file";
        } else if (match('\r') || match('\n')) {
            return "end of line";
        } else {
            return "'" + curChar() + "'";
        }
    }


    // Returns true if the tokenizer has hit the end of the string being parsed.
    private boolean atEnd() {
        // Relies on offset never exceeding the string length, which skip() enforces.
        return offset == stringToParse.length();
    }

    // Gets the current character
    private char curChar() {
        return stringToParse.charAt(offset);
    }

    // Returns true if the current character equals the given one
    private boolean match(char expected) {
        return !atEnd() && curChar() == expected;
    }

    // Move one character forward,
    // sanity-checking to make sure that we don't go past the end of the expression.
    private void skip() {
        ++offset;

        if (offset > stringToParse.length()) {
            throw new IllegalStateException("Tokenizer skipped past end of input");
        }
    }

    // Skip a character
    private boolean skip(char expected) {
        if (!match(expected)) {
            return false;
        }

        skip();

        return true;
    }


    // Checks the given character and fails if there's a parse error.
    private void expect(char expected) throws ParseException {
        // With allowBadTokens a missing character is neither consumed nor reported, and tokenizing
        // continues from the same offset.
        if (!skip(expected) && !allowBadTokens) {
            throwParseException("Unexpected character " + describeCurrentCharacter() + "; expected '" + expected + "'");
        }
    }

    // A general error output function
    private void throwParseException(@NonNull String message) throws ParseException {
        throw new ParseException(message + " (" + describeCurrentLineAndColumn() + ")");
    }
}
