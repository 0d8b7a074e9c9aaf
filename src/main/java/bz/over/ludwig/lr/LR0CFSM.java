package bz.over.ludwig.lr;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.relations.FiniteSet;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The canonical LR(0) finite state machine of a grammar: the collection of its LR(0) states, with
 * the transitions cached in each {@link LR0State}. States are numbered breadth-first from the
 * initial state, which is state 0, taking the successors of each state on terminals before
 * nonterminals and each in the order of the grammar's symbol sets, so the numbering is the same on
 * every run.
 */
public final class LR0CFSM
{
    /** The states, indexed by state number */
    @NonNull
    private FiniteSet<LR0State> stateSet;

    /**
     * Builds the machine, including the transition on the end of input out of the state that
     * holds {@code <start> ::= S . (end of input)}.
     * 
     * @param grammar
     *          The grammar whose machine to build.
     */
    public LR0CFSM(@NonNull BNFGrammar grammar)
    {
        LR0State initialState = new LR0State();
        initialState.add(grammar.getStartProduction().getItem(0));
        initialState.close();
        initialState.markItemsAsBeingInState();

        final NonNullArrayList<LR0State> states = new NonNullArrayList<LR0State>();
        final Map<LR0State, Boolean> seen = new IdentityHashMap<LR0State, Boolean>();
        states.add(initialState);
        seen.put(initialState, true);
        // The list grows while it is walked, which makes this a breadth-first search.
        for (int i = 0; i < states.size(); i++)
        {
            LR0State state = states.get(i);
            for (TerminalOrNonterminal symbol : symbolsAfterDotIn(state))
            {
                LR0State target = state.goToState(symbol);
                if (seen.put(target, true) == null)
                    states.add(target);
            }
        }
        this.stateSet = new FiniteSet<LR0State>(states);
    }

    /**
     * @return The symbols after a dot in the state: terminals before nonterminals, each ordered
     *         by index.
     */
    @NonNull
    private static NonNullArrayList<TerminalOrNonterminal> symbolsAfterDotIn(@NonNull LR0State state)
    {
        final NonNullArrayList<TerminalOrNonterminal> result = new NonNullArrayList<TerminalOrNonterminal>();
        state.forEachSymbolAfterDot(new Callback<TerminalOrNonterminal>()
        {
            public void handle(TerminalOrNonterminal symbol)
            {
                result.add(symbol);
            }
        });
        Collections.sort(result, new Comparator<TerminalOrNonterminal>()
        {
            public int compare(TerminalOrNonterminal a, TerminalOrNonterminal b)
            {
                if ((a instanceof Terminal) != (b instanceof Terminal))
                    return a instanceof Terminal ? -1 : 1;
                return Integer.compare(a.getFiniteSetIndex(), b.getFiniteSetIndex());
            }
        });
        return result;
    }

    /**
     * @return The states, indexed by state number.
     */
    @NonNull
    public FiniteSet<LR0State> getStateSet()
    {
        return stateSet;
    }

    /**
     * Takes the states out of their finite set, so that they (which the items of the shared
     * productions remember) can be numbered again by the machine of another start symbol.
     */
    public void removeStatesFromFiniteSets()
    {
        stateSet.dispose();
    }

    /**
     * @return Each state as "qN:" followed by its items, one per line.
     */
    @NonNull
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (LR0State state : stateSet)
        {
            sb.append("q");
            sb.append(state.getFiniteSetIndex());
            sb.append(":\n");
            sb.append(state);
            sb.append("\n");
        }
        return sb.toString();
    }
}
