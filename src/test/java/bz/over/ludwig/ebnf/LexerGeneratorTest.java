package bz.over.ludwig.ebnf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.lexer.core.AutomatonGenerator;
import bz.over.ludwig.lexer.core.automata.DFA;

/**
 * The lexer made from a grammar's terminal productions. It lives in this package for
 * EBNFGrammar's constructor, which takes the grammar without its BNF conversion.
 */
class LexerGeneratorTest {

	static DFA<Terminal> dfa(String grammar) throws Exception {
		return new AutomatonGenerator(new EBNFGrammar(new EBNFParser().parseStructureOnly(new StringReader(grammar)), null)).getDFA();
	}

	/** Each case is an input and the terminal that matches all of it, or null. */
	static void assertMatches(DFA<Terminal> dfa, String... cases) {
		for (int i = 0; i < cases.length; i += 2) {
			Terminal t = dfa.match(cases[i]);
			assertEquals(cases[i + 1], t == null ? null : t.toString(), cases[i]);
		}
	}

	@Test
	void notMatchesWhatItsOperandDoesNot() throws Exception {
		assertMatches(dfa("NOTAB ::= \"#\" !\"ab\"\n"), "#ab", null, "#xy", "NOTAB", "#a", "NOTAB");
	}

	@Test
	void starOverAnOperandThatLoopsToItsStartAcceptsOnlyRepetitions() throws Exception {
		assertMatches(dfa("X ::= (\"a\"+ \"b\")*\n"), "a", null, "aba", null, "", "X", "aab", "X", "abaab", "X");
	}

	@Test
	void epsilonCyclesAreClosed() throws Exception {
		assertMatches(dfa("X ::= (\"a\"?)+\nY ::= (\"b\"* | \"c\")+\n"), "aaa", "X", "bcb", "Y", "ab", null);
	}
}
