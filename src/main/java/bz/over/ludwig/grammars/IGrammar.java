package bz.over.ludwig.grammars;

import bz.over.relations.IFiniteSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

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
	 * Performs additional semantic analysis necessary to construct an Abstract Syntax Tree (AST). The provided
	 * {@link BuildASTDesignCallback} will be invoked to {@link BuildASTDesignCallback#buildASTDesign() perform the actual AST tree
	 * code generation} after the requisite analyses have been performed.
	 * 
	 * @param packageName the name of the Java package in which the AST classes will be generated
	 * @param buildASTDesignCallback a routine to generate the AST design basing on said analyses
	 * @throws SemanticException if the additional analyses required to construct the AST cannot be completed
	 */
	<T> void prepareForASTCodeGeneration(@NonNull String packageName, @NonNull BuildASTDesignCallback<T> buildASTDesignCallback) throws SemanticException;

	/**
	 * Performs additional semantic analysis necessary to construct a parse table.<br>
	 * 
	 * @param packageName the name of the Java package in which the support files for the ParsingAlgorithm class will be placed
	 * @param pathToSupportFiles the location in which to place the support files
	 * @param outputSupportFilesVerbatim if the support files should be placed verbatim in the package
	 * @throws SemanticException if the additional analyses required to construct the parse table cannot be completed
	 */
	void prepareForNonASTCodeGeneration(@NonNull String packageName, @NonNull String pathToSupportFiles, boolean outputSupportFilesVerbatim) throws SemanticException;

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
