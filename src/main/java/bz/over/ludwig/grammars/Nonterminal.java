package bz.over.ludwig.grammars;

import bz.over.utils.nullcollections.Collection;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.LinkedList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Class Nonterminal factors out all information about a given nonterminal.
 */
public final class Nonterminal extends TerminalOrNonterminal
{
	private @NonNull LinkedList<IProduction> productions = new LinkedList<>();
	private @NonNull LinkedList<IErrorProduction> errorProductions = new LinkedList<>();
	private boolean isNullable = false;
	private @CheckForNull String label = null;
	private @CheckForNull HashMap<String, String> options = new HashMap<>(1);

	public Nonterminal(@NonNull String name)
	{
		super(name);
	}

	@Override
	public void visitUsing(@NonNull BNFVisitor visitor)
	{
		visitor.visit(this);
	}

	public void markAsHavingProduction(@NonNull IProduction p)
	{
		// Appends without checking for duplicates, so adding the same production twice lists it
		// twice.
		this.productions.add(p);
	}

	public void markAsNullable()
	{
		// One-way flag: nothing in this class clears it again.
		this.isNullable = true;
	}

	public @NonNull Collection<IProduction> getNonErrorProductions()
	{
		// Returns the live internal list rather than a copy, so changes made through it affect
		// this nonterminal.
		return this.productions;
	}

	public void markAsHavingErrorProduction(@NonNull IErrorProduction p)
	{
		this.errorProductions.add(p);
	}

	/**
	 * Obtains the error handling productions defined for the {@link Nonterminal}.
	 * 
	 * @return a {@link Collection} in which error handling productions are listed in the order they were declared, or an empty {@link Collection} if no such productions exist.
	 * 
	 * @see #hasErrorProductions()
	 */
	public @NonNull Collection<IErrorProduction> getErrorProductions()
	{
		return this.errorProductions;
	}

	/**
	 * Predicate for the existence of error handling productions.
	 * 
	 * @return {@code true} if {@link #getErrorProductions()} returns a non-empty {@link Collection}
	 */
	public boolean hasErrorProductions()
	{
		return this.errorProductions.size() > 0;
	}

	public @NonNull Iterable<IProduction> getAllProductions()
	{
		// Iterates over the live lists, so productions added later appear in later iterations.
		// Non-error productions come first, then error productions.
		return new ProductionsIterator<IProduction, IErrorProduction>(this.productions, this.errorProductions);
	}

	@Override
	public boolean isNullable()
	{
		return this.isNullable;
	}

	/**
	 * Obtains the label explicitly set on the nonterminal or <code>null</code> if it was not set.
	 * 
	 * @return a {@link String}, or <code>null</code> if the label was not explicitly set for the {@link Nonterminal}
	 */
	public @CheckForNull String getLabel()
	{
		return this.label;
	}

	/**
	 * Assigns the nonterminal a label
	 * 
	 * @param label a {@link String}, or <code>null</code>
	 */
	public void setLabel(@CheckForNull String label)
	{
		this.label = label;
	}

	/**
	 * Obtains the options set for the nonterminal.
	 * 
	 * @return a {@link HashMap} containing the options of the {@link Nonterminal}, or <code>null</code>
	 */
	public @CheckForNull HashMap<String, String> getNonterminalOptions()
	{
		return this.options;
	}

	/**
	 * Assigns the nonterminal its options
	 * 
	 * @param options the options of the {@link Nonterminal}
	 */
	public void setNonterminalOptions(@NonNull HashMap<String, String> options)
	{
		this.options = options;
	}

	/**
	 * @param targetKey a {@link String}
	 * @return a {@link String} corresponding to the {@link String} in an option key-value pair for a particular nonterminal, or <code>null</code> if none was set
	 */
	public @CheckForNull String getNonterminalOption(@NonNull String targetKey)
	{
		// Looks the key up in the current options map, which setNonterminalOptions may have
		// replaced.
		return this.options.get(targetKey);
	}

	/**
	 * Indicates whether a nonterminal is marked for inlining or not via the undocumentedinline option
	 * 
	 * @return True if the nonterminal was marked so; false otherwise
	 */
	public boolean isInlined()
	{
		// Only the presence of the key counts; any value, including an empty one, marks the
		// nonterminal as inlined.
		return this.getNonterminalOption("undocumentedinline") != null;
	}

	@Override
	public @NonNull String toString()
	{
		// Angle brackets tell nonterminals apart from terminals in printed productions, e.g.
		// "<expr>".
		return "<" + this.name + ">";
	}

	@Override
	public int hashCode()
	{
		// Offsets the name hash so a Nonterminal and a Terminal with the same name hash
		// differently. For example, a name hash of 5 gives Integer.MAX_VALUE - 5. Negative name
		// hashes wrap around in int arithmetic.
		return Integer.MAX_VALUE - super.hashCode();
	}
}
