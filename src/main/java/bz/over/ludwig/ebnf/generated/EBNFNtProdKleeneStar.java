/*
 * Represents a zero-or-more repetition as six children in source order, with slots for both
 * separator spellings. The symbol and separator have typed accessors, but the two asterisk tokens
 * are reachable only through index 1 and 5. accept reports the node as its own class, then as an
 * EBNFNtProdRhsSym, then as a plain node.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * A symbol repeated zero or more times, with an optional separator. The separator is written
 * either "x / sep *" or "x * (separated-by) sep"; hasSeparator holds the slash or the
 * separated-by token. The asterisk is hiddenAsterisk in the second form and hiddenAsterisk2 in
 * the first, so the children stay in source order.
 */
public class EBNFNtProdKleeneStar extends ASTNode implements EBNFNtProdRhsSym {

    EBNFNtProdTnt ntProdTnt;
    Token hiddenAsterisk;
    /**
     * A token rather than a boolean. hasSeparator() tests it for null, so setting any token,
     * whether the slash or the separated-by keyword, makes the repetition count as separated.
     */
    Token hasSeparator;
    Token separatorTerminal;
    Token separatorString;
    Token hiddenAsterisk2;

    public EBNFNtProdTnt getNtProdTnt() { return ntProdTnt; }
    public void setNtProdTnt(EBNFNtProdTnt newValue) {
        ntProdTnt = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public boolean hasSeparator() { return hasSeparator != null; }
    public void setHasSeparator(Token newValue) {
        hasSeparator = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getSeparatorTerminal() { return separatorTerminal; }
    public void setSeparatorTerminal(Token newValue) {
        separatorTerminal = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getSeparatorString() { return separatorString; }
    public void setSeparatorString(Token newValue) {
        separatorString = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFNtProdKleeneStar(this);
        visitor.visitEBNFNtProdRhsSym(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 6; }

    /**
     * Example: "x / sep *" fills slots 0, 2, 3 or 4, and 5, leaving hiddenAsterisk at 1 null. "x *
     * separated-by sep" fills 0, 1, 2, and 3 or 4, leaving hiddenAsterisk2 at 5 null.
     */
    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return ntProdTnt;
            case 1: return hiddenAsterisk;
            case 2: return hasSeparator;
            case 3: return separatorTerminal;
            case 4: return separatorString;
            case 5: return hiddenAsterisk2;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * Must use the same index-to-field mapping as getASTField. A null value passes the cast and
     * clears the slot without setParent; a wrong type throws ClassCastException.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                ntProdTnt = (EBNFNtProdTnt) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                hiddenAsterisk = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                hasSeparator = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                separatorTerminal = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 4: 
                separatorString = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 5: 
                hiddenAsterisk2 = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
