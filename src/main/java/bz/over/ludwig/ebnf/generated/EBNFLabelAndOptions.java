/*
 * Represents the label-and-options prefix as five children in source order: label, left
 * parenthesis, option list, right parenthesis and colon. Typed accessors cover only the label and
 * the option list. The punctuation tokens, including the closing colon at index 4, are reached
 * only through getASTField and setASTField.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * A label, options in parentheses, or both, ended by a colon.
 */
public class EBNFLabelAndOptions extends ASTNode {

    Token label;
    Token hiddenLeftParen;
    IASTListNode<EBNFOption> optionList;
    Token hiddenRightParen;
    Token hiddenColon;

    public Token getLabel() { return label; }
    public void setLabel(Token newValue) {
        label = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFOption> getOptionList() { return optionList; }
    public void setOptionList(IASTListNode<EBNFOption> newValue) {
        optionList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFLabelAndOptions(this);
        visitor.visitASTNode(this);
    }

    /**
     * Must match the five cases below; any index outside 0 to 4 throws IllegalArgumentException.
     */
    protected int getNumASTFields() { return 5; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return label;
            case 1: return hiddenLeftParen;
            case 2: return optionList;
            case 3: return hiddenRightParen;
            case 4: return hiddenColon;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * A null value passes the cast and clears the slot, with setParent skipped. A non-null value
     * of the wrong type throws ClassCastException, except that for index 2 any IASTListNode
     * passes, since the element type is erased.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                label = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                hiddenLeftParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                optionList = (IASTListNode<EBNFOption>) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                hiddenRightParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 4: 
                hiddenColon = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
