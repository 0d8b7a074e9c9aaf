/*
 * Tree node for one symbol on a production's right-hand side, holding a label-and-options child, a
 * symbol token and a literal-string token in slots 0 to 2. The named setters and setASTField store
 * the same fields and both attach the new child to this node as parent, so either route keeps the
 * parent links consistent.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFNtProdTnt extends ASTNode implements EBNFNtProdRhsSym {

    EBNFLabelAndOptions label;
    Token symbol;
    Token literalString;

    public EBNFLabelAndOptions getLabel() { return label; }
    public void setLabel(EBNFLabelAndOptions newValue) {
        label = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getSymbol() { return symbol; }
    public void setSymbol(Token newValue) {
        symbol = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    public Token getLiteralString() { return literalString; }
    public void setLiteralString(Token newValue) {
        literalString = newValue;
        if (newValue != null) newValue.setParent(this);
    }

    /**
     * Visits from most to least specific: the concrete node, then the right-hand-side symbol
     * interface, then the generic node hook, so a visitor can handle this node at any of the three
     * levels.
     */
    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFNtProdTnt(this);
        visitor.visitEBNFNtProdRhsSym(this);
        visitor.visitASTNode(this);
    }

    protected int getNumASTFields() { return 3; }

    protected IASTNode getASTField(int index) 
    {
        switch (index) { 
            case 0: return label;
            case 1: return symbol;
            case 2: return literalString;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    protected void setASTField(int index, IASTNode value)
    {
        switch (index) {
            case 0: 
                label = (EBNFLabelAndOptions) value;
                if (value != null) value.setParent(this);
                break;
            case 1: 
                symbol = (Token) value;
                if (value != null) value.setParent(this);
                break;
            case 2: 
                literalString = (Token) value;
                if (value != null) value.setParent(this);
                break;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
