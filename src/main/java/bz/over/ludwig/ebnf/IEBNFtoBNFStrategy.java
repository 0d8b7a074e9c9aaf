package bz.over.ludwig.ebnf;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Supplies the types and semantic actions for the BNF productions that replace EBNF lists. The
 * separator may be null, and any result may be null.
 */
public interface IEBNFtoBNFStrategy {

    @CheckForNull
    Type typeForListOf(@NonNull final TerminalOrNonterminal item, @CheckForNull final Terminal separator);

    @CheckForNull
    String semanticActionForRecursiveProduction(@NonNull final Nonterminal listNonterminal,
            @NonNull final TerminalOrNonterminal element, @CheckForNull final Terminal separator,
            @NonNull final String recursiveAction, @NonNull final String baseAction,
            @CheckForNull final String separatorAction);

    @CheckForNull
    String semanticActionForNonRecursiveProduction(@NonNull final Nonterminal nonterminal,
            @NonNull final TerminalOrNonterminal element, @CheckForNull final Terminal separator,
            @NonNull final String action);

}
