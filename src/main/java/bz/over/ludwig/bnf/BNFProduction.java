package bz.over.ludwig.bnf;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.lr.LR0Item;
import bz.over.relations.FiniteSetElement;
import bz.over.utils.nullcollections.ArrayList;
import bz.over.utils.nullcollections.Map;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * A production of a BNF grammar: a left-hand side nonterminal and a right-hand side of symbols,
 * each with a label and options, plus an optional production label and semantic action.
 * Productions are equal when their class, left-hand side and right-hand side are; labels, options
 * and actions do not count, so a production stays the same hash key when they change.
 */
public class BNFProduction extends FiniteSetElement implements IProduction, Iterable<TerminalOrNonterminal> {

    @NonNull
    private Nonterminal lhs;

    @CheckForNull
    private String productionLabel;

    @CheckForNull
    private String semanticAction;

    private boolean generateUniqueNames;

    @NonNull
    private NonNullArrayList<TerminalOrNonterminal> rhs = new NonNullArrayList<>();

    @NonNull
    private NonNullArrayList<String> labels = new NonNullArrayList<>();

    @NonNull
    private ArrayList<Map<String, String>> options = new ArrayList<>();

    @NonNull
    private NonNullArrayList<Boolean> labelsGenerated = new NonNullArrayList<>();

    @NonNull
    private NonNullArrayList<Boolean> listFlags = new NonNullArrayList<>();

    /** The LR(0) items of this production, one per dot position; built on the first request. */
    @CheckForNull
    protected NonNullArrayList<LR0Item> items = null;

    /** True only while {@link #items} is being filled; LR0Item checks it. */
    protected boolean itemsAreCurrentlyBeingConstructed = false;

    /**
     * Creates a production with an empty right-hand side and no semantic action.
     *
     * @param productionLabel the production's label, or null
     * @param lhs the left-hand side
     * @param allowBareASTInstructions whether labels may be bare AST instructions
     * @param generateUniqueNames whether generated labels are made unique within the production
     * @param identUtil used to generate labels
     */
    public BNFProduction(@CheckForNull String productionLabel, @NonNull Nonterminal lhs, boolean allowBareASTInstructions,
            boolean generateUniqueNames, @NonNull IdentifierUtil identUtil) {
        this.productionLabel = productionLabel;
        this.lhs = lhs;
        this.generateUniqueNames = generateUniqueNames;
    }

    /**
     * Copies a production: its left-hand side, labels, symbols, options and semantic action. The
     * copy has its own lists, no LR(0) items yet, and belongs to no FiniteSet.
     *
     * @param basis the production to copy
     */
    public BNFProduction(@NonNull BNFProduction basis) {
        this.productionLabel = basis.productionLabel;
        this.lhs = basis.lhs;
        this.semanticAction = basis.semanticAction;
        this.generateUniqueNames = basis.generateUniqueNames;
        this.rhs.addAll(basis.rhs);
        this.labels.addAll(basis.labels);
        this.options.addAll(basis.options);
        this.labelsGenerated.addAll(basis.labelsGenerated);
        this.listFlags.addAll(basis.listFlags);
    }

    /**
     * Appends a symbol to the right-hand side.
     *
     * @param label the symbol's label; if null, one is generated from the symbol's name (made
     *        unique within this production when generateUniqueNames is set)
     * @param options the symbol's options, or null
     * @param tnt the symbol
     * @param allowBareASTInstructions whether labels may be bare AST instructions
     * @param generateUniqueNames whether a generated label is made unique within the production
     * @param identUtil used to generate the label
     */
    public void append(@CheckForNull String label, @CheckForNull Map<String, String> options, @NonNull TerminalOrNonterminal tnt,
            boolean allowBareASTInstructions, boolean generateUniqueNames, @NonNull IdentifierUtil identUtil) {
        boolean generated = label == null;
        if (label == null) {
            label = generateUniqueNames
                ? identUtil.generateUniqueVariableName(tnt, labels)
                : identUtil.getName(tnt, IdentifierUtil.IdentifierType.GENERATED_LABEL);
        }
        rhs.add(tnt);
        labels.add(label);
        this.options.add(options);
        labelsGenerated.add(generated);
        listFlags.add(false);
        items = null;
    }

    /**
     * Replaces the last symbol of the right-hand side, keeping its label and options.
     */
    public void replaceLastSymbolWith(@NonNull TerminalOrNonterminal tnt) {
        rhs.set(rhs.size() - 1, tnt);
        items = null;
    }

    /**
     * Replaces the symbol at index, keeping its label and options.
     */
    public void set(int index, @NonNull TerminalOrNonterminal tnt) {
        rhs.set(index, tnt);
        items = null;
    }

    /**
     * Replaces the symbol at index with the right-hand side of another production, with that
     * production's labels and options. The right-hand side may grow or shrink.
     */
    public void replace(int index, @NonNull BNFProduction with) {
        rhs.remove(index);
        labels.remove(index);
        options.remove(index);
        labelsGenerated.remove(index);
        listFlags.remove(index);
        rhs.addAll(index, with.rhs);
        labels.addAll(index, with.labels);
        options.addAll(index, with.options);
        labelsGenerated.addAll(index, with.labelsGenerated);
        listFlags.addAll(index, with.listFlags);
        items = null;
    }

    /**
     * Empties the right-hand side, keeping the left-hand side, the production label and the
     * semantic action, so that the symbols can be appended anew.
     */
    public void resetForInlining() {
        rhs.clear();
        labels.clear();
        options.clear();
        labelsGenerated.clear();
        listFlags.clear();
        items = null;
    }

    /**
     * Labels each symbol with the option "omit" ({@code -:X} or {@code (omit):X} in BNF and EBNF)
     * "-", which hides it in the syntax tree designs as {@code -:X} does in the older format.
     */
    public void labelOmittedSymbols() {
        for (int i = 0; i < size(); i++) {
            if (options.get(i) != null && options.get(i).containsKey("omit")) {
                labels.set(i, "-");
            }
        }
    }

    /**
     * Gives each symbol whose label is a bare "-" a label made from its name, ending in "-" so
     * that the symbol stays hidden, and unique within this production.
     */
    public void labelHiddenSymbols(@NonNull IdentifierUtil identUtil) {
        for (int i = 0; i < size(); i++) {
            if (labels.get(i).equals("-")) {
                labels.set(i, identUtil.generateUniqueVariableName(rhs.get(i), labels) + "-");
            }
        }
    }

    @Override
    @NonNull
    public Nonterminal getLHS() {
        return lhs;
    }

    @Override
    public int size() {
        return rhs.size();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    @NonNull
    public TerminalOrNonterminal get(int index) {
        return rhs.get(index);
    }

    @Override
    @NonNull
    public NonNullArrayList<TerminalOrNonterminal> getRHS() {
        return rhs;
    }

    @Override
    @NonNull
    public Iterator<TerminalOrNonterminal> iterator() {
        return rhs.iterator();
    }

    @Override
    @NonNull
    public String getLabel(int index) {
        return labels.get(index);
    }

    @Override
    public boolean labelWasGenerated(int index) {
        return labelsGenerated.get(index);
    }

    @Override
    @CheckForNull
    public Map<String, String> getOptions(int index) {
        return options.get(index);
    }

    @Override
    @CheckForNull
    public String getProductionLabel() {
        return productionLabel;
    }

    @Override
    @CheckForNull
    public String getSemanticAction() {
        return semanticAction;
    }

    public void setSemanticAction(@CheckForNull String semanticAction) {
        this.semanticAction = semanticAction;
    }

    @Override
    public boolean isErrorProduction() {
        return false;
    }

    @Override
    @CheckForNull
    public Nonterminal getSoleRHSNonterminal() {
        return size() == 1 && get(0) instanceof Nonterminal ? (Nonterminal) get(0) : null;
    }

    /**
     * @return true if no symbol of the right-hand side is a terminal (so also for an empty one)
     */
    public boolean allRHSsymbolsAreNonterminals() {
        for (TerminalOrNonterminal tnt : rhs) {
            if (tnt instanceof Terminal) return false;
        }
        return true;
    }

    /**
     * Flags the last symbol of the right-hand side as a list: a nonterminal that an EBNF
     * repetition was turned into.
     */
    public void markLastSymbolAsList() {
        listFlags.set(size() - 1, true);
    }

    @Override
    public boolean isList(int index) {
        return listFlags.get(index);
    }

    @Override
    public boolean addsToList(int index) {
        return false;
    }

    /**
     * @param dotPosition the position of the dot, from 0 to {@link #size()}
     * @return the LR(0) item of this production with the dot at that position; the same object
     *         for every call until the right-hand side changes
     * @throws IllegalArgumentException if dotPosition is out of range
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public LR0Item getItem(int dotPosition) {
        if (dotPosition < 0 || dotPosition > size()) {
            throw new IllegalArgumentException();
        }
        if (items == null) {
            itemsAreCurrentlyBeingConstructed = true;
            items = new NonNullArrayList<>(size() + 1);
            for (int i = 0; i <= size(); i++) {
                items.add(new LR0Item(this, i));
            }
            itemsAreCurrentlyBeingConstructed = false;
        }
        return items.get(dotPosition);
    }

    /**
     * @return whether the LR(0) items of this production are being constructed right now
     */
    public boolean itemsAreBeingConstructed() {
        return itemsAreCurrentlyBeingConstructed;
    }

    /**
     * @return the production on one line, as "&lt;lhs&gt; ::= A &lt;b&gt;", or with labels as
     *         "&lt;lhs&gt; ::= a:A b:&lt;b&gt;"; an empty right-hand side is "(empty)"
     */
    @Override
    @NonNull
    public String toString(boolean withLabels) {
        StringBuilder sb = new StringBuilder();
        sb.append(lhs);
        sb.append(" ::=");
        if (isEmpty()) {
            sb.append(" (empty)");
        }
        for (int i = 0; i < size(); i++) {
            sb.append(' ');
            if (withLabels) {
                sb.append(labels.get(i));
                sb.append(':');
            }
            sb.append(rhs.get(i));
        }
        return sb.toString();
    }

    @Override
    @NonNull
    public String toString() {
        return toString(false);
    }

    @Override
    public boolean equals(@CheckForNull Object o) {
        if (o == null || o.getClass() != this.getClass()) return false;
        BNFProduction that = (BNFProduction) o;
        return this.lhs.equals(that.lhs) && this.rhs.equals(that.rhs);
    }

    @Override
    public int hashCode() {
        return 31 * lhs.hashCode() + rhs.hashCode();
    }
}
