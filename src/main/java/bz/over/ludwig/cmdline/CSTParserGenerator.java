/*
 * Defines the ludwig-cst command, which binds LALR1ParserGenerator to CSTStrategy. Everything
 * apart from the strategy and the manual page text comes from the base class.
 */
package bz.over.ludwig.cmdline;

import bz.over.ludwig.lr.codegen.CSTStrategy;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.ui.cmdline.ManPageContents;

/** The program that generates an LALR(1) parser which builds a concrete syntax tree. */
@ManPageContents(
	programName = "ludwig-cst",
	version = Ludwig.VERSION,
	manualName = "Ludwig: LALR(1) Parser Generator",
	expectedFilenameExtension = "bnf",
	shortDescription = "generates an LALR(1) parser in Java that builds a concrete syntax tree",
	longDescription = "Reads a grammar and writes a Java parser for it that builds a concrete syntax tree of interior "
		+ "nodes, one for each reduction, and tokens, and a CSTVisitor class to walk the tree.\n"
		+ "A file whose name ends in .bnf is read as BNF; one that ends in .ebnf is read as EBNF, and a "
		+ "lexer, Lexer.java, is written beside the parser; any other file is read in the older BNF "
		+ "format, whose (option=value) header may set the options below.",
	author = Ludwig.AUTHOR)
public final class CSTParserGenerator extends LALR1ParserGenerator<CSTStrategy> {
	/** Constructor. */
	public CSTParserGenerator() {
		// CSTStrategy takes part in EBNF-to-BNF conversion and older-format parsing through the
		// base's semanticStrategy field.
		super(new CSTStrategy());
	}


	/** Runs the program. */
	public static void main(String[] args) throws Exception {
		// Starts the inherited run with the command-line arguments as given.
		new CSTParserGenerator().runWith(args);
	}
}
