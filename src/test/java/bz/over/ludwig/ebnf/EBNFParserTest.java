/*
 * Parses grammar text with EBNFParser and checks the syntax tree that parseStructureOnly returns.
 * One large grammar, ALL, uses every construct; smaller tests cover lexer edge cases and the
 * position of errors. The remaining tests feed a parsed tree to the colored HTML, formatted HTML
 * and LaTeX printers and search the captured output for the expected escapes.
 */
package bz.over.ludwig.ebnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.generated.EBNFCustomization;
import bz.over.ludwig.ebnf.generated.EBNFNonterminalProduction;
import bz.over.ludwig.ebnf.generated.EBNFNtProdKleenePlus;
import bz.over.ludwig.ebnf.generated.EBNFNtProdKleeneStar;
import bz.over.ludwig.ebnf.generated.EBNFNtProdLabeledGroup;
import bz.over.ludwig.ebnf.generated.EBNFNtProdOptional;
import bz.over.ludwig.ebnf.generated.EBNFNtProdRhs;
import bz.over.ludwig.ebnf.generated.EBNFNtProdTnt;
import bz.over.ludwig.ebnf.generated.EBNFSection;
import bz.over.ludwig.ebnf.generated.EBNFTermProdCharacterClass;
import bz.over.ludwig.ebnf.generated.EBNFTermProdKleenePlusExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdNotExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdOptionalExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdUpToExpr;
import bz.over.ludwig.ebnf.generated.EBNFTerminalProduction;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.ebnf.generated.Token;
import bz.over.ludwig.ebnf.prettyprinter.EBNF2ColoredHTML;
import bz.over.ludwig.ebnf.prettyprinter.EBNF2FormattedHTML;
import bz.over.ludwig.ebnf.prettyprinter.EBNF2LaTeX;
import bz.over.ludwig.grammars.ParseException;

public class EBNFParserTest {

	/** A grammar with every construct of the notation. */
	public static final String ALL =
		"# Customizations come first\n" +
		"* ID(type=String)\n" +
		"* expr-label(doc=\"an expression\") => return null;\n" +
		"\n" +
		"§ Lexical structure\n" +
		"§§ Tokens\n" +
		"ID ::= [A-Za-z_] [A-Za-z0-9_]*\n" +
		"NUMBER ::= [0-9]+ (\".\" [0-9]+)?\n" +
		"STRING ::= \"\\\"\" ~ \"\\\"\" | \"'\" [^']* \"'\"\n" +
		"NOTX ::= \"#\" !\"x\"\n" +
		"(skip) ::= [ \\t\\r\\n]+\n" +
		"\n" +
		"§ Syntax\n" +
		"(class=Expr):<expr> ::= lhs:<expr> PLUS rhs(inline):<term> <= Sum => return lhs;\n" +
		"      | <term>\n" +
		"      | (error) \";\"\n" +
		"# Terms\n" +
		"<term> ::= | ID? NUMBER\n" +
		"           | \"(\" <expr> \")\" {\n" +
		"               return expr;\n" +
		"           }\n" +
		"           | (empty)\n" +
		"<args> ::= <expr>* | <expr> / \",\" + | ID+ (separated-by) \";\" | g:Group:( ID NUMBER ) | -:ID\n";

	/**
	 * Returns the tree of the text as written, which is what the index paths in these tests walk.
	 */
	static EBNFASTRoot parse(String text) throws Exception {
		return new EBNFParser().parseStructureOnly(new StringReader(text));
	}

	@Test
	void parsesEveryConstructIntoItsTree() throws Exception {
		EBNFASTRoot root = parse(ALL);
		// Index 1 is the second customization line, the one for expr-label.
		EBNFCustomization custom = root.getOptionalCustomizationList().getCustomizationList().get(1);
		assertEquals("expr-label", custom.getTerminal().getText());
		assertEquals("an expression", custom.getOptionList().get(0).getValue().getText());
		// The action text starts right after "=>", so it keeps the leading space.
		assertEquals(" return null;", custom.getSemanticAction().getText());

		// Two sections come from the "§" lines; "§§ Tokens" is a subsection, and its header keeps
		// the space after the marks.
		assertEquals(2, root.getSections().size());
		EBNFSection lexical = root.getSections().get(0);
		assertEquals(" Tokens", lexical.getSubsections().get(0).getSubsectionHeader().getText());
		// In the Tokens subsection, ID is production 0, NUMBER 1, STRING 2, NOTX 3 and the skip
		// rule 4.
		EBNFTerminalProduction number = (EBNFTerminalProduction) lexical.getSubsections().get(0).getProductions().get(1);
		assertEquals("NUMBER", number.getLhs().getText());
		assertTrue(number.getRegex().getAlternates().get(0).getExprList().get(1) instanceof EBNFTermProdOptionalExpr);
		EBNFTerminalProduction string = (EBNFTerminalProduction) lexical.getSubsections().get(0).getProductions().get(2);
		assertEquals(2, string.getRegex().getAlternates().size());
		// The whole quote ~ quote alternative is a single up-to expression, and the second
		// alternative's item 1 is the star over the negated class [^'].
		assertTrue(string.getRegex().getAlternates().get(0).getExprList().get(0) instanceof EBNFTermProdUpToExpr);
		assertTrue(((EBNFTermProdCharacterClass) ((bz.over.ludwig.ebnf.generated.EBNFTermProdKleeneStarExpr) string.getRegex().getAlternates().get(1).getExprList().get(1)).getOperable()).isNegated());
		EBNFTerminalProduction notX = (EBNFTerminalProduction) lexical.getSubsections().get(0).getProductions().get(3);
		assertTrue(notX.getRegex().getAlternates().get(0).getExprList().get(1) instanceof EBNFTermProdNotExpr);
		EBNFTerminalProduction skip = (EBNFTerminalProduction) lexical.getSubsections().get(0).getProductions().get(4);
		assertTrue(skip.isSkipProduction() && skip.getRegex().getAlternates().get(0).getExprList().get(0) instanceof EBNFTermProdKleenePlusExpr);

		// The "# Terms" comment does not start a new subsection, so expr, term and args are
		// productions 0, 1 and 2.
		EBNFNonterminalProduction expr = (EBNFNonterminalProduction) root.getSections().get(1).getSubsections().get(0).getProductions().get(0);
		assertEquals("<expr>", expr.getLhs().getText());
		assertEquals("class=Expr", expr.getLabel().getOptionList().toString());
		EBNFNtProdRhs sum = expr.getAlternates().get(0);
		assertEquals("Sum", sum.getLabel().getText());
		assertEquals(" return lhs;", sum.getSemanticAction().getText());
		// Index 2 is rhs after lhs:<expr> at 0 and PLUS at 1.
		EBNFNtProdTnt rhs = (EBNFNtProdTnt) sum.getNtProdRhsSymList().get(2);
		assertEquals("rhs", rhs.getLabel().getLabel().getText());
		assertEquals("inline", rhs.getLabel().getOptionList().get(0).getKey().getText());
		assertEquals(";", expr.getAlternates().get(2).getErrorLookaheadString().getText());

		EBNFNonterminalProduction term = (EBNFNonterminalProduction) root.getSections().get(1).getSubsections().get(0).getProductions().get(1);
		// The "|" right after "::=" adds no empty alternative: ID? NUMBER is alternative 0, the
		// braced one 1 and (empty) 2.
		assertTrue(term.getAlternates().get(0).getNtProdRhsSymList().get(0) instanceof EBNFNtProdOptional);
		assertEquals("(", ((EBNFNtProdTnt) term.getAlternates().get(1).getNtProdRhsSymList().get(0)).getLiteralString().getText());
		assertTrue(term.getAlternates().get(1).getSemanticAction().getText().contains("return expr;"));
		assertTrue(term.getAlternates().get(2).isEmpty());

		EBNFNonterminalProduction args = (EBNFNonterminalProduction) root.getSections().get(1).getSubsections().get(0).getProductions().get(2);
		// The five alternatives are the star, the "/" list, the (separated-by) list, the labeled
		// group and the hidden ID.
		assertEquals(5, args.getAlternates().size());
		assertTrue(args.getAlternates().get(0).getNtProdRhsSymList().get(0) instanceof EBNFNtProdKleeneStar);
		EBNFNtProdKleenePlus slash = (EBNFNtProdKleenePlus) args.getAlternates().get(1).getNtProdRhsSymList().get(0);
		assertEquals(",", slash.getSeparatorString().getText());
		EBNFNtProdKleenePlus separatedBy = (EBNFNtProdKleenePlus) args.getAlternates().get(2).getNtProdRhsSymList().get(0);
		// "(separated-by)" gives the same KleenePlus node as the "/" form, with a separator.
		assertTrue(separatedBy.hasSeparator());
		EBNFNtProdLabeledGroup group = (EBNFNtProdLabeledGroup) args.getAlternates().get(3).getNtProdRhsSymList().get(0);
		assertEquals("Group", group.getNodeClass().getText());
		assertEquals(2, group.getNtProdRhsSymList().size());
		assertEquals("-", ((EBNFNtProdTnt) args.getAlternates().get(4).getNtProdRhsSymList().get(0)).getLabel().getLabel().getText());
	}

	@Test
	void lexerProducesTheExclamationMark() throws Exception {
		EBNFTerminalProduction p = (EBNFTerminalProduction) parse("X ::= !\"a\"\n").getSections().get(0).getSubsections().get(0).getProductions().get(0);
		assertTrue(p.getRegex().getAlternates().get(0).getExprList().get(0) instanceof EBNFTermProdNotExpr);
	}

	@Test
	void colonBeforeAProductionIsASyntaxError() {
		ParseException e = assertThrows(ParseException.class, () -> parse(": <a> ::= b\n"));
		assertTrue(e.getMessage().startsWith("Syntax error: Unexpected colon"), e.getMessage());
	}

	@Test
	void whiteTextAtTheEndKeepsItsLastCharacter() throws Exception {
		// Phase 1 of the lexer is driven directly here, ahead of the parser.
		EBNFLexerPhase1 lexer = new EBNFLexerPhase1(new StringReader("A ::= \"a\"\n# trailing comment"));
		Token t;
		do
			t = lexer.yylex();
		while (t.getTerminal() != InternalEBNFParser.Terminal.END_OF_INPUT);
		// The trailing comment becomes the white text before END_OF_INPUT, with its last character
		// "t" included.
		assertEquals("\n# trailing comment", t.getWhiteBefore());
	}

	@Test
	void theCharacterAfterABraceActionStartsTheNextToken() throws Exception {
		// The "|" directly after "}" must still start a new alternative, giving two.
		EBNFNonterminalProduction s = (EBNFNonterminalProduction) parse("A ::= \"a\"\n<s> ::= A {return 1;}| A A {return 2;}\n")
			.getSections().get(0).getSubsections().get(0).getProductions().get(1);
		assertEquals(2, s.getAlternates().size());
		assertEquals("return 2;", s.getAlternates().get(1).getSemanticAction().getText());
	}

	@Test
	void errorInsideACharacterClassIsReportedAtItsColumn() {
		// The 8-character input ends inside the class, and the error is reported at column 9, the
		// position just after its last character.
		ParseException e = assertThrows(ParseException.class, () -> parse("X ::= [a"));
		assertTrue(e.getMessage().contains("column 9"), e.getMessage());
	}

	/**
	 * Captures what a printer writes, encoding and decoding as UTF-8 so the text survives intact.
	 */
	static String print(java.util.function.Consumer<PrintStream> printer) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out, true, "UTF-8");
		printer.accept(ps);
		return out.toString("UTF-8");
	}

	@Test
	void coloredHtmlPrintsASkipProductionWrittenWithAnAt() throws Exception {
		// "@" stands as the left side of the skip production here.
		EBNFASTRoot root = parse("@ ::= \" \"\n");
		assertTrue(print(out -> new EBNF2ColoredHTML(root).printOn(out)).contains("::="));
	}

	@Test
	void formattedHtmlPrintsNoStrayQuoteBeforeALiteral() throws Exception {
		EBNFASTRoot root = parse("<a> ::= \"x\"\n");
		String html = print(out -> new EBNF2FormattedHTML(root, true).printOn(out));
		// The literal's quotes must be encoded inside the tag, with no raw quote before </font>.
		assertFalse(html.contains("\"</font>"), html);
		assertTrue(html.contains("&quot;x&quot;"), html);
	}

	@Test
	void htmlPrintersEncodeAComment() throws Exception {
		EBNFASTRoot root = parse("# a < b & c\n<a> ::= \"x\"\n");
		String colored = print(out -> new EBNF2ColoredHTML(root).printOn(out));
		// Both HTML printers turn spaces into &nbsp; and encode < and &.
		assertTrue(colored.contains("#&nbsp;a&nbsp;&lt;&nbsp;b&nbsp;&amp;&nbsp;c"), colored);
		String formatted = print(out -> new EBNF2FormattedHTML(root, true).printOn(out));
		assertTrue(formatted.contains("#&nbsp;a&nbsp;&lt;&nbsp;b&nbsp;&amp;&nbsp;c"), formatted);
	}

	@Test
	void latexEscapesLabelsAndOptions() throws Exception {
		EBNFASTRoot root = parse("<a> ::= a_b(k_1=v):X\n");
		String latex = print(out -> new EBNF2LaTeX(root).printOn(out));
		assertTrue(latex.contains("a\\_b"), latex);
		assertTrue(latex.contains("k\\_1=v"), latex);
	}

	@Test
	void latexEscapesDollarHashCaretAndBackslash() throws Exception {
		// The grammar literal is $#^x followed by an escaped backslash, which comes out as a
		// single \textbackslash{}.
		EBNFASTRoot root = parse("<a> ::= \"$#^x\\\\\"\n");
		String latex = print(out -> new EBNF2LaTeX(root).printOn(out));
		assertTrue(latex.contains("\\texttt{\\$\\#\\^{}x\\textbackslash{}}"), latex);
	}
}
