package bz.over.ludwig.grammars;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Both callbacks are no-ops by default, so a subclass overrides only the symbol kind it handles.
 */
public abstract class BNFVisitor
{
	/**
	 * Callback for a visitor that visits a {@link Terminal} symbol.
	 */
	public void visit(@NonNull Terminal t) {}

	/**
	 * Callback for a visitor that visits a {@link Nonterminal} symbol.
	 */
	public void visit(@NonNull Nonterminal nt) {}
}
