/*
 * Tree node for a symbol marked optional: it wraps one EBNFNtProdTnt child and the question-mark
 * token, and exposes both to generic traversal through a fixed two-slot index. Each setter stores
 * the child and then makes this node its parent, and the index-based setASTField follows the same
 * rule.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFNtProdOptional extends ASTNode implements EBNFNtProdRhsSym {

    EBNFNtProdTnt ntProdTnt;
    /**
     * Has no named accessor, so it is read or replaced only through slot 1 of getASTField and
     * setASTField.
     */
    Token hiddenQuestionMark;

    public EBNFNtProdTnt getNtProdTnt() { return ntProdTnt; }
    public void setNtProdTnt(EBNFNtProdTnt newValue) {
        ntProdTnt = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFNtProdOptional(this);
        visitor.visitEBNFNtProdRhsSym(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return ntProdTnt;
            case 1: return hiddenQuestionMark;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                ntProdTnt = (EBNFNtProdTnt) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                hiddenQuestionMark = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
