/*
 * Tree node with the excl token in slot 0 and an operable operand in slot 1, the reverse of the
 * postfix forms, whose operand sits in slot 0. The named setters and setASTField write the same
 * fields and attach the new child to this node as parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdNotExpr extends ASTNode implements EBNFTermProdExpr {

    Token excl;
    EBNFTermProdOperable operable;

    public Token getExcl() { return excl; }
    public void setExcl(Token newValue) {
        excl = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public EBNFTermProdOperable getOperable() { return operable; }
    public void setOperable(EBNFTermProdOperable newValue) {
        operable = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTermProdNotExpr(this);
        visitor.visitEBNFTermProdExpr(this);
        visitor.visitASTNode(this);
    }

    /**
     * Two slots, matching the cases below; a negative index or one of 2 or more throws
     * IllegalArgumentException.
     */
    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return excl;
            case 1: return operable;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                excl = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                // The cast rejects expressions that are not operable, so another node of this
                // class cannot be stored directly as the operand.
                operable = (EBNFTermProdOperable) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
