/*
 * Wraps the customization list in a node of its own, with a single child at index 0. This lets the
 * root keep one EBNFOptionalCustomizationList field whatever the list holds.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * The customizations at the top of a grammar. The list is null when there are none.
 */
public class EBNFOptionalCustomizationList extends ASTNode {

    IASTListNode<EBNFCustomization> customizationList;

    public IASTListNode<EBNFCustomization> getCustomizationList() { return customizationList; }
    public void setCustomizationList(IASTListNode<EBNFCustomization> newValue) {
        customizationList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFOptionalCustomizationList(this);
        visitor.visitASTNode(this);
    }

    /**
     * One field, so getASTField and setASTField accept only index 0 and throw
     * IllegalArgumentException for any other.
     */
    protected int getNumASTFields() { return 1; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return customizationList;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                customizationList = (IASTListNode<EBNFCustomization>) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
