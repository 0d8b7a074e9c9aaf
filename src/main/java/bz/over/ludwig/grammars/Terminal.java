package bz.over.ludwig.grammars;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Class Terminal factors out all information pertaining to a given {@link Terminal} lexical token.
 */
public final class Terminal extends TerminalOrNonterminal
{
	public Terminal(@NonNull String token)
	{
		super(token);
	}

	@Override
	public void visitUsing(@NonNull BNFVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public @NonNull String toString()
	{
		// Prints the bare token name, unlike Nonterminal, which adds angle brackets.
		return this.name;
	}
}
