/*
 * Presents two production sequences as one Iterable without copying them: each iterator yields
 * every non-error production first, then every error production.
 */
package bz.over.ludwig.grammars;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * Implements an iterator of productions that combines error and non-error productions.
 */
public final class ProductionsIterator<T extends IProduction, U extends IErrorProduction> implements Iterable<T>
{
	private @NonNull Iterable<? extends T> productions;
	private @NonNull Iterable<? extends U> errorProductions;

	public ProductionsIterator(@NonNull Iterable<? extends T> productions, @NonNull Iterable<? extends U> errorProductions)
	{
		this.productions = productions;
		this.errorProductions = errorProductions;
	}

	@Override
	public Iterator<T> iterator()
	{
		return new Iterator<T>()
		{
			// Each call to iterator() opens fresh iterators over both sources, so the sequence can
			// be walked repeatedly.
			private Iterator<? extends T> nonErrorProductionIterator = ProductionsIterator.this.productions.iterator();
			private Iterator<? extends U> errorProductionIterator = ProductionsIterator.this.errorProductions.iterator();

			@Override
			public boolean hasNext()
			{
				return this.nonErrorProductionIterator.hasNext() || this.errorProductionIterator.hasNext();
			}

			@SuppressWarnings("unchecked")
			@Override
			public T next()
			{
				// Once both sources are exhausted, the error iterator's next() decides what is
				// thrown.
				if (this.nonErrorProductionIterator.hasNext())
				{
					return (T) this.nonErrorProductionIterator.next();
				}
				else
				{
					// Unchecked cast; works where U's elements are also T, as in Nonterminal,
					// where IErrorProduction extends IProduction.
					return (T) this.errorProductionIterator.next();
				}
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}
}
