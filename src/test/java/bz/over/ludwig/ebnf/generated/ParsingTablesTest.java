/*
 * Checks that the EBNF parser's committed tables equal what the LALR(1) construction builds from
 * EBNFNotationGrammar with its resolver. Every state is compared cell by cell: action and recovery
 * codes per terminal, and goto per nonterminal constant.
 */
package bz.over.ludwig.ebnf.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.lr.LALR1ParsingTable;
import bz.over.ludwig.lr.LR0CFSM;

class ParsingTablesTest {

	@Test
	void committedTablesAreWhatTheLALR1ConstructionMakes() throws Exception {
		BNFGrammar grammar = EBNFNotationGrammar.build();
		LALR1ParsingTable expected = new LALR1ParsingTable(grammar, new LR0CFSM(grammar), EBNFNotationGrammar.resolver());
		ParsingTables actual = ParsingTables.getInstance();
		// Checked first because both tables are then indexed up to NUM_STATES.
		assertEquals(InternalEBNFParser.NUM_STATES, expected.getNumberOfStates());
		for (int state = 0; state < InternalEBNFParser.NUM_STATES; state++) {
			for (int t = 0; t < InternalEBNFParser.NUM_TERMINALS; t++) {
				assertEquals(expected.getActionTable()[state][t], actual.getActionCode(state, t), "action " + state + ", " + t);
				// getRecoveryCode takes a token rather than an index, so a token with empty text
				// is made for terminal t.
				Token token = new Token(InternalEBNFParser.terminals.get(t), "");
				assertEquals(expected.getRecoveryTable()[state][t], actual.getRecoveryCode(state, token), "recovery " + state + ", " + t);
			}
			// Going over the constants skips the start symbol's index, which has no constant.
			for (Field f : InternalEBNFParser.Nonterminal.class.getFields()) {
				InternalEBNFParser.Nonterminal n = (InternalEBNFParser.Nonterminal) f.get(null);
				assertEquals(expected.getGoToTable()[state][n.getIndex()], actual.getGoTo(state, n), "goto " + state + ", " + n);
			}
		}
	}
}
