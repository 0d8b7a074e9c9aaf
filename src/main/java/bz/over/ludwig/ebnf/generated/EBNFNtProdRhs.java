/*
 * Tree node for one right-hand side of a nonterminal production: an empty marker, a list of
 * symbols, error lookahead tokens, a label and a semantic action. Eight children sit in fixed
 * slots 0 to 7, shared by the named setters and the generic getASTField and setASTField pair, so
 * both routes see the same state. Every store links the new child back to this node as its parent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFNtProdRhs extends ASTNode {

    /**
     * Presence acts as a flag: any non-null token means the right-hand side is empty, and
     * isEmpty() reports only that, never the token itself.
     */
    Token isEmpty;
    IASTListNode<EBNFNtProdRhsSym> ntProdRhsSymList;
    /**
     * This token and hiddenLeftArrow have no named accessors and are read or replaced only through
     * slots 2 and 5.
     */
    Token hiddenError;
    Token errorLookaheadTerminal;
    Token errorLookaheadString;
    Token hiddenLeftArrow;
    Token label;
    Token semanticAction;

    public boolean isEmpty() { return isEmpty != null; }
    public void setIsEmpty(Token newValue) {
        isEmpty = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFNtProdRhsSym> getNtProdRhsSymList() { return ntProdRhsSymList; }
    public void setNtProdRhsSymList(IASTListNode<EBNFNtProdRhsSym> newValue) {
        ntProdRhsSymList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getErrorLookaheadTerminal() { return errorLookaheadTerminal; }
    public void setErrorLookaheadTerminal(Token newValue) {
        errorLookaheadTerminal = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getErrorLookaheadString() { return errorLookaheadString; }
    public void setErrorLookaheadString(Token newValue) {
        errorLookaheadString = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getLabel() { return label; }
    public void setLabel(Token newValue) {
        label = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getSemanticAction() { return semanticAction; }
    public void setSemanticAction(Token newValue) {
        semanticAction = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFNtProdRhs(this);
        visitor.visitASTNode(this);
    }

    /**
     * Must equal the number of cases in getASTField and setASTField; a larger value would make
     * slot iteration reach the default branch and throw IllegalArgumentException.
     */
    protected int getNumASTFields() { return 8; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return isEmpty;
            case 1: return ntProdRhsSymList;
            case 2: return hiddenError;
            case 3: return errorLookaheadTerminal;
            case 4: return errorLookaheadString;
            case 5: return hiddenLeftArrow;
            case 6: return label;
            case 7: return semanticAction;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                isEmpty = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                // The cast checks only that value is an IASTListNode; the element type is erased,
                // so a list of other node kinds is accepted here and can fail later when an
                // element is read as EBNFNtProdRhsSym.
                ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                hiddenError = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                errorLookaheadTerminal = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 4: 
                errorLookaheadString = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 5: 
                hiddenLeftArrow = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 6: 
                label = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 7: 
                semanticAction = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
