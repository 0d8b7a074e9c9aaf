package bz.over.ludwig.cmdline;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFParser;
import bz.over.ludwig.bnf.old_parser.OldBNFParser;
import bz.over.ludwig.ebnf.EBNFGrammar;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.lexer.core.AutomatonGenerator;
import bz.over.ludwig.lexer.core.codegen.LexerTemplate;
import bz.over.ludwig.lr.codegen.SemanticActionStrategy;
import bz.over.util.FileUtil;
import bz.over.util.IFileCreator;
import bz.over.util.LocalFileCreator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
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


	/** The grammar read from an EBNF file, whose terminal productions give the lexer; null for other files. */
	@CheckForNull private EBNFGrammar ebnfGrammar = null;


	/**
	 * Reads the grammar: a file whose name ends in {@code .ebnf} is in EBNF, converted to BNF with
	 * the semantic strategy; one whose name ends in {@code .bnf} is in BNF; any other is in the
	 * older format, whose {@code (option=value)} header sets options on the identifier util, the
	 * parser template, the semantic strategy and this program.
	 */
	@Override @NonNull protected BNFGrammar parse(String filename) throws IOException, ParseException, IGrammar.SemanticException {
		if(filename.endsWith(".ebnf")) {
			ebnfGrammar = CmdLineUtil.parseEBNF(filename,semanticStrategy,identUtil);
			if(ebnfGrammar.getBNFGrammar() == null) throw new IGrammar.SemanticException("The grammar has no nonterminal productions");
			return ebnfGrammar.getBNFGrammar();
		}
		String text = FileUtil.readFile(filename);
		if(filename.endsWith(".bnf")) return bnfParser.parseGrammar(text,identUtil);
		return new OldBNFParser().parseGrammar(text,identUtil,parserTemplate,semanticStrategy,this);
	}


	/** Generates the parser; for an EBNF grammar, also {@code Lexer.java} from its terminal productions. */
	@Override protected void generateParser(BNFGrammar grammar) throws IGrammar.SemanticException, Exception {
		generateParser(grammar,ebnfGrammar != null);
		if(ebnfGrammar != null) {
			IFileCreator fileCreator = new LocalFileCreator(directory);
			new LexerTemplate(new AutomatonGenerator(ebnfGrammar),parserTemplate).process(fileCreator.beginWritingFile("Lexer.java"));
			fileCreator.doneWritingFile();
		}
	}
}
