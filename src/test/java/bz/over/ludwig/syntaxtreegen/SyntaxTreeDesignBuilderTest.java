/*
 * Checks the syntax tree design builders on small grammars in the older BNF format. The design
 * helper parses the grammar text and runs the grammar's preparation step with a callback that
 * builds either the AST or the ACST design. The tests check which messages grammars are rejected
 * with, that accessor methods differing only in their integer argument compare and hash equal, and
 * that two recursive productions yield one recursive accessor.
 */
package bz.over.ludwig.syntaxtreegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.old_parser.OldBNFParser;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.grammars.IGrammar;

class SyntaxTreeDesignBuilderTest {

	/** Builds the AST (or ACST) design of a grammar in the older format, as the strategies do. */
	static SyntaxTreeDesign<?> design(String text, boolean acst) throws Exception {
		IdentifierUtil identUtil = new IdentifierUtil();
		BNFGrammar grammar = new OldBNFParser().parseGrammar(text, identUtil);
		// The design field is read only after prepareForASTCodeGeneration returns, so the result
		// is whatever this callback stored during that call, and null if it was never run.
		IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<?>> builder = new IGrammar.BuildASTDesignCallback<>() {
			@Override public void buildASTDesign() throws IGrammar.SemanticException {
				// The same IdentifierUtil serves the parser and the builder, so both draw
				// identifiers from one instance.
				design = acst ? new ACSTDesignBuilder(grammar, identUtil).getDesign() : new ASTDesignBuilder(grammar, identUtil).getDesign();
			}
		};
		grammar.prepareForASTCodeGeneration("Token", builder);
		return builder.design;
	}

	static String rejection(String grammar) {
		// The AST builder is used here; assertThrows fails the test if no SemanticException, or
		// one of another type, is thrown.
		return assertThrows(IGrammar.SemanticException.class, () -> design(grammar, false)).getMessage();
	}

	@Test
	void astDesignRejectsGrammarsThatCannotHaveATree() {
		// Each grammar trips a different check: <b> pulled up in one alternative but labelled in
		// another, then @ on an alternative outside a list shape.
		assertTrue(rejection("<a> ::= ^:<b> X | y:<b>\n<b> ::= z:Z\n").contains("<b> is pulled up (^) in some productions"));
		assertTrue(rejection("<a> ::= @:<a> X | Y | Z\n").contains("the recursive label \"@\" may only be used in a list"));
		// Field x is a terminal in one alternative and a nonterminal in the other; then the x
		// pulled up from <b> clashes with the x of <a>.
		assertTrue(rejection("<a> ::= x:X | x:<b>\n<b> ::= Y\n").startsWith("Fields conflict in ASTANode"));
		assertTrue(rejection("<a> ::= x:X ^:<b>\n<b> ::= x:X\n").startsWith("The pulled-up member x conflicts"));
	}

	@Test
	void methodsThatDifferOnlyInParameterCountAreEqualAndHashAlike() {
		Method m0 = new ACSTAccessorMethod(Type.OBJECT, "getX", "get", 0, false);
		Method m1 = new ACSTAccessorMethod(Type.OBJECT, "getX", "get", 1, false);
		// Equal objects must have equal hash codes, so both checks are needed for the methods to
		// act as one key in hashed collections.
		assertEquals(m0, m1);
		assertEquals(m0.hashCode(), m1.hashCode());
	}

	@Test
	void recursiveProductionsOfADeclaredNonterminalShareTheirAccessor() throws Exception {
		SyntaxTreeDesign<?> dsn = design("<list> ::= (decl=IList) @:<list> A x:X | @:<list> B x:X | x:X\n", true);
		// Takes the first type of the design and counts its methods named getRecursiveNode; a
		// count of one means the two recursive alternatives share a single accessor.
		assertEquals(1, dsn.iterator().next().getMethods().stream().filter(m -> m.getName().equals("getRecursiveNode")).count());
	}
}
