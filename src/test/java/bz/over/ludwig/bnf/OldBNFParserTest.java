/*
 * Tests the older grammar syntax read by OldBNFParser: a header of options in parentheses,
 * nonterminal options written after ::=, labels written before an alternative's bar, braced
 * actions in several layouts, and repeated groups for one nonterminal. Header entries land either
 * in the IdentifierUtil or in the settings object passed in, whose field carries @UserSetting.
 */
package bz.over.ludwig.bnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.old_parser.OldBNFParser;
import bz.over.ludwig.bnf.old_parser.OldBNFTokenizer;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar.SemanticException;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;

class OldBNFParserTest {

	/**
	 * The greeting=hello entry in the test header is expected to land in this field.
	 */
	public static final class Settings implements HasUserSettings {
		@UserSetting(category = "test", shortDescription = "a setting", longDescription = "a setting")
		public String greeting;
	}

	@Test
	void readsHeaderOptionsLabelsAndActions() throws Exception {
		IdentifierUtil identUtil = new IdentifierUtil();
		Settings settings = new Settings();
		BNFGrammar g = new OldBNFParser().parseGrammar(
			"(astClassNamePrefix=ast, greeting=hello)\n" +
			"<list> ::= (class=ItemList)\n" +
			"        | @:<list> COMMA <item>\n" +
			"        | <item>\n" +
			"<item> ::= name:ID EQUALS value+:NUMBER => return name;\n" +
			"  named: | ID\n" +
			"  bad:   | (error) SEMI\n", identUtil, settings);

		assertEquals("ast", identUtil.astClassNamePrefix);
		assertEquals("hello", settings.greeting);
		// The first alternative holds only an option and makes no production, so production 1 is
		// already the @ one and <list> is not nullable.
		Nonterminal list = g.getProduction(1).getLHS();
		assertEquals("ItemList", list.getNonterminalOption("class"));
		assertEquals("<list> ::= @:<list> comma:COMMA item:<item>", g.getProduction(1).toString(true));
		assertEquals("<item> ::= name:ID equals:EQUALS value+:NUMBER", g.getProduction(3).toString(true));
		assertEquals(" return name;\n", g.getProduction(3).getSemanticAction());
		// A name and a colon before the bar label the alternative that follows it, error
		// alternatives included.
		assertEquals("named", g.getProduction(4).getProductionLabel());
		assertEquals("<item> ::= (empty) (error) SEMI", g.getErrorProductions().getElement(0).toString());
		assertEquals("bad", g.getErrorProductions().getElement(0).getProductionLabel());
		assertFalse(g.isNullable(list));
		assertEquals(Set.of("COMMA", "(end of input)"), BNFParserTest.names(g.getFOLLOWsof(list)));
	}

	@Test
	void closingBraceMayBeIndentedOrFollowTheOpeningLine() throws Exception {
		for (String action : new String[] { "{\n}\n", "{\n  return 1;\n  }\n", "{\n    }\n", "{  # comment\n  x();\n}\n" }) {
			BNFGrammar g = new OldBNFParser().parseGrammar("<a> ::= X " + action + "  | Y\n", new IdentifierUtil());
			// The action text is the failure message, showing which brace layout broke the parse
			// of the following | Y.
			assertEquals("<a> ::= Y", g.getProduction(2).toString(), action);
		}
	}

	@Test
	void emptyAlternativesTakeActionsAndLaterGroupsKeepOptions() throws Exception {
		BNFGrammar g = new OldBNFParser().parseGrammar(
			"<a> ::= (class=Thing) <a> X => return a;\n" +
			"      | (empty) => return null;\n" +
			"<a> ::= Y\n", new IdentifierUtil());
		assertEquals(" return null;\n", g.getProduction(2).getSemanticAction());
		assertEquals("Thing", g.getProduction(3).getLHS().getNonterminalOption("class"));
		// an option name starting with e is an option, not a misspelt (empty) or (error)
		assertThrows(SemanticException.class, () -> new OldBNFParser().parseGrammar("<a> ::= (example) X\n", new IdentifierUtil()));
		// A lone = comes back as a token of its own.
		assertEquals("=", new OldBNFTokenizer("=", true).getNextToken());
	}
}
