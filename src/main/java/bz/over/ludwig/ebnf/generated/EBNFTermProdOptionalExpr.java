/*
 * Tree node pairing an operable operand with a trailing question-mark token in slots 0 and 1. It
 * is a separate type from EBNFNtProdOptional, which wraps a symbol node instead of an operable.
 * The setters and setASTField both assign the field and then set this node as the child's parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdOptionalExpr extends ASTNode implements EBNFTermProdExpr {

    EBNFTermProdOperable operable;
    Token questionMark;

    public EBNFTermProdOperable getOperable() { return operable; }
    public void setOperable(EBNFTermProdOperable newValue) {
        operable = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getQuestionMark() { return questionMark; }
    public void setQuestionMark(Token newValue) {
        questionMark = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        // Visitor order runs from the concrete class through the expression interface to the
        // generic hook; child nodes are not visited by this method.
        visitor.visitEBNFTermProdOptionalExpr(this);
        visitor.visitEBNFTermProdExpr(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return operable;
            case 1: return questionMark;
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
                questionMark = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
