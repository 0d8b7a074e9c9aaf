/*
 * Defines the ludwig-acst command, a final LALR1ParserGenerator that differs from its siblings
 * only in its semantic action strategy, ACSTStrategy, and in its manual page text. The base class
 * picks the grammar format by file extension, generates the parser and, for EBNF input, also
 * writes Lexer.java. main builds one instance and passes it the raw arguments.
 */
package bz.over.ludwig.cmdline;

import bz.over.ludwig.lr.codegen.ACSTStrategy;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.ui.cmdline.ManPageContents;

/** The program that generates an LALR(1) parser which builds an annotated concrete syntax tree. */
@ManPageContents(
	programName = "ludwig-acst",
	version = Ludwig.VERSION,
	manualName = "Ludwig: LALR(1) Parser Generator",
	expectedFilenameExtension = "bnf",
	shortDescription = "generates an LALR(1) parser in Java that builds an annotated concrete syntax tree",
	longDescription = "Reads a grammar and writes a Java parser for it that builds a concrete syntax tree, which keeps "
		+ "every token, with one node class for each nonterminal (each in its own file) whose accessors "
		+ "return the labelled symbols of its productions, and the classes ASTVisitor and CSTVisitor to "
		+ "walk the tree.\n"
		+ "A file whose name ends in .bnf is read as BNF; one that ends in .ebnf is read as EBNF, and a "
		+ "lexer, Lexer.java, is written beside the parser; any other file is read in the older BNF "
		+ "format, whose (option=value) header may set the options below.",
	author = Ludwig.AUTHOR)
public final class ACSTParserGenerator extends LALR1ParserGenerator<ACSTStrategy> {
	/** Constructor. */
	public ACSTParserGenerator() {
		// The base keeps this strategy and gives it both to the EBNF-to-BNF conversion and to the
		// older-format parser, so every input format uses it.
		super(new ACSTStrategy());
	}


	/** Runs the program. */
	public static void main(String[] args) throws Exception {
		// Each run gets a fresh instance, so the base's ebnfGrammar starts null and is set only if
		// an .ebnf file is parsed.
		new ACSTParserGenerator().runWith(args);
	}
}
