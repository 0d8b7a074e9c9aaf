package bz.over.ludwig.grammars;

import bz.over.ludwig.codegen.Type;
import bz.over.relations.FiniteSetElement;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Base class for {@link Nonterminal nonterminals} and {@link Terminal terminals} in a {@link IGrammar}. Note that this class implements a natural ordering which is inconsistent with equals.
 */
abstract public class TerminalOrNonterminal extends FiniteSetElement implements Comparable<Object>
{
	protected @NonNull String name;
	protected @CheckForNull Type type;
	private int hashCode;

	protected TerminalOrNonterminal(@NonNull String name)
	{
		this.name = name;
		// The hash is computed once from the name, so name must not change after construction or
		// hashed collections lose the symbol.
		this.hashCode = name.hashCode();
	}

	/**
	 * Returns this symbol's name.
	 * 
	 * @return a {@link String}
	 */
	public @NonNull String getName()
	{
		return this.name;
	}

	/**
	 * Is the symbol nullable?
	 * 
	 * @return True if the underlying {@link TerminalOrNonterminal} is a nullable nonterminal; false otherwise
	 */
	public boolean isNullable()
	{
		return false;
	}

	@Override
	public int compareTo(@NonNull Object other)
	{
		// Names are ordered only within one concrete class or against a plain String. Comparing a
		// Terminal with a Nonterminal, or with any other type, throws IllegalArgumentException.
		if (other instanceof TerminalOrNonterminal && other.getClass().equals(this.getClass()))
		{
			return this.name.compareTo(((TerminalOrNonterminal) other).name);
		}
		else if (other instanceof String)
		{
			return this.name.compareTo((String) other);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	public boolean equals(@NonNull Object other)
	{
		if (other == null)
		{
			throw new IllegalArgumentException();
		}
		else if (!other.getClass().equals(this.getClass()))
		{
			return false;
		}
		else if (other instanceof TerminalOrNonterminal)
		{
			return this.name.equals(((TerminalOrNonterminal) other).name);
		}
		else if (other instanceof String)
		{
			return this.name.equals((String) other);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int hashCode()
	{
		return this.hashCode;
	}

	public abstract void visitUsing(@NonNull BNFVisitor visitor);

	/**
	 * Obtains the type of the {@link TerminalOrNonterminal terminal/nonterminal} as expressed in the EBNF grammar.
	 * 
	 * @return a {@link Type}, or <code>null</code> if the type has not yet or was not explicitly specified.
	 */
	public @CheckForNull Type getType()
	{
		return this.type;
	}

	/**
	 * Sets the symbol's type.
	 * 
	 * @param type a Java type specification as a {@link String}, or <code>null</code> to clear it
	 */
	public void setType(@CheckForNull String type)
	{
		// A null argument clears the type; any other string is wrapped as a custom type.
		if (type == null)
		{
			this.type = null;
		}
		else
		{
			this.type = new Type.CustomType(type);
		}
	}

	/**
	 * Sets the symbol's type.
	 * 
	 * @param type a valid Java type specification
	 */
	public void setType(@CheckForNull Type type)
	{
		this.type = type;
	}
}
