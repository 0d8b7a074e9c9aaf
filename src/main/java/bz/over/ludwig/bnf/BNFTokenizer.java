/*
 * Splits BNF grammar text into tokens on demand. Each getNextToken call first skips spaces, tabs,
 * line breaks and '#' comments, then looks at the current character and hands off to one tokenize
 * method, which consumes a single token and returns it with its start offset. Every method shares
 * one cursor, offset, into stringToParse, so tokens must be read in text order. Errors go through
 * throwParseException, which adds the line and column. When allowBadTokens is set, a stray
 * character becomes an UnmatchedCharacterToken and expect stops throwing on a mismatch.
 */
package bz.over.ludwig.bnf;

import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.utils.nullcollections.HashMap;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

public class BNFTokenizer {
	/**
	 * Base of every token: where it starts in the input and which TokenType it has, which callers
	 * use to pick the subclass.
	 */
	abstract static class Token {
		/**
		 * isFixed marks the kinds whose text never varies; FixedSymbolToken accepts only those,
		 * and description is the wording used in messages.
		 */
		enum TokenType {
			TERMINAL(false, "terminal"),
			NONTERMINAL(false, "nonterminal"),
			PRODUCTION_LABEL(false, "production label"),
			SEMANTIC_ACTION(false, "semantic action"),
			DEFEQ(true, "\"::=\""),
			VBAR(true, "\"|\""),
			EMPTY(true, "\"(empty)\""),
			ERROR(true, "\"(error)\""),
			UNMATCHED_CHARACTER(false, "(unexpected character)");

			private boolean isFixed;
			private @NonNull String description;

			private TokenType(boolean isFixed, @NonNull String description) {
				this.isFixed = isFixed;
				this.description = description;
			}

			@Override
			public @NonNull String toString() {
				return description;
			}
		}

		final int offset;
		final @NonNull TokenType type;

		protected Token(int offset, @NonNull TokenType type) {
			this.offset = offset;
			this.type = type;
		}

		/**
		 * Returns this cast to the caller's T when type equals desiredType, otherwise null. The
		 * cast is unchecked, so the caller must pair the type with its subclass, e.g. TERMINAL or
		 * NONTERMINAL with TntToken.
		 */
		@SuppressWarnings("unchecked")
		final <T extends Token> @CheckForNull T as(@NonNull TokenType desiredType) {
			if (this.type == desiredType) {
				return (T)this;
			}
			return null;
		}
	}

	/**
	 * Terminal or nonterminal reference with an optional label and option map, both null when
	 * absent.
	 */
	static final class TntToken extends Token {
		final @CheckForNull String label;
		final @CheckForNull HashMap<String, String> options;
		final @NonNull String name;

		public TntToken(
				int offset, @CheckForNull String label,
				@CheckForNull HashMap<String, String> options, @NonNull String tnt) {
			// The first character picks the kind: "<expr>" becomes NONTERMINAL named "expr", while
			// "num" stays TERMINAL named "num".
			super(offset, tnt.charAt(0) == '<' ? TokenType.NONTERMINAL : TokenType.TERMINAL);
			this.label = label;
			this.options = options;
			if (this.type.equals(TokenType.NONTERMINAL)) {
				this.name = tnt.substring(1, tnt.length()-1);
			} else {
				this.name = tnt;
			}
		}
	}

	static final class ProductionLabelToken extends Token {
		final @NonNull String label;

		public ProductionLabelToken(int offset, @CheckForNull String label) {
			super(offset, TokenType.PRODUCTION_LABEL);
			this.label = label;
		}
	}

	static final class SemanticActionToken extends Token {
		final @NonNull String action;

		public SemanticActionToken(int offset, @NonNull String action) {
			super(offset, TokenType.SEMANTIC_ACTION);
			this.action = action;
		}
	}

	static final class FixedSymbolToken extends Token {
		public FixedSymbolToken(int offset, @NonNull TokenType type) {
			super(offset, type);
			// Rejects kinds such as TERMINAL, whose text varies and so needs its own token class.
			if (!type.isFixed) {
				throw new IllegalStateException("Attempted to create FixedSymbolToken of non-fixed type");
			}
		}
	}

	static final class UnmatchedCharacterToken extends Token {
		final char character;

		public UnmatchedCharacterToken(int offset, char ch) {
			super(offset, TokenType.UNMATCHED_CHARACTER);
			this.character = ch;
		}
	}



	private @NonNull String stringToParse;
	/**
	 * Index of the next unread character, from 0 up to stringToParse.length(), which means end of
	 * input.
	 */
	private int offset;
	private boolean allowBadTokens;

	/**
	 * Defaults to strict mode, where bad input always throws.
	 */
	BNFTokenizer(@NonNull String stringToParse) {
		this(stringToParse, false);
	}

	public BNFTokenizer(@NonNull String stringToParse, boolean allowBadTokens) {
		this.stringToParse = stringToParse;
		this.allowBadTokens = allowBadTokens;
		this.offset = 0;
	}

	public int getOffset() {
		return offset;
	}

	/** Gets the next token from the stream, or returns null if at the end of the stream. */
	public @CheckForNull Token getNextToken() throws ParseException, IGrammar.SemanticException {
		// Skipping comes first, so null is returned only when nothing but blanks and comments
		// remain.
		skipWhitespaceCommentsAndEOL();
		if (atEnd()) {
			return null;
		}
		if (Character.isLetter(curChar())) {
			return tokenizeTerminalOrLabeledTnt();
		}
		// match only peeks; each tokenize method consumes its own opening character.
		if (match('-')) {
			return tokenizeOmittedTnt();
		}
		if (match('(')) {
			return tokenizeEmptyErrorOrOptionedTnt();
		}
		if (match('<')) {
			return tokenizeNonterminal();
		}
		if (match('[')) {
			return tokenizeProductionLabel();
		}
		if (match('=')) {
			return tokenizeSingleLineSemanticAction();
		}
		if (match('{')) {
			return tokenizeMultiLineSemanticAction();
		}
		if (match(':')) {
			return tokenizeDefEq();
		}
		if (match('|')) {
			return tokenizeVBar();
		}

		return tokenizeUnmatchedCharacter();
	}


	private Token tokenizeUnmatchedCharacter() throws ParseException {
		// Permissive mode consumes exactly one character so the next call makes progress.
		if (allowBadTokens) {
			int start = offset;
			final char ch = curChar();
			skip();
			return new UnmatchedCharacterToken(start, ch);
		}
		throwParseException("Unexpected character " + describeCurrentCharacter());
		throw new IllegalStateException(); // This is just to satisfy the compiler
	}

	private Token tokenizeTerminalOrLabeledTnt() throws ParseException, IGrammar.SemanticException {
		// We're at one of:
		//   <identifier>(options):<tnt>
		//   <identifier>:<tnt>
		//   <identifier>
		HashMap<String, String> options = null;
		int start = offset;
		String ident = expectIdentifier();
		// No whitespace is allowed between the identifier and ':' or '('; "x:<a>" gives label "x"
		// and nonterminal "a".
		if (match(':')) {
			return expectColonTnt(start, ident, null);
		} else if (match('(')) {
			options = expectOptionString();
			return expectColonTnt(start, ident, options);
		} else {
			// No options
			return new TntToken(start, null, null, ident);
		}
	}

	private Token tokenizeOmittedTnt() throws ParseException {
		// We're at one of:
		//   -:<identifier>
		//   -:<
		int start = offset;
		expect('-');
		// "-:" is shorthand for an unlabeled symbol carrying the single option omit with an empty
		// value.
		HashMap<String, String> options = new HashMap<>();
		options.put("omit", "");
		return expectColonTnt(start, null, options);
	}

	private Token tokenizeEmptyErrorOrOptionedTnt() throws ParseException, IGrammar.SemanticException {
		// We're at one of:
		//   (empty)
		//   (error)
		//   ($option ...) :<identifier>
		//   ($option ...) :<
		int start = offset;
		// The fixed spellings are matched exactly first, so "( empty)" falls through and is parsed
		// as an option list.
		if (skip("(empty)")) {
			return new FixedSymbolToken(start, Token.TokenType.EMPTY);
		} else if (skip("(error)")) {
			return new FixedSymbolToken(start, Token.TokenType.ERROR);
		} else {
			HashMap<String, String> options = expectOptionString();
			return expectColonTnt(start, null, options);
		}
	}

	private Token tokenizeNonterminal() throws ParseException {
		int start = offset;
		expect('<');
		expectIdentifier();
		expect('>');
		// The text still has its angle brackets here; the TntToken constructor strips them.
		return new TntToken(start, null, null, matchedSubtringStartingAt(start));
	}

	private Token tokenizeProductionLabel() throws ParseException {
		int start = offset;
		expect('[');
		expectIdentifier();
		expect(']');
		// The label keeps its brackets, e.g. "[add]".
		return new ProductionLabelToken(start, matchedSubtringStartingAt(start));
	}

	private Token tokenizeSingleLineSemanticAction() throws ParseException {
		int start = offset;
		expect('=');
		expect('>');
		// The text after "=>" runs to the line end with leading spaces kept: "=> f(x)" gives "
		// f(x)". The line break is consumed too.
		return new SemanticActionToken(start, skipThroughEndOfLine());
	}

	private Token tokenizeMultiLineSemanticAction() throws ParseException {
		int braceStart = offset;
		expect('{');
		int start = offset;
		// Counts inner '{' still open. In "{a{b}c}", the inner pair raises depth to 1 and lowers
		// it back, so only the last '}' closes, giving "a{b}c".
		int depth = 0;
		while (true) {
			if (atEnd()) {
				throwParseException("End-of-file reached before closing } of multi-line semantic action");
			}

			switch (curChar()) {
			case '{':
				depth += 1;
				skip();
				break;
			case '}':
				if (depth == 0) {
					// The text is taken before the closing brace is consumed, so it excludes both
					// outer braces; the token's offset is the opening brace.
					String result = matchedSubtringStartingAt(start);
					expect('}');
					return new SemanticActionToken(braceStart, result);
				} else if (depth > 0) {
					depth -= 1;
					skip();
					break;
				} else {
					throw new IllegalStateException("Internal error tracking balanced {/} pairs");
				}
			default:
				// Ignore other characters
				skip();
			}
		}
	}

	private Token tokenizeDefEq() throws ParseException {
		int start = offset;
		// "::=" must be contiguous; the first differing character raises the error.
		expect(':');
		expect(':');
		expect('=');
		return new FixedSymbolToken(start, Token.TokenType.DEFEQ);
	}

	private Token tokenizeVBar() throws ParseException {
		int start = offset;
		expect('|');
		return new FixedSymbolToken(start, Token.TokenType.VBAR);
	}

	/**
	 * Input from start up to, but not including, the cursor.
	 */
	private String matchedSubtringStartingAt(int start) {
		return stringToParse.substring(start, offset);
	}

	/** Skip one or more spaces/tabs.
	 *  Returns true if any characters were skipped.
	 */
	private boolean skipWhitespace() {
		int oldOffset = offset;
		while (!atEnd() && (skip(' ') || skip('\t'))) ;
		return offset != oldOffset;
	}

	private boolean skipComment() {
		if (atEnd()) {
			return false;
		}
		if (skip('#')) {
			skipThroughEndOfLine();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Consumes any run of CR and LF, so blank lines and CRLF pairs go in one call.
	 */
	private boolean skipEOL() {
		int oldOffset = offset;
		while(!atEnd() && (skip('\n') || skip('\r'))) ;
		return offset != oldOffset;
	}

	 /**
	  * Repeats until none of the three skippers moves the cursor, so mixes such as "  #
	  * note\n\t\n" are consumed fully.
	  */
	 private void skipWhitespaceCommentsAndEOL() {
		while(skipWhitespace() || skipComment() || skipEOL()) ;
	}

	/** Skips through a (possibly empty) sequence of characters terminated by a
	 *  line feed, carriage return, or the end of the current input.
	 *  Returns the actual sequence skipped, not including the line feed/CR, etc.
	 */
	private String skipThroughEndOfLine() {
		int start = offset;
		// Stops before the line break; skipEOL then consumes it along with any further blank
		// lines.
		while (!atEnd() && !match('\n') && !match('\r')) {
			skip();
		}
		String result = matchedSubtringStartingAt(start);
		skipEOL();
		return result;
	}


	/** Skips through a sequence of characters starting with a letter and
	 *  containing letters, digits, underscores, and hyphens.  Returns the
	 *  sequence skipped, or throws ParseException if the current character
	 *  is anything else.
	 */
	private @CheckForNull String expectIdentifier() throws ParseException {
		if (atEnd() || !Character.isLetter(curChar())) {
			throwParseException("Expected: identifier");
		}
		int start = offset;
		// After the first letter, digits, '-' and '_' are allowed, e.g. "a-b_1".
		while (!atEnd() && (Character.isLetterOrDigit(curChar()) || match('-') || match('_'))) {
			skip();
		}
		return matchedSubtringStartingAt(start);
	}

	/** Skip through the terminal/non-terminal (with no option string or label),
	 *  and return its name.
	 */
	private @CheckForNull String expectTnt() throws ParseException {
		int start = offset;
		if (skip('<')) {
			expectIdentifier();
			expect('>');
		} else {
			expectIdentifier();
		}
		// Returns the raw text, brackets included, for TntToken to classify.
		return matchedSubtringStartingAt(start);
	}

	private Token expectColonTnt(int startOffset, String label, HashMap<String, String> options) throws ParseException {
		expect(':');
		// Spaces or tabs are allowed after the colon but not before it.
		skipWhitespace();
		String tnt = expectTnt();
		return new TntToken(startOffset, label, options, tnt);
	}

	/** Parses a comma-separated list of options, enclosed in parentheses.
	 * 
	 *  Ignores spaces and tabs before, after, and within the options parentheses;
	 *  but not within the parentheses of "(empty)" or "(error)".
	 *  
	 *  Ex:
	 *    ( option  ,  option  =   "literal  string!"  )
	 */
	private HashMap<String, String> expectOptionString() throws ParseException, IGrammar.SemanticException {
		HashMap<String, String> result = new HashMap<String, String>(1);
		expect('(');
		loopThroughOptions: while (true) {
			skipWhitespace();
			int keyOffset = offset;
			String key = expectIdentifier();
			skipWhitespace();
			String value;
			if (skip('=')) {
				skipWhitespace();
				// A value is either a quoted literal, taken raw with no escapes, or an identifier.
				// A key without '=' maps to "".
				if (match('"')) {
					value = expectLiteralString();
				} else {
					value = expectIdentifier();
				}
			} else {
				value = "";
			}
			skipWhitespace();
			// The error reports where the repeated key starts, not where the cursor is now.
			if (result.containsKey(key)) {
				throw new IGrammar.SemanticException("Multiple values were given for the \"" + key + "\" setting" + " (" + describeLineAndColumnAtOffset(keyOffset) + ")");
			}
			result.put(key, value);
			if (skip(',')) {
				continue loopThroughOptions;
			} else if (skip(')')) {
				break loopThroughOptions;
			} else {
				throwParseException("Unexpected character " + describeCurrentCharacter() + "; expected comma or closing parenthesis");
			}
		}
		return result;
	}

	private String expectLiteralString() throws ParseException {
		expect('"');
		int start = offset;
		while (!atEnd() && !match('"')) {
			// A line break inside quotes is an error; running off the end is caught by the closing
			// expect instead.
			if (curChar() == '\r' || curChar() == '\n') {
				throwParseException("Literal strings may not span multiple lines; \" expected before end of line");
			} else {
				skip();
			}
		}
		String result = matchedSubtringStartingAt(start);
		expect('"');
		return result;
	}

	

	/**
	 "end of file"      if atEnd()
	 "end of line"      if we match \r or \n
	 'x'                otherwise
	*/
	@NonNull String describeCurrentCharacter() {
		if (atEnd()) {
			return "end of file";
		} else if (match('\r') || match('\n')) {
			return "end of line";
		} else {
			return "'" + curChar() + "'";
		}
	}

	/* Checks whether we're at the end of the string to parse. */
	private boolean atEnd() {
		return offset == stringToParse.length();
	}

	private char curChar() {
		return stringToParse.charAt(offset);
	}

	private boolean match(char expected) {
		return !atEnd() && curChar() == expected;
	}

	private void skip() {
		offset += 1;
		// Guard for the invariant that offset never passes the input length.
		if (offset > stringToParse.length()) {
			throw new IllegalStateException("Tokenizer skipped past end of input");
		}
	}

	private boolean skip(char expected) {
		if (!match(expected)) {
			return false;
		}
		skip();
		return true;
	}

	private boolean skip(String expected) {
		int len = expected.length();
		// Fails when fewer than len characters remain: with length 10 and offset 5, "(empty)"
		// needs 5+6=11 >= 10, so it returns false without consuming anything.
		if (offset + len - 1 >= stringToParse.length()) {
			return false;
		}
		for(int i=0; i<len; i++) {
			if (stringToParse.charAt(offset+i) != expected.charAt(i)) {
				return false;
			}
		}
		offset += len;
		return true;
	}

	private void expect(char expected) throws ParseException {
		// In permissive mode a mismatch is ignored and the cursor does not move.
		if (!skip(expected) && !allowBadTokens) {
			throwParseException("Unexpected character "+describeCurrentCharacter()+"; expected '"+expected+"'");
		}
	}

	private void throwParseException(@NonNull String message) throws ParseException {
		throw new ParseException(message + " (" + describeLineAndColumnAtOffset(offset) + ")");
	}

	@NonNull String describeLineAndColumnAtOffset(int offset) {
		int line = 1;
		int column = 1;
		for (int i=0; i<offset; i++) {
			switch (stringToParse.charAt(i)) {
			case '\n':
				line += 1;
				column = 1;
				break;
			case '\r':
				break;
			default:
				column += 1;
				break;
			}
		}
		return "line " + line + ", column " + column;
	}
}
