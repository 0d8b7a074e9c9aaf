/*
 * Tree node for a subsection inside a section: a header token in slot 0 and a list of
 * EBNFProduction nodes in slot 1. The named setters and the slot-based setASTField write the same
 * fields, each linking the new child back to this node as parent, so callers may use either route.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFSubsection extends ASTNode {

    Token subsectionHeader;
    IASTListNode<EBNFProduction> productions;

    public Token getSubsectionHeader() { return subsectionHeader; }
    public void setSubsectionHeader(Token newValue) {
        subsectionHeader = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFProduction> getProductions() { return productions; }
    public void setProductions(IASTListNode<EBNFProduction> newValue) {
        productions = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFSubsection(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return subsectionHeader;
            case 1: return productions;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                subsectionHeader = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                // The generic cast checks only the list type; the element type is erased and is
                // not verified until elements are read as EBNFProduction.
                productions = (IASTListNode<EBNFProduction>) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
