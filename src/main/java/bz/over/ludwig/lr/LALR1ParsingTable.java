package bz.over.ludwig.lr;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.util.Callback2;
import bz.over.relations.IFiniteSet;
import bz.over.relations.PairedKeyRelation;
import bz.over.relations.PairedRelation;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The LALR(1) parsing table of a grammar, built from its LR(0) machine with lookaheads computed by
 * DeRemer and Pennello's relations (DR, reads, includes, lookback). Rows are states; action and
 * recovery columns are terminal indices, goto columns nonterminal indices.
 * <ul>
 * <li>Action codes: 0 error, 0x8000|state shift, 0x4000|production reduce, 0xC000 accept.
 * <li>Goto entries: the target state, or -1 where there is none.
 * <li>Recovery codes: 0 discard a state, 0x8000 discard the lookahead, 0x4000|production reduce by
 * an error production, numbered after the other productions.
 * </ul>
 * Conflicts are handed to the {@link LRConflictResolver}, which records those it cannot resolve.
 */
public final class LALR1ParsingTable extends LRParsingTable
{
    private static final int SHIFT = 0x8000, REDUCE = 0x4000, ACCEPT = 0xC000, MAX_VALUE = 0x3FFF;

    @NonNull
    private int[][] recoveryTable;

    private int numStates;

    /** The user's start symbol, taken when the table is built: the sub-grammars share their start production */
    @NonNull
    private Nonterminal startSymbol;

    @NonNull
    private IFiniteSet<LR0State> states;

    @NonNull
    private IFiniteSet<Nonterminal> nonterminals;

    @NonNull
    private IFiniteSet<Terminal> terminals;

    @NonNull
    private IFiniteSet<BNFProduction> productions;

    /** The lookaheads: (state, production) is related to each terminal on which it reduces */
    @NonNull
    private PairedKeyRelation<LR0State, BNFProduction, Terminal> lookaheads;

    @NonNull
    private String cfsmDescription;

    /**
     * Builds the tables.
     * 
     * @param grammar
     *          The grammar.
     * @param cfsm
     *          Its LR(0) machine, whose states must still be in their finite set.
     * @param resolver
     *          Resolves the shift/reduce and reduce/reduce conflicts.
     * @throws IGrammar.SemanticException
     *           if two error productions recover on the same lookahead in one state, or if the
     *           table has too many states or productions for its codes.
     */
    public LALR1ParsingTable(@NonNull BNFGrammar grammar, @NonNull LR0CFSM cfsm, @NonNull LRConflictResolver resolver)
        throws IGrammar.SemanticException
    {
        super(grammar);
        this.states = cfsm.getStateSet();
        this.nonterminals = grammar.getNonterminals();
        this.terminals = grammar.getTerminals();
        this.productions = grammar.getNonErrorProductions();
        this.numStates = states.size();
        this.startSymbol = (Nonterminal) grammar.getStartProduction().get(0);
        if (numStates > MAX_VALUE || grammar.numTotalProductions() > MAX_VALUE)
            throw new IGrammar.SemanticException("The grammar has too many states or productions for the parsing table");

        actionTable = new int[numStates][terminals.size()];
        goToTable = new int[numStates][nonterminals.size()];
        recoveryTable = new int[numStates][terminals.size()];

        fillShiftsAndGoTos(grammar);
        computeLookaheads();
        fillReductions(resolver);
        fillRecoveryTable();

        cfsmDescription = cfsm.toString();
    }

    private void fillShiftsAndGoTos(@NonNull final BNFGrammar grammar)
    {
        for (LR0State state : states)
        {
            final int row = state.getFiniteSetIndex();
            Arrays.fill(goToTable[row], -1);
            // The end of input follows only the user's start symbol in the start production, and
            // shifting it accepts: the parser's result is then on top of the stack.
            state.forEachTerminalAfterDot(new Callback2<Terminal, LR0State>()
            {
                public void handle(Terminal t, LR0State target)
                {
                    actionTable[row][t.getFiniteSetIndex()] = t == grammar.END_OF_INPUT ? ACCEPT : SHIFT | target.getFiniteSetIndex();
                }
            });
            state.forEachNonterminalAfterDot(new Callback2<Nonterminal, LR0State>()
            {
                public void handle(Nonterminal n, LR0State target)
                {
                    goToTable[row][n.getFiniteSetIndex()] = target.getFiniteSetIndex();
                }
            });
        }
    }

    private boolean isNullable(@NonNull NonNullArrayList<TerminalOrNonterminal> rhs, int from)
    {
        for (int i = from; i < rhs.size(); i++)
            if (!grammar.isNullable(rhs.get(i)))
                return false;
        return true;
    }

    /**
     * Computes LA = lookback . includes* . reads* . DR for every nonterminal transition (p, A).
     */
    private void computeLookaheads()
    {
        final PairedKeyRelation<LR0State, Nonterminal, Terminal> directReads = new PairedKeyRelation<LR0State, Nonterminal, Terminal>(states, nonterminals, terminals);
        final PairedRelation<LR0State, Nonterminal, LR0State, Nonterminal> reads = new PairedRelation<LR0State, Nonterminal, LR0State, Nonterminal>(states, nonterminals, states, nonterminals);
        final PairedRelation<LR0State, Nonterminal, LR0State, Nonterminal> includes = new PairedRelation<LR0State, Nonterminal, LR0State, Nonterminal>(states, nonterminals, states, nonterminals);
        final PairedRelation<LR0State, BNFProduction, LR0State, Nonterminal> lookback = new PairedRelation<LR0State, BNFProduction, LR0State, Nonterminal>(states, productions, states, nonterminals);

        for (final LR0State p : states)
        {
            p.forEachNonterminalAfterDot(new Callback2<Nonterminal, LR0State>()
            {
                public void handle(final Nonterminal a, final LR0State r)
                {
                    // DR(p, A) holds the terminals shifted out of r; (p, A) reads (r, C) for each
                    // nullable C after a dot in r.
                    r.forEachSymbolAfterDot(new Callback<TerminalOrNonterminal>()
                    {
                        public void handle(TerminalOrNonterminal symbol)
                        {
                            if (symbol instanceof Terminal)
                                directReads.relate(p, a, (Terminal) symbol);
                            else if (grammar.isNullable(symbol))
                                reads.relate(p, a, r, (Nonterminal) symbol);
                        }
                    });
                    // For each A ::= w, walk w from p: (q, B) includes (p, A) where w = x B y with
                    // y nullable and q = goto(p, x); and (goto(p, w), A ::= w) looks back to
                    // (p, A). Error productions, which hold only what comes before (error), add
                    // neither.
                    for (IProduction production : a.getNonErrorProductions())
                    {
                        NonNullArrayList<TerminalOrNonterminal> rhs = production.getRHS();
                        LR0State q = p;
                        for (int i = 0; i < rhs.size(); i++)
                        {
                            if (rhs.get(i) instanceof Nonterminal && isNullable(rhs, i + 1))
                                includes.relate(q, (Nonterminal) rhs.get(i), p, a);
                            q = q.goToState(rhs.get(i));
                        }
                        lookback.relate(q, (BNFProduction) production, p, a);
                    }
                }
            });
        }

        reads.computeReflexiveAndTransitiveClosure();
        includes.computeReflexiveAndTransitiveClosure();
        lookaheads = lookback.composeWith(includes.composeWith(reads.composeWith(directReads)));
    }

    private void fillReductions(@NonNull final LRConflictResolver resolver)
    {
        for (final LR0State state : states)
        {
            final int row = state.getFiniteSetIndex();
            final NonNullArrayList<BNFProduction> reductions = new NonNullArrayList<BNFProduction>();
            state.forEachReduceItem(new Callback<BNFProduction>()
            {
                public void handle(BNFProduction p)
                {
                    reductions.add(p);
                }
            });
            // Conflicts are met in production order, so the resolver sees them the same way on
            // every run.
            Collections.sort(reductions, new Comparator<BNFProduction>()
            {
                public int compare(BNFProduction p1, BNFProduction p2)
                {
                    return Integer.compare(p1.getFiniteSetIndex(), p2.getFiniteSetIndex());
                }
            });
            for (Terminal t : terminals)
            {
                int col = t.getFiniteSetIndex();
                int shiftCode = actionTable[row][col];
                int reduceCode = 0;
                for (BNFProduction p : reductions)
                {
                    if (!lookaheads.areRelated(state, p, t))
                        continue;
                    int code = REDUCE | p.getFiniteSetIndex();
                    if (shiftCode != 0)
                    {
                        // A reduction that loses to the shift is dropped.
                        if (resolver.resolveShiftReduce(row, t, shiftProductionOf(state, t), p).applyTo(shiftCode, code) != code)
                            continue;
                    }
                    reduceCode = reduceCode == 0 ? code
                        : resolver.resolveReduceReduce(row, t, productions.getElement(reduceCode & MAX_VALUE), p).applyTo(reduceCode, code);
                }
                if (reduceCode != 0)
                    actionTable[row][col] = reduceCode;
            }
        }
    }

    /**
     * @return The production of the first item (in production order) that shifts t in the state.
     */
    @NonNull
    private BNFProduction shiftProductionOf(@NonNull LR0State state, @NonNull Terminal t)
    {
        BNFProduction result = null;
        for (LR0Item item : state)
            if (item.getTerminalAfterDot() == t && (result == null || item.getProduction().getFiniteSetIndex() < result.getFiniteSetIndex()))
                result = item.getProduction();
        return result;
    }

    private void fillRecoveryTable() throws IGrammar.SemanticException
    {
        final int firstErrorProduction = productions.size();
        for (LR0State state : states)
        {
            if (!state.isErrorRecoveryState())
                continue;
            if (state.hasErrorRecoveryConflict())
                throw new IGrammar.SemanticException("Two error productions in state " + state.getFiniteSetIndex()
                    + " recover on the same lookahead " + state.getErrorRecoveryConflictTerminal() + ":\n" + state);
            final int[] row = recoveryTable[state.getFiniteSetIndex()];
            // Lookaheads are discarded until one that an error production recovers on; the end of
            // input cannot be discarded, so there the state is discarded instead.
            Arrays.fill(row, SHIFT);
            row[grammar.END_OF_INPUT.getFiniteSetIndex()] = 0;
            state.forEachErrorRecoveryItem(new Callback2<BNFErrorProduction, Terminal>()
            {
                public void handle(BNFErrorProduction production, Terminal t)
                {
                    row[t.getFiniteSetIndex()] = REDUCE | (firstErrorProduction + production.getFiniteSetIndex());
                }
            });
        }
    }

    /**
     * @return The recovery codes, by state and terminal.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
    @NonNull
    public int[][] getRecoveryTable()
    {
        return recoveryTable;
    }

    public int getNumberOfStates()
    {
        return numStates;
    }

    /**
     * @return The start symbol of the grammar as the user wrote it (not the added {@code <start>}).
     */
    @NonNull
    public Nonterminal getStartSymbol()
    {
        return startSymbol;
    }

    /**
     * Lists the items of a state that shift the lookahead or reduce on it, one per line, followed
     * by the conflict resolution rules that apply to them.
     */
    @NonNull
    public String describeItemsWithLookahead(@NonNull LR0State state, @NonNull Terminal lookahead, @NonNull LRConflictResolver resolver)
    {
        HashSet<LR0Item> items = new HashSet<LR0Item>();
        StringBuilder sb = new StringBuilder();
        for (LR0Item item : state)
        {
            if (item.getTerminalAfterDot() == lookahead || item.isReduceItem() && lookaheads.areRelated(state, item.getProduction(), lookahead))
            {
                items.add(item);
                sb.append("\n    ");
                sb.append(item);
            }
        }
        sb.append(resolver.describeRulesApplyingTo(items));
        return sb.toString();
    }

    @Override
    protected boolean canPackTwoEntriesIn32Bits()
    {
        // Every code fits in 16 bits: the constructor rejects values above 0x3FFF.
        return true;
    }

    @Override
    protected int numRows()
    {
        return numStates;
    }

    @Override
    protected int numActionColumns()
    {
        return terminals.size();
    }

    @Override
    @NonNull
    protected String columnHeader(int columnIndex)
    {
        return terminals.getElement(columnIndex).toString();
    }

    @Override
    @NonNull
    protected String describe(int code)
    {
        switch (code & ACCEPT)
        {
            case SHIFT: return "s" + (code & MAX_VALUE);
            case REDUCE: return "r" + (code & MAX_VALUE);
            case ACCEPT: return "acc";
            default: return "";
        }
    }

    @Override
    @NonNull
    protected String describeCFSM()
    {
        return cfsmDescription;
    }
}
