/*
 * Defines the plain ludwig command, whose generated parser runs the Java action written after each
 * production. The strategy chosen here is ExplicitCodeStrategy. Reading grammars and writing the
 * parser, plus Lexer.java for EBNF input, is shared with the other generator commands through
 * LALR1ParserGenerator.
 */
package bz.over.ludwig.cmdline;

import bz.over.ludwig.lr.codegen.ExplicitCodeStrategy;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.ui.cmdline.ManPageContents;

/** The program that generates an LALR(1) parser whose semantic actions are the grammar's own code. */
@ManPageContents(
	programName = "ludwig",
	version = Ludwig.VERSION,
	manualName = "Ludwig: LALR(1) Parser Generator",
	expectedFilenameExtension = "bnf",
	shortDescription = "generates an LALR(1) parser in Java whose semantic actions are the grammar's own code",
	longDescription = "Reads a grammar and writes a Java parser for it. When the parser reduces by a production, it runs "
		+ "the Java code written after that production in the grammar, and the value that code returns "
		+ "becomes the value of the production's left-hand side.\n"
		+ "A file whose name ends in .bnf is read as BNF; one that ends in .ebnf is read as EBNF, and a "
		+ "lexer, Lexer.java, is written beside the parser; any other file is read in the older BNF "
		+ "format, whose (option=value) header may set the options below.",
	author = Ludwig.AUTHOR)
public final class ExplicitCodeParserGenerator extends LALR1ParserGenerator<ExplicitCodeStrategy> {
	/** Constructor. */
	public ExplicitCodeParserGenerator() {
		// The base stores the strategy and uses it in parse, both for .ebnf conversion and for
		// older-format files, whose header may set its options.
		super(new ExplicitCodeStrategy());
	}


	/** Runs the program. */
	public static void main(String[] args) throws Exception {
		// A fresh instance per run keeps the base's ebnfGrammar null unless this run parses an
		// .ebnf file.
		new ExplicitCodeParserGenerator().runWith(args);
	}
}
