/*
 * AST node for a terminal-production expression with two operable operands joined by a tilde
 * token. Each setter stores the child and, when it is non-null, makes this node its parent, so
 * parent links follow the fields. accept reports the node to the visitor from most specific type
 * to most general. The indexed accessors expose the three children in the order lhs, tilde, rhs
 * for generic traversal code.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdUpToExpr extends ASTNode implements EBNFTermProdExpr {
    EBNFTermProdOperable lhs;
    Token tilde;
    EBNFTermProdOperable rhs;

    public EBNFTermProdOperable getLhs() {
        return lhs;
    }

    public void setLhs(EBNFTermProdOperable newValue) {
        this.lhs = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    public Token getTilde() {
        return tilde;
    }

    public void setTilde(Token newValue) {
        this.tilde = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    public EBNFTermProdOperable getRhs() {
        return rhs;
    }

    public void setRhs(EBNFTermProdOperable newValue) {
        this.rhs = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    @Override
    public void accept(IASTVisitor visitor) {
        // The visitor is called three times, class first, then the EBNFTermProdExpr interface,
        // then the generic visitASTNode, so a visitor overriding only visitASTNode still reaches
        // this node.
        visitor.visitEBNFTermProdUpToExpr(this);
        visitor.visitEBNFTermProdExpr(this);
        visitor.visitASTNode(this);
    }

    @Override
    protected int getNumASTFields() {
        // Must equal the number of cases in getASTField and setASTField, indices 0 to 2.
        return 3;
    }

    @Override
    protected IASTNode getASTField(int index) {
        switch (index) {
            case 0: return this.lhs;
            case 1: return this.tilde;
            case 2: return this.rhs;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    @Override
    protected void setASTField(int index, IASTNode value) {
        switch (index) {
            // A value of the wrong type fails the cast with ClassCastException before the field
            // changes.
            case 0: this.lhs = (EBNFTermProdOperable) value; if (value!=null) value.setParent(this); return;
            case 1: this.tilde = (Token) value; if (value!=null) value.setParent(this); return;
            case 2: this.rhs = (EBNFTermProdOperable) value; if (value!=null) value.setParent(this); return;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
