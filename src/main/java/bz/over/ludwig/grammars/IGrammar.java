package bz.over.ludwig.grammars;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.relations.IFiniteSet;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.NonNullHashSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Map;

/**
 * Describes a context-free grammar.
 */
public interface IGrammar
{
	/**
	 * Obtains the {@link Nonterminal Nonterminals} present in the {@link IGrammar}'s {@link IProduction
	 * Productions}.
	 * 
	 * @return the {@link Nonterminal}s
	 */
	IFiniteSet<Nonterminal> getNonterminals();

	/**
	 * Obtains all {@link IProduction Productions} in the {@link IGrammar}.
	 * 
	 * @return all {@link IProduction productions} of the grammar
	 */
	Iterable<? extends IProduction> getAllProductions();

	/**
	 * Obtains the start symbol that defines the grammar.
	 * 
	 * @return a {@link Nonterminal}, or <code>null</code> if there is none
	 */
	@CheckForNull Nonterminal getStartSymbol();

	/**
	 * Obtains the {@link IProduction production} of the start symbol.
	 * 
	 * @return the start {@link IProduction}, or <code>null</code> if there is none
	 */
	@CheckForNull IProduction getStartProduction();

	/**
	 * @return the number of productions that are not error productions
	 */
	int numNonErrorProductions();

	/**
	 * @return the number of productions, error productions included
	 */
	int numTotalProductions();

	/**
	 * @return the {@link Terminal terminals} of the grammar
	 */
	IFiniteSet<Terminal> getTerminals();

	/**
	 * @return the {@link Terminal terminals}, sorted by name
	 */
	Terminal[] getTerminalsSorted();

	/**
	 * @return the {@link Nonterminal nonterminals}, sorted by name
	 */
	Nonterminal[] getNonterminalsSorted();

	/**
	 * @return the productions that are not error productions
	 */
	IFiniteSet<? extends IProduction> getNonErrorProductions();

	/**
	 * @return the error productions
	 */
	IFiniteSet<? extends IErrorProduction> getErrorProductions();

	/**
	 * @return whether the grammar has error productions
	 */
	boolean hasErrorProductions();

	/**
	 * @param i the index of a production that is not an error production
	 * @return that production
	 */
	IProduction getProduction(int i);

	/**
	 * @return one more than the number of symbols on the longest right-hand side, i.e. the number
	 *         of dot positions in its items
	 */
	int findLengthOfLongestProduction();

	/**
	 * @return whether {@code to} can be derived in a sentential form from {@code from}
	 */
	boolean reaches(@NonNull Nonterminal from, @NonNull Nonterminal to);

	/**
	 * Calls the callback for each nonterminal that {@link #reaches(Nonterminal, Nonterminal)}
	 * reaches from {@code nt}.
	 */
	void forEachNonterminalReachableFrom(@NonNull Nonterminal nt, @NonNull Callback<Nonterminal> callback);

	/**
	 * @return whether the symbol derives the empty string
	 */
	boolean isNullable(@NonNull TerminalOrNonterminal tnt);

	/**
	 * @return the nonterminals that derive the empty string
	 */
	@NonNull NonNullHashSet<Nonterminal> getNullableNonterminals();

	/**
	 * Calls the callback for each terminal in FIRST of the symbol.
	 */
	void forEachFIRSTof(@NonNull TerminalOrNonterminal tnt, Callback<Terminal> callback);

	/**
	 * Calls the callback for each terminal in FOLLOW of the nonterminal.
	 */
	void forEachFOLLOWof(@NonNull Nonterminal nt, Callback<Terminal> callback);

	/**
	 * @return FIRST of the symbol
	 */
	@NonNull NonNullHashSet<Terminal> getFIRSTsof(@NonNull TerminalOrNonterminal tnt);

	/**
	 * @return FOLLOW of the nonterminal
	 */
	@NonNull NonNullHashSet<Terminal> getFOLLOWsof(@NonNull Nonterminal nt);

	/**
	 * @param key a terminal or label that was customized in the grammar
	 * @return the options given for it, or an empty map
	 */
	@NonNull Map<String, String> getCustomizations(@NonNull String key);

	/**
	 * Replaces each nonterminal marked with the option {@code undocumentedpostinline} by the
	 * right-hand side of its production.
	 */
	void performPostInlining();

	/**
	 * @param newStartSymbol the nonterminal to start from
	 * @param identUtil the identifier utility of the grammar
	 * @return the grammar with {@code newStartSymbol} as its start symbol
	 */
	@NonNull IGrammar createSubGrammar(@NonNull Nonterminal newStartSymbol, @NonNull IdentifierUtil identUtil);

	/**
	 * Performs additional semantic analysis necessary to construct an Abstract Syntax Tree (AST). The provided
	 * {@link BuildASTDesignCallback} will be invoked to {@link BuildASTDesignCallback#buildASTDesign() perform the actual AST tree
	 * code generation} after the requisite analyses have been performed.
	 * 
	 * @param tokenType the type given to every terminal
	 * @param buildASTDesignCallback a routine to generate the AST design basing on said analyses
	 * @throws SemanticException if the additional analyses required to construct the AST cannot be completed
	 */
	<T> void prepareForASTCodeGeneration(@NonNull String tokenType, @NonNull BuildASTDesignCallback<T> buildASTDesignCallback) throws SemanticException;

	/**
	 * Performs additional semantic analysis necessary to construct a parse table.<br>
	 * 
	 * @param tokenType the type given to every terminal
	 * @param defaultNonterminalType the type given to a nonterminal that has none
	 * @param useLabelAsType whether a nonterminal that has no type but a label takes the label as its type
	 * @throws SemanticException if the additional analyses required to construct the parse table cannot be completed
	 */
	void prepareForNonASTCodeGeneration(@NonNull String tokenType, @NonNull String defaultNonterminalType, boolean useLabelAsType) throws SemanticException;

	/**
	 * A callback for an implementation to generate an AST design once {@link #prepareForASTCodeGeneration(String, BuildASTDesignCallback)} has performed additional semantic
	 * analysis to enable this.
	 */
	abstract public class BuildASTDesignCallback<T>
	{
		/**
		 * By convention, set this field to the design built by {@link #buildASTDesign()}
		 */
		public @CheckForNull T design = null;

		/**
		 * Implement to generate AST classes once semantic analysis has been completed.
		 * 
		 * @throws SemanticException if an AST cannot be constructed with the given grammar
		 */
		public abstract void buildASTDesign() throws SemanticException;
	}

	/**
	 * An exception thrown when a {@link IGrammar} cannot architect an AST basing on a given grammar
	 */
	public static class SemanticException extends Exception
	{
		/**
		 * Fixed serialization version for this exception.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * A null message is accepted and passed straight to Exception.
		 */
		public SemanticException(@CheckForNull String string)
		{
			super(string);
		}
	}
}
