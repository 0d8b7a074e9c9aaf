/*
 * Tree node for a section: a header token and a list of EBNFSubsection nodes, stored in slots 0
 * and 1. The named setters and setASTField write the same two fields and both attach the new child
 * to this node as parent; getNumASTFields reports 2, so generic traversal walks exactly these
 * slots.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFSection extends ASTNode {

    Token sectionHeader;
    IASTListNode<EBNFSubsection> subsections;

    public Token getSectionHeader() { return sectionHeader; }
    public void setSectionHeader(Token newValue) {
        sectionHeader = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public IASTListNode<EBNFSubsection> getSubsections() { return subsections; }
    public void setSubsections(IASTListNode<EBNFSubsection> newValue) {
        subsections = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFSection(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 2; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return sectionHeader;
            case 1: return subsections;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                sectionHeader = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                // Unchecked cast: only the list type is verified, so elements of another node type
                // pass here and surface only when read as EBNFSubsection.
                subsections = (IASTListNode<EBNFSubsection>) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
