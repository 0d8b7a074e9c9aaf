/*
 * Tests the lexer built from a grammar's terminal productions. automaton parses only the grammar's
 * structure, and dfa takes its DFA so that assertMatches can match single strings whole. The first
 * test writes a lexer with LexerTemplate into a temporary directory beside small hand-written P
 * and Tok classes. It then compiles all three with the system Java compiler, loads the lexer and
 * drives it by reflection through lex. The remaining tests check the language that each regular
 * operator accepts.
 */
package bz.over.ludwig.ebnf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.lexer.core.AutomatonGenerator;
import bz.over.ludwig.lexer.core.automata.DFA;
import bz.over.ludwig.lexer.core.codegen.LexerTemplate;
import bz.over.ludwig.lr.codegen.LRParserTemplate;

/**
 * The lexer made from a grammar's terminal productions. It lives in this package for
 * EBNFGrammar's constructor, which takes the grammar without its BNF conversion.
 */
class LexerGeneratorTest {

	/**
	 * JUnit creates this directory for each test; both the generated sources and the compiled
	 * classes go into it.
	 */
	@TempDir
	Path dir;

	static AutomatonGenerator automaton(String grammar) throws Exception {
		// The null second argument to EBNFGrammar is the BNF conversion, which lexer generation
		// does not need.
		return new AutomatonGenerator(new EBNFGrammar(new EBNFParser().parseStructureOnly(new StringReader(grammar)), null));
	}

	static DFA<Terminal> dfa(String grammar) throws Exception {
		return automaton(grammar).getDFA();
	}

	@Test
	void generatedLexerTakesLongestMatchesSkipsAndTellsPositions() throws Throwable {
		// These fields give the names the generated lexer refers to: package lex, parser class P,
		// the lexer interface Scanner, the token method next and the token type Tok.
		LRParserTemplate parser = new LRParserTemplate(new IdentifierUtil());
		parser.pkg = "lex";
		parser.parserClassName = "P";
		parser.lexerType = "Scanner";
		parser.yylexMethod = "next";
		parser.token = "Tok";
		parser.throwz = null;
		Path src = Files.createDirectories(dir.resolve("lex"));
		try (PrintStream out = new PrintStream(src.resolve("Lexer.java").toFile())) {
			// Keywords tie with ID: the production written first wins.
			new LexerTemplate(automaton("IF ::= \"if\"\nID ::= [a-z]+\nELSE ::= \"else\"\nNUM ::= [0-9]+ (\".\" [0-9]+)?\n"
				+ "(skip) ::= [ \\n]+\n"), parser).process(out);
		}
		// P supplies the Terminal enum, in production order plus END_OF_INPUT, and the Scanner
		// interface named by lexerType. Tok prints as TERMINAL:text, which lex then follows with
		// the position.
		Files.writeString(src.resolve("P.java"), "package lex;\npublic class P {\n"
			+ "    public enum Terminal { IF, ID, ELSE, NUM, END_OF_INPUT }\n"
			+ "    public interface Scanner { Tok next(); String describeLastTokenPos(); }\n}\n");
		Files.writeString(src.resolve("Tok.java"), "package lex;\npublic class Tok {\n    final String s;\n"
			+ "    public Tok(P.Terminal t, String text) { s = t + \":\" + text; }\n    public String toString() { return s; }\n}\n");
		// A result of 0 means all three files compiled; -d puts the classes under dir, where the
		// class loader below finds them.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(),
			src.resolve("Lexer.java").toString(), src.resolve("P.java").toString(), src.resolve("Tok.java").toString()));
		Class<?> lexer = new URLClassLoader(new URL[] { dir.toUri().toURL() }).loadClass("lex.Lexer");
		assertEquals(List.of("IF:if (line 1, column 1)", "ID:iff (line 1, column 4)", "ID:else (line 1, column 8)",
			"NUM:1.5 (line 2, column 2)", "NUM:12 (line 2, column 6)", "END_OF_INPUT: (line 2, column 8)"), lex(lexer, "if iff else\n 1.5 12"));
		// "12." is no NUM, so the lexer falls back to "12"; no terminal starts with ".".
		assertEquals(List.of("NUM:12 (line 1, column 1)", "Unexpected character '.' (line 1, column 3)"), lex(lexer, "12.x"));
	}

	/** The tokens with their positions, up to the end of input or the message of an error. */
	static List<String> lex(Class<?> lexerClass, String input) throws Exception {
		// The generated lexer takes the whole input as a String; next and describeLastTokenPos are
		// looked up by name on every call.
		Object lexer = lexerClass.getConstructor(String.class).newInstance(input);
		List<String> tokens = new ArrayList<>();
		try {
			// Stops once the last entry is the END_OF_INPUT token; a lexer error leaves the loop
			// through the catch instead.
			while (tokens.isEmpty() || !tokens.get(tokens.size() - 1).startsWith("END_OF_INPUT"))
				tokens.add(lexerClass.getMethod("next").invoke(lexer) + lexerClass.getMethod("describeLastTokenPos").invoke(lexer).toString());
		} catch (InvocationTargetException e) {
			// Reflection wraps the lexer's exception, so the message is taken from its cause,
			// which the cast expects to be a RuntimeException.
			tokens.add(((RuntimeException) e.getCause()).getMessage());
		}
		return tokens;
	}

	/** Each case is an input and the terminal that matches all of it, or null. */
	static void assertMatches(DFA<Terminal> dfa, String... cases) {
		// Cases come in input and answer pairs; the input also serves as the assertion message.
		for (int i = 0; i < cases.length; i += 2) {
			// match must accept the whole string, not a prefix: "axyz" gives null although "ax" is
			// ALT.
			Terminal t = dfa.match(cases[i]);
			assertEquals(cases[i + 1], t == null ? null : t.toString(), cases[i]);
		}
	}

	@Test
	void eachOperatorMatchesItsLanguage() throws Exception {
		assertMatches(dfa("ALT ::= \"a\" (\"x\" | \"yz\")\nOPT ::= \"b\" \"x\"? \"y\"\nSTAR ::= \"c\" \"x\"*\nPLUS ::= \"d\" \"x\"+\n"
			+ "UPTO ::= \"/*\" ~ \"*/\"\nCLASS ::= \"e\" [x-z0] [^a-y]\nLIT ::= \"f\\\"\\n\"\n"),
			"ax", "ALT", "ayz", "ALT", "ay", null, "axyz", null,
			"by", "OPT", "bxy", "OPT", "bxxy", null,
			"c", "STAR", "cxxx", "STAR", "dx", "PLUS", "dxx", "PLUS", "d", null,
			"/**/", "UPTO", "/* a */", "UPTO", "/* a */ b */", null,
			"eyz", "CLASS", "e0{", "CLASS", "ewz", null, "eya", null,
			"f\"\n", "LIT", "f\"n", null);
	}

	@Test
	void notMatchesWhatItsOperandDoesNot() throws Exception {
		// ! accepts what its operand rejects, including a shorter string: "#a" and "#xy" match and
		// only "#ab" does not.
		assertMatches(dfa("NOTAB ::= \"#\" !\"ab\"\n"), "#ab", null, "#xy", "NOTAB", "#a", "NOTAB");
	}

	@Test
	void starOverAnOperandThatLoopsToItsStartAcceptsOnlyRepetitions() throws Exception {
		// a+ loops back on itself inside the star, yet a trailing "a" must not be accepted: "a"
		// and "aba" fail, while "", "aab" and "abaab" match.
		assertMatches(dfa("X ::= (\"a\"+ \"b\")*\n"), "a", null, "aba", null, "", "X", "aab", "X", "abaab", "X");
	}

	@Test
	void epsilonCyclesAreClosed() throws Exception {
		// Operands that can match the empty string under + form empty-transition cycles. "aaa"
		// must still be X and "bcb" Y, while "ab", mixing both, matches neither.
		assertMatches(dfa("X ::= (\"a\"?)+\nY ::= (\"b\"* | \"c\")+\n"), "aaa", "X", "bcb", "Y", "ab", null);
	}
}
