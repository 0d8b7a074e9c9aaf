/*
 * Tests ASTParserGenerator, CASTParserGenerator, ACSTParserGenerator and CSTParserGenerator on the
 * same grammars. Each run writes the grammar, runs the program in a child process and adds the
 * word lexer and the test's own classes. It then compiles the result and returns the string that
 * the compiled Check.run builds from the tree. The report packs getter results and visitor walks
 * into one string, so a single assertEquals per program shows how the generators differ. Further
 * tests check the -genTokenClass option and the standard error of the ACST program.
 */
package bz.over.ludwig.cmdline;

import static bz.over.ludwig.cmdline.Programs.call;
import static bz.over.ludwig.cmdline.Programs.compile;
import static bz.over.ludwig.cmdline.Programs.run;
import static bz.over.ludwig.cmdline.Programs.wordLexer;
import static bz.over.ludwig.cmdline.Programs.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bz.over.ludwig.cmdline.Programs.Run;

/**
 * The programs whose parsers build syntax trees: each generates a parser and node classes,
 * which are compiled with a lexer and a class Check that parses input and reports on the tree.
 */
class SyntaxTreeParserGeneratorsTest {

	/** A grammar in the older format with the labels and nonterminal options of the tree designs. */
	static final String STATEMENTS =
		"<program> ::= stmts:<stmt-list>\n" +
		"<stmt-list> ::= @:<stmt-list> <stmt> | <stmt>\n" +
		"<stmt> ::= (oneof) | <assign> | <print>\n" +
		"<assign> ::= (class=Assignment) target:ID -:EQUALS value:<expr> semi-:SEMI\n" +
		"           | (error) SEMI\n" +
		"<print> ::= (interface=Printable, superclass=BaseNode) PRINT ^:<args> -:SEMI\n" +
		"          | PRINT RAW text:<raw> -:SEMI\n" +
		"<args> ::= (internal) args:<expr-list> verbose+:BANG | args:<expr-list>\n" +
		"<expr-list> ::= @:<expr-list> -:COMMA <expr> | <expr>\n" +
		"<expr> ::= lhs:<expr> PLUS rhs*:<term> | rhs*:<term>\n" +
		"<term> ::= NUM | LPAREN value^:<inner> RPAREN\n" +
		"<inner> ::= inner:<expr>\n" +
		"<raw> ::= (custom, decl=Printable) X\n";

	/**
	 * Read by the word lexer as five statements: x = 1; print 2, (3 + 4) !; y = = ; (an error) and
	 * print 5;. Words with no colon, such as EQUALS or SEMI, carry their own name as text, and
	 * that name is what the reports show.
	 */
	static final String INPUT = "ID:x EQUALS NUM:1 SEMI PRINT NUM:2 COMMA LPAREN NUM:3 PLUS NUM:4 RPAREN BANG SEMI "
		+ "ID:y EQUALS EQUALS SEMI PRINT NUM:5 SEMI";

	@TempDir
	Path dir;

	/**
	 * Generates the parser into a directory of its own, adds the lexer and the given classes,
	 * compiles them and returns what Check.run(input) returns.
	 */
	Object generateAndCheck(Class<?> program, String grammarFile, String grammar, String input, String... classes) throws Throwable {
		// Each program gets its own subdirectory, so tests that loop over several generators never
		// mix one program's files with another's.
		Path out = Files.createDirectories(dir.resolve(program.getSimpleName()));
		Run r = run(program, dir, "-package", "p", "-directory", out.toString(), write(dir, grammarFile, grammar).toString());
		assertEquals(0, r.exitCode, r.err);
		write(out, "WordLexer.java", wordLexer("p", "Parser"));
		for (String c : classes)
			write(out, c.split("[ {]")[2] + ".java", "package p;\nimport java.util.*;\nimport p.Parser.*;\n" + c);
		// Check needs a public no-argument constructor; call unwraps anything that run throws.
		return call(compile(out).loadClass("p.Check").getConstructor().newInstance(), "run", input);
	}

	@Test
	void astParserBuildsTypedNodesThatTheVisitorWalks() throws Throwable {
		// Printable is supplied because the grammar names it as an interface for <print>.
		Object report = generateAndCheck(ASTParserGenerator.class, "statements.grammar", STATEMENTS, INPUT,
			"public interface Printable {}",
			"public class Check extends ASTVisitor {\n"
			+ "    StringBuilder walk = new StringBuilder();\n"
			+ "    @Override public boolean visitToken(Token node) { walk.append(node.getText()).append(' '); return true; }\n"
			+ "    @Override public boolean visitIStmt(IStmt node) { walk.append(\"; \"); return true; }\n"
			+ "    public String run(String input) throws Exception {\n"
			+ "        ASTProgramNode root = (ASTProgramNode) new Parser().parse(new WordLexer(input));\n"
			+ "        List<IStmt> stmts = root.getStmts();\n"
			+ "        Assignment x = (Assignment) stmts.get(0), error = (Assignment) stmts.get(2);\n"
			+ "        ASTPrintNode print = (ASTPrintNode) stmts.get(1), print2 = (ASTPrintNode) stmts.get(3);\n"
			+ "        List<ASTExprNode> args = print.getArgs();\n"
			+ "        ASTExprNode sum = args.get(1).getRhs().getValueInner();\n"
			+ "        root.visitTopDownUsing(this);\n"
			+ "        return x.getTarget().getText() + \"=\" + x.getValue().getRhs().getNum().getText() + \" \" + x.getValue().hasRhs()\n"
			+ "            + \" \" + args.size() + \" \" + sum.getLhs().getRhs().getNum().getText() + \"+\" + sum.getRhs().getNum().getText()\n"
			+ "            + \" \" + print.verbose() + \" \" + print2.verbose() + \" \" + error.getTarget()\n"
			+ "            + \" \" + error.getSymbolsDiscardedDuringErrorRecovery().size() + \" | \" + walk;\n"
			+ "    }\n"
			+ "}\n");
		// "x=1 true" is the target, the first number and hasRhs. 2 is the argument count, and 3+4
		// comes from the parenthesized sum. print.verbose() is true because of BANG, and false for
		// "print 5". The error statement is an Assignment with a null target and 4 discarded
		// symbols. In the walk, "; " marks each statement, and EQUALS, SEMI, COMMA and BANG do not
		// appear.
		assertEquals("x=1 true 2 3+4 true false null 4 | ; x 1 ; PRINT 2 LPAREN RPAREN 3 PLUS 4 ; ; PRINT 5 ", report);
	}

	@Test
	void castParserKeepsTheHiddenSymbols() throws Throwable {
		Object report = generateAndCheck(CASTParserGenerator.class, "statements.grammar", STATEMENTS, INPUT,
			"public interface Printable {}",
			"public class Check {\n"
			+ "    public String run(String input) throws Exception {\n"
			+ "        ASTProgramNode root = (ASTProgramNode) new Parser().parse(new WordLexer(input));\n"
			+ "        String tokens = \"\";\n"
			+ "        for (Token t : root.getTokens()) tokens += t.getText() + \" \";\n"
			+ "        return ((Assignment) root.getStmts().get(0)).getTarget().getText() + \" | \" + tokens;\n"
			+ "    }\n"
			+ "}\n");
		// Unlike the AST walk, the token list holds the EQUALS and SEMI tokens hidden from the
		// accessors, in the order the tree reports them.
		assertEquals("x | x EQUALS 1 SEMI PRINT SEMI 2 LPAREN RPAREN 3 PLUS 4 PRINT SEMI 5 ", report);
	}

	@Test
	void acstParserHasTypedAccessorsAndBothVisitorsWalkIt() throws Throwable {
		Object report = generateAndCheck(ACSTParserGenerator.class, "statements.grammar", STATEMENTS, INPUT,
			"public interface Printable {}",
			"public class BaseNode extends InteriorNode { BaseNode(Production production) { super(production); } }",
			"public class Check extends ASTVisitor {\n"
			+ "    StringBuilder walk = new StringBuilder(), cst = new StringBuilder();\n"
			+ "    @Override public boolean visitToken(Token node) { walk.append(node.getText()).append(' '); return true; }\n"
			+ "    @Override public boolean visitIStmt(IStmt node) { walk.append(\"; \"); return true; }\n"
			+ "    @Override public boolean visitASTTermNode(ASTTermNode node) { return node.getNum() != null; }\n"
			+ "    public String run(String input) throws Exception {\n"
			+ "        ASTProgramNode root = (ASTProgramNode) new Parser().parse(new WordLexer(input));\n"
			+ "        ASTStmtListNode stmts = root.getStmts();\n"
			+ "        Assignment x = (Assignment) stmts.getStmt(0), error = (Assignment) stmts.getStmt(2);\n"
			+ "        ASTPrintNode print = (ASTPrintNode) stmts.getStmt(1), print2 = (ASTPrintNode) stmts.getStmt(3);\n"
			+ "        ASTExprListNode args = print.getArgs();\n"
			+ "        ASTExprNode sum = args.getExpr(1).getRhs().getValueInner();\n"
			+ "        String elements = \"\";\n"
			+ "        for (ASTExprNode e : args) elements += e.getRhs().getNum() + \",\";\n"
			+ "        root.visitTopDownUsing(this);\n"
			+ "        root.visitTopDownUsing(new CSTVisitor() { @Override public void visitToken(Token t) { cst.append(t.getText()).append(' '); } });\n"
			+ "        return x.getTarget().getText() + \"=\" + x.getValue().getRhs().getNum().getText() + x.getSemi().getText() + \" \" + x.getValue().hasRhs()\n"
			+ "            + \" \" + stmts.size() + \" \" + elements + \" \" + sum.getLhs().getRhs().getNum().getText() + \"+\" + sum.getRhs().getNum().getText()\n"
			+ "            + \" \" + print.verbose() + \" \" + print2.verbose() + \" \" + error.getTarget()\n"
			+ "            + \" \" + error.getSymbolsDiscardedDuringErrorRecovery().size() + \" | \" + walk + \"| \" + cst;\n"
			+ "    }\n"
			+ "}\n");
		// stmts.size() is 4 and the elements print as the first argument's NUM token and null for
		// the parenthesized one. getSemi works because "semi-:" names the hidden SEMI. After the
		// "| ", the CST walk lists every input token in order, including the error statement's.
		assertEquals("x=1SEMI true 4 num \"2\",null, 3+4 true false null 4 | ; x 1 ; PRINT 2 BANG ; ; PRINT 5 "
			+ "| x EQUALS 1 SEMI PRINT 2 COMMA LPAREN 3 PLUS 4 RPAREN BANG SEMI y EQUALS EQUALS SEMI PRINT 5 SEMI ", report);
	}

	/**
	 * Walks a CST and prints "(error: n) " for a node with discarded symbols before that node's
	 * tokens. It reports the root's production next to all token texts.
	 */
	static final String CST_CHECK =
		"public class Check extends CSTVisitor {\n"
		+ "    StringBuilder walk = new StringBuilder();\n"
		+ "    @Override public void visitToken(Token node) { walk.append(node.getText()).append(' '); }\n"
		+ "    @Override public void visitInteriorNode(InteriorNode node) {\n"
		+ "        if (node instanceof InteriorNodeWithErrorRecoverySymbols && ((InteriorNodeWithErrorRecoverySymbols) node).getSymbolsDiscardedDuringErrorRecovery() != null)\n"
		+ "            walk.append(\"(error: \").append(((InteriorNodeWithErrorRecoverySymbols) node).getSymbolsDiscardedDuringErrorRecovery().size()).append(\") \");\n"
		+ "    }\n"
		+ "    public String run(String input) throws Exception {\n"
		+ "        InteriorNode root = (InteriorNode) new Parser().parse(new WordLexer(input));\n"
		+ "        root.visitTopDownUsing(this);\n"
		+ "        return root.getProduction() + \" | \" + walk;\n"
		+ "    }\n"
		+ "}\n";

	@Test
	void cstParserBuildsNodesThatTheVisitorWalksInInputOrder() throws Throwable {
		// The 4 is the count of y EQUALS EQUALS SEMI, which the error alternative discarded.
		assertEquals("<program> ::= <stmt-list> | x EQUALS 1 SEMI PRINT 2 COMMA LPAREN 3 PLUS 4 RPAREN BANG SEMI "
			+ "(error: 4) y EQUALS EQUALS SEMI PRINT 5 SEMI ",
			generateAndCheck(CSTParserGenerator.class, "statements.grammar", STATEMENTS, INPUT, CST_CHECK));
	}

	@Test
	void bnfGrammarsGiveTheSameTrees() throws Throwable {
		// Options stand before the nonterminal here. The input means 1 + -2, so the root Sum has a
		// Sum with the int 1 on its left and the neg 2 on its right.
		String grammar = "(class=Sum):<sum> ::= lhs:<sum> PLUS rhs:<num> | rhs:<num>\n"
			+ "(oneof):<num> ::= <int> | <neg>\n"
			+ "<int> ::= value:NUMBER\n"
			+ "<neg> ::= MINUS value:NUMBER\n";
		String input = "NUMBER:1 PLUS MINUS NUMBER:2";
		// The program name is the failure message, so the assertion shows which generator built a
		// different tree.
		for (Class<?> program : new Class<?>[] { ASTParserGenerator.class, CASTParserGenerator.class, ACSTParserGenerator.class })
			assertEquals("1 2", generateAndCheck(program, "sum.bnf", grammar, input,
				"public class Check {\n"
				+ "    public String run(String input) throws Exception {\n"
				+ "        Sum root = (Sum) new Parser().parse(new WordLexer(input));\n"
				+ "        return ((ASTIntNode) root.getLhs().getRhs()).getValue().getText() + \" \" + ((ASTNegNode) root.getRhs()).getValue().getText();\n"
				+ "    }\n"
				+ "}\n"), program.getName());
		// The CST has no typed accessors, so only the root production and the token sequence are
		// compared.
		assertEquals("<sum> ::= <sum> PLUS <num> | 1 PLUS MINUS 2 ", generateAndCheck(CSTParserGenerator.class, "sum.bnf", grammar, input, CST_CHECK));
	}

	@Test
	void ebnfListsAreListsInTheTrees() throws Throwable {
		String grammar = "PRINT ::= \"print\"\n"
			+ "ID ::= [a-z]+\n"
			+ "NUM ::= [0-9]+\n"
			+ "SEMI ::= \";\"\n"
			+ "COMMA ::= \",\"\n"
			+ "LPAREN ::= \"(\"\n"
			+ "RPAREN ::= \")\"\n"
			+ "(skip) ::= [ \\t\\r\\n]+\n"
			+ "<program> ::= stmts:<stmt>*\n"
			+ "<stmt> ::= -:PRINT \"(\" args:<expr> / COMMA * \")\" -:\";\" | name:ID nums:NUM+ (omit):\";\"\n"
			+ "<expr> ::= ID | NUM\n";
		// Three statements: a print with two arguments, "x 1 2;" with two NUM tokens, and a print
		// with no arguments.
		String input = "print(a, 1); x 1 2; print();";
		// The accessors of the symbols that -: and (omit) hide are not written
		String accessors = "        String accessors = \"\";\n"
			+ "        for (java.lang.reflect.Method m : ASTStmtNode.class.getDeclaredMethods()) if (m.getName().matches(\"get(Print|Semi|Lparen)\")) accessors += m.getName();\n";
		for (Class<?> program : new Class<?>[] { ASTParserGenerator.class, CASTParserGenerator.class })
			assertEquals("getLparen 3 2 1 null", generateAndCheck(program, "prog.ebnf", grammar, input,
				"public class Check {\n"
				+ "    public String run(String input) throws Exception {\n"
				+ "        List<ASTStmtNode> stmts = new Parser().parse(input).getStmts();\n" + accessors
				+ "        return accessors + \" \" + stmts.size() + \" \" + stmts.get(1).getNums().size() + \" \" + stmts.get(0).getArgs().get(1).getNum().getText() + \" \" + stmts.get(2).getArgs();\n"
				+ "    }\n"
				+ "}\n"), program.getName());
		// The ACST program returns its own list class, so elements are read with getElement rather
		// than get.
		assertEquals("getLparen 3 2 1 null", generateAndCheck(ACSTParserGenerator.class, "prog.ebnf", grammar, input,
			"public class Check {\n"
			+ "    public String run(String input) throws Exception {\n"
			+ "        ASTStmtListNode stmts = new Parser().parse(input).getStmts();\n" + accessors
			+ "        return accessors + \" \" + stmts.size() + \" \" + stmts.getElement(1).getNums().size() + \" \" + stmts.getElement(0).getArgs().getElement(1).getNum().getText() + \" \" + stmts.getElement(2).getArgs();\n"
			+ "    }\n"
			+ "}\n"));
		// The CST check reads tokens from the word lexer even for this EBNF grammar, so the input
		// is given as words and each bare terminal name is its token's text.
		assertEquals("<program> ::= <stmt-list> | x 1 2 SEMI PRINT LPAREN RPAREN SEMI ", generateAndCheck(CSTParserGenerator.class, "prog.ebnf", grammar,
			"ID:x NUM:1 NUM:2 SEMI PRINT LPAREN RPAREN SEMI", CST_CHECK));
	}

	@Test
	void genTokenClassFalseLeavesOutTheTokenClass() throws Exception {
		// The grammar is passed as "sum.bnf", relative to dir, which is the child's working
		// directory.
		write(dir, "sum.bnf", "<sum> ::= lhs:<sum> PLUS rhs:NUMBER | rhs:NUMBER\n");
		Files.createDirectories(dir.resolve("out"));
		for (Class<?> program : new Class<?>[] { ASTParserGenerator.class, ACSTParserGenerator.class, CSTParserGenerator.class }) {
			Run r = run(program, dir, "-package", "p", "-directory", "out", "-genTokenClass", "false", "sum.bnf");
			assertEquals(0, r.exitCode, r.err);
			// Every run overwrites out/Parser.java, so it is read right after each program.
			String parser = Files.readString(dir.resolve("out/Parser.java"));
			assertTrue(parser.contains("class ParserStack") && !parser.contains("class Token"), program.getName());
		}
	}

	@Test
	void acstProgramWritesNothingToStandardError() throws Exception {
		write(dir, "end.grammar", "<end-program-stmt> ::= END -:PROGRAM\n");
		Files.createDirectories(dir.resolve("out"));
		Run r = run(ACSTParserGenerator.class, dir, "-package", "p", "-directory", "out", "end.grammar");
		assertEquals(0, r.exitCode, r.err);
		// <end-program-stmt> gives the class ASTEndProgramStmtNode and the constant
		// END_PROGRAM_STMT_1. Index 1 is the hidden PROGRAM, just after END at index 0.
		assertTrue(Files.readString(dir.resolve("out/ASTEndProgramStmtNode.java")).contains("Production.END_PROGRAM_STMT_1 && index == 1"));
		assertEquals("", r.err);
	}
}
