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
 * <p>
 * A list of X is {@code <L> ::= <L> [S] X | X}; a list that may be empty is
 * {@code <optional-L> ::= <L> | (empty)}. The action strings given to the methods are the names
 * (labels) under which an action finds the values of the production's symbols. A strategy that
 * gives a list no type leaves it to the design of its tree.
 */
public interface IEBNFtoBNFStrategy {

    /**
     * @return the type of a list of the item, or null to leave it to the strategy's design
     */
    @CheckForNull
    Type typeForListOf(@NonNull final TerminalOrNonterminal item, @CheckForNull final Terminal separator);

    /**
     * @param recursiveAction the name of the list so far
     * @param baseAction the name of the element added to it
     * @param separatorAction the name of the separator, or null if there is none
     * @return the action of {@code <L> ::= <L> [S] X}
     */
    @CheckForNull
    String semanticActionForRecursiveProduction(@NonNull final Nonterminal listNonterminal,
            @NonNull final TerminalOrNonterminal element, @CheckForNull final Terminal separator,
            @NonNull final String recursiveAction, @NonNull final String baseAction,
            @CheckForNull final String separatorAction);

    /**
     * @param nonterminal {@code <L>} or {@code <optional-L>}
     * @param action the name of the element, or the empty string for the empty production
     * @return the action of {@code <L> ::= X} or {@code <optional-L> ::= (empty)}
     */
    @CheckForNull
    String semanticActionForNonRecursiveProduction(@NonNull final Nonterminal nonterminal,
            @NonNull final TerminalOrNonterminal element, @CheckForNull final Terminal separator,
            @NonNull final String action);

}
