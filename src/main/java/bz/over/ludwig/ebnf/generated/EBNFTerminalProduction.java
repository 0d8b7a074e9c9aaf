/*
 * AST node for a terminal production, holding four tokens and a regex child. Each setter stores
 * the child and, if it is non-null, makes this node its parent. The skip marker is kept as a
 * token, so isSkipProduction answers by whether that token is present rather than by a stored
 * boolean. hiddenDefeq has no named getter or setter and is reached only through the indexed
 * accessors, which list children as startOfProduction, lhs, isSkipProduction, hiddenDefeq, regex.
 * accept dispatches from this class, to the EBNFProduction interface, to visitASTNode.
 */
package bz.over.ludwig.ebnf.generated;

public class EBNFTerminalProduction extends ASTNode implements EBNFProduction {
    Token startOfProduction;
    Token lhs;
    Token /* isSkipProduction:SKIP */ isSkipProduction;
    Token hiddenDefeq;
    EBNFTermProdRegex regex;

    public Token getStartOfProduction() {
        return startOfProduction;
    }

    public void setStartOfProduction(Token newValue) {
        this.startOfProduction = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    public Token getLhs() {
        return lhs;
    }

    public void setLhs(Token newValue) {
        this.lhs = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    /**
     * Passing null to setIsSkipProduction turns this back to false.
     */
    public boolean isSkipProduction() {
        return isSkipProduction!=null;
    }

    public void setIsSkipProduction(Token newValue) {
        this.isSkipProduction = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    public EBNFTermProdRegex getRegex() {
        return regex;
    }

    public void setRegex(EBNFTermProdRegex newValue) {
        this.regex = newValue;
        if (newValue!=null) newValue.setParent(this);
    }

    @Override
    public void accept(IASTVisitor visitor) {
        visitor.visitEBNFTerminalProduction(this);
        visitor.visitEBNFProduction(this);
        visitor.visitASTNode(this);
    }

    @Override
    protected int getNumASTFields() {
        // Counts hiddenDefeq as well, so index 3 stays reserved for it if fields are added.
        return 5;
    }

    @Override
    protected IASTNode getASTField(int index) {
        switch (index) {
            case 0: return this.startOfProduction;
            case 1: return this.lhs;
            case 2: return this.isSkipProduction;
            // The only read path for hiddenDefeq in this class.
            case 3: return this.hiddenDefeq;
            case 4: return this.regex;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }

    @Override
    protected void setASTField(int index, IASTNode value) {
        switch (index) {
            case 0: this.startOfProduction = (Token) value; if (value!=null) value.setParent(this); return;
            case 1: this.lhs = (Token) value; if (value!=null) value.setParent(this); return;
            case 2: this.isSkipProduction = (Token) value; if (value!=null) value.setParent(this); return;
            // The only write path for hiddenDefeq, and it sets the parent like the named setters
            // do.
            case 3: this.hiddenDefeq = (Token) value; if (value!=null) value.setParent(this); return;
            case 4: this.regex = (EBNFTermProdRegex) value; if (value!=null) value.setParent(this); return;
            default: throw new IllegalArgumentException("Invalid index");
        }
    }
}
