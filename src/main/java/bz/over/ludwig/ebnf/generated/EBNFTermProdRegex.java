package bz.over.ludwig.ebnf.generated;

/**
 * The alternatives of a regular expression, separated by vertical bars. In parentheses it is an
 * operand, and the parentheses are its first and last children.
 */
public class EBNFTermProdRegex extends ASTNode implements EBNFTermProdOperable {

    Token hiddenLeftParen;
    IASTListNode<EBNFTermProdConcatenation> alternates;
    Token hiddenRightParen;

    public IASTListNode<EBNFTermProdConcatenation> getAlternates() { return alternates; }
    public void setAlternates(IASTListNode<EBNFTermProdConcatenation> newValue) {
        alternates = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    /**
     * Sets the left parenthesis, when the expression is an operand.
     */
    public void prependToken(Token token) {
        hiddenLeftParen = token;
        if (token != null) token.setParent(this);
    }

    /**
     * Sets the right parenthesis, when the expression is an operand.
     */
    public void appendToken(Token token) {
        hiddenRightParen = token;
        if (token != null) token.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTermProdRegex(this);
        visitor.visitEBNFTermProdOperable(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 3; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return hiddenLeftParen;
            case 1: return alternates;
            case 2: return hiddenRightParen;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                hiddenLeftParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                alternates = (IASTListNode<EBNFTermProdConcatenation>) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                hiddenRightParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
