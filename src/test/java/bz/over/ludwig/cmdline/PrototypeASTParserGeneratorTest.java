/*
 * Tests PrototypeASTParserGenerator: each test writes an EBNF or BNF grammar, runs the program in
 * a child process, compiles its output with helper classes, parses input and checks the tree
 * through reflective getter chains. EBNF grammars define their own tokens, so their Parser takes a
 * String. BNF grammars are paired with the word lexer. The checks cover the node classes made from
 * labels, hidden symbols, lists, error recovery, and both the tree's text and a visitor walk.
 */
package bz.over.ludwig.cmdline;

import static bz.over.ludwig.cmdline.Programs.call;
import static bz.over.ludwig.cmdline.Programs.compile;
import static bz.over.ludwig.cmdline.Programs.newInstance;
import static bz.over.ludwig.cmdline.Programs.run;
import static bz.over.ludwig.cmdline.Programs.wordLexer;
import static bz.over.ludwig.cmdline.Programs.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bz.over.ludwig.cmdline.Programs.Run;

class PrototypeASTParserGeneratorTest {

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/** Generates the parser and the tree classes, with a visitor that collects the tokens' text. */
	Path generate(String grammarFile, String grammar) throws Exception {
		Path out = Files.createDirectories(dir.resolve("out"));
		// The child runs in dir, so "-directory out" resolves to the out directory made above; on
		// failure, the child's standard error becomes the assertion message.
		Run r = run(PrototypeASTParserGenerator.class, dir, "-package", "demo", "-directory", "out", write(dir, grammarFile, grammar).toString());
		assertEquals(0, r.exitCode, r.err);
		// TokenText relies on the generated GenericASTVisitor and Token in package demo; it is
		// compiled with them and lets assertTextIs check which tokens a visitor reaches.
		write(out, "TokenText.java", "package demo;\n"
			+ "public class TokenText extends GenericASTVisitor {\n"
			+ "    private final StringBuilder text = new StringBuilder();\n"
			+ "    public void visitToken(Token token) { text.append(token.getText()); }\n"
			+ "    public String toString() { return text.toString(); }\n"
			+ "}\n");
		return out;
	}

	/**
	 * Chains zero-argument getters, each applied to the last result: get(a, "getName", "getText")
	 * is a.getName().getText(). A null along the way fails with a NullPointerException.
	 */
	static Object get(Object node, String... getters) throws Throwable {
		for (String getter : getters)
			node = call(node, getter);
		return node;
	}

	/** The tree's source text, and the text of the tokens that GenericASTVisitor reaches, are the input's. */
	static void assertTextIs(String text, Object tree, ClassLoader loader) throws Throwable {
		// Both checks compare with the same text, so a node dropped by toString or skipped by the
		// visitor shows up here.
		assertEquals(text, tree.toString());
		Object visitor = newInstance(loader, "demo.TokenText");
		call(tree, "accept", visitor);
		assertEquals(text, visitor.toString());
	}

	@Test
	void ebnfGrammarGivesATreeOfItsNodeClasses() throws Throwable {
		ClassLoader loader = compile(generate("stmts.ebnf",
			"PRINT ::= \"print\"\n" +
			"CALL ::= \"call\"\n" +
			"ID ::= [a-z]+\n" +
			"NUM ::= [0-9]+\n" +
			"EQ ::= \"=\"\n" +
			"SEMI ::= \";\"\n" +
			"COMMA ::= \",\"\n" +
			"LPAREN ::= \"(\"\n" +
			"RPAREN ::= \")\"\n" +
			"(skip) ::= [ \\t\\r\\n]+\n" +
			"<program> ::= stmts:<stmt>+ <= Program\n" +
			"Statement:<stmt> ::= (inline):<target> -:EQ value:<expr> -:\";\" <= Assign\n" +
			"    | -:PRINT args:<expr> / \",\" * -:\";\" <= Print\n" +
			"    | call:Call:( -:CALL name:ID ) -:Parens:( \"(\" \")\" ) -:\";\" <= CallStmt\n" +
			"    | ID (error) \";\" <= BadStmt\n" +
			"Target:<target> ::= name:ID <= Target\n" +
			"<expr> ::= NUM <= Num | ID <= Var | \"(\" <expr> \")\"\n"));
		// The skip rule drops the spaces, so the token texts joined together give the input
		// without spaces, as checked at the end.
		String input = "x = (1); print 2, y; call f(); bad bad = ; print;";
		Object program = call(newInstance(loader, "demo.Parser"), "parse", input);
		List<?> stmts = (List<?>) get(program, "getStmts");
		// The five statements are the assignment, a print with two arguments, the call, the error
		// statement, and a print with no arguments.
		assertEquals(5, stmts.size());

		// The target's field is inlined; the parentheses are put around the number's node.
		Object assign = stmts.get(0);
		assertTrue(loader.loadClass("demo.Statement").isInstance(assign));
		assertEquals("x", get(assign, "getName", "getText"));
		assertEquals("1", get(assign, "getValue", "getNum", "getText"));
		assertEquals("(1)", get(assign, "getValue").toString());
		// EQ is hidden with "-:", so no accessor for it exists and call throws
		// NoSuchMethodException.
		assertThrows(NoSuchMethodException.class, () -> call(assign, "getHiddenEq"));

		List<?> args = (List<?>) get(stmts.get(1), "getArgs");
		assertEquals(2, args.size());
		assertEquals("y", get(args.get(1), "getId", "getText"));
		// "print;" yields an empty list rather than null.
		assertTrue(((List<?>) get(stmts.get(4), "getArgs")).isEmpty());

		// The labeled group is a node of its own class; the omitted one is only text.
		Object group = get(stmts.get(2), "getCall");
		assertEquals("f", get(group, "getName", "getText"));
		assertSame(stmts.get(2), get(group, "getParent"));
		// The "-:" group gets no class; only its tokens stay in the tree.
		assertFalse(Files.exists(dir.resolve("out/Parens.java")));

		// The error production's node has the symbols discarded in the recovery as its last children.
		assertEquals("bad", get(stmts.get(3), "getId", "getText"));
		// For "bad bad = ;", the rule ID (error) ";" keeps the first "bad". The second "bad" and
		// "=" are discarded in recovery and still count in the node's text.
		assertEquals("badbad=;", stmts.get(3).toString());

		assertTextIs(input.replace(" ", ""), program, loader);
	}

	@Test
	void bnfGrammarGivesATreeOfItsNodeClasses() throws Throwable {
		// A BNF grammar has no token rules, so the word lexer supplies the tokens and their texts.
		Path out = generate("stmts.bnf",
			"<program> ::= [Program] stmts:<stmts>\n" +
			"<stmts> ::= <stmts> <stmt> | <stmt>\n" +
			"<stmt> ::= [Assign] (inline):<target> -:EQ value:<expr> -:SEMI\n" +
			"    | [Print] -:PRINT args:<args> -:SEMI\n" +
			"    | [BadStmt] ID (error) SEMI\n" +
			"Target:<target> ::= [Target] name:ID\n" +
			"<args> ::= <args> COMMA <expr> | <expr>\n" +
			"<expr> ::= [Num] NUM | [Var] ID | LPAREN <expr> RPAREN\n");
		write(out, "WordLexer.java", wordLexer("demo", "Parser"));
		ClassLoader loader = compile(out);
		Object lexer = newInstance(loader, "demo.WordLexer", "ID:x EQ:= LPAREN:( NUM:1 RPAREN:) SEMI:; PRINT:print NUM:2 COMMA:, ID:y SEMI:; ID:bad ID:b SEMI:;");
		Object program = call(newInstance(loader, "demo.Parser"), "parse", lexer);
		List<?> stmts = (List<?>) get(program, "getStmts");
		// The words give "x=(1);", "print 2,y;" and "bad b;", which is three statements.
		assertEquals(3, stmts.size());
		assertEquals("x", get(stmts.get(0), "getName", "getText"));
		assertEquals("(1)", get(stmts.get(0), "getValue").toString());
		List<?> args = (List<?>) get(stmts.get(1), "getArgs");
		// The left-recursive <args> with a COMMA separator becomes the generic separated-list node
		// class.
		assertEquals("ASTSeparatedListNode", args.getClass().getSimpleName());
		assertEquals("y", get(args.get(1), "getId", "getText"));
		// "b" is discarded during recovery yet still belongs to the node's text.
		assertEquals("badb;", stmts.get(2).toString());
		assertTextIs("x=(1);print2,y;badb;", program, loader);
	}

	@Test
	void labeledProductionPutsItsNodeInFrontOfTheListOnItsRight() throws Throwable {
		Path out = generate("items.bnf",
			"<program> ::= [Program] items:<items>\n" +
			"<items> ::= [Item] name:ID COLON value:NUM <items> | <pairs>\n" +
			"<pairs> ::= <pairs> <pair> | <pair>\n" +
			"<pair> ::= [Item] name:ID EQ value:NUM\n");
		write(out, "WordLexer.java", wordLexer("demo", "Parser"));
		ClassLoader loader = compile(out);
		// Two "name COLON value" items come from the right-recursive rule, then one "name EQ
		// value" from <pairs>; each is an Item.
		Object lexer = newInstance(loader, "demo.WordLexer", "ID:a COLON:: NUM:1 ID:b COLON:: NUM:2 ID:c EQ:= NUM:3");
		List<?> items = (List<?>) get(call(newInstance(loader, "demo.Parser"), "parse", lexer), "getItems");
		// The labeled node of a, b's node and the pair c end up in one flat list of three.
		assertEquals(3, items.size());
		assertEquals("a", get(items.get(0), "getName", "getText"));
		// Each item's text covers only its own tokens, not the rest of the list to its right.
		assertEquals("a:1", items.get(0).toString());
		assertEquals("b", get(items.get(1), "getName", "getText"));
	}
}
