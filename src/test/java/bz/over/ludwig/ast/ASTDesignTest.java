/*
 * Each test parses a small grammar with BNFParser and then runs the tree-design step, which must
 * fail with a SemanticException whose exact message is compared. The messages show generated
 * symbol labels in lower case, such as id for ID and lp for LP, so these expected texts change if
 * label generation changes.
 */
package bz.over.ludwig.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFParser;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;

class ASTDesignTest {

	/** The message of the error that designing the tree of the grammar reports. */
	static String designError(String grammar) throws Exception {
		IdentifierUtil identUtil = new IdentifierUtil();
		BNFGrammar g = new BNFParser().parseGrammar(grammar, identUtil);
		// assertThrows fails the test if designing succeeds or throws another type; the expected
		// messages use "Token", the name passed here, as the type of fields that hold terminals.
		return assertThrows(IGrammar.SemanticException.class, () -> g.prepareForASTCodeGeneration("Token",
			new IGrammar.BuildASTDesignCallback<ASTDesign>() {
				@Override
				public void buildASTDesign() throws IGrammar.SemanticException {
					design = new ASTDesign(g, identUtil);
				}
			})).getMessage();
	}

	@Test
	void labelsAndOptionsThatMakeNoTreeAreReported() throws Exception {
		assertEquals("The production <a> ::= id:ID needs a production label, the class of the node it builds",
			designError("<a> ::= ID"));
		assertEquals("The production <a> ::= b:<b> inlines <b>, which is not a mapped nonterminal",
			designError("<a> ::= [A] (inline):<b>\n<b> ::= [B] ID"));
		assertEquals("The productions of A put its fields in different orders: x",
			designError("<a> ::= [A] x:ID y:NUM | [A] y:NUM x:ID"));
		assertEquals("The field x of A has two types: Token and B",
			designError("<a> ::= [A] x:ID | [A] x:<b>\n<b> ::= [B] NUM"));
		assertEquals("The elements of <l> are of different types: Token and B",
			designError("<a> ::= [A] <l>\n<l> ::= <l> ID | <b>\n<b> ::= [B] NUM"));
		assertEquals("The production <a> ::= lp:LP l:<l> rp:RP puts tokens around the list <l>",
			designError("<a> ::= LP <l> RP\n<l> ::= <l> ID | ID"));
		assertEquals("X names both a class and the interface of <a>",
			designError("X:<a> ::= [X] ID | [Y] NUM"));
	}

	@Test
	void aPassedUpNodeTakesOneTokenOnEachSide() throws Exception {
		// Because two tokens, LP and MINUS, stand before <a>, this production is not treated as
		// passing up its inner node and is reported as needing a label of its own.
		assertEquals("The production <a> ::= lp:LP minus:MINUS a:<a> rp:RP needs a production label, the class of the node it builds",
			designError("<a> ::= [Num] NUM | LP MINUS <a> RP"));
	}
}
