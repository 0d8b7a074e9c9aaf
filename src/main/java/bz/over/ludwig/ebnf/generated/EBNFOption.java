/*
 * Tree node for a key-equals-value option: key token in slot 0, the equals token in slot 1 and the
 * value token in slot 2. Only key and value have named accessors; the equals token is set and read
 * solely through the slot methods, and every store makes this node the child's parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFOption extends ASTNode {

    Token key;
    Token hiddenEquals;
    Token value;

    public Token getKey() { return key; }
    public void setKey(Token newValue) {
        key = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getValue() { return value; }
    public void setValue(Token newValue) {
        value = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFOption(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 3; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return key;
            case 1: return hiddenEquals;
            case 2: return value;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                key = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                hiddenEquals = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                // The parameter named value hides the field, so the this. prefix is needed;
                // without it the parameter would be assigned to itself and the field would stay
                // unchanged.
                this.value = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
