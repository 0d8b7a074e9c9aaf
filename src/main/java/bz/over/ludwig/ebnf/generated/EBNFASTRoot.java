/*
 * Holds the top node of a parsed EBNF grammar with two children: the customization wrapper and the
 * list of sections. Typed getters and setters serve ordinary code, while getNumASTFields,
 * getASTField and setASTField expose the same two fields by index 0 and 1. Every setter also makes
 * this node the parent of the new child.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * The root of an EBNF grammar: the optional customizations, then the sections.
 */
public class EBNFASTRoot extends ASTNode {

    EBNFOptionalCustomizationList optionalCustomizationList;
    IASTListNode<EBNFSection> sections;

    public EBNFOptionalCustomizationList getOptionalCustomizationList() { return optionalCustomizationList; }
    public void setOptionalCustomizationList(EBNFOptionalCustomizationList newValue) {
        optionalCustomizationList = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFSection> getSections() { return sections; }
    public void setSections(IASTListNode<EBNFSection> newValue) {
        sections = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFASTRoot(this);
        visitor.visitASTNode(this);
    }

    /**
     * Must stay equal to the number of cases in getASTField and setASTField. Index 2 or higher
     * falls to the default and throws IllegalArgumentException.
     */
    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return optionalCustomizationList;
            case 1: return sections;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    /**
     * For index 1 the cast is checked only against the erased type, so any IASTListNode is
     * accepted whatever its elements. Any other type throws ClassCastException before the field
     * changes. A null value passes the cast and clears the field without a setParent call.
     */
    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                optionalCustomizationList = (EBNFOptionalCustomizationList) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                sections = (IASTListNode<EBNFSection>) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
