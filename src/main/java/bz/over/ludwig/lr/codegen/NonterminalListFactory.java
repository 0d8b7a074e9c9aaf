/*
 * Builds a list of nonterminal names, each wrapped in angle brackets, from a BNFGrammar passed as
 * the argument, omitting the grammar's start symbol.
 */
package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.usersettings.core.UserSettingListFactory;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.NonNullHashSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collection;
import java.util.Collections;

public class NonterminalListFactory implements UserSettingListFactory
{

	@Override
	public @NonNull Collection<String> createList(@CheckForNull Object arg) 
	{
		// A null argument gives an empty list; any other type fails the cast below.
		if (arg != null)
		{
			BNFGrammar bnfGrammar = (BNFGrammar) arg;
			
			NonNullArrayList<String> result = new NonNullArrayList<>(
					bnfGrammar.getNonterminals().size());
			NonNullHashSet<String> added = new NonNullHashSet<>(
					bnfGrammar.getNonterminals().size());
			
			// Names keep the order in which their productions first appear, and the set drops
			// repeats from productions that share a left-hand side.
			for (BNFProduction p : bnfGrammar.getAllProductions()) 
			{
				// Identity comparison with the grammar's START symbol keeps the start nonterminal
				// out of the list.
				if (p.getLHS() != bnfGrammar.START) 
				{
					String desc = "<" + p.getLHS().getName() + ">";
					if (!added.contains(desc)) 
					{
						result.add(desc);
						added.add(desc);
					}
				}
			}
	
			return result;
		}
		else
		{
			return Collections.emptyList();
		}
	}
}
