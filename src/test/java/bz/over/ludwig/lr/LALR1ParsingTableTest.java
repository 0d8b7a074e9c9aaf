/*
 * Tests the LALR(1) table construction on the EBNF notation grammar and on small grammars parsed
 * from BNF text. Result builds the LR(0) machine and the table from one grammar and resolver, and
 * counts unresolved conflicts in the resolver's description. run simulates a table-driven parser
 * over space-separated terminal names and returns the reductions in order, so a test can see which
 * parse a rule chose. The tests cover conflict counts, a grammar that is LALR(1) but not SLR(1),
 * per-start-symbol subgrammars, precedence and associativity, reduce-reduce conflicts and HTML
 * output.
 */
package bz.over.ludwig.lr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFParser;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.ebnf.generated.EBNFNotationGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;

class LALR1ParsingTableTest {

	/**
	 * Keeps machine, resolver and table together because describeUnresolvedConflicts needs all
	 * three; the table is built from this same machine.
	 */
	static final class Result {
		final LR0CFSM cfsm;
		final LRConflictResolver resolver;
		final LALR1ParsingTable table;

		Result(BNFGrammar g, LRConflictResolver resolver) throws Exception {
			this.cfsm = new LR0CFSM(g);
			this.resolver = resolver;
			this.table = new LALR1ParsingTable(g, cfsm, resolver);
		}

		int countUnresolvedConflicts() {
			// Split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces
			// even when the phrase ends the text.
			return resolver.describeUnresolvedConflicts(cfsm, table).split("cause an unresolvable conflict", -1).length - 1;
		}
	}

	static BNFGrammar parse(String text) throws Exception {
		return new BNFParser().parseGrammar(text, new IdentifierUtil());
	}

	/**
	 * Runs the tables on a sequence of terminal names, as a generated parser does.
	 *
	 * @return the indices of the productions reduced by, in order, or null if the input is rejected
	 */
	static List<Integer> run(BNFGrammar g, LALR1ParsingTable table, String input) {
		// Splitting "" yields one empty string, which is removed, so empty input is just the
		// end-of-input token.
		List<String> tokens = new ArrayList<>(List.of(input.split(" ")));
		tokens.removeIf(String::isEmpty);
		tokens.add("(end of input)");
		List<Integer> stack = new ArrayList<>(List.of(0));
		List<Integer> reductions = new ArrayList<>();
		int position = 0;
		while (true) {
			// A name that matches no terminal leaves t null and code 0, which reaches the default
			// branch and rejects the input.
			Terminal t = null;
			for (Terminal candidate : g.getTerminals())
				if (candidate.getName().equals(tokens.get(position)))
					t = candidate;
			int code = t == null ? 0 : table.getActionTable()[stack.get(stack.size() - 1)][t.getFiniteSetIndex()];
			// The top two bits choose the action and the low 14 bits give its argument: 0x8000
			// shifts to a state, 0x4000 reduces by a production, 0xC000 accepts and 0 rejects. For
			// example, 0x8005 shifts to state 5.
			switch (code & 0xC000) {
			case 0x8000:
				stack.add(code & 0x3FFF);
				position++;
				break;
			case 0x4000:
				int p = code & 0x3FFF;
				reductions.add(p);
				// Pops one state per right-side symbol, then takes goto from the newly exposed
				// state on the left side; an empty production pops nothing.
				for (int i = 0; i < g.getProduction(p).size(); i++)
					stack.remove(stack.size() - 1);
				stack.add(table.getGoToTable()[stack.get(stack.size() - 1)][g.getProduction(p).getLHS().getFiniteSetIndex()]);
				break;
			case 0xC000:
				return reductions;
			default:
				return null;
			}
		}
	}

	@Test
	void ebnfGrammarHasSixConflictsThatShiftRulesResolve() throws Exception {
		// Without rules, the EBNF grammar's 163 states hold six unresolved conflicts; with the
		// grammar's own resolver there are no fatal errors and the state count is unchanged.
		Result plain = new Result(EBNFNotationGrammar.build(), new LRConflictResolver());
		assertEquals(163, plain.table.getNumberOfStates());
		assertEquals(6, plain.countUnresolvedConflicts());

		Result resolved = new Result(EBNFNotationGrammar.build(), EBNFNotationGrammar.resolver());
		assertFalse(resolved.resolver.wereFatalErrors());
		assertEquals(163, resolved.table.getNumberOfStates());
	}

	@Test
	void lalrGrammarThatIsNotSlrHasNoConflicts() throws Exception {
		// The textbook assignment grammar: SLR puts EQ in the follow set of <r>, which clashes
		// with the shift of EQ in the state reached on <l>. LALR lookaheads keep the two apart.
		BNFGrammar g = parse(
			"<s> ::= <l> EQ <r> | <r>\n" +
			"<l> ::= STAR <r> | ID\n" +
			"<r> ::= <l>\n");
		Result r = new Result(g, new LRConflictResolver());
		assertFalse(r.resolver.wereFatalErrors());
		for (String accepted : new String[] { "ID", "ID EQ ID", "STAR ID EQ STAR STAR ID", "STAR STAR ID" })
			assertTrue(run(g, r.table, accepted) != null, accepted);
		// Empty input is rejected because every <s> needs at least one ID.
		for (String rejected : new String[] { "", "ID EQ", "EQ ID", "ID EQ ID EQ ID", "ID STAR" })
			assertNull(run(g, r.table, rejected), rejected);
	}

	@Test
	void eachStartSymbolGetsItsOwnTableInTurn() throws Exception {
		BNFGrammar g = parse(
			"<s> ::= <l> EQ <r> | <r>\n" +
			"<l> ::= STAR <r> | ID\n" +
			"<r> ::= <l>\n");
		List<LALR1ParsingTable> tables = new ArrayList<>();
		List<BNFGrammar> grammars = new ArrayList<>();
		for (String name : new String[] { "s", "l" }) {
			Nonterminal start = null;
			for (Nonterminal n : g.getNonterminals())
				if (n.getName().equals(name))
					start = n;
			// Each subgrammar starts at the chosen nonterminal, so the table for l accepts "STAR
			// ID" but rejects a whole assignment.
			BNFGrammar sub = g.createSubGrammar(start, new IdentifierUtil());
			Result r = new Result(sub, new LRConflictResolver());
			r.cfsm.removeStatesFromFiniteSets();
			tables.add(r.table);
			grammars.add(sub);
		}
		assertEquals("s", tables.get(0).getStartSymbol().getName());
		assertEquals("l", tables.get(1).getStartSymbol().getName());
		assertTrue(run(grammars.get(0), tables.get(0), "ID EQ ID") != null);
		assertTrue(run(grammars.get(1), tables.get(1), "STAR ID") != null);
		assertNull(run(grammars.get(1), tables.get(1), "ID EQ ID"));
	}

	@Test
	void precedenceAndAssociativityResolveAnAmbiguousGrammar() throws Exception {
		// The bracketed names label the productions; the chain runs from lowest, PLUS, to highest,
		// POW.
		BNFGrammar g = parse("<e> ::= [plus] <e> PLUS <e> | [times] <e> TIMES <e> | [pow] <e> POW <e> | ID\n");
		LRConflictResolver resolver = new LRConflictResolver();
		assertTrue(resolver.addPrecedenceRule("PLUS < TIMES < POW"));
		assertTrue(resolver.addLeftAssociativityRule("PLUS, TIMES"));
		assertTrue(resolver.addRightAssociativityRule("POW"));
		Result r = new Result(g, resolver);
		assertFalse(resolver.wereFatalErrors());
		// Productions: 1 plus, 2 times, 3 pow, 4 ID.
		assertEquals(List.of(4, 4, 4, 2, 1), run(g, r.table, "ID PLUS ID TIMES ID"));
		assertEquals(List.of(4, 4, 2, 4, 1), run(g, r.table, "ID TIMES ID PLUS ID"));
		assertEquals(List.of(4, 4, 1, 4, 1), run(g, r.table, "ID PLUS ID PLUS ID"));
		assertEquals(List.of(4, 4, 4, 3, 3), run(g, r.table, "ID POW ID POW ID"));

		// Without rules the ambiguous sum gives exactly one unresolved conflict.
		Result unresolved = new Result(parse("<e> ::= <e> PLUS <e> | ID\n"), new LRConflictResolver());
		assertEquals(1, unresolved.countUnresolvedConflicts());
	}

	@Test
	void reduceReduceConflictIsDescribedOrResolvedByARule() throws Exception {
		String text = "<s> ::= <a> | <b>\n<a> ::= X\n<b> ::= X\n";
		// <a> ::= X and <b> ::= X both reduce on end of input, so the resolver reports a fatal
		// error and the description lists both completed items.
		Result r = new Result(parse(text), new LRConflictResolver());
		assertTrue(r.resolver.wereFatalErrors());
		String description = r.resolver.describeUnresolvedConflicts(r.cfsm, r.table);
		assertTrue(description.contains("unresolvable conflict on lookahead (end of input)"), description);
		assertTrue(description.contains("\n    <a> ::= X ."), description);
		assertTrue(description.contains("\n    <b> ::= X ."), description);

		BNFGrammar g = parse(text);
		LRConflictResolver resolver = new LRConflictResolver();
		// Productions are 1 <s> ::= <a>, 2 <s> ::= <b>, 3 <a> ::= X and 4 <b> ::= X; with the
		// rule, X reduces to <b> (4) and then to <s> (2).
		assertTrue(resolver.addShiftReduceRule("<b>", "<a>"));
		Result resolved = new Result(g, resolver);
		assertFalse(resolver.wereFatalErrors());
		assertEquals(List.of(4, 2), run(g, resolved.table, "X"));
	}

	@Test
	void precedenceChainNamesAProductionByItsLeftSidesBareName() throws Exception {
		BNFGrammar g = parse("<s> ::= <a> | <b>\n<a> ::= X\n<b> ::= X\n");
		LRConflictResolver resolver = new LRConflictResolver();
		// Bare nonterminal names also work in a precedence chain; with b above a, <b> ::= X is
		// again chosen.
		assertTrue(resolver.addPrecedenceRule("a < b"));
		Result r = new Result(g, resolver);
		assertFalse(resolver.wereFatalErrors());
		assertEquals(List.of(4, 2), run(g, r.table, "X"));
	}

	@Test
	void printsTheTableAndMachineAsHtml() throws Exception {
		BNFGrammar g = parse("<s> ::= LPAREN <s> RPAREN | ID\n");
		Result r = new Result(g, new LRConflictResolver());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output must contain the title, the acc entry, the terminal column headers and the
		// items with < and > escaped.
		r.table.printHtml("Parens", new PrintStream(out, true, "UTF-8"));
		String html = out.toString("UTF-8");
		assertTrue(html.contains("<h2 align=\"center\">Parens</h2>"));
		assertTrue(html.contains(">acc</td>"));
		assertTrue(html.contains(">LPAREN</th>"));
		assertTrue(html.contains("&lt;s&gt; ::= LPAREN . &lt;s&gt; RPAREN"));
		// Splitting on <tr> gives one piece more than there are rows, so the table is expected to
		// have one row per state plus two more.
		assertEquals(r.table.getNumberOfStates(), html.split("<tr>").length - 3);
	}
}
