/*
 * Represents a literal-string operand holding one token at index 0, set through setToken or
 * setASTField(0, ...).
 */
package bz.over.ludwig.ebnf.generated;

/**
 * A literal string in a regular expression. The token's text is the unescaped string.
 */
public class EBNFTermProdLiteralString extends ASTNode implements EBNFTermProdOperable {

    Token token;

    public Token getToken() { return token; }
    public void setToken(Token newValue) {
        token = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    /**
     * ASTVisitor's default class callback traverses the token first, so visitEBNFTermProdOperable
     * and visitASTNode run after it.
     */
    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTermProdLiteralString(this);
        visitor.visitEBNFTermProdOperable(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 1; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return token;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                token = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
