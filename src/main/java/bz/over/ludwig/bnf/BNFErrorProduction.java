package bz.over.ludwig.bnf;

import bz.over.ludwig.grammars.IErrorProduction;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.lr.LR0Item;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * An error production is a BNFProduction plus one error lookahead terminal. Its LR(0) items are
 * LR0ErrorItem instances, not plain items.
 */
public final class BNFErrorProduction extends BNFProduction implements
    IErrorProduction {

    @NonNull
    private Terminal errorLookahead;

    /**
     * Construct a BNFErrorProduction from the BNFProduction `basis', which
     * denotes the LHS and RHS symbols.
     * @param basis - The basis for this error production.
     * @param errorLookahead - The error lookahead terminal of this production.
     */
    public BNFErrorProduction(@NonNull BNFProduction basis,
                              @NonNull Terminal errorLookahead) {
        super(basis);
        this.errorLookahead = errorLookahead;
    }

    /**
     * @return - The lookahead terminal defined for this error production.
     */
    @Override
    @NonNull
    public Terminal getErrorLookahead() {
        return errorLookahead;
    }

    /**
     * @param that - The error production to check against.
     * @return - True if this error production conflicts with that
     *      error production.
     */
    public boolean conflictsWith(@NonNull BNFErrorProduction that) {

        // Two error productions conflict only if they have the same RHS and the same lookahead
        // (compared by identity) but different LHS nonterminals. The same production compared with
        // itself never conflicts.
        return (this.hasSamePrefixAs(that))
            && (this.errorLookahead == that.errorLookahead)
            && (this.getLHS() != that.getLHS());
    }

    /**
     * @param that - The production to check against.
     * @return - True if this production has the same number of RHS symbols
     * as that, and the RHS symbols are the same in every position.
     */
    private boolean hasSamePrefixAs(@NonNull BNFErrorProduction that) {
        // The lengths are compared first so that that.get(i) stays in range. Symbols are compared
        // by identity, not equals.
        if (this.size() != that.size()) return false;

        int n = this.size();
        for (int i = 0; i < n; i++) {
            if (this.get(i) != that.get(i)) return false;
        }
        return true;
    }

    /**
     * @param dotPosition - The position of the item
     * @return - The `dottedPosition'th' LR(0) item
     * @throws IllegalArgumentException if `dotPosition' is not in the
     *      range [ 0, this.size() ].
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public LR0Item.LR0ErrorItem getItem(int dotPosition) {
        // Dot positions run from 0 to size() inclusive, so a production with 2 RHS symbols has 3
        // items.
        if (dotPosition < 0 || dotPosition > size()) {
            throw new IllegalArgumentException();
        }
        // Items are built on the first request and reused for every later call.
        if (items == null) {
            constructItems();
        }
        return (LR0Item.LR0ErrorItem) items.get(dotPosition);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    private void constructItems() {
        itemsAreCurrentlyBeingConstructed = true;
        // One item per dot position, hence size() + 1 entries.
        items = new NonNullArrayList<>(size() + 1);
        for (int i=0; i <= size(); i++) {
            items.add(new LR0Item.LR0ErrorItem(this, i));
        }
        itemsAreCurrentlyBeingConstructed = false;
    }

    @Override
    public int size() {
        return super.size();
    }

    @Override
    public boolean isErrorProduction() {
        return true;
    }

    /**
     * @return - A string representation of this error production.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(" (error) ");
        sb.append(errorLookahead);
        return sb.toString();
    }

    /**
     * @param o - The other object to compare with.
     * @return - True if both objects are error productions with the same LHS,
     * and the same right-hand side, and the same error lookahead terminal.
     */
    @Override
    public boolean equals(@CheckForNull Object o) {
        // The superclass compares LHS and RHS. The lookahead terminal is compared by identity.
        return ((o != null) && (super.equals(o))
            && (this.errorLookahead == ((BNFErrorProduction) o).errorLookahead));
    }

    /**
     * @return - The hash code of this error production.
     */
    @Override
    public int hashCode() {
        // The lookahead is part of the hash because equals also compares it.
        return super.hashCode() + errorLookahead.hashCode();
    }
}
