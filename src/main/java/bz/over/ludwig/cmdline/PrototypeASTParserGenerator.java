/*
 * Defines the ludwig-prototype-ast command, which fixes the shared generator's strategy to
 * PrototypeASTStrategy. Its annotation names .ebnf as the expected extension.
 * LALR1ParserGenerator's parse still accepts .bnf and older-format files as well. Only .ebnf input
 * leads to Lexer.java being written beside the parser. Everything after construction is inherited.
 */
package bz.over.ludwig.cmdline;

import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.ui.cmdline.ManPageContents;

/** The program that generates an LALR(1) parser which builds a syntax tree of node classes that it also writes. */
@ManPageContents(
	programName = "ludwig-prototype-ast",
	version = Ludwig.VERSION,
	manualName = "Ludwig: LALR(1) Parser Generator",
	expectedFilenameExtension = "ebnf",
	shortDescription = "generates an LALR(1) parser in Java that builds a syntax tree, and the tree's classes",
	longDescription = "Reads a grammar and writes a Java parser for it whose parse method returns a syntax tree, with a "
		+ "file for each node class and interface (with getters and setters), IASTNode, IASTVisitor, and the "
		+ "classes they use: ASTNode, ASTListNode, ASTSeparatedListNode, IASTListNode, Token, ASTVisitor and "
		+ "GenericASTVisitor. A production label names the class of the node the production builds; a "
		+ "labeled group is a node of its own class, the option inline puts its fields (or those of a "
		+ "mapped nonterminal) into the enclosing node, and omit hides a field. The grammar's actions are "
		+ "not used.\n"
		+ "A file whose name ends in .bnf is read as BNF; one that ends in .ebnf is read as EBNF, and a "
		+ "lexer, Lexer.java, is written beside the parser; any other file is read in the older BNF "
		+ "format, whose (option=value) header may set the options below.",
	author = Ludwig.AUTHOR)
public final class PrototypeASTParserGenerator extends LALR1ParserGenerator<PrototypeASTStrategy> {
	/** Constructor. */
	public PrototypeASTParserGenerator() {
		// The strategy reaches the EBNF-to-BNF conversion through the base. There, strategies that
		// give list nonterminals no type have their lists left to the design of the tree.
		super(new PrototypeASTStrategy());
	}


	/** Runs the program. */
	public static void main(String[] args) throws Exception {
		// Hands the arguments unchanged to the inherited runWith. Any exception it throws
		// propagates out of main.
		new PrototypeASTParserGenerator().runWith(args);
	}
}
