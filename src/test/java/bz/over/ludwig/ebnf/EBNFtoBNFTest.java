/*
 * Tests the conversion of EBNF grammar text into BNF. convert parses the text and keeps only the
 * BNF grammar, productions renders that grammar as comparable strings, and nonterminal looks up a
 * nonterminal by name. The main test checks how each EBNF construct expands: optionals,
 * repetitions, separated lists, labeled groups, empty alternatives and error productions. It also
 * checks the labels, options, customizations and semantic actions that the resulting productions
 * carry. The other tests check semantic error messages, and that a grammar with only terminal
 * productions yields no BNF grammar.
 */
package bz.over.ludwig.ebnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.java.JavaTypeProcessor;
import bz.over.ludwig.grammars.IGrammar.SemanticException;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.lr.codegen.ExplicitCodeStrategy;

class EBNFtoBNFTest {

	/**
	 * Parses with an ExplicitCodeStrategy and a fresh IdentifierUtil and returns only the BNF
	 * part; getBNFGrammar can be null, as the last test shows.
	 */
	static BNFGrammar convert(String text) throws Exception {
		return new EBNFParser().parseGrammar(false, text, new ExplicitCodeStrategy(), new IdentifierUtil(), true).getBNFGrammar();
	}

	/**
	 * toString(true) includes the right-side labels such as name:ID, so a whole grammar can be
	 * compared as one list in production order.
	 */
	static List<String> productions(BNFGrammar g) {
		List<String> result = new ArrayList<>();
		for (BNFProduction p : g.getAllProductions())
			result.add(p.toString(true));
		return result;
	}

	/**
	 * Searches by bare name, without angle brackets; a missing name fails the test with an
	 * AssertionError that carries the name.
	 */
	static Nonterminal nonterminal(BNFGrammar g, String name) {
		for (Nonterminal n : g.getNonterminals())
			if (n.getName().equals(name))
				return n;
		throw new AssertionError(name);
	}

	@Test
	void convertsEachConstructToBNF() throws Exception {
		// The first line gives ID a type customization, (skip) makes spaces ignored, and <call>
		// has nonterminal options, the label Call and a semantic action after =>. Its second
		// alternative holds two optional IDs and its third is an error production.
		BNFGrammar g = convert(
			"* ID(type=String)\n" +
			"ID ::= [a-z]+\n" +
			"COMMA ::= \",\"\n" +
			"LPAREN ::= \"(\"\n" +
			"RPAREN ::= \")\"\n" +
			"UNUSED ::= \"?\"\n" +
			"(skip) ::= \" \"\n" +
			"(class=Call, oneof):<call> ::= name:ID \"(\" args:ID / \",\" * \")\" <= Call => return null;\n" +
			"  | ID? ID? <ids>\n" +
			"  | ID (error) \")\"\n" +
			"<ids> ::= ID+ | x(omit):ID+ (separated-by) COMMA | g:Group:( ID -:COMMA ) | (empty)\n");
		// The start production comes first, then the user productions, then generated helper
		// nonterminals. ID? ID? <ids> expands into four combinations, which is why id:ID ids:<ids>
		// appears twice. ID / "," * wraps the same separated list that ID+ (separated-by) COMMA
		// produces, so <COMMA-separated-ID-list> is shared.
		assertEquals(List.of(
			"<<start>> ::= call:<call> end_of_input:(end of input)",
			"<call> ::= name:ID lparen:LPAREN args:<optional-COMMA-separated-ID-list> rparen:RPAREN",
			"<call> ::= id:ID id2:ID ids:<ids>",
			"<call> ::= id:ID ids:<ids>",
			"<call> ::= id:ID ids:<ids>",
			"<call> ::= ids:<ids>",
			"<ids> ::= IDList:<ID-list>",
			"<ids> ::= x:<COMMA-separated-ID-list>",
			"<ids> ::= g:<Group-group-1>",
			"<ids> ::= (empty)",
			"<Group-group-1> ::= id:ID comma:COMMA",
			"<COMMA-separated-ID-list> ::= list:<COMMA-separated-ID-list> separator:COMMA element:ID",
			"<COMMA-separated-ID-list> ::= element:ID",
			"<optional-COMMA-separated-ID-list> ::= list:<COMMA-separated-ID-list>",
			"<optional-COMMA-separated-ID-list> ::= (empty)",
			"<ID-list> ::= list:<ID-list> element:ID",
			"<ID-list> ::= element:ID",
			"<call> ::= id:ID"), productions(g));
		// The error production is kept apart from the main list, and its literal ")" is replaced
		// by RPAREN, the terminal whose production matches it.
		assertEquals("<call> ::= ID (error) RPAREN", g.getErrorProductions().getElement(0).toString());

		// Index 1 is the first <call> production, just after the start production; its args
		// element at position 2 is a list while name at position 0 is not.
		BNFProduction call = g.getProduction(1);
		assertEquals("Call", call.getProductionLabel());
		// The action keeps the text after => exactly, including its leading space.
		assertEquals(" return null;", call.getSemanticAction());
		assertTrue(call.isList(2) && !call.isList(0));
		// An option written without a value, like oneof, maps to the empty string.
		assertEquals(Map.of("class", "Call", "oneof", ""), nonterminal(g, "call").getNonterminalOptions());
		// Production 7 is the x:... alternative of <ids>, and production 10 is <Group-group-1>,
		// whose second element came from -:COMMA and is recorded with the same omit option.
		assertEquals(Map.of("omit", ""), g.getProduction(7).getOptions(0));
		assertEquals(Map.of("omit", ""), g.getProduction(10).getOptions(1));
		// The group label reaches both the group's production and its generated nonterminal.
		assertEquals("Group", g.getProduction(10).getProductionLabel());
		assertEquals("Group", nonterminal(g, "Group-group-1").getLabel());
		assertEquals(Map.of("type", "String"), g.getCustomizations("ID"));
		assertTrue(g.originatedFromGrammarWithLabeledGroups());
		// Terminal productions give terminals even when nothing uses them; skip productions do not.
		assertEquals(6, g.getTerminals().size());

		// Productions 11 to 14 are the recursive separated-list step, its single-element base, the
		// optional wrapper and its empty alternative. The list productions build a
		// java.util.ArrayList, the wrapper passes the list through with no action, and the empty
		// case creates an empty list.
		assertTrue(g.getProduction(11).isList(0) && g.getProduction(13).isList(0));
		assertEquals("list.add(element); return list;", g.getProduction(11).getSemanticAction());
		assertEquals("return new java.util.ArrayList(java.util.Collections.singletonList(element));", g.getProduction(12).getSemanticAction());
		assertNull(g.getProduction(13).getSemanticAction());
		assertEquals("return new java.util.ArrayList();", g.getProduction(14).getSemanticAction());
		// With Token as the token type, the list nonterminal's type then renders in Java as
		// List<Token>.
		g.prepareForNonASTCodeGeneration("Token", "Object", true);
		assertEquals("List<Token>", nonterminal(g, "ID-list").getType().toString(new JavaTypeProcessor()));
	}

	@Test
	void semanticErrorsNameTheSymbol() {
		// Each message names what failed: a second production group for <a>, a repeated k setting,
		// and a literal "+" that no terminal production matches.
		assertEquals("A production group has already been defined for <a>",
			assertThrows(SemanticException.class, () -> convert("<a> ::= X\n<a> ::= Y\n")).getMessage());
		assertEquals("Multiple values were given for the \"k\" setting",
			assertThrows(SemanticException.class, () -> convert("<a> ::= (k=a, k=b):X\n")).getMessage());
		assertEquals("No terminal production matches the literal string \"+\"",
			assertThrows(SemanticException.class, () -> convert("<a> ::= X \"+\" X\n")).getMessage());
	}

	@Test
	void grammarWithoutNonterminalProductionsHasNoBNF() throws Exception {
		// Built without convert because getBNFGrammar is null here, while the terminal productions
		// are still kept.
		EBNFGrammar g = new EBNFParser().parseGrammar(false, "X ::= \"x\"\n", new ExplicitCodeStrategy(), new IdentifierUtil(), true);
		assertNull(g.getBNFGrammar());
		assertFalse(g.getTerminalProductions().isEmpty());
	}
}
