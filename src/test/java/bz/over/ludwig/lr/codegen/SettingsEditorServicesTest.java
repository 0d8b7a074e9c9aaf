/*
 * Tests two services that a settings editor calls: LRParserPreviewTemplate renders a sketch of the
 * generated parser from user settings, and NonterminalListFactory lists a grammar's nonterminals
 * as start-symbol choices.
 */
package bz.over.ludwig.lr.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.BNFParser;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.usersettings.core.PersistableUserSettings;

/** The services that a settings editor calls: the parser preview and the start symbol list. */
class SettingsEditorServicesTest {

	@Test
	void previewShowsTheParserSettings() {
		PersistableUserSettings settings = new PersistableUserSettings();
		// Defaults come from LRParserTemplate first and four settings then override them. The
		// preview uses the package and class name, the lexer type in both the field and the parse
		// signature, and the init code inside initialize().
		settings.importDefaultsFrom(LRParserTemplate.class);
		settings.getSettings().put("pkg", "calc");
		settings.getSettings().put("parserClassName", "Calc");
		settings.getSettings().put("lexerType", "CalcLexer");
		settings.getSettings().put("initCode", "count = 0;");
		String preview = new LRParserPreviewTemplate().process(settings);
		assertTrue(preview.startsWith("package calc;\n"), preview);
		assertTrue(preview.contains("public class Calc\n"), preview);
		assertTrue(preview.contains("    protected CalcLexer lexer;\n"), preview);
		assertTrue(preview.contains("public ... parse(CalcLexer lexicalAnalyzer) throws Exception\n"), preview);
		assertTrue(preview.contains("        lookahead = lexer.yylex();\n"), preview);
		assertTrue(preview.contains("        public void initialize()\n        {\n            count = 0;\n        }\n"), preview);
	}

	@Test
	void startSymbolChoicesAreTheNonterminalsOfTheGrammar() throws Exception {
		// The grammar is held as a plain Object, which createList accepts; the expected list keeps
		// definition order and writes the names with angle brackets.
		Object grammar = new BNFParser().parseGrammar("<expr> ::= <term> PLUS <expr> | <term>\n<term> ::= ID | (error) SEMI\n", new IdentifierUtil());
		assertEquals(List.of("<expr>", "<term>"), new NonterminalListFactory().createList(grammar));
	}
}
