package bz.over.ludwig.bnf.old_parser;

import static bz.over.ludwig.util.ErrorMessageUtil.ordinal;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.NonNullCollection;
import bz.over.utils.nullcollections.NonNullHashSet;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A friendly interface for adding building BNFProductions to eventually create a BNFGrammar object.
 */
public final class OldBNFGrammarBuilder {

    /**
     * Keys are lowercase names, and each value keeps the spelling of the first lookup that created
     * it.
     */
    @NonNull private HashMap<String, Terminal> terminals;
    @NonNull private HashMap<String, Nonterminal> nonterminals;
    @NonNull private NonNullArrayList<BNFProduction> productions;
    @NonNull private NonNullArrayList<BNFErrorProduction> errorProductions;
    /**
     * Null between addProduction and the next startProduction; addErrorProduction leaves it set.
     */
    @CheckForNull private BNFProduction currentProduction;
    @NonNull private IdentifierUtil identUtil;

    /**
     * Creates a new OldBNFGrammarBuilder.
     * @param identUtil
     * An instance of IdentifierUtil to use to generate the various identifiers.
     */
    public OldBNFGrammarBuilder(@NonNull IdentifierUtil identUtil)
    {
        terminals = new HashMap<String, Terminal>();
        nonterminals = new HashMap<String, Nonterminal>();
        productions = new NonNullArrayList<BNFProduction>();
        errorProductions = new NonNullArrayList<BNFErrorProduction>();
        this.identUtil = identUtil;
    }

    /**
     * Gets a new terminal with the correct case, or a pre-existing one if <code>canonicalName</code> is otherwise the same.
     * @param canonicalName
     * The canonical name of the terminal.  This name is always used in output.  Tokens and Nonterminals are looked up only by all-lowercase versions of their names.
     * @return
     * The terminal for which you wanted a reference.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public @NonNull Terminal getTerminal(@NonNull String canonicalName)
    {
        // Lookups ignore case, so getTerminal("Ident") and then getTerminal("IDENT") both return
        // the one terminal named "Ident".
        String canonicalNameLower = canonicalName.toLowerCase();
        if ( !terminals.containsKey(canonicalNameLower)) {
            terminals.put(canonicalNameLower, new Terminal(canonicalName));
        }
        return terminals.get(canonicalNameLower);
    }

    /**
     * Gets a new nonterminal with the correct case, or a pre-existing one if <code>canonicalName</code> is otherwise the same.
     * @param canonicalName
     * The canonical name of the nonterminal.  This name is always used in output.  Tokens and Nonterminals are looked up only by all-lowercase versions of their names.
     * @return
     * The nonterminal for which you wanted a reference.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public @NonNull Nonterminal getNonterminal(@NonNull String canonicalName)
    {
        String canonicalNameLower = canonicalName.toLowerCase();
        if ( !nonterminals.containsKey(canonicalNameLower)) {
            nonterminals.put(canonicalNameLower, new Nonterminal(canonicalName));
        }
        return nonterminals.get(canonicalNameLower);
    }

    /**
     * Starts a new BNFProduction (which can then have symbols appended to it)
     * @param productionLabel
     * The label of the production.  May be <code>null</code> to indicate the production does not have a label.
     * @param productionOptions
     * A string describing all the options for the left-hand nonterminal.  It is parsed and validated when the grammar is built.
     * @param lhs
     * The nonterminal on the left side of this production.
     * @param allowBareASTInstructions
     * Whether to allow bare AST instructions.
     * @param generateUniqueNames
     * Whether to generate unique names or use the names provided directly by the user.
     */
    public void startProduction(@CheckForNull String productionLabel,
                                @CheckForNull String productionOptions,
                                @NonNull Nonterminal lhs,
                                boolean allowBareASTInstructions,
                                boolean generateUniqueNames)
    {
        // The option string is kept on the left-hand nonterminal, which all its productions share,
        // so a startProduction with options replaces the stored string, and one without keeps it.
        if (productionOptions != null && ! lhs.getNonterminalOptions().isEmpty()) {
        }
        // A null value indicates no options
        if (productionOptions != null) lhs.getNonterminalOptions().put("full string", productionOptions);

        this.currentProduction = new BNFProduction(productionLabel, lhs, allowBareASTInstructions, generateUniqueNames, identUtil);
    }

    /**
     * Appends a grammar Symbol to the production being constructed.
     * @param symbolLabel
     * The label for the symbol.  May be <code>null</code>.
     * @param tnt
     * Either a Terminal or a Nonterminal (may not be null).
     * @param allowBareASTInstructions
     * Whether to allow bare AST instructions for the newly added symbol.
     * @param generateUniqueNames
     * Whether to generate unique names for the newly added symbol or use the names provided directly by the user.
     * @throws IllegalStateException
     * If a call to <code>startProduction</code> hasn't been performed before the call to this method.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public void appendToProduction(@CheckForNull String symbolLabel, @NonNull TerminalOrNonterminal tnt, boolean allowBareASTInstructions, boolean generateUniqueNames)
    {
        if (currentProduction == null) { throw new IllegalStateException("Must call startProduction before addToProduction"); }
        currentProduction.append(symbolLabel, null, tnt, allowBareASTInstructions, generateUniqueNames, identUtil);
    }

    /**
     * Sets a semantic action on the current production
     * @param semanticAction
     * The entire contents of the semantic action, without the curly braces.
     */
    public void setProductionSemanticAction(@CheckForNull String semanticAction)
    {
        currentProduction.setSemanticAction(semanticAction);
    }

    /**
     * Finishes the production being constructed and moves on to accepting symbols for another production.
     * @throws IllegalStateException
     * If a call to <code>startProduction</code> hasn't been performed after the last call to this method (or since the OldBNFGrammarBuilder was created if this is the first call).
     */
    public void addProduction()
    {
        if (currentProduction == null) { throw new IllegalStateException("Must call startProduction before addProduction"); }
        productions.add(currentProduction);
        currentProduction = null;
    }

    /**
     * Adds the production being constructed to the list of error productions, with the given lookahead terminal.
     * @param errorLookahead
     * The lookahead terminal of the error production.
     * @throws IllegalStateException
     * If there is no production being constructed.
     */
    public void addErrorProduction(@NonNull Terminal errorLookahead)
    {
        if (currentProduction == null) { throw new IllegalStateException("Must call startProduction before addErrorProduction"); }
        // The production stays current afterwards, so symbols may still be appended to it.
        this.errorProductions.add(new BNFErrorProduction(currentProduction, errorLookahead));
    }

    /**
     * Sanitizes the user-submitted productions and adds the default start production for the BNF/EBNF grammar.
     * @return
     * A new BNFGrammar object containing all the productions specified by the user in the correct order, along with the default start production.
     * @throws IGrammar.SemanticException
     * If the grammar has no productions or no terminal symbols, if an option is invalid, or if any labels conflict.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public @NonNull BNFGrammar getGrammar()
            throws IGrammar.SemanticException
    {
        // These checks run before the hidden start production and end-of-input terminal are added,
        // so they count only what the user supplied.
        if (this.productions.size() == 0) {
            throw new IGrammar.SemanticException("A grammar must contain at least one non-error production");
        }
        else if (this.terminals.size() == 0) {
            throw new IGrammar.SemanticException("A grammar must contain at least one terminal symbol");
        }

        // Options must be applied first: inlining reads the "undocumentedinline" option that
        // validation sets. Label checks come after inlining so that the spliced copies are checked
        // as well.
        validateProductionOptions();
        inlineProductionsWhereIndicated();
        checkForDuplicateProductionLabels();
        checkForDuplicateSymbolLabels();

        // These lookups also register "<start>" and "(end of input)" in the maps, so they end up
        // in t and nt below.
        Nonterminal start = getNonterminal("<start>");
        Terminal endOfInput = getTerminal("(end of input)");

        // Add hidden production
        this.startProduction(null, null, start, false, false);
        // After inlining, the productions are back in their original order, so index 0 is the
        // user's first production that survived inlining.
        this.appendToProduction(null, this.productions.get(0).getLHS(), false, false);    // Start with the first production
        this.appendToProduction(null, endOfInput, false, false);                                // Add end of input marker
        // The hidden start production always sits at index 0.
        this.productions.add(0, this.currentProduction);

        NonNullCollection<Terminal> t = new NonNullHashSet<Terminal>();
        t.addAll(terminals.values());

        NonNullCollection<Nonterminal> nt = new NonNullHashSet<Nonterminal>();
        for (Nonterminal n : nonterminals.values()) {
            nt.add(n);
        }

        return new BNFGrammar(t , nt, this.productions, this.errorProductions, start, endOfInput, new HashMap<>(), false, true);
    }

    private void validateProductionOptions()
            throws IGrammar.SemanticException
    {
        for (BNFProduction p : productions) {
            validateProductionOptions(p);
        }
        for (BNFErrorProduction p : errorProductions) {
            validateProductionOptions(p);
        }
    }

    /** Parses the option string of the production's left-hand nonterminal and sets each option on that nonterminal. */
    private void validateProductionOptions(@NonNull BNFProduction p)
            throws IGrammar.SemanticException
    {
        Nonterminal lhsNonterminal = p.getLHS();
        // Every production of the same nonterminal reads this same stored string, so its options
        // may be applied once per production.
        String productionOptions = lhsNonterminal.getNonterminalOption("full string");

        if (productionOptions == null) return;  // No options provided for this production

        HashMap<String, String> parsedOptions = OldBNFTokenizer.parseOptionString(productionOptions);

        for (String option : parsedOptions.keySet()) {
            NonterminalUtil.setProductionOption(lhsNonterminal, option, parsedOptions.get(option));
        }
    }

    private void checkForDuplicateProductionLabels()
            throws IGrammar.SemanticException
    {
        // Production labels and error-production labels share one namespace; unlabeled productions
        // are skipped.
        NonNullArrayList<String> existingNames = new NonNullArrayList<String>();
        for (BNFProduction p : productions) {
            checkForProductionLabelConflict(existingNames, p.getProductionLabel());
        }
        for (BNFProduction p : errorProductions) {
            checkForProductionLabelConflict(existingNames, p.getProductionLabel());
        }
    }

    private void checkForProductionLabelConflict(NonNullArrayList<String> existingNames, String label)
            throws IGrammar.SemanticException
    {
        if (label == null) return;
        if (identUtil.nameConflicts(label, existingNames, -1) != null) {
            throw new IGrammar.SemanticException("There is more than one production labeled \"" + label + ".\"");
        }
        existingNames.add(label);
    }


    private void checkForDuplicateSymbolLabels()
            throws IGrammar.SemanticException
    {
        for (BNFProduction p : productions) {
            checkForSymbolLabelConflict(p);
        }
        for (BNFProduction p : errorProductions) {
            checkForSymbolLabelConflict(p);
        }
    }

    private void checkForSymbolLabelConflict(@NonNull BNFProduction p)
            throws IGrammar.SemanticException
    {
        // Each pair of symbols is compared once, i before j, so n symbols take n(n-1)/2 checks;
        // the message uses 1-based positions.
        for (int i = 0; i < p.size(); ++i) {
            for (int j = i + 1; j < p.size(); ++j) {
                String conflict = identUtil.nameConflicts(p, i, j);
                if (conflict != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Please assign distinguishing labels to the ").append(ordinal(i + 1)).append(" and ").append(ordinal(j + 1)).append(" symbols in the production\n").append(p).append("\n").append(conflict);
                    throw new IGrammar.SemanticException(sb.toString());
                }
            }
        }
    }

    private void inlineProductionsWhereIndicated()
    {
        // Every production that refers to an inlined nonterminal is replaced by copies with that nonterminal's
        // productions spliced in;  origIndices keeps the original position of each production so the result can be
        // put back into the original order.

        HashMap<BNFProduction, Integer> origIndices = new HashMap<BNFProduction, Integer>();
        TreeSet<Integer> productionsToDelete = new TreeSet<Integer>();

        for (int productionIndex = 0; productionIndex < productions.size(); ++productionIndex) {
            BNFProduction p = productions.get(productionIndex);

            // Copies produced by inline() already carry the index of the production they came
            // from; that entry must not be overwritten with their position at the end of the list.
            if ( !origIndices.containsKey(p)) origIndices.put(p, productionIndex);

            // Productions defining an inlined nonterminal are dropped from the result.
            if (p.getLHS().isInlined()) {
                productionsToDelete.add(productionIndex);
            }

            production: for (int symbolIndex = 0; symbolIndex < p.size(); ++symbolIndex) {
                TerminalOrNonterminal tnt = p.get(symbolIndex);
                if (tnt instanceof Nonterminal && ((Nonterminal) tnt).getNonterminalOption("undocumentedinline") != null) {
                    inline(productionIndex, symbolIndex, origIndices);
                    // Only the first inlined symbol is spliced here. The copies are appended to
                    // productions, and the loop re-reads its size, so any later inlined symbols
                    // are spliced when each copy is visited.
                    productionsToDelete.add(productionIndex);
                    break production;
                }
            }
        }

        // Remove original productions, highest index first
        int[] indices = new int[productionsToDelete.size()];

        int sz = indices.length;
        // The TreeSet iterates in ascending order; filling from the end gives descending order, so
        // each removal leaves the lower indices still to be removed in place.
        for (int i : productionsToDelete) {
            indices[--sz] = i;
        }
        for (int i : indices) {
            productions.remove(i);
        }

        // Remove the definitions of the nonterminals
        NonNullHashSet<String> inlined = new NonNullHashSet<String>();
        // The loop iterates over a copy of the keys, so entries can be removed from nonterminals
        // inside it.
        inlined.addAll(nonterminals.keySet());
        for (String nt : inlined) {
            if (nonterminals.get(nt).isInlined()) nonterminals.remove(nt);
        }

        // Re-sort the productions
        TreeSet<Integer> indicesSorted = new TreeSet<Integer>();
        indicesSorted.addAll(origIndices.values());

        // Ordered by original index. Copies sharing an index stay in the order they were appended,
        // because the inner loop scans productions in list order.
        NonNullArrayList<BNFProduction> prodsSorted = new NonNullArrayList<BNFProduction>(productions.size());
        for (int index : indicesSorted) {
            for (BNFProduction p : productions) {
                if (origIndices.get(p).equals(index)) {
                    prodsSorted.add(p);
                }
            }
        }
        productions = prodsSorted;
    }

    private void inline(int productionIndex, int symbolIndex, @NonNull HashMap<BNFProduction, Integer> origIndices)
    {
        BNFProduction p = productions.get(productionIndex);
        Nonterminal n = (Nonterminal) p.get(symbolIndex);       // Cast was already validated

        for (int j = 0; j < productions.size(); ++j) {
            BNFProduction prodToInline = productions.get(j);
            if (prodToInline.getLHS() == n) {              // Use identity comparison -- no two equal nonterminals should occupy different instances
                // Example: for A -> x N y and N -> a b | c, this produces A -> x a b y and A -> x
                // c y.
                BNFProduction newProd = new BNFProduction(p);
                newProd.resetForInlining();
                for (int i = 0; i < symbolIndex; ++i) {
                    newProd.append(p.getLabel(i), p.getOptions(i), p.get(i), true, true, identUtil);
                }
                for (int i = 0; i < prodToInline.size(); ++i) {
                    newProd.append(prodToInline.getLabel(i), prodToInline.getOptions(i), prodToInline.get(i), true, true, identUtil);
                }
                for (int i = symbolIndex + 1; i < p.size(); ++i) {
                    newProd.append(p.getLabel(i), p.getOptions(i), p.get(i), true, true, identUtil);
                }

                productions.add(newProd);
                // Each copy takes over the source production's original position, so the re-sort
                // puts it where the source was.
                origIndices.put(newProd, origIndices.get(p));
            }
        }
    }
}
