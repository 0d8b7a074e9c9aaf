/*
 * Tree node pairing an operable operand with a trailing plus token, in slots 0 and 1. The named
 * setters and setASTField store the same fields, each linking the new child back to this node as
 * parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdKleenePlusExpr extends ASTNode implements EBNFTermProdExpr {

    EBNFTermProdOperable operable;
    Token plus;

    public EBNFTermProdOperable getOperable() { return operable; }
    public void setOperable(EBNFTermProdOperable newValue) {
        operable = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getPlus() { return plus; }
    public void setPlus(Token newValue) {
        plus = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        // Visits the concrete node, then the expression interface, then the generic hook; the
        // operand child is not visited here, so descending into it is left to the visitor.
        visitor.visitEBNFTermProdKleenePlusExpr(this);
        visitor.visitEBNFTermProdExpr(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return operable;
            case 1: return plus;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                operable = (EBNFTermProdOperable) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                plus = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
