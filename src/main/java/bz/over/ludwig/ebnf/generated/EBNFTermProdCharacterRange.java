/*
 * Tree node for one range inside a character class: start token, hyphen token and end token in
 * slots 0 to 2. Start and end have named accessors; the hyphen is read and replaced only through
 * the slot methods. Each store attaches the new child to this node as parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTermProdCharacterRange extends ASTNode {

    Token rangeStart;
    Token hiddenHyphen;
    Token rangeEnd;

    public Token getRangeStart() { return rangeStart; }
    public void setRangeStart(Token newValue) {
        rangeStart = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getRangeEnd() { return rangeEnd; }
    public void setRangeEnd(Token newValue) {
        rangeEnd = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTermProdCharacterRange(this);
        visitor.visitASTNode(this);
    }

    /**
     * Fixed at 3 to match the three switch cases; any index outside 0 to 2 throws
     * IllegalArgumentException in both slot methods.
     */
    protected int getNumASTFields() { return 3; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return rangeStart;
            case 1: return hiddenHyphen;
            case 2: return rangeEnd;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                rangeStart = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                hiddenHyphen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                rangeEnd = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
