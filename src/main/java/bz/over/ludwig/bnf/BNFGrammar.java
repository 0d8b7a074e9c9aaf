/*
 * Holds a grammar's terminals, nonterminals, productions and error productions, and at
 * construction derives from them the reaches relation, the nullable set, FIRST and FOLLOW, in that
 * order because each step reads the ones before it. The query methods then only read these
 * precomputed relations and sets. The code-generation preparation methods change symbol types in
 * place, and the start type is copied last from the first symbol of the start production.
 * Sub-grammars come either from a shallow clone with a new first symbol in the start production,
 * or from a fresh copy built through a BNFGrammarBuilder.
 */
package bz.over.ludwig.bnf;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IErrorProduction;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.ProductionsIterator;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.relations.FiniteSet;
import bz.over.relations.IFiniteSet;
import bz.over.relations.Relation;
import bz.over.util.Callback;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.NonNullCollection;
import bz.over.utils.nullcollections.NonNullHashSet;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Instances of this class represent grammars, in which the parts are stored in
 * BNF-like data classes.
 */
public final class BNFGrammar implements IGrammar, Cloneable {

    /**
     * Set from the constructor argument; getStartSymbol and checkGrammar instead take the LHS of
     * the production at index 0, and createSubGrammar compares against this field.
     */
    public final Nonterminal                     START; // The start symbol;
    public final Terminal                        END_OF_INPUT; // The end-of-input token type
    private boolean originatedFromGrammarWithLabeledGroups;

    /**
     * Maps a customization key to its name/value pairs; getCustomizations turns an absent key into
     * an empty map.
     */
    @NonNull
    private HashMap<String, HashMap<String, String>> customizations;
    @NonNull
    private IFiniteSet<Terminal>                 terminals;
    @NonNull
    private IFiniteSet<Nonterminal>              nonterminals;
    @NonNull
    private IFiniteSet<BNFProduction>            productions;
    @NonNull
    private IFiniteSet<BNFErrorProduction>       errorProductions;
    /**
     * Holds its reflexive and transitive closure after construction, so every nonterminal reaches
     * itself.
     */
    @NonNull
    private Relation<Nonterminal, Nonterminal>   reaches;
    /**
     * Only LHS nonterminals are ever added, so isNullable is false for every terminal.
     */
    @NonNull
    private NonNullHashSet<Nonterminal>                  nullableNonterminals;
    /**
     * Relates a nonterminal to each terminal that can begin a string derived from it.
     */
    @NonNull
    private Relation<Nonterminal, Terminal>      first;
    /**
     * Relates a nonterminal to each terminal found after it in productions, directly or through
     * being rightmost; error productions add nothing here.
     */
    @NonNull
    private Relation<Nonterminal, Terminal>      follow;

    /**
     * Initializes the members and computes the reaches, nullability, FIRST
     * and FOLLOW information of the grammar.
     *
     * @param terminals      A finite set of terminals
     * @param nonterminals   A finite set of nonterminals
     * @param productions    A finite set of productions
     * @param errorProductions A finite set of error productions
     * @param startNonterminal    The start symbol of this grammar.
     * @param endOfInput      The end-of-input token
     * @param customizations  The customizations, by key
     * @param originatedFromGrammarWithLabeledGroups - whether the grammar contained labeled groups
     * @param checkSemantics - Whether to do some semantic checking.
     * @throws            SemanticException - If some nonterminal is unreachable
     *                         from the start symbol, or when there are
     *                         nonterminals that have no productions to use.
     */
    public BNFGrammar(@NonNull NonNullCollection<Terminal> terminals,
                      @NonNull NonNullCollection<Nonterminal> nonterminals,
                      @NonNull NonNullCollection<BNFProduction> productions,
                      @NonNull NonNullCollection<BNFErrorProduction> errorProductions,
                      @NonNull Nonterminal startNonterminal,
                      @NonNull Terminal endOfInput,
                      @NonNull HashMap<String, HashMap<String, String>> customizations,
                      boolean originatedFromGrammarWithLabeledGroups,
                      boolean checkSemantics)
            throws IGrammar.SemanticException
    {
        // The given collections are copied into FiniteSets; index 0 of the production set is later
        // treated as the start production.
        this.terminals = new FiniteSet<>(terminals);
        this.nonterminals = new FiniteSet<>(nonterminals);
        this.productions = new FiniteSet<>(productions);
        this.errorProductions = new FiniteSet<>(errorProductions);
        this.START = startNonterminal;
        this.END_OF_INPUT = endOfInput;
        this.customizations = customizations;
        this.originatedFromGrammarWithLabeledGroups = originatedFromGrammarWithLabeledGroups;

        // Registers each production with its LHS; checkGrammar later reads these registrations to
        // find nonterminals without productions.
        markNonterminalsWithProductions();

        buildReachesRelation();
        // FIRST reads isNullable, and FOLLOW reads both FIRST and isNullable, so these calls must
        // stay in this order.
        determineNullability();
        buildFirstRelation();
        buildFollowRelation();

        // Runs last because it needs the production marks and the closed reaches relation.
        if (checkSemantics)  { checkGrammar(); }
}

    /**
     * Precondition: the nonterminals and productions are in place.
     * Postcondition: the nonterminals have been marked with their productions.
     */
    private void markNonterminalsWithProductions() {
        for (BNFProduction p: this.productions) {
            p.getLHS().markAsHavingProduction(p);
        }
        for (BNFErrorProduction p: this.errorProductions) {
            p.getLHS().markAsHavingErrorProduction(p);
        }
    }

    /**
     * Precondition: the nonterminals and productions are in place.
     * Postcondition: the reaches relation has been initialized and constructed.
     */
    private void buildReachesRelation() {
        // Error productions are included, so a nonterminal that appears only before (error) still
        // counts as reachable.
        reaches = new Relation<>(nonterminals, nonterminals);
        for (BNFProduction p: this.getAllProductions()) {
            for (TerminalOrNonterminal tnt: p) {
                if (tnt instanceof Nonterminal) {
                    reaches.relate(p.getLHS(), (Nonterminal) tnt);
                }
            }
        }
        // Without the closure only direct use would count; reflexivity also makes the start symbol
        // reach itself in checkGrammar.
        reaches.computeReflexiveAndTransitiveClosure();
    }

    /**
     * Precondition: the nonterminals and productions are in place.
     * Postcondition: the nullable nonterminals have been determined and
     *    marked.
     */
    private void determineNullability() {
        // Find all productions that do not contain terminals
        NonNullHashSet<BNFProduction> possiblyNullableProductions = findPossiblyNullableProductions();

        // Fixed-point loop: passes repeat until one adds nothing. Example: A -> ε, B -> A A, C ->
        // B seeds {A}, then adds B and C over one or two passes depending on iteration order. It
        // ends because the set only grows and is bounded by the nonterminal count.
        findImmediatelyNullableNonterminals();
        int oldSize;
        do {
            oldSize = nullableNonterminals.size();
            for (BNFProduction p: possiblyNullableProductions) {
                checkNullabilityOf(p);
            }
        } while (nullableNonterminals.size() > oldSize);
        // Copies the result onto the Nonterminal objects so code holding only a symbol can see
        // nullability.
        for (Nonterminal n: nullableNonterminals) {
            n.markAsNullable();
        }
    }

    /**
     * @return The set of productions that do not contain terminals.
     */
    private NonNullHashSet<BNFProduction> findPossiblyNullableProductions() {
        NonNullHashSet<BNFProduction> possiblyNullableProductions =  new NonNullHashSet<>();
        // Error productions hold only the symbols before (error), so they never make their LHS
        // nullable.
        for (BNFProduction p: this.productions) {
            // A production containing any terminal can never derive the empty string, so only
            // all-nonterminal productions need rechecking.
            if (p.allRHSsymbolsAreNonterminals()) {
                possiblyNullableProductions.add(p);
            }
        }
        return possiblyNullableProductions;
    }

    /**
     * Postcondition: `nullableNonterminals' contains all directly nullable nonterminals.
     */
    private void findImmediatelyNullableNonterminals() {
        nullableNonterminals = new NonNullHashSet<>();
        for (BNFProduction p: this.productions) {
            // An empty RHS makes its LHS nullable directly, seeding the fixed-point loop.
            if (p.isEmpty()) {
                nullableNonterminals.add(p.getLHS());
            }
        }
    }

    /**
     * @param p - A BNFProduction with only Nonterminals as RHS symbols
     *        Postcondition: if all RHS symbols of the production are nullable,
     *                      The LHS is added to the set of nullable nonterminals.
     */
    private void checkNullabilityOf(@NonNull BNFProduction p) {
        for (TerminalOrNonterminal tnt: p) {
            // One non-nullable RHS symbol is enough to leave the LHS unchanged in this pass; a
            // later pass may still add it.
            if (!nullableNonterminals.contains(tnt)) {
                return;
            }
        }
        nullableNonterminals.add(p.getLHS());
    }

    /**
     * Precondition: The reaches and nullables relations have been built.
     * Postcondition:  The firsts relation has been built.
     */
    private void buildFirstRelation() {
        // Terminals that start some RHS of a nonterminal directly, before any closure.
        Relation<Nonterminal, Terminal> hasImmediateFirst =
                new Relation<>(nonterminals, terminals);
        // A is related to B when FIRST(B) must be included in FIRST(A).
        Relation<Nonterminal, Nonterminal> containsFirstsOf =
                new Relation<>(nonterminals, nonterminals);
        // Walks each RHS from the left: every nullable prefix symbol passes its FIRST on and the
        // scan continues; the first non-nullable symbol contributes and stops the scan. Example: A
        // -> B c with B nullable relates A to B and makes c an immediate FIRST of A.
        for (BNFProduction p: this.getAllProductions()) {
            if (p.isEmpty()) continue;
            for (TerminalOrNonterminal tnt: p) {
                if (this.isNullable(tnt)) {
                    // The cast holds because only nonterminals are ever placed in the nullable
                    // set.
                    containsFirstsOf.relate(p.getLHS(), (Nonterminal) tnt);
                    continue;
                } else if (tnt instanceof Nonterminal) {
                    containsFirstsOf.relate(p.getLHS(), (Nonterminal) tnt);
                    break;
                } else {
                    hasImmediateFirst.relate(p.getLHS(), (Terminal) tnt);
                    break;
                }
            }
        }
        // Reflexive closure keeps each nonterminal's own immediate firsts when composed;
        // transitivity carries firsts along chains such as A -> B..., B -> C....
        containsFirstsOf.computeReflexiveAndTransitiveClosure();
        // A ends up related to terminal t when A contains the firsts of some nonterminal whose
        // immediate firsts include t.
        first = containsFirstsOf.composeWith(hasImmediateFirst);
    }

    private void buildFollowRelation() {
        // Terminals that appear directly after a nonterminal inside some production, through FIRST
        // of what follows it.
        final Relation<Nonterminal, Terminal> hasImmediateFollow = new Relation<>(nonterminals, terminals);
        // X is related to A when FOLLOW(A) must be included in FOLLOW(X).
        Relation<Nonterminal, Nonterminal> containsFollowsOf = new Relation<>(nonterminals, nonterminals);
        // Error productions are left out: what follows their symbols is (error), not the rest of
        // a production.
        for (BNFProduction p: this.productions) {
            // An empty RHS has no symbol to gain a follower.
            if (p.size() == 0) continue; // will not affect any follow set
            findFollowsDueToFirstSets(hasImmediateFollow, containsFollowsOf, p);
            findFollowsDueToBeingRightmostSymbol(hasImmediateFollow, containsFollowsOf, p);
        }
        containsFollowsOf.computeReflexiveAndTransitiveClosure();
        follow = containsFollowsOf.composeWith(hasImmediateFollow);
    }

    private void findFollowsDueToFirstSets(final Relation<Nonterminal, Terminal> hasImmediateFollow,
                                           Relation<Nonterminal, Nonterminal> containsFollowsOf,
                                           BNFProduction p)
    {
        // Stops before the last symbol since nothing follows it inside the production; that case
        // is handled by findFollowsDueToBeingRightmostSymbol. Terminals are skipped because only
        // nonterminals get FOLLOW sets.
        for (int i = 0; i < p.size() - 1; i++) {
            final TerminalOrNonterminal thisSymbol = p.get(i);
            if (thisSymbol instanceof Terminal) continue;

            // Process following symbol and its nullable followers
            for (int j = i+1; j < p.size(); j++) {
                // Example: A -> X B c with B nullable gives FOLLOW(X) every FIRST of B and also c,
                // then stops at c because terminals are never nullable.
                this.forEachFIRSTof(p.get(j), new Callback<Terminal>() {
                    public void handle(Terminal t) {
                        // thisSymbol is final so the anonymous callback can capture it; the
                        // earlier terminal check makes the cast hold.
                        hasImmediateFollow.relate((Nonterminal) thisSymbol, t);
                    }
                });
                if (!this.isNullable(p.get(j))) break;
            }
        }
    }


    private void findFollowsDueToBeingRightmostSymbol(final Relation<Nonterminal, Terminal> hasImmediateFollow,
                                                      Relation<Nonterminal, Nonterminal> containsFollowsOf,
                                                      BNFProduction p)
    {
        // Scans from the right: the last symbol and every symbol followed only by nullable ones
        // inherit FOLLOW of the LHS. Example: A -> x Y Z with Z nullable relates Z and Y to A,
        // then stops at the terminal x.
        for (int i = p.size() - 1; i >= 0; i--) {
            if (p.get(i) instanceof Nonterminal) {
                containsFollowsOf.relate((Nonterminal) p.get(i), p.getLHS());
            }
            if (!this.isNullable(p.get(i))) break;
        }
    }

    private void checkGrammar() throws SemanticException {
        // Each nonterminal must have (error) productions.
        for (Nonterminal nt: this.nonterminals) {
            // Relies on the registrations made by markNonterminalsWithProductions; having only
            // error productions is enough to pass.
            if ((nt.getNonErrorProductions().size() == 0)
                && (nt.getErrorProductions().size() == 0))
            {
                throw new SemanticException(
                    "No productions are defined for " + nt
                );
            }
        }

        // Check for unreachable nonterminals
        for (Nonterminal nt: this.nonterminals) {
            // Reachability is measured from the LHS of production 0, not from the START field.
            if (!this.reaches.areRelated(getStartSymbol(), nt)) {
                throw new SemanticException(
                    "The symbol " + nt + " is not reachable from the start " +
                        "symbol " + productions.getElement(1).getLHS()
                );
            }
        }
    }

    /**
     * @return whether the grammar contained labeled groups
     */
    public boolean originatedFromGrammarWithLabeledGroups() {
        return this.originatedFromGrammarWithLabeledGroups;
    }

    @Override
    public int numNonErrorProductions() { return productions.size(); }

    @Override
    public int numTotalProductions() {
        return productions.size() + errorProductions.size();
    }

    @Override
    @NonNull
    public BNFProduction getStartProduction() {
        // Element 0 of the production set is taken as the start production, so its order in the
        // set matters.
        return productions.getElement(0);
    }

    @Override
    @NonNull
    public Nonterminal getStartSymbol() {
        return productions.getElement(0).getLHS();
    }

    @Override
    @NonNull
    public IFiniteSet<Terminal> getTerminals() { return this.terminals; }

    @Override
    @NonNull
    public IFiniteSet<Nonterminal> getNonterminals() { return this.nonterminals; }

    @Override
    @NonNull
    public Terminal[] getTerminalsSorted() {
        // Copies out of the set so sorting does not reorder the grammar's own terminals; the order
        // is Terminal's natural ordering.
        int size = terminals.size();
        Terminal[] result = new Terminal[size];
        for (int i=0; i < size; i++) {
            result[i] = terminals.getElement(i);
        }
        Arrays.sort(result);
        return result;
    }

    @Override
    @NonNull
    public Nonterminal[] getNonterminalsSorted() {
        int size = nonterminals.size();
        Nonterminal[] result = new Nonterminal[size];
        for (int i=0; i < size; i++) {
            result[i] = nonterminals.getElement(i);
        }
        Arrays.sort(result);
        return result;
    }

    @Override
    @NonNull
    public Iterable<BNFProduction> getAllProductions() {
        // Iterates both the non-error and the error production sets, unlike
        // getNonErrorProductions.
        return new ProductionsIterator<>(productions, errorProductions);
    }

    @Override
    @NonNull
    public IFiniteSet<BNFProduction> getNonErrorProductions() {
        return productions;
    }

    @Override
    @NonNull
    public IFiniteSet<BNFErrorProduction> getErrorProductions() {
        return errorProductions;
    }

    @Override
    public boolean hasErrorProductions() {
        return errorProductions.size() > 0;
    }

    @Override
    @NonNull
    public BNFProduction getProduction(int i) {
        // Only non-error productions can be fetched by index; error productions are reached
        // through getErrorProductions.
        if ((i < 0) || (i >= this.numNonErrorProductions())) {
            throw new IllegalArgumentException();
        }
        return productions.getElement(i);
    }

    @Override
    public int findLengthOfLongestProduction() {
        int result = 0;
        for (BNFProduction p: this.getAllProductions()) {
            // The +1 counts dot positions: a three-symbol RHS yields 4, matching the size()+1
            // LR(0) items a production has. With no productions the result is 0.
            result = Math.max(result, p.size() + 1);
        }
        return result;
    }

    @Override
    public boolean reaches(@NonNull Nonterminal from, @NonNull Nonterminal to) {
        return reaches.areRelated(from, to);
    }

    @Override
    public void forEachNonterminalReachableFrom(@NonNull Nonterminal nt, @NonNull Callback<Nonterminal> callback) {
        reaches.forEachRelative(nt, callback);
    }

    @Override
    public boolean isNullable(@NonNull TerminalOrNonterminal tnt) {
        return nullableNonterminals.contains(tnt);
    }

    @Override
    @NonNull
    public NonNullHashSet<Nonterminal> getNullableNonterminals() {
        return nullableNonterminals;
    }

    @Override
    public void forEachFIRSTof(@NonNull TerminalOrNonterminal tnt, Callback<Terminal> callback)
    {
        // FIRST of a terminal is the terminal itself, which lets FOLLOW computation pass terminals
        // and nonterminals alike.
        if (tnt instanceof Terminal) {
            callback.handle((Terminal) tnt);
        }
        else first.forEachRelative((Nonterminal) tnt, callback);
    }

    @Override
    public void forEachFOLLOWof(@NonNull Nonterminal nt, Callback<Terminal> callback) {
        follow.forEachRelative(nt, callback);
    }

    @Override
    @NonNull
    public NonNullHashSet<Terminal> getFIRSTsof(@NonNull TerminalOrNonterminal tnt) {
        // Builds a new set on each call, so callers may change it without affecting the first
        // relation.
        final NonNullHashSet<Terminal> result = new NonNullHashSet<>();
        if (tnt instanceof Terminal) result.add((Terminal) tnt);
        else {
            first.forEachRelative((Nonterminal) tnt, new Callback<Terminal>() {
                public void handle(Terminal x) { result.add(x); }
            });
        }
        return result;
    }

    @Override
    @NonNull
    public NonNullHashSet<Terminal> getFOLLOWsof(@NonNull Nonterminal nt) {
        final NonNullHashSet<Terminal> result = new NonNullHashSet<>();
        follow.forEachRelative(nt, new Callback<Terminal>() {
            public void handle(Terminal x) { result.add(x); }
        });
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Prints only non-error productions, one per line.
        for (int i = 0; i < productions.size(); i++) {
            if (i > 0) sb.append("\n");
            sb.append(productions.getElement(i));
        }
        return sb.toString();
    }

    /**
     * set the types of the terminals and nonterminals so that
     * none of them is void
     *
     * @param tokenType token type used in the grammar file
     * @param defaultNonterminalType the default value to which nonterminal type
     *                               of the grammar
     * @param useLabelAsType whether to use the nonterminal label as the type
     */
    @Override
    public void prepareForNonASTCodeGeneration(@NonNull String tokenType,
                                               @NonNull String defaultNonterminalType,
                                               boolean useLabelAsType)
            throws IGrammar.SemanticException
    {
        // Terminal types are set before the start type is copied, in case the start production
        // begins with a terminal.
        forceTerminalTypes(tokenType);

        for (Nonterminal n : nonterminals) {
            // Nonterminals that already have a type keep it; only untyped ones get the label or
            // the default.
            if (n.getType() == null) {
                if (useLabelAsType && (n.getLabel() != null)) {
                    n.setType(n.getLabel());
                }
                else {
                    n.setType(defaultNonterminalType);
                }
            }
        }

        // Must come after all typing, since the start LHS takes the type of the first symbol of
        // the start production.
        setStartType();
    }

    @Override
    public <T> void prepareForASTCodeGeneration(@NonNull String tokenType,
                                                @NonNull BuildASTDesignCallback<T> builder)
            throws IGrammar.SemanticException
    {
        forceTerminalTypes(tokenType);
        // setStartType follows the builder so it reads whatever type the builder gave the first
        // symbol.
        builder.buildASTDesign();
        setStartType();
    }

    /**
     * set all the terminal types to tokenType
     *
     * @param tokenType terminal type given by the user
     */
    private void forceTerminalTypes(String tokenType) throws IGrammar.SemanticException{
        for (Terminal t : terminals) {
            t.setType(tokenType);
        }
    }

    /**
     * give the start nonterminal the type of the first symbol of the start production
     */
    private void setStartType() {
        BNFProduction start = getStartProduction();
        start.getLHS().setType(start.get(0).getType());
    }

    @Override
    @NonNull
    public Map<String, String> getCustomizations(@NonNull String key) {
        // An absent key yields an immutable empty map rather than null.
        if (customizations.get(key) == null) {
            return Collections.emptyMap();
        }
        else {
            return customizations.get(key);
        }
    }

    @Override
    public void performPostInlining() {
        for (BNFProduction p: getAllProductions()) {
            for (int i = 0; i < p.size(); i++) {
                if (p.get(i) instanceof Nonterminal) {
                    Nonterminal nt = (Nonterminal) p.get(i);
                    // Any non-null value of this option enables inlining; position i is then
                    // replaced by the nonterminal's first production as returned by its iterator.
                    if (nt.getNonterminalOption("undocumentedpostinline") != null) {
                        p.replace(i, (BNFProduction) nt.getAllProductions().iterator().next());
                    }
                }
            }
        }
    }

    @Override
    @NonNull
    public BNFGrammar createSubGrammar(@NonNull Nonterminal newStartSymbol,
                                  @NonNull IdentifierUtil identUtil)
    {
        // Comparison is by identity, and the same start symbol returns this grammar itself, not a
        // copy.
        if (newStartSymbol == START) return this;
        // The clone is shallow: its sets, relations and production objects are the ones this
        // grammar holds.
        BNFGrammar clone = this.clone();
        // Replaces the first RHS symbol of the start production; reaches, FIRST and FOLLOW are not
        // recomputed, and because the production object is shared this grammar sees the change
        // too.
        clone.getStartProduction().set(0, newStartSymbol);
        return clone;
    }

    @Override
    public BNFGrammar clone() {
        // The class implements Cloneable, so the exception is not expected; it is wrapped in an
        // Error rather than declared.
        try { return (BNFGrammar) super.clone(); }
        catch (CloneNotSupportedException e) { throw new Error(e); }
    }

    private BNFGrammar copyOfSubgrammar(Nonterminal newStartSymbol, IdentifierUtil identUtil)
        throws SemanticException
    {
        // Builds an independent grammar: the new start symbol's productions first, then those of
        // every nonterminal it reaches.
        BNFGrammarBuilder builder = new BNFGrammarBuilder(identUtil);
        copyProductionsFor(newStartSymbol, builder);
        for (Nonterminal n: this.nonterminals) {
            if (this.reaches.areRelated(newStartSymbol, n)) {
                copyProductionsFor(n, builder);
            }
        }
        return builder.getGrammar(true);
    }

    private void copyProductionsFor(@NonNull Nonterminal origNt, @NonNull BNFGrammarBuilder builder) {
        // The LHS is registered with its label, options and name before any of its productions are
        // copied.
        builder.registerLHSNonterminal(origNt.getLabel(), origNt.getNonterminalOptions(), origNt.getName());
        for (IProduction origProd: origNt.getAllProductions()) {
            this.copyProduction(origProd, builder);
        }
    }

    private void copyProduction(IProduction origProd, BNFGrammarBuilder builder) {
            builder.startProduction(origProd.getProductionLabel(), origProd.getLHS(), true, false);
            TerminalOrNonterminal tnt;
            for (int i = 0; i < origProd.size(); i++) {
                if (origProd.get(i) instanceof Nonterminal) {
                    // Symbols are looked up by name in the builder, so the copy refers to the
                    // builder's symbol objects instead of this grammar's.
                    tnt = builder.getNonterminal(origProd.get(i).getName());
                }
                else {
                    tnt = builder.getTerminal(origProd.get(i).getName());
                }
                builder.appendToProduction(origProd.getLabel(i), origProd.getOptions(i), tnt, true, false);
            }
            builder.setProductionSemanticAction(origProd.getSemanticAction());
            // Error productions are re-added with their error lookahead; all others go through
            // addProduction.
            if (origProd instanceof IErrorProduction) {
                builder.addErrorProduction(((IErrorProduction) origProd).getErrorLookahead());
            }
            else {
                builder.addProduction();
            }
    }
}
