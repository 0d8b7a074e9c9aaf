/*
 * Base visitor in which only visitASTNode does any work: it descends by calling accept on each
 * child with this same visitor. Because a node's accept, as in the node classes shown, calls its
 * specific method first and visitASTNode last, the specific methods here are empty hooks and
 * recursion runs entirely through visitASTNode. A subclass overrides just the hooks it needs and
 * gets a depth-first walk where each hook sees a node before its children are visited. Every
 * IASTVisitor method has a body here, so subclasses need not implement any.
 */
package bz.over.ludwig.ebnf.generated;

public class GenericASTVisitor implements IASTVisitor {
    protected void traverseChildren(IASTNode node) {
        // A null element in the children would throw NullPointerException on accept.
        for (IASTNode child : node.getChildren()) {
            child.accept(this);
        }
    }

    /**
     * Overriding this without calling super stops descent below every node.
     */
    public void visitASTNode(IASTNode node) { traverseChildren(node); }
    
    // The token leaves of the concrete syntax tree
    public void visitToken(Token node) { }
    
    // Classes "restricted" to List<T>
    public void visitASTListNode(IASTListNode<?> node) { }
    
    // AST Node classes
    public void visitEBNFASTRoot(EBNFASTRoot node) { }
    /**
     * Each empty hook below receives only nodes of its own type; doing nothing here leaves
     * traversal to visitASTNode.
     */
    public void visitEBNFCustomization(EBNFCustomization node) { }
    public void visitEBNFLabelAndOptions(EBNFLabelAndOptions node) { }
    public void visitEBNFNonterminalProduction(EBNFNonterminalProduction node) { }
    public void visitEBNFNtProdKleenePlus(EBNFNtProdKleenePlus node) { }
    public void visitEBNFNtProdKleeneStar(EBNFNtProdKleeneStar node) { }
    public void visitEBNFNtProdLabeledGroup(EBNFNtProdLabeledGroup node) { }
    public void visitEBNFNtProdOptional(EBNFNtProdOptional node) { }
    public void visitEBNFNtProdRhs(EBNFNtProdRhs node) { }
    public void visitEBNFNtProdRhsSym(EBNFNtProdRhsSym node) { }
    public void visitEBNFNtProdTnt(EBNFNtProdTnt node) { }
    public void visitEBNFOption(EBNFOption node) { }
    public void visitEBNFOptionalCustomizationList(EBNFOptionalCustomizationList node) { }
    public void visitEBNFProduction(EBNFProduction node) { }
    public void visitEBNFProductionLabel(EBNFProductionLabel node) { }
    public void visitEBNFSection(EBNFSection node) { }
    public void visitEBNFSubsection(EBNFSubsection node) { }
    public void visitEBNFTermProdCharacterClass(EBNFTermProdCharacterClass node) { }
    public void visitEBNFTermProdCharacterRange(EBNFTermProdCharacterRange node) { }
    public void visitEBNFTermProdConcatenation(EBNFTermProdConcatenation node) { }
    public void visitEBNFTermProdExpr(EBNFTermProdExpr node) { }
    public void visitEBNFTermProdKleenePlusExpr(EBNFTermProdKleenePlusExpr node) { }
    public void visitEBNFTermProdKleeneStarExpr(EBNFTermProdKleeneStarExpr node) { }
    public void visitEBNFTermProdLiteralString(EBNFTermProdLiteralString node) { }
    public void visitEBNFTermProdNotExpr(EBNFTermProdNotExpr node) { }
    public void visitEBNFTermProdOperable(EBNFTermProdOperable node) { }
    public void visitEBNFTermProdOptionalExpr(EBNFTermProdOptionalExpr node) { }
    public void visitEBNFTermProdRegex(EBNFTermProdRegex node) { }
    public void visitEBNFTermProdUpToExpr(EBNFTermProdUpToExpr node) { }
    public void visitEBNFTerminalProduction(EBNFTerminalProduction node) { }
}
