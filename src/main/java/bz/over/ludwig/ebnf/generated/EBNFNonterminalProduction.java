/*
 * Represents one nonterminal production as six children in source order: the start token, the
 * optional label-and-options node, the left-hand name, the definition operator, the leading bar
 * and the list of alternatives. Four of these have typed accessors; the operator and the bar are
 * reached only by index 3 and 4. accept reports the node three times: as its own class, as an
 * EBNFProduction and as a plain node.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * A nonterminal production: its left side, with an optional label and options, and the
 * alternatives separated by vertical bars. A bar may also stand before the first alternative.
 */
public class EBNFNonterminalProduction extends ASTNode implements EBNFProduction {

    Token startOfProduction;
    EBNFLabelAndOptions label;
    Token lhs;
    Token hiddenDefeq;
    /**
     * Index 4 has no typed accessor. It sits between hiddenDefeq and the alternatives, which is
     * where the optional leading bar appears in the source.
     */
    Token hiddenVbar;
    IASTListNode<EBNFNtProdRhs> alternates;

    public Token getStartOfProduction() { return startOfProduction; }
    public void setStartOfProduction(Token newValue) {
        startOfProduction = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public EBNFLabelAndOptions getLabel() { return label; }
    public void setLabel(EBNFLabelAndOptions newValue) {
        label = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getLhs() { return lhs; }
    public void setLhs(Token newValue) {
        lhs = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFNtProdRhs> getAlternates() { return alternates; }
    public void setAlternates(IASTListNode<EBNFNtProdRhs> newValue) {
        alternates = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    /**
     * The class callback comes first and, in the default ASTVisitor, traverses the alternatives.
     * visitEBNFProduction and visitASTNode then run after the subtree is done, which is why the
     * EBNFProduction callback must not traverse again.
     */
    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFNonterminalProduction(this);
        visitor.visitEBNFProduction(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 6; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return startOfProduction;
            case 1: return label;
            case 2: return lhs;
            case 3: return hiddenDefeq;
            case 4: return hiddenVbar;
            case 5: return alternates;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * Slot order here must match getASTField and the source order. Swapping two cases would make
     * index-based edits land in the wrong field, and the casts would then throw for mismatched
     * types.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                startOfProduction = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                label = (EBNFLabelAndOptions) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                lhs = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                hiddenDefeq = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 4: 
                hiddenVbar = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 5: 
                alternates = (IASTListNode<EBNFNtProdRhs>) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
