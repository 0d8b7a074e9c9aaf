package bz.over.ludwig.ebnf;

import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.grammars.ParseException;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.Reader;

/**
 * Parses a grammar written in EBNF.
 */
public class EBNFParser {

    /**
     * Parses the grammar into its syntax tree, without converting it to BNF. The tokens come from
     * EBNFLexerPhase2, which inserts the start-of-production tokens the parser needs.
     */
    @NonNull
    public EBNFASTRoot parseStructureOnly(@NonNull final Reader reader) throws IOException, ParseException {
        return new InternalEBNFParser().parse(new EBNFLexerPhase2(reader));
    }

}
