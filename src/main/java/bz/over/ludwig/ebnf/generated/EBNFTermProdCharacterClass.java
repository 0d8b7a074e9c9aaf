/*
 * Tree node for a bracketed character class: left bracket, a negation token, a list of character
 * ranges and right bracket, held in slots 0 to 3 in source order. The brackets have no named
 * accessors and are reached only through getASTField and setASTField. Every store attaches the new
 * child to this node as parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdCharacterClass extends ASTNode implements EBNFTermProdOperable {

    Token hiddenLeftBracket;
    Token isNegated;
    IASTListNode<EBNFTermProdCharacterRange> characterRanges;
    Token hiddenRightBracket;

    /**
     * Negation is a presence flag: a non-null token means the class is negated, and the token
     * itself has no named getter.
     */
    public boolean isNegated() { return isNegated != null; }
    public void setIsNegated(Token newValue) {
        isNegated = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFTermProdCharacterRange> getCharacterRanges() { return characterRanges; }
    public void setCharacterRanges(IASTListNode<EBNFTermProdCharacterRange> newValue) {
        characterRanges = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        // Calls run concrete type first, then the operable interface, then the generic hook;
        // visitEBNFTermProdExpr is not called here even though the operable type extends that
        // interface.
        visitor.visitEBNFTermProdCharacterClass(this);
        visitor.visitEBNFTermProdOperable(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 4; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return hiddenLeftBracket;
            case 1: return isNegated;
            case 2: return characterRanges;
            case 3: return hiddenRightBracket;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                hiddenLeftBracket = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                isNegated = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                characterRanges = (IASTListNode<EBNFTermProdCharacterRange>) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                hiddenRightBracket = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
