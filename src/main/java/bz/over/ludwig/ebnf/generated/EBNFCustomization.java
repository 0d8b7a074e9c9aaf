/*
 * Represents one customization entry as six children in source order. Only the terminal, option
 * list and semantic action have typed accessors. The asterisk and the two parentheses can be read
 * or replaced only through getASTField and setASTField, at indexes 0, 2 and 4. Setters and
 * setASTField both store the child and make this node its parent.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * One customization: an asterisk, the terminal (a label token when options follow), the
 * options in parentheses, and a semantic action. Options and action may be absent.
 */
public class EBNFCustomization extends ASTNode {

    Token hiddenAsterisk;
    Token terminal;
    Token hiddenLeftParen;
    IASTListNode<EBNFOption> optionList;
    Token hiddenRightParen;
    Token semanticAction;

    public Token getTerminal() { return terminal; }
    public void setTerminal(Token newValue) {
        terminal = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFOption> getOptionList() { return optionList; }
    public void setOptionList(IASTListNode<EBNFOption> newValue) {
        optionList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getSemanticAction() { return semanticAction; }
    public void setSemanticAction(Token newValue) {
        semanticAction = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFCustomization(this);
        visitor.visitASTNode(this);
    }

    /**
     * One per field, so getASTField(6) or any negative index throws IllegalArgumentException.
     */
    protected int getNumASTFields() { return 6; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return hiddenAsterisk;
            case 1: return terminal;
            case 2: return hiddenLeftParen;
            case 3: return optionList;
            case 4: return hiddenRightParen;
            case 5: return semanticAction;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * Example: setASTField(3, list) stores the option list and reparents it, while setASTField(1,
     * value) needs a Token and throws ClassCastException for any other type. A null value passes
     * every cast and simply clears the slot, skipping setParent.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                hiddenAsterisk = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                terminal = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                hiddenLeftParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 3: 
                optionList = (IASTListNode<EBNFOption>) value;
                if (value != null) value.setParent(this);
                break;
            case 4: 
                hiddenRightParen = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 5: 
                semanticAction = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
