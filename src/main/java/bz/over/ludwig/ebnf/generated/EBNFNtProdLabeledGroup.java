/*
 * Represents a parenthesized group of right-hand symbols, optionally preceded by a
 * label-and-options node and a node-class token with its colon. The six children are indexed in
 * source order, label first and right parenthesis last. The colon and both parentheses have no
 * typed accessors. accept reports the node as its own class, then as an EBNFNtProdRhsSym, then as
 * a plain node.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * A parenthesized group of right-side symbols. nodeClass is the label token before the colon.
 */
public class EBNFNtProdLabeledGroup extends ASTNode implements EBNFNtProdRhsSym {

    EBNFLabelAndOptions label;
    Token nodeClass;
    Token hiddenColon;
    Token hiddenLeftParen;
    /**
     * The inner symbols can themselves be groups or repetitions, so a visitor that reaches this
     * list through traverseChildren recurses into nested groups.
     */
    IASTListNode<EBNFNtProdRhsSym> ntProdRhsSymList;
    Token hiddenRightParen;

    public EBNFLabelAndOptions getLabel() { return label; }
    public void setLabel(EBNFLabelAndOptions newValue) {
        label = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getNodeClass() { return nodeClass; }
    public void setNodeClass(Token newValue) {
        nodeClass = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFNtProdRhsSym> getNtProdRhsSymList() { return ntProdRhsSymList; }
    public void setNtProdRhsSymList(IASTListNode<EBNFNtProdRhsSym> newValue) {
        ntProdRhsSymList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFNtProdLabeledGroup(this);
        visitor.visitEBNFNtProdRhsSym(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 6; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return label;
            case 1: return nodeClass;
            case 2: return hiddenColon;
            case 3: return hiddenLeftParen;
            case 4: return ntProdRhsSymList;
            case 5: return hiddenRightParen;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * A null value passes any of these casts and empties the slot, skipping setParent. Index 6 or
     * more throws IllegalArgumentException. For index 4 only the list interface is checked, since
     * its element type is erased.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                label = (EBNFLabelAndOptions) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                nodeClass = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                hiddenColon = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                hiddenLeftParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 4: 
                ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>) value;
                if (value != null) value.setParent(this);
                break;
            case 5: 
                hiddenRightParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
