/*
 * Represents an alternative's label as two children: the left arrow at index 0 and the label token
 * at index 1. Only the label has a typed accessor; the arrow is read or replaced through
 * getASTField and setASTField.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * A left arrow and the label of an alternative. Its fields are copied into EBNFNtProdRhs, which
 * has the same two.
 */
public class EBNFProductionLabel extends ASTNode {

    Token hiddenLeftArrow;
    Token label;

    public Token getLabel() { return label; }
    public void setLabel(Token newValue) {
        label = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFProductionLabel(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return hiddenLeftArrow;
            case 1: return label;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * Both slots cast to Token, so any other non-null type throws ClassCastException. A null
     * clears the slot without setParent.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                hiddenLeftArrow = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                label = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
