package bz.over.ludwig.cmdline;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.ebnf.EBNFGrammar;
import bz.over.ludwig.ebnf.EBNFParser;
import bz.over.ludwig.ebnf.IEBNFtoBNFStrategy;
import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.util.FileUtil;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.StringReader;

/** Utility methods common to the command-line programs. */
public class CmdLineUtil {
	//static-only class
	private CmdLineUtil() {}

	/** Parses the EBNF grammar in filename and returns the equivalent BNF grammar. */
	public static BNFGrammar parseEBNFtoBNF(@NonNull String filename, @NonNull IEBNFtoBNFStrategy conversionStrategy, @NonNull IdentifierUtil identUtil) throws ParseException, IGrammar.SemanticException, Exception {
		// Any exception from parseEBNF propagates unchanged.
		return parseEBNF(filename,conversionStrategy,identUtil).getBNFGrammar();
	}

	/** Parses the EBNF grammar in filename. */
	public static EBNFGrammar parseEBNF(String filename, IEBNFtoBNFStrategy conversionStrategy, IdentifierUtil identUtil) throws IOException, ParseException, IGrammar.SemanticException {
		// The whole file is read into one string before parsing, so a read failure surfaces as
		// IOException before any parse error can occur.
		return new EBNFParser().parseGrammar(false,FileUtil.readFile(filename),conversionStrategy,identUtil,true);
	}

	/** Parses the structure of the EBNF grammar in filename. */
	public static EBNFASTRoot parseEBNFStructureOnly(String filename) throws IOException, ParseException, IGrammar.SemanticException {
		// Only the structure is parsed here; no conversion strategy or identifier util is
		// involved, so the result stays an AST rather than a grammar.
		return new EBNFParser().parseStructureOnly(new StringReader(FileUtil.readFile(filename)));
	}
}
