/*
 * Tree node pairing an operable operand with a trailing asterisk token in slots 0 and 1, the same
 * layout as the plus form apart from the operator token. Both the named setters and setASTField
 * assign the field and then make this node the child's parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdKleeneStarExpr extends ASTNode implements EBNFTermProdExpr {

    EBNFTermProdOperable operable;
    Token asterisk;

    public EBNFTermProdOperable getOperable() { return operable; }
    public void setOperable(EBNFTermProdOperable newValue) {
        operable = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getAsterisk() { return asterisk; }
    public void setAsterisk(Token newValue) {
        asterisk = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTermProdKleeneStarExpr(this);
        visitor.visitEBNFTermProdExpr(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return operable;
            case 1: return asterisk;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * Slot 0 casts to EBNFTermProdOperable, so passing an expression that is not operable, such as
     * another star node, throws ClassCastException before the field changes.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                operable = (EBNFTermProdOperable) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                asterisk = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
