/*
 * Represents one concatenation as a single child, the expression list, at index 0. The setter and
 * setASTField both store the list and make this node its parent.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * The expressions of one alternative of a regular expression, matched one after another.
 */
public class EBNFTermProdConcatenation extends ASTNode {

    IASTListNode<EBNFTermProdExpr> exprList;

    public IASTListNode<EBNFTermProdExpr> getExprList() { return exprList; }
    public void setExprList(IASTListNode<EBNFTermProdExpr> newValue) {
        exprList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTermProdConcatenation(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 1; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return exprList;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                // The cast checks only IASTListNode, since the element type is erased, so a list
                // of other elements is stored without error.
                exprList = (IASTListNode<EBNFTermProdExpr>) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
