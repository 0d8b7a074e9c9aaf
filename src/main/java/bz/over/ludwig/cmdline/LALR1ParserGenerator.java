package bz.over.ludwig.cmdline;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFParser;
import bz.over.ludwig.bnf.old_parser.OldBNFParser;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.lr.codegen.SemanticActionStrategy;
import bz.over.util.FileUtil;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;

/**
 * Base class of the programs that generate an LALR(1) parser in Java from a grammar file. Each
 * program names its semantic action strategy; they all read grammars the same way.
 */
public abstract class LALR1ParserGenerator<T extends SemanticActionStrategy> extends LALR1JavaCmdLineBase<BNFParser,T> {
	/** Constructor. */
	protected LALR1ParserGenerator(@NonNull T semanticStrategy) {
		super(new BNFParser());
		this.semanticStrategy = semanticStrategy;
	}


	/**
	 * Reads the grammar: a file whose name ends in {@code .bnf} is in BNF; any other is in the
	 * older format, whose {@code (option=value)} header sets options on the identifier util, the
	 * parser template, the semantic strategy and this program.
	 */
	@Override @NonNull protected BNFGrammar parse(String filename) throws IOException, ParseException, IGrammar.SemanticException {
		String text = FileUtil.readFile(filename);
		if(filename.endsWith(".bnf")) return bnfParser.parseGrammar(text,identUtil);
		return new OldBNFParser().parseGrammar(text,identUtil,parserTemplate,semanticStrategy,this);
	}


	/** {@inheritDoc} */
	@Override protected void generateParser(BNFGrammar grammar) throws IGrammar.SemanticException, Exception {
		generateParser(grammar,false);
	}
}
