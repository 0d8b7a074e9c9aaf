package bz.over.ludwig.lr;

import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.util.CPair;
import bz.over.ludwig.util.Ludwig;
import bz.over.ludwig.util.Pair;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.LinkedList;
import bz.over.utils.nullcollections.List;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.Set;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.StringTokenizer;

/**
 * Handles conflict resolution.  This class is responsible for determining the winner of any
 * shift-reduce or reduce-reduce conflict given the rules established at the beginning.
 *
 * Conflicts that no rule resolves, or that rules resolve in contradictory ways, are recorded so
 * that they can be reported to the user afterwards.
 */
public final class LRConflictResolver
{
    /**
     * A list of all rules that have been added, in order.
     */
    @NonNull
    private List<ConflictResolutionRule> rules;

    /**
     * Shift-reduce and reduce-reduce conflicts that could not be resolved, as pairs of the state
     * index they occurred in and the lookahead terminal they occurred on.
     */
    @NonNull
    private Set<CPair<Integer, Terminal>> statesWithUnresolvedConflicts;

    /**
     * Strings describing cases where the rules applied give different results to a build conflict.
     */
    @NonNull
    private List<String> conflictingRuleDescriptions;

    /**
     * Strings describing rules that could not be created.
     */
    @NonNull
    private List<String> ruleBuildingErrors;

    /**
     * Constructor.
     * @post A new LRConflictResolver has been initialized with no rules available.
     */
    public LRConflictResolver()
    {
        rules = new LinkedList<ConflictResolutionRule>();
        // Conflicts are reported in this TreeSet's order, which depends on CPair being comparable.
        statesWithUnresolvedConflicts = new TreeSet<CPair<Integer, Terminal>>();
        conflictingRuleDescriptions = new LinkedList<String>();
        ruleBuildingErrors = new LinkedList<String>();
    }

    /**
     * Adds a rule to this LRConflictResolver.
     * @param rule  The rule to add.
     * @return      true if the rule was added, or false if it was not (in which case errors were
     *              logged to ruleBuildingErrors).
     * @post If valid, "rule" has been added and |rules| has increased by one.
     */
    private boolean addRule(@NonNull final ConflictResolutionRule rule)
    {
        // An invalid rule is dropped after its message is logged, so only valid rules are ever
        // consulted.
        boolean isValid = rule.isValid();

        if (isValid)
            rules.add(rule);
        else
            ruleBuildingErrors.add(rule.errorMessage());

        return isValid;
    }

    /**
     * Adds a rule favoring one alternative over another when both are possible in a conflict.
     * The rule can favor a shift over a reduce, a reduce over a shift, or a reduce over another
     * reduce.
     * @param favor     The terminal to shift, or the production (LHS or production label) to
     *                  reduce by, that should win the conflict.
     * @param disfavor  The terminal to shift, or the production (LHS or production label) to
     *                  reduce by, that should lose the conflict.
     * @return          true if the rule was added okay, or false if it was not (the rule was
     *                  mistyped or was otherwise invalid, and as such an error was logged).
     */
    public boolean addShiftReduceRule(@NonNull final String favor, @NonNull final String disfavor)
    {
        // Either argument may be a terminal name or a production written as "<LHS>" or "label:".
        // Which side is shifted follows from which argument is a terminal name.
        return addRule(new ShiftReduceRule(favor, disfavor));
    }

    /**
     * Adds a precedence chain to the conflict resolver for later use in resolving conflicts.  The
     * chain lists symbols separated by > (from highest to lowest precedence) or by < (from lowest
     * to highest precedence); symbols separated only by commas share the same precedence level.
     * Thus the string "hi > there" gives the terminal "hi" higher precedence than the terminal
     * "there".
     * @param chain The precedence chain, with spaces to separate each symbol.
     * @return      true if the rule was added, or false if it was not.
     * @pre         The chain uses either > or < as a precedence descriptor, but not both
     *              (e.g. "SEMICOLON > COMMA").
     */
    public boolean addPrecedenceRule(@NonNull final String chain)
    {
        return addRule(new PrecedenceRule(chain));
    }

    /**
     * Adds a list of precedence rules, one per line.  The rules are added as described by
     * {@link #addPrecedenceRule(String)}.
     * @param listOfChains  A list of precedence rules separated by newline characters.
     * @return              True if every rule was added, or false as soon as one failed (the
     *                      error for the failed rule is logged as usual and the remaining rules
     *                      are not added).
     */
    public boolean addMultiplePrecedenceRules(@NonNull final String listOfChains)
    {
        // Splitting on CR and LF treats CRLF and blank lines alike, so empty lines are skipped,
        // and input with no lines returns true with nothing added. Chains added before a failing
        // line stay added.
        StringTokenizer st = new StringTokenizer(listOfChains, "\r\n");
        
        while (st.hasMoreTokens())
            if (addPrecedenceRule(st.nextToken()) == false)
                return false;
                
        return true;
    }

    /**
     * Adds a left associativity rule for the given terminals.  This comes into play in cases like
     * "x + y + z", which with left associativity reads ((x + y) + z), but with right
     * associativity reads (x + (y + z)).  A left-associative rule resolves a shift-reduce conflict
     * as a reduce.
     * If the rule is invalid, error messages will be created in ruleBuildingErrors.
     * @param listOfTerminals   The terminals, separated by whitespace or commas, to make
     *                          left-associative.
     * @return          true if the rule was added, or
     *                  false if the rule was mistyped and thus is to be ignored.
     */
    public boolean addLeftAssociativityRule(@NonNull final String listOfTerminals)
    {
        return addRule(new AssociativityRule(true, listOfTerminals));
    }
    
    /**
     * See {@link #addLeftAssociativityRule(String)}; a right-associative rule resolves a
     * shift-reduce conflict as a shift.
     */
    public boolean addRightAssociativityRule(@NonNull final String listOfTerminals)
    {
        return addRule(new AssociativityRule(false, listOfTerminals));
    }

    /**
     * Lists the error messages created when rules are added, one per line.
     */
    @CheckForNull
    public String describeRuleBuildingErrors()
    {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        // Messages from precedence and associativity rules already begin with a newline, so those
        // entries are separated by a blank line. With no errors the result is an empty string.
        for (String s : ruleBuildingErrors)
        {
            if (!first)
                sb.append("\n");

            sb.append(s);
            first = false;
        }

        return sb.toString();
    }

    /**
     * Attempt to resolve a conflict between a shifting terminal and a reducing production.
     * @param state         The index of the state this conflict occurs in, used to associate an
     *                      unresolvable conflict with its state so it can be diagnosed later.
     * @param shiftTerminal The terminal this conflict occurs on.
     * @param reduce        The production we are considering reducing by.
     * @post                If the conflict could not be resolved, it has been recorded among the
     *                      unresolved conflicts.
     * @return              SHIFT if we should shift, REDUCE if we should reduce, or NO_RESOLUTION
     *                      if the conflict could not be resolved (in which case it is recorded).
     */
    @NonNull
    SRResolution resolveShiftReduce(final int state, @NonNull final Terminal shiftTerminal, @NonNull final BNFProduction reduce)
    {
        return resolveShiftReduce(state, shiftTerminal, null, reduce);
    }

    /**
     * Overload of {@link #resolveShiftReduce(int, Terminal, BNFProduction)}.
     * This overload is used when the production of the shift item is available, so that rules
     * can also take it into account.
     */
    @NonNull
    SRResolution resolveShiftReduce(final int state,
                                    @NonNull final Terminal shiftTerminal,
                                    @CheckForNull final BNFProduction shiftProduction,
                                    @NonNull final BNFProduction reduce)
    {
        // we start with NO RESOLUTION and establish it as the answer if no rules are relevant.
        // if two relevant rules disagree, however, we give up and record the conflict with an
        // error report to give to the user
        SRResolution firstResult = null; // needed to check if we have ever set something
        ConflictResolutionRule firstRuleApplied = null;
        SRResolution result = SRResolution.NO_RESOLUTION;
        
        // the dangling ELSE is always shifted
        if (shiftTerminal.toString().equals("ELSE"))
            return SRResolution.SHIFT;

        // An ELSE lookahead never reaches the rules and is never recorded as unresolved. That test
        // is an exact, case-sensitive comparison of toString(), unlike the case-insensitive
        // matching the rules use.
        for (ConflictResolutionRule rule : rules)
        {
            if (!(result = rule.resolveSR(shiftTerminal, shiftProduction, reduce)).isSuccessResult())
                continue;
        
            // The first rule to succeed, in the order rules were added, becomes the reference
            // answer, and a later rule that agrees changes nothing. A disagreement between a
            // precedence rule and an associativity rule is settled for the precedence rule
            // whichever came first. Any other disagreement abandons the conflict, including one
            // involving a ShiftReduceRule or two rules of the same kind.
            if (firstResult == null)
            {
                firstResult = result;
                firstRuleApplied = rule;
            }
            else if (firstResult != null && result != firstResult && 
                     firstRuleApplied instanceof PrecedenceRule && rule instanceof AssociativityRule)
                // a precedence rule is the more precise tool, so it wins over a later
                // associativity rule that disagrees with it
                continue;
            else if (firstResult != null && result != firstResult &&
                     firstRuleApplied instanceof AssociativityRule && rule instanceof PrecedenceRule)
            {    
                // likewise, a later precedence rule overrides an earlier associativity rule
                firstRuleApplied = rule;
                // From here on, later rules are compared against the precedence rule's answer. A
                // further associativity rule that disagrees is skipped, while a second precedence
                // rule that disagrees still makes the conflict unresolvable.
                firstResult = result;
            }
            else if (firstResult != null && result != firstResult)
            {
                conflictingRuleDescriptions.add(
                              "When determining whether to shift " + shiftTerminal.getName() +
                              " or reduce by " + reduce + " on lookahead " + shiftTerminal +
                              ", the rule to " + firstRuleApplied + " suggests " +
                              firstResult + ", while the rule to " + rule + " suggests " + result +
                              ".");
                // Only the first contradiction is described and the loop stops. NO_RESOLUTION
                // makes the conflict be recorded below, so a contradiction always counts toward
                // wereFatalErrors.
                firstResult = SRResolution.NO_RESOLUTION;
                break;
            }
        }

        // firstResult stays null only when no rule succeeded. result then holds the last
        // unsuccessful answer, or its NO_RESOLUTION start when there are no rules.
        SRResolution finalResult = firstResult != null ? firstResult : result;

        // A conflict once recorded stays recorded until reset, even if the same state and
        // lookahead are resolved by a later call.
        if (finalResult == SRResolution.NO_RESOLUTION)
            statesWithUnresolvedConflicts.add(new CPair<Integer, Terminal>(state, shiftTerminal));

        return finalResult;
    }
    
    /**
     * Attempts to resolve a conflict between reducing by two different productions on the same
     * terminal.
     * @param reduce1   The first production to reduce by.
     * @param reduce2   The second production to reduce by.
     * @param state     The index of the state this conflict occurs in.
     * @param lookahead The lookahead terminal the conflict occurs on.
     * @return          REDUCE_BY_1ST if the first reduction should be done, REDUCE_BY_2ND if the
     *                  latter should be done, or NO_RESOLUTION if we can't decide (in which case
     *                  the conflict is recorded).
     */
    @NonNull
    RRResolution resolveReduceReduce(final int state,
                                     final Terminal lookahead,
                                     @NonNull final BNFProduction reduce1,
                                     @NonNull final BNFProduction reduce2)
    {
        // we start with NO RESOLUTION and establish it as the answer if no rules are relevant.
        // if two relevant rules disagree, however, we give up and record the conflict with an
        // error report to give to the user
        RRResolution firstResult = null; // needed to check if we have ever set something
        ConflictResolutionRule firstRuleApplied = null;
        RRResolution result = RRResolution.NO_RESOLUTION;
        RRResolution finalResult;

        // Rules see only the two productions; the lookahead is used just for the message and the
        // record. There is no precedence-over-associativity exception here, because associativity
        // rules never resolve reductions.
        for (ConflictResolutionRule rule : rules) { if (!(result = rule.resolveRR(reduce1, reduce2)).isSuccessResult())
            continue;

        if (firstResult == null)
        {
            firstResult = result;
            firstRuleApplied = rule;
        }
        else if (firstResult != null && result != firstResult)
        {
            conflictingRuleDescriptions.add(
                          "When determining whether to reduce by " + reduce1 +
                          " or reduce by " + reduce2 + " on lookahead " + lookahead + ", the rule" +
                          " to " + firstRuleApplied + " suggests " + firstResult +
                          ", while the rule to " + rule + " suggests " + result + ".");
            // As with shift-reduce, only the first contradiction is described and the conflict is
            // then recorded as unresolved.
            firstResult = RRResolution.NO_RESOLUTION;
            break;
        }
        }

        finalResult = firstResult != null ? firstResult : result;

        if (finalResult == RRResolution.NO_RESOLUTION)
            statesWithUnresolvedConflicts.add(new CPair<Integer, Terminal>(state, lookahead));

        return finalResult;
    }
    
    /**
     * Forgets the unresolved conflicts recorded so far.
     */
    void reset()
    {
        // Only the unresolved-conflict set is replaced. Rules, rule-building errors and
        // contradiction descriptions stay, so describeUnresolvedConflicts still lists
        // contradictions gathered before the reset.
        statesWithUnresolvedConflicts = new TreeSet<CPair<Integer, Terminal>>();
    }

    /**
     * Were there any unresolved conflicts, as described in
     * {@link #describeUnresolvedConflicts(LR0CFSM, LALR1ParsingTable)}?
     */
    public boolean wereFatalErrors()
    {
        // Rule-building errors do not count here. Every contradiction between rules also records
        // its conflict, so contradictions do count.
        return !statesWithUnresolvedConflicts.isEmpty();
    }

    /**
     * Creates a message describing the contradictory rule applications and every unresolvable
     * conflict together with the state it occurred in.
     * @param cfsm          The LR(0) CFSM whose states the conflicts refer to.
     * @param parsingTable  The parsing table for the LALR(1) machine.
     * @return              A pre-formatted series of sentences describing the conflicts and the
     *                      items that gave rise to them.
     */
    @NonNull
    public String describeUnresolvedConflicts(@NonNull final LR0CFSM cfsm, @NonNull final LALR1ParsingTable parsingTable)
    {
        StringBuilder sb = new StringBuilder();

        // Contradictions come before the unresolved conflicts, and every entry is preceded by
        // three newlines.
        for (String s : conflictingRuleDescriptions)
            sb.append("\n\n\n" + s);

        // Each recorded state index is looked up in this CFSM's state set, so cfsm must be the
        // machine whose state indices were passed to the resolve methods.
        for (final CPair<Integer, Terminal> conflict : statesWithUnresolvedConflicts)
            sb.append(describeConflicts(cfsm.getStateSet().getElement(conflict.getX()), conflict.getY(), parsingTable));

        return sb.toString();
    }

    /**
     * Creates a description of an unresolvable conflict in a state on a lookahead, listing the
     * items involved.
     */
    @NonNull
    private String describeConflicts(@NonNull final LR0State state,
                                     @NonNull final Terminal lookahead,
                                     @NonNull final LALR1ParsingTable parsingTable)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("\n\n\n" +
                  "The following items cause an unresolvable conflict on lookahead " +
                  lookahead.getName() + " (state " + state.getFiniteSetIndex() + "):");

        sb.append(parsingTable.describeItemsWithLookahead(state, lookahead, this));

        return sb.toString();
    }

    /**
     * Creates a string representing the rules that apply to any pair of items in the list.
     */
    @NonNull
    public String describeRulesApplyingTo(@NonNull final HashSet<LR0Item> conflictingItems)
    {
        HashSet<String> rules = new HashSet<String>();
        StringBuilder sb = new StringBuilder();

        // Every ordered pair is tried, including an item with itself and both orders of each pair.
        // Collecting whole description strings in a set drops repeats, such as identical text for
        // (a, b) and (b, a). The output order then follows the set's iteration rather than rule
        // order.
        for (LR0Item item1 : conflictingItems)
            for (LR0Item item2 : conflictingItems)
                rules.add(describeRulesApplyingTo(item1, item2));

        for (String s : rules)
            sb.append(s);

        return sb.toString();
    }

    /**
     * Creates a string representation of every rule that resolves conflicts between "item1" and
     * "item2".
     */
    private String describeRulesApplyingTo(@NonNull final LR0Item item1, @NonNull final LR0Item item2)
    {
        StringBuilder sb = new StringBuilder();

        // Rules are listed in the order they were added, each on its own indented line. An empty
        // result means no rule applies to the pair.
        for (ConflictResolutionRule c : rules)
            if (c.appliesTo(item1, item2))
                sb.append("\n    " + c.toString());

        return sb.toString();
    }

    /**
     * Abstract, the superclass of all conflict resolution rules.  Might also be referred to as
     * "conflict resolutions", "resolution rules" or simply "rules"; all refer to the same thing,
     * but "rule" might be ambiguous in that it might refer to a grammar production or an LR(0)
     * item.
     */
    private abstract class ConflictResolutionRule
    {
        /**
         * @return  true if this rule is valid, i.e. there are no errors in creating it.
         */
        abstract boolean isValid();

        /**
         * @return  null, or an error message describing why this rule was invalid.
         */
        @CheckForNull
        abstract String errorMessage();

        /**
         * Attempts to resolve a conflict between a shift and a reduce.
         * @param   shiftTerminal   The terminal on which the conflict occurred.
         * @param   shiftProduction The production of the shift item, if known.
         * @param   reduce          The production we are considering reducing by.
         * @return  SHIFT if we should resolve the conflict as a shift, 
         *          REDUCE if we should reduce,
         *          NO_RESOLUTION if the rule cannot apply to this conflict.
         */
        abstract SRResolution resolveSR(@NonNull final Terminal shiftTerminal,
                                        @CheckForNull BNFProduction shiftProduction,
                                        @NonNull final BNFProduction reduce);

        /**
         * Attempts to resolve a conflict between two reductions.
         * @param   reduce1 The first production we might reduce by.
         * @param   reduce2 The second production we might reduce by.
         * @return  REDUCE_BY_1ST if the first production resolves it,
         *          REDUCE_BY_2ND if the second production resolves it,
         *          NO_RESOLUTION if this rule cannot resolve the conflict.
         */
        abstract RRResolution resolveRR(@NonNull final BNFProduction reduce1,
                                        @NonNull final BNFProduction reduce2);

        /**
         * Determines if this rule resolves a conflict between the two LR0Items passed, i.e. a
         * shift-reduce conflict if one is a shift item and the other a reduce item, or a
         * reduce-reduce conflict if both are reduce items.
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
        boolean appliesTo(@NonNull final LR0Item item1, @NonNull final LR0Item item2)
        {
            // Same dispatch as the resolver. The shift item's terminal after the dot stands for
            // the lookahead, and its production is passed as the shift production. Two shift items
            // give false.
            if (item1.isShiftItem() && item2.isReduceItem())
                return resolveSR(item1.getTerminalAfterDot(), item1.getProduction(), item2.getProduction()).isSuccessResult();
            else if (item1.isReduceItem() && item2.isShiftItem())
                return resolveSR(item2.getTerminalAfterDot(), item2.getProduction(), item1.getProduction()).isSuccessResult();
            else if (item1.isReduceItem() && item2.isReduceItem())
                return resolveRR(item1.getProduction(), item2.getProduction()).isSuccessResult();

            return false;
        }

        /**
         * @return  true if this string may refer to a shift item, which is represented by a
         *          terminal.  Only terminal names can be valid there.
         */
        protected boolean canShift(@NonNull final String s) { return Ludwig.isValidTerminalName(s); }

        /**
         * @return  true if this string may refer to a reduce item, which is represented by a
         *          production in the CFG and may be referred to either as its LHS or, if applicable,
         *          a labeled production's name.
         */
        protected boolean canReduce(@NonNull final String s) { return Ludwig.isValidNonterminalOrProductionLabel(s); }

        /**
         * @return  canShift(s) || canReduce(s).
         */
        protected boolean canShiftOrReduce(@NonNull final String s) { return canShift(s) || canReduce(s); }

        /**
         * Determines if a terminal "t" has the supplied name, ignoring case.
         */
        protected boolean match(@NonNull final Terminal t, @NonNull final String name) { return t.getName().toLowerCase().equals(name.toLowerCase()); }
        
        /**
         * Determines if a Nonterminal "n" has the supplied name, ignoring case.
         */
        protected boolean match(@NonNull final Nonterminal n, @NonNull final String name) { return n.getName().toLowerCase().equals(name.toLowerCase()); }
        
        /**
         * Determines if "name" refers to production "p", either as its LHS in angle brackets or as
         * its production label followed by a colon, ignoring case.
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
        protected boolean match(@NonNull final BNFProduction p, @NonNull final String name)
        {
            // && binds tighter than ||, so the label is only read when present. A production with
            // LHS Expr matches "<expr>", and one labeled Sum matches "sum:". A bare "expr" matches
            // neither; a precedence chain looks such a name up as the LHS instead.
            return ("<" + p.getLHS().getName().toLowerCase() + ">").equals(name.toLowerCase()) ||
                   p.getProductionLabel() != null &&
                   (p.getProductionLabel().toLowerCase() + ":").equals(name.toLowerCase());
        }
    }

    /**
     * A shift-reduce rule is a rule among two mutually exclusive options ("shift item A" and
     * "reduce item B") that favors one option over another.  They can also be used for reduce-reduce
     * conflicts by favoring one item over another for reducing.
     */
    private final class ShiftReduceRule extends ConflictResolutionRule
    {
        @NonNull
        protected String favor;
        
        @NonNull
        protected String disfavor;
        
        /**
         * Constructor.
         * @param tntToFavor        The terminal/nonterminal string to favor.  This can represent
         *                          either a shift item (a terminal name) or a reduce item (a
         *                          production LHS or labeled production name).
         * @param tntToDisfavor     The terminal/nonterminal string to disfavor, in the same form.
         * @post    If a conflict references both tntToFavor and tntToDisfavor, tntToFavor's
         *          action will be taken as the resolution.
         */
        ShiftReduceRule(@NonNull final String tntToFavor, @NonNull final String tntToDisfavor)
        {
            favor = tntToFavor;
            disfavor = tntToDisfavor;
        }
        
        boolean isValid()
        {
            // Two terminal names never form a valid rule, since appliesTo never treats two shift
            // items as conflicting.
            return (canShift(favor) && canReduce(disfavor)) ||   // shift/reduce
                   (canReduce(favor) && canShift(disfavor)) ||   // reduce/shift
                   (canReduce(favor) && canReduce(disfavor));    // reduce/reduce
        }

        @CheckForNull
        String errorMessage()
        {
            // Returned even for a valid rule; addRule reads it only after isValid fails.
            return "\"" + favor + "\" and \"" + disfavor + "\" are not valid arguments for an explicit conflict resolution.";
        }

        /**
         * The shift side is matched by plain terminal name and the reduce side only by "<LHS>" or
         * "label:". The shift item's production is not consulted.
         */
        SRResolution resolveSR(@NonNull final Terminal shift, @CheckForNull final BNFProduction shiftProduction, @NonNull final BNFProduction reduce)
        {
            // applies if the shift terminal is favored and the reduced production disfavored,
            // or the other way around
            return match(shift, favor) && match(reduce, disfavor) ? SRResolution.SHIFT :
                   match(shift, disfavor) && match(reduce, favor) ? SRResolution.REDUCE :
                                                                    SRResolution.NO_RESOLUTION;
        }
        
        /**
         * Either order of the two productions gives a result; the order only decides which answer
         * names the favored one.
         */
        RRResolution resolveRR(BNFProduction reduce1, BNFProduction reduce2)
        {
            return match(reduce1, favor) && match(reduce2, disfavor) ? RRResolution.REDUCE_BY_1ST :
                   match(reduce1, disfavor) && match(reduce2, favor) ? RRResolution.REDUCE_BY_2ND :
                                                                       RRResolution.NO_RESOLUTION;
        }


        public @NonNull String toString()
        {
            if (canShift(favor) && canReduce(disfavor))
                return "shift " + favor + " instead of reducing " + disfavor;
            else if (canReduce(favor) && canShift(disfavor))
                return "reduce " + favor + " instead of shifting " + disfavor;
            else if (canReduce(favor) && canReduce(disfavor))
                return "reduce " + favor + " instead of reducing " + disfavor;

            // Only invalid rules reach the empty string, and addRule never keeps those, so stored
            // rules always describe themselves.
            return "";
        }
    }

    /**
     * A precedence rule resolves shift-reduce and reduce-reduce conflicts by comparing the
     * precedence levels of the symbols involved.
     *
     * A high precedence for a grammar item or reduction will cause that grammar item to be favored
     * in a conflict with another grammar item of lesser precedence.  Symbols separated only by
     * commas share a precedence level, so a conflict between them stays unresolved.
     */
    private final class PrecedenceRule extends ConflictResolutionRule
    {
        @NonNull
        private String chainAsString;

        @NonNull
        private NonNullArrayList<Pair<String, Integer>> chain;
        
        private String error;
        
        PrecedenceRule(@NonNull final String chainString)
        {
            error = null;
            chain = new NonNullArrayList<Pair<String, Integer>>();
            chainAsString = chainString;
            StringBuffer sb = new StringBuffer();
            // The mixing check only sees < and > with a space on each side. The tokenizer below
            // splits on spaces, commas and tabs, so the signs must stand as separate tokens to
            // change the level at all.
            int indexOfLt = chainString.indexOf(" < ");
            int indexOfGt = chainString.indexOf(" > ");

            // A mixed chain is rejected before anything is parsed, leaving chain empty and the
            // rule invalid.
            if (indexOfLt >= 0 && indexOfGt >= 0)
            {
               error = "\nAny single chain cannot contain both of the symbols < and >; it must use one or the other.";
               return;
            }

            StringTokenizer st = new StringTokenizer(chainString, " ,\t");
            // Levels are only compared with each other. "A > B, C > D" gives A 10000, B and C
            // 9999, D 9998, while "A < B" gives A 10000 and B 10001. More than 10000 > steps would
            // reach -1, the value meaning not in the chain.
            int curLevel = 10000;

            // each "<" raises and each ">" lowers the level given to the symbols that follow
            while (st.hasMoreTokens())
            {
                // The tokenizer never yields empty tokens. A token becomes empty only when trim
                // strips it entirely, as with a line break inside a chain passed to
                // addPrecedenceRule directly.
                String thisSymbol = st.nextToken().trim();
            
                if (thisSymbol.equals(""))
                    sb.append("\nA precedence chain cannot begin or end with a punctuation symbol (, < >).");
                else if (thisSymbol.equals("<"))
                    curLevel++;
                else if (thisSymbol.equals(">"))
                    curLevel--;
                else if (Ludwig.isValidTerminalName(thisSymbol) || Ludwig.isValidNonterminalName(thisSymbol) ||
                         Ludwig.isValidProductionLabel(thisSymbol))
                    chain.add(new Pair<String, Integer>(thisSymbol, curLevel));
                else
                {
                    sb.append('\n');
                    sb.append(thisSymbol);
                    sb.append(" is not a valid terminal, nonterminal, or production label.");
                }
            }
          
            // Every bad symbol adds its own newline-prefixed line, so one rule can report several
            // problems. An empty chain string parses with no errors and gives a valid rule that
            // never applies.
            error = sb.toString();
            if (error.equals("")) error = null;
        }

        /**
         * Looks up the precedence value associated with a particular terminal name.
         * @param   t   The terminal to search for.
         * @return      The precedence assigned, or -1 if this terminal's symbol does not appear in
         *              the precedence chain.
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
        private int getPrecedenceOf(@NonNull final Terminal t)
        {
            // The first entry whose name matches, ignoring case, wins, so a symbol listed twice
            // keeps its first level.
            for (Pair<String, Integer> pair : chain)
                if (match(t, pair.getX()))
                    return pair.getY();

            return -1;
        }
        
        /**
         * Looks up the precedence value associated with a particular Nonterminal.
         * @param   n   The nonterminal to search for.
         * @return      The precedence assigned, or -1 if this Nonterminal does not appear in the
         *              precedence chain.
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
        private int getPrecedenceOf(@NonNull final Nonterminal n)
        {
            for (Pair<String, Integer> pair : chain)
                if (match(n, pair.getX()))
                    return pair.getY();
                    
            return -1;
        }
        
        /**
         * Looks up the precedence value associated with a particular production, which is found
         * either by its LHS or its production label (see match), or otherwise by the last terminal
         * on its RHS.  The lookup is not case-sensitive.
         * @param   p   The production to search for.
         * @return  The precedence assigned, or -1 if nothing in this production appears in the
         *          precedence chain.
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
        private int getPrecedenceOf(@NonNull final BNFProduction p)
        {
            // an entry naming the production itself takes priority
            for (Pair<String, Integer> pair : chain)
                if (match(p, pair.getX()))
                    return pair.getY();

            for (Pair<String, Integer> pair : chain)
                if (match(p.getLHS(), pair.getX()))
                    return getPrecedenceOf(p.getLHS());

            // otherwise fall back on the precedence of the last terminal on the RHS; if it
            // contains only nonterminals there is nothing to look up
            NonNullArrayList<TerminalOrNonterminal> rhs = p.getRHS();

            // Only the last terminal counts. For <E> ::= <E> PLUS <T> MINUS, a chain naming PLUS
            // but not MINUS gives -1, and a right side of only nonterminals also gives -1.
            for (int i = rhs.size() - 1; i >= 0; i--)
                if (rhs.get(i) instanceof Terminal)
                    return getPrecedenceOf((Terminal)rhs.get(i));

            return -1;
        }

        boolean isValid()
        {
            return error == null;
        }
        
        @CheckForNull
        String errorMessage()
        {
            return error;
        }

        /**
         * A precedence rule resolves reduce-reduce conflicts in the same way that it resolves
         * shift-reduce conflicts, but only in the case that the two productions have different
         * precedence levels.
         */
        RRResolution resolveRR(BNFProduction reduce1, BNFProduction reduce2)
        {
            // Both productions use the same lookup, including the last-terminal fallback, so two
            // productions ending in the same terminal tie and stay unresolved.
            int prec1 = getPrecedenceOf(reduce1);
            int prec2 = getPrecedenceOf(reduce2);
            
            // if either wasn't found in the precedence rule, or they're equal, we can't decide
            if (prec1 < 0 || prec2 < 0 || prec1 == prec2)
                return RRResolution.NO_RESOLUTION;
            else if (prec1 > prec2)
                return RRResolution.REDUCE_BY_1ST;
            else if (prec1 < prec2)
                return RRResolution.REDUCE_BY_2ND;

            return RRResolution.NO_RESOLUTION;
        }

        SRResolution resolveSR(@NonNull Terminal shift, @CheckForNull BNFProduction shiftProduction, @NonNull BNFProduction reduce)
        {
            int sprec = getPrecedenceOf(shift);
            int rprec = getPrecedenceOf(reduce);
            // Higher level wins. With the chain "TIMES > PLUS", TIMES gets 10000 and PLUS 9999.
            // Shifting TIMES against reducing <E> ::= <E> PLUS <E>, whose level comes from its
            // last terminal PLUS, compares 10000 > 9999 and gives SHIFT.
            SRResolution resolution = resolveSR(sprec, rprec);
            
            // if the shift terminal didn't help, fall back on the precedence of the shift item's
            // production
            if (resolution.equals(SRResolution.NO_RESOLUTION) && shiftProduction != null)
            {
                // Reached on a tie as well as on a missing level, so equal terminal levels can
                // still be split by the shift item's production. The reduce level is reused
                // unchanged.
                sprec = getPrecedenceOf(shiftProduction);
                resolution = resolveSR(sprec, rprec);
            }

            return resolution;
        }
        
        private SRResolution resolveSR(int sprec, int rprec)
        {
            // -1 is the not-found value from getPrecedenceOf. Equal levels, such as symbols
            // separated only by commas, leave the conflict to other rules.
            if (sprec < 0 || rprec < 0 || sprec == rprec)
                return SRResolution.NO_RESOLUTION;
            else if (sprec > rprec)
                return SRResolution.SHIFT;
            else if (sprec < rprec)
                return SRResolution.REDUCE;

            return SRResolution.NO_RESOLUTION;
        }
        
        @Override
        public @NonNull String toString() { return "apply the precedence chain \"" + chainAsString + "\""; }
    }

    /**
     * An associativity rule resolves shift-reduce conflicts on a production whose last terminal
     * is in the rule's list: a left-associative rule reduces, a right-associative rule shifts.
     * This comes into play in cases like "x + y + z", which with left associativity reads
     * ((x + y) + z), but with right associativity reads (x + (y + z)).
     */
    private final class AssociativityRule extends ConflictResolutionRule
    {
        @NonNull
        private String assocTerminalsListAsString;

        private boolean isLeftAssociative;

        @NonNull
        private TreeSet<String> assocTerminals;
        
        private String error;
  
        AssociativityRule(final boolean leftAssociative,
                          @NonNull final String chainString)
        {
            assocTerminals = new TreeSet<String>();
            error = null;
            assocTerminalsListAsString = chainString;
            isLeftAssociative = leftAssociative;
            StringBuffer sb = new StringBuffer();
            // Unlike PrecedenceRule, this also splits on line breaks and form feeds, so a list may
            // span lines. An empty list gives a valid rule that matches nothing.
            StringTokenizer st = new StringTokenizer(chainString, " ,\t\f\r\n");

            while (st.hasMoreTokens())
            {
                String thisSymbol = st.nextToken().trim();
            
                if (Ludwig.isValidTerminalName(thisSymbol))
                    assocTerminals.add(thisSymbol);
                else
                {
                    sb.append('\n');
                    sb.append(thisSymbol);
                    sb.append(" is not a valid terminal.");
                }
            }
          
            error = sb.toString();
            if (error.equals("")) error = null;
        }
        
        /**
         * Checks if a terminal is seen in the rule's associative terminals list.
         * @return  true if assocTerminals contains t; false if not.
         */
        private boolean contains(@NonNull final Terminal t)
        {
            // Names are kept as typed but looked up ignoring case, so each entry is compared in
            // turn.
            for (String entry : assocTerminals)
                if (match(t, entry))
                    return true;
                    
            return false;
        }
        
        /**
         * Checks if the last terminal on the RHS of "p" is seen in the rule's associative
         * terminals list.
         * @return  true if the last terminal of "p" is in the associative terminals list; false
         *          if it is not or "p" has no terminals.
         */
        private boolean contains(@NonNull final BNFProduction p)
        {
            NonNullArrayList<TerminalOrNonterminal> rhs = p.getRHS();
            
            // Scans from the end and stops at the first terminal found, so only the production's
            // last terminal is compared.
            for (int i = rhs.size() - 1; i >= 0; i--)
                if (rhs.get(i) instanceof Terminal)
                    return contains((Terminal)rhs.get(i));

            return false;
        }
        
        boolean isValid() { return error == null; }

        @CheckForNull
        String errorMessage() { return error; }

        /**
         * Associativity never decides between two reductions.
         */
        RRResolution resolveRR(BNFProduction reduce1, BNFProduction reduce2)
        { 
            return RRResolution.NO_RESOLUTION;
        }

        /**
         * If the reduced production's last terminal is covered by this rule, reduces for left
         * associativity and shifts for right associativity.
         */
        SRResolution resolveSR(@NonNull final Terminal shift, @CheckForNull final BNFProduction shiftProduction, @NonNull final BNFProduction reduce)
        {
            // Only the reduced production's last terminal is checked; the lookahead being shifted
            // is ignored. A left rule on PLUS therefore answers REDUCE for <E> ::= <E> PLUS <E>
            // even when the lookahead is TIMES. This is why resolveShiftReduce lets a precedence
            // rule override a disagreeing associativity rule.
            if (contains(reduce))
                return isLeftAssociative ? SRResolution.REDUCE : SRResolution.SHIFT;
            else
                return SRResolution.NO_RESOLUTION;
        }

        public @NonNull String toString() { return "apply " + (isLeftAssociative ? "left" : "right") + " associativity (" + assocTerminalsListAsString + ")"; }
    }
}
