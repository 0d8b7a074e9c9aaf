/*
 * Runs ExplicitCodeParserGenerator as a program on grammars written into a temporary directory,
 * compiles the Java it writes to out, and calls the parser by reflection to check the values its
 * semantic actions compute. For .bnf and .grammar input the tests add a WordLexer source and give
 * input as words such as NUMBER:1, while EBNF grammars define their own tokens and their parser
 * takes a string. Other tests check how command-line settings shape the generated files, which
 * exit codes usage and errors give, and the man page output.
 */
package bz.over.ludwig.cmdline;

import static bz.over.ludwig.cmdline.Programs.call;
import static bz.over.ludwig.cmdline.Programs.compile;
import static bz.over.ludwig.cmdline.Programs.exists;
import static bz.over.ludwig.cmdline.Programs.newInstance;
import static bz.over.ludwig.cmdline.Programs.run;
import static bz.over.ludwig.cmdline.Programs.wordLexer;
import static bz.over.ludwig.cmdline.Programs.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bz.over.ludwig.cmdline.Programs.Run;

class ExplicitCodeParserGeneratorTest {

	/**
	 * Each nonterminal has the type Integer; actions read lhs and rhs as written, and number and
	 * expr as labels generated from NUMBER and <expr>. Layering <expr>, <term> and <factor> makes
	 * TIMES bind tighter than PLUS.
	 */
	static final String CALCULATOR =
		"# A calculator\n" +
		"Integer:<expr> ::= [sum] lhs:<expr> PLUS rhs:<term> => return lhs + rhs;\n" +
		"                 | <term>\n" +
		"Integer:<term> ::= lhs:<term> TIMES rhs:<factor> {\n" +
		"                       return lhs * rhs;\n" +
		"                   }\n" +
		"                 | <factor>\n" +
		"Integer:<factor> ::= NUMBER => return Integer.valueOf(number.getText());\n" +
		"                   | LPAREN <expr> RPAREN => return expr;\n" +
		"                   | LPAREN (error) RPAREN => return -1;\n";

	@TempDir
	Path dir;

	/**
	 * The grammar path goes last, after the options, and the tests pass -directory out, naming the
	 * out directory created here under dir, which is where they later compile from.
	 */
	Run generate(String grammarFile, String grammar, String... options) throws Exception {
		Path grammarPath = write(dir, grammarFile, grammar);
		Files.createDirectories(dir.resolve("out"));
		String[] args = new String[options.length + 1];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = grammarPath.toString();
		return run(ExplicitCodeParserGenerator.class, dir, args);
	}

	/**
	 * Builds calc.WordLexer over the input and a new parser, then calls the named parse method
	 * with the lexer and returns what the start symbol's action returned.
	 */
	Object parse(ClassLoader loader, String parserClass, String method, String input) throws Throwable {
		Object lexer = newInstance(loader, "calc.WordLexer", input);
		return call(newInstance(loader, "calc." + parserClass), method, lexer);
	}

	@Test
	void generatedParserComputesWhatItsActionsReturn() throws Throwable {
		Run r = generate("calc.bnf", CALCULATOR, "-package", "calc", "-directory", "out", "-parserClass", "Calc");
		assertEquals(0, r.exitCode, r.err);
		assertTrue(r.out.contains("Parser generated successfully.") && r.out.contains("Longest production has 3 symbols"), r.out);
		write(dir, "out/WordLexer.java", wordLexer("calc", "Calc"));
		ClassLoader loader = compile(dir.resolve("out"));
		// 1+2*3 = 1+6 = 7 because TIMES is reduced inside <term> first; with parentheses, (1+2)*3
		// = 9.
		assertEquals(7, parse(loader, "Calc", "parse", "NUMBER:1 PLUS NUMBER:2 TIMES NUMBER:3"));
		assertEquals(9, parse(loader, "Calc", "parse", "LPAREN NUMBER:1 PLUS NUMBER:2 RPAREN TIMES NUMBER:3"));
		// The error production recovers: the bad parenthesised part is worth -1.
		assertEquals(1, parse(loader, "Calc", "parse", "NUMBER:2 PLUS LPAREN PLUS PLUS RPAREN"));
		Throwable error = assertThrows(Exception.class, () -> parse(loader, "Calc", "parse", "LPAREN NUMBER:1"));
		// The input ends after two words, so the error is at word 3; the expected terminals are
		// compared as a set so their order does not matter.
		assertTrue(error.getMessage().startsWith("Syntax error: Unexpected end of input \"\"  (word 3); expected one of the following: "), error.getMessage());
		assertEquals(Set.of("rparen", "plus"), Set.of(error.getMessage().replaceFirst(".*following: ", "").split(", ")));
	}

	@Test
	void ebnfGrammarGivesAParserAndLexerThatCompute() throws Throwable {
		// (skip) drops whitespace, <sum> collects terms separated by "+", <term> collects factors
		// separated by TIMES, and the actions fold those lists into a sum and a product.
		Run r = generate("calc.ebnf",
			"NUMBER ::= [0-9]+\n" +
			"PLUS ::= \"+\"\n" +
			"TIMES ::= \"*\"\n" +
			"LPAREN ::= \"(\"\n" +
			"RPAREN ::= \")\"\n" +
			"(skip) ::= [ \\t\\r\\n]+\n" +
			"Integer:<sum> ::= terms:<term> / \"+\" + => int s = 0; for (Integer t : terms) s += t; return s;\n" +
			"Integer:<term> ::= factors:<factor>+ (separated-by) TIMES => int p = 1; for (Integer f : factors) p *= f; return p;\n" +
			"Integer:<factor> ::= NUMBER => return Integer.valueOf(number.getText());\n" +
			"                   | \"(\" <sum> \")\" => return sum;\n",
			"-package", "calc", "-directory", "out", "-includeMain", "true");
		assertEquals(0, r.exitCode, r.err);
		assertTrue(exists(dir.resolve("out"), "Lexer.java"));
		ClassLoader loader = compile(dir.resolve("out"));
		assertEquals(7, call(newInstance(loader, "calc.Parser"), "parse", "1+2*3"));
		// Whitespace, newline included, is skipped: (1+2)*(3+4) = 3*7 = 21.
		assertEquals(21, call(newInstance(loader, "calc.Parser"), "parse", "(1 + 2)\n * (3+4)"));

		// With -includeMain true the generated Parser has a main; it runs in a new JVM, reads
		// 1+2*3 from standard input, whose close ends the input, and prints 7.
		Process main = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", dir.resolve("out/classes").toString(), "calc.Parser").start();
		main.getOutputStream().write("1+2*3".getBytes());
		main.getOutputStream().close();
		assertEquals(0, main.waitFor());
		assertEquals("7", new String(main.getInputStream().readAllBytes()).trim());
	}

	@Test
	void aListOfAPrimitiveTypeIsAListOfItsBoxedType() throws Throwable {
		// <num> has the primitive type int yet nums is a list, which the action unboxes in its
		// loop: 1+2+3 = 6.
		Run r = generate("sum.ebnf",
			"NUMBER ::= [0-9]+\n" +
			"(skip) ::= [ \\t\\r\\n]+\n" +
			"Integer:<sum> ::= nums:<num>+ => int s = 0; for (int n : nums) s += n; return s;\n" +
			"int:<num> ::= NUMBER => return Integer.parseInt(number.getText());\n",
			"-package", "calc", "-directory", "out");
		assertEquals(0, r.exitCode, r.err);
		assertEquals(6, call(newInstance(compile(dir.resolve("out")), "calc.Parser"), "parse", "1 2 3"));
	}

	@Test
	void parserSettingsReachTheOutput() throws Throwable {
		Run r = generate("calc.bnf", CALCULATOR.replace("return lhs + rhs;", "additions++; return lhs + rhs;"),
			"-package", "calc", "-directory", "out",
			"-separateParsingTables", "true", "-separateSemanticActions", "true",
			"-includeDebug", "false", "-genTokenClass", "false", "-throws", "",
			"-onError", "throw new IllegalStateException(\"no parse\");",
			"-imports", "import java.util.Map;", "-insert", "static int additions;",
			"-onDeinit", "System.setProperty(\"additions\", \"\" + additions);");
		assertEquals(0, r.exitCode, r.err);
		Path out = dir.resolve("out");
		assertTrue(exists(out, "ParsingTables.java") && exists(out, "SemanticActions.java"));
		assertFalse(exists(out, "Token.java"));
		String parser = Files.readString(out.resolve("Parser.java"));
		assertTrue(parser.contains("import java.util.Map;") && !parser.contains("DEBUG") && !parser.contains(") throws"));
		// With -genTokenClass false no Token.java is written, so the test supplies one; the NUMBER
		// action needs its getText.
		write(dir, "out/Token.java", "package calc;\n"
			+ "public class Token {\n"
			+ "    final Parser.Terminal terminal; final String text;\n"
			+ "    public Token(Parser.Terminal terminal, String text) { this.terminal = terminal; this.text = text; }\n"
			+ "    public Parser.Terminal getTerminal() { return terminal; }\n"
			+ "    public String getText() { return text; }\n"
			+ "}\n");
		write(dir, "out/WordLexer.java", wordLexer("calc", "Parser"));
		ClassLoader loader = compile(out);
		assertEquals(6, parse(loader, "Parser", "parse", "NUMBER:1 PLUS NUMBER:2 PLUS NUMBER:3"));
		// 1+2+3 reduces the [sum] production twice, so -onDeinit stores 2 in the JVM-wide system
		// property after the parse.
		assertEquals("2", System.getProperty("additions"));
		// A lone PLUS cannot start an expression, so the -onError code runs and its exception
		// reaches the test.
		assertEquals("no parse", assertThrows(IllegalStateException.class, () -> parse(loader, "Parser", "parse", "PLUS")).getMessage());
	}

	@Test
	void multiTokenParserWithoutAThrowsClauseCompiles() throws Throwable {
		Run r = generate("calc.bnf", CALCULATOR, "-package", "calc", "-directory", "out", "-allowMultiTokens", "true", "-throws", "",
			"-onError", "throw new IllegalStateException(\"no parse\");");
		assertEquals(0, r.exitCode, r.err);
		write(dir, "out/WordLexer.java", wordLexer("calc", "Parser"));
		ClassLoader loader = compile(dir.resolve("out"));
		assertEquals(7, parse(loader, "Parser", "parse", "NUMBER:1 PLUS NUMBER:2 TIMES NUMBER:3"));
		assertEquals("no parse", assertThrows(IllegalStateException.class, () -> parse(loader, "Parser", "parse", "PLUS")).getMessage());
	}

	@Test
	void eachStartSymbolGetsATableAndAParseMethod() throws Throwable {
		Run r = generate("calc.bnf", CALCULATOR, "-package", "calc", "-directory", "out", "-startSymbols", "<expr>, <factor>");
		assertEquals(0, r.exitCode, r.err);
		String parser = Files.readString(dir.resolve("out/Parser.java"));
		// Each listed start symbol gets its own nested tables class and a parse method named after
		// it.
		assertTrue(parser.contains("final class ExprParsingTables") && parser.contains("final class FactorParsingTables"));
		write(dir, "out/WordLexer.java", wordLexer("calc", "Parser"));
		ClassLoader loader = compile(dir.resolve("out"));
		assertEquals(3, parse(loader, "Parser", "parseExpr", "NUMBER:1 PLUS NUMBER:2"));
		assertEquals(3, parse(loader, "Parser", "parse", "NUMBER:1 PLUS NUMBER:2"));
		assertEquals(5, parse(loader, "Parser", "parseFactor", "LPAREN NUMBER:2 PLUS NUMBER:3 RPAREN"));
		// NUMBER:1 is a whole <factor> and PLUS cannot follow it, so this parse fails, while the
		// parenthesised sum above gives 2+3 = 5.
		assertThrows(Exception.class, () -> parse(loader, "Parser", "parseFactor", "NUMBER:1 PLUS NUMBER:2"));
	}

	@Test
	void conflictsAreResolvedByTheCommandLineRules() throws Throwable {
		String ambiguous =
			"Integer:<e> ::= lhs:<e> PLUS rhs:<e> => return lhs + rhs;\n" +
			"              | lhs:<e> TIMES rhs:<e> => return lhs * rhs;\n" +
			"              | NUMBER => return Integer.valueOf(number.getText());\n";
		Run unresolved = generate("e.bnf", ambiguous, "-package", "calc", "-directory", "out");
		assertEquals(1, unresolved.exitCode);
		assertTrue(unresolved.err.contains("The following items cause an unresolvable conflict on lookahead PLUS"), unresolved.err);

		// With PLUS below TIMES and both left-associative, 1+2*3 = 1+6 = 7 and 2*3+1 = 6+1 = 7;
		// grouping left to right would give 9 for the first.
		Run r = generate("e.bnf", ambiguous, "-package", "calc", "-directory", "out", "-prec", "PLUS < TIMES", "-left", "PLUS, TIMES");
		assertEquals(0, r.exitCode, r.err);
		write(dir, "out/WordLexer.java", wordLexer("calc", "Parser"));
		ClassLoader loader = compile(dir.resolve("out"));
		assertEquals(7, parse(loader, "Parser", "parse", "NUMBER:1 PLUS NUMBER:2 TIMES NUMBER:3"));
		assertEquals(7, parse(loader, "Parser", "parse", "NUMBER:2 TIMES NUMBER:3 PLUS NUMBER:1"));
	}

	@Test
	void olderFormatHeaderSetsTheOptions() throws Throwable {
		// The header sets the parser class name and output directory, so only -package is passed;
		// 1+2+3 = 6 through the left-recursive <expr>.
		Run r = generate("calc.grammar",
			"(parserClassName=OldCalc, directory=out)\n" +
			"<expr> ::= lhs:<expr> PLUS rhs:NUMBER => return (Integer)lhs + Integer.valueOf(rhs.getText());\n" +
			"         | NUMBER => return Integer.valueOf(number.getText());\n", "-package", "calc");
		assertEquals(0, r.exitCode, r.err);
		write(dir, "out/WordLexer.java", wordLexer("calc", "OldCalc"));
		assertEquals(6, parse(compile(dir.resolve("out")), "OldCalc", "parse", "NUMBER:1 PLUS NUMBER:2 PLUS NUMBER:3"));
	}

	@Test
	void usageAndErrorsEndWithTheirExitCodes() throws Exception {
		// Exit codes checked here: 1 for usage and bad options, 2 for a syntax error, 4 for a
		// semantic error.
		Run usage = run(ExplicitCodeParserGenerator.class, dir);
		assertEquals(1, usage.exitCode);
		assertTrue(usage.err.startsWith("Usage: ludwig [options] filename.bnf") && usage.err.contains("-startSymbols"), usage.err);
		Run unknown = generate("calc.bnf", CALCULATOR, "-package", "calc", "-bogus", "x");
		assertEquals(1, unknown.exitCode);
		assertTrue(unknown.err.contains("-bogus"), unknown.err);
		Run badValue = generate("calc.bnf", CALCULATOR, "-package", "calc", "-genTokenClass", "maybe");
		assertEquals(1, badValue.exitCode);
		assertTrue(badValue.err.contains("must be either \"true\" or \"false\""), badValue.err);
		Run syntaxError = generate("bad.bnf", "<a> ::= ::= X\n", "-package", "calc");
		assertEquals(2, syntaxError.exitCode);
		Run semanticError = generate("bad.bnf", "<a> ::= X <b>\n", "-package", "calc");
		assertEquals(4, semanticError.exitCode);
		assertTrue(semanticError.err.startsWith("No productions are defined for <b>"), semanticError.err);
	}

	@Test
	void writesItsManPage() throws Exception {
		Run toStdout = run(ExplicitCodeParserGenerator.class, dir, "-generateManPage", "x");
		assertEquals(0, toStdout.exitCode, toStdout.err);
		assertTrue(toStdout.out.contains(".TH") && toStdout.out.contains("\\-startSymbols"), toStdout.out);
		// Each paragraph of the description is whole: it ends a sentence
		String description = toStdout.out.substring(toStdout.out.indexOf(".SH DESCRIPTION\n"), toStdout.out.indexOf(".SH OPTIONS"));
		// The regex matches a .PP line whose previous line does not end in a period, so its
		// absence means each paragraph break follows a full stop.
		assertTrue(description.contains(".\n.PP\n") && !description.matches("(?s).*[^.]\n\\.PP\n.*"), description);

		Path page = write(dir, "page.1", "");
		assertEquals(0, run(ExplicitCodeParserGenerator.class, dir, "-generateManPage", page.toString(), "x").exitCode);
		assertEquals(toStdout.out, Files.readString(page));

		Path docs = Files.createDirectories(dir.resolve("docs"));
		// Passing docs three times puts the roff page, the PostScript and the PDF in that
		// directory.
		Run all = run(ExplicitCodeParserGenerator.class, dir, "-generateManPage", "docs", "docs", "docs", "x");
		assertEquals(0, all.exitCode, all.err);
		assertEquals(toStdout.out, Files.readString(docs.resolve("ludwig.1")));
		assertTrue(Files.readString(docs.resolve("ludwig.ps")).startsWith("%!PS"));
		// The PDF is read as ISO-8859-1 because readString's default UTF-8 decoding throws on byte
		// sequences that are not valid UTF-8, which binary PDF content can hold.
		assertTrue(Files.readString(docs.resolve("ludwig.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}
}
