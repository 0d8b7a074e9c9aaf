/*
 * Parses grammar texts with BNFParser and checks the resulting BNFGrammar: its printed
 * productions, labels, options and actions, its nullable, FIRST and FOLLOW sets, and the semantic
 * errors it reports. Production 0 is the generated <<start>> production, so user productions are
 * numbered from 1, and error productions are kept in a list of their own. The helpers find
 * nonterminals by bare name and turn terminal sets into sorted name sets that compare equal to
 * Set.of.
 */
package bz.over.ludwig.bnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar.SemanticException;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;

class BNFParserTest {

	/**
	 * Covers a # comment line, a nonterminal option before the left side, a production label in
	 * brackets, symbol labels, a symbol written -:, an inline option, a one-line => action, a
	 * braced action whose nested braces and // do not end it, and an error alternative.
	 */
	static final String ARITHMETIC =
		"# arithmetic\n" +
		"(class=Expr):<expr> ::= [sum] lhs:<expr> PLUS rhs:<term>   => return lhs + rhs;\n" +
		"                      | <term>\n" +
		"<term>  ::= lhs:<term> TIMES -:STAR2 rhs(inline):<factor> {\n" +
		"                 return lhs * rhs;   // { nested } ok\n" +
		"             }\n" +
		"          | <factor>\n" +
		"<factor> ::= LPAREN <expr> RPAREN | NUMBER | (error) RPAREN\n";

	static BNFGrammar parse(String text) throws Exception {
		return new BNFParser().parseGrammar(text, new IdentifierUtil());
	}

	static Nonterminal nonterminal(BNFGrammar g, String name) {
		for (Nonterminal n : g.getNonterminals())
			if (n.getName().equals(name))
				return n;
		throw new AssertionError(name);
	}

	static Set<String> names(Iterable<Terminal> terminals) {
		Set<String> result = new TreeSet<>();
		for (Terminal t : terminals)
			result.add(t.getName());
		return result;
	}

	@Test
	void readsProductionsLabelsOptionsAndActions() throws Exception {
		BNFGrammar g = parse(ARITHMETIC);
		assertEquals("<<start>> ::= <expr> (end of input)\n"
			+ "<expr> ::= <expr> PLUS <term>\n"
			+ "<expr> ::= <term>\n"
			+ "<term> ::= <term> TIMES STAR2 <factor>\n"
			+ "<term> ::= <factor>\n"
			+ "<factor> ::= LPAREN <expr> RPAREN\n"
			+ "<factor> ::= NUMBER", g.toString());
		// The error alternative is left out of toString above and prints with (empty) before its
		// (error) marker.
		assertEquals("<factor> ::= (empty) (error) RPAREN", g.getErrorProductions().getElement(0).toString());

		BNFProduction sum = g.getProduction(1);
		assertEquals("sum", sum.getProductionLabel());
		assertEquals("<expr> ::= lhs:<expr> plus:PLUS rhs:<term>", sum.toString(true));
		assertFalse(sum.labelWasGenerated(0));
		assertTrue(sum.labelWasGenerated(1));
		// The action keeps the whitespace after its last statement, so trailing whitespace is
		// stripped before comparing.
		assertEquals(" return lhs + rhs;", sum.getSemanticAction().replaceAll("\\s+$", ""));
		assertEquals("Expr", nonterminal(g, "expr").getNonterminalOption("class"));

		BNFProduction times = g.getProduction(3);
		// The -: prefix on STAR2 becomes the omit option with an empty value, while lhs at index 0
		// has no options at all and gives null.
		assertEquals(Map.of("omit", ""), times.getOptions(2));
		assertEquals(Map.of("inline", ""), times.getOptions(3));
		assertNull(times.getOptions(0));
		assertTrue(times.getSemanticAction().contains("return lhs * rhs;   // { nested } ok"));

		for (Nonterminal n : g.getNonterminals())
			assertFalse(g.isNullable(n), n + " is not nullable");
		assertEquals(Set.of("LPAREN", "NUMBER"), names(g.getFIRSTsof(nonterminal(g, "expr"))));
		// <factor> ends <term>, which ends <expr>, so FOLLOW(<factor>) holds FOLLOW(<expr>) =
		// {PLUS, RPAREN, end of input} plus TIMES, which follows <term> in its own production.
		assertEquals(Set.of("PLUS", "TIMES", "RPAREN", "(end of input)"), names(g.getFOLLOWsof(nonterminal(g, "factor"))));
		assertEquals(Set.of("PLUS", "RPAREN", "(end of input)"), names(g.getFOLLOWsof(nonterminal(g, "expr"))));
	}

	@Test
	void emptyProductionsMakeNonterminalsNullable() throws Exception {
		BNFGrammar g = parse(
			"<stmt-list> ::=\n" +
			"    | (empty)\n" +
			"    | <stmt-list> <stmt>\n" +
			"<stmt> ::= ID ASSIGN <opt-value> SEMI\n" +
			"         | PRINT (error) SEMI\n" +
			"<opt-value> ::= (empty) | value(omit, doc=\"a value\"):NUMBER\n");
		assertEquals(Set.of(nonterminal(g, "stmt-list"), nonterminal(g, "opt-value")), g.getNullableNonterminals());
		assertEquals(Set.of("SEMI"), names(g.getFOLLOWsof(nonterminal(g, "opt-value"))));
		// ID and PRINT come from FIRST(<stmt>); PRINT is the part of the error alternative before
		// (error).
		assertEquals(Set.of("ID", "PRINT", "(end of input)"), names(g.getFOLLOWsof(nonterminal(g, "stmt-list"))));
		// Index 3 here and index 5 below only add up if the blank alternative and the (empty)
		// alternative of <stmt-list> together make a single production.
		assertEquals("<stmt> ::= id:ID assign:ASSIGN optValue:<opt-value> semi:SEMI", g.getProduction(3).toString(true));
		assertEquals(Map.of("omit", "", "doc", "a value"), g.getProduction(5).getOptions(0));
	}

	@Test
	void semanticErrorsAreReported() {
		assertEquals("No productions are defined for <b>", assertThrows(SemanticException.class,
			() -> parse("<a> ::= X <b>")).getMessage());
		assertEquals("The symbol <b> is not reachable from the start symbol <a>", assertThrows(SemanticException.class,
			() -> parse("<a> ::= X\n<b> ::= Y")).getMessage());
		assertTrue(assertThrows(SemanticException.class,
			() -> parse("<a> ::= X\n<a> ::= Y")).getMessage().startsWith("A production group has already been defined for a "));
		assertTrue(assertThrows(SemanticException.class,
			() -> parse("<a> ::= x:X x:Y")).getMessage().contains("Currently, they both have the label \"x\"."));
		assertTrue(assertThrows(SemanticException.class,
			() -> parse("<a> ::= (k=a, k=b):X")).getMessage().startsWith("Multiple values were given for the \"k\" setting"));
	}

	@Test
	void errorProductionsNeitherMakeNullableNorAddToFollow() throws Exception {
		BNFGrammar g = parse(
			"<expr> ::= <expr> PLUS <factor> | <factor>\n" +
			"<factor> ::= LPAREN <expr> RPAREN | NUMBER | (error) RPAREN | LBRACKET <expr> (error) COMMA\n");
		assertTrue(g.getNullableNonterminals().isEmpty());
		// Error alternatives add the symbols before (error) to FIRST, so LBRACKET is here, but not
		// the terminal after it: RPAREN stays out of FIRST and COMMA out of FOLLOW.
		assertEquals(Set.of("LPAREN", "LBRACKET", "NUMBER"), names(g.getFIRSTsof(nonterminal(g, "expr"))));
		assertEquals(Set.of("PLUS", "RPAREN", "(end of input)"), names(g.getFOLLOWsof(nonterminal(g, "expr"))));
	}

	@Test
	void optionsMayHaveSpacesInside() throws Exception {
		BNFGrammar g = parse("<a> ::= ( option  ,  other  =   \"literal  string!\"  ):X");
		// Spaces around names, commas and = are dropped, while the two spaces inside the quoted
		// value are kept.
		assertEquals(Map.of("option", "", "other", "literal  string!"), g.getProduction(1).getOptions(0));
	}

	@Test
	void subGrammarHasItsOwnStartSymbol() throws Exception {
		BNFGrammar g = parse(ARITHMETIC);
		Nonterminal term = nonterminal(g, "term");
		BNFGrammar sub = g.createSubGrammar(term, new IdentifierUtil());
		assertEquals(term, sub.getStartProduction().get(0));
		assertEquals("<<start>> ::= <term> (end of input)", sub.getStartProduction().toString());
	}
}
