/*
 * Walks an EBNF syntax tree by double dispatch. traverseChildren calls accept on each child, and
 * each node's accept calls back the visitor method named for its own class. The default for such a
 * class callback is to call traverseChildren again, so the whole tree below the starting node is
 * visited depth-first. Subclasses override only the callbacks they need, and the visitor keeps no
 * state between calls.
 */
package bz.over.ludwig.ebnf.generated;

/**
 * Each class callback, and visitASTListNode, descends into the node's children. visitASTNode,
 * visitToken and the interface callbacks do nothing. Because accept calls the class callback
 * first, each node is traversed once. Overriding a class callback without calling
 * traverseChildren skips that node's subtree.
 */
public class ASTVisitor implements IASTVisitor {
    /**
     * Children come in the order getChildren yields them. Each accept dispatches to that child's
     * class callback, which by default recurses further, so one call on the root reaches every
     * descendant.
     */
    protected void traverseChildren(IASTNode node) {
        for (IASTNode child : node.getChildren()) {
            child.accept(this);
        }
    }

    /**
     * Each accept shown calls this last, after the class callback has already walked the subtree,
     * so an override here sees a node only after all of its descendants (post-order). An override
     * of a class callback that does its work before calling traverseChildren sees the node first
     * (pre-order).
     */
    public void visitASTNode(IASTNode node) { }
    
    // The token leaves of the concrete syntax tree
    public void visitToken(Token node) { }
    
    // Classes "restricted" to List<T>
    public void visitASTListNode(IASTListNode<?> node) { traverseChildren(node); }
    
    // AST Node classes
    public void visitEBNFASTRoot(EBNFASTRoot node) { traverseChildren(node); }
    public void visitEBNFCustomization(EBNFCustomization node) { traverseChildren(node); }
    public void visitEBNFLabelAndOptions(EBNFLabelAndOptions node) { traverseChildren(node); }
    public void visitEBNFNonterminalProduction(EBNFNonterminalProduction node) { traverseChildren(node); }
    public void visitEBNFNtProdKleenePlus(EBNFNtProdKleenePlus node) { traverseChildren(node); }
    public void visitEBNFNtProdKleeneStar(EBNFNtProdKleeneStar node) { traverseChildren(node); }
    public void visitEBNFNtProdLabeledGroup(EBNFNtProdLabeledGroup node) { traverseChildren(node); }
    public void visitEBNFNtProdOptional(EBNFNtProdOptional node) { traverseChildren(node); }
    public void visitEBNFNtProdRhs(EBNFNtProdRhs node) { traverseChildren(node); }
    /**
     * Left empty because EBNFNtProdKleenePlus, EBNFNtProdKleeneStar and EBNFNtProdLabeledGroup
     * call this after their class callback has already traversed them. Traversing here would visit
     * those subtrees twice.
     */
    public void visitEBNFNtProdRhsSym(EBNFNtProdRhsSym node) { }
    public void visitEBNFNtProdTnt(EBNFNtProdTnt node) { traverseChildren(node); }
    public void visitEBNFOption(EBNFOption node) { traverseChildren(node); }
    public void visitEBNFOptionalCustomizationList(EBNFOptionalCustomizationList node) { traverseChildren(node); }
    /**
     * Empty for the same reason: EBNFNonterminalProduction calls this right after
     * visitEBNFNonterminalProduction has walked its children.
     */
    public void visitEBNFProduction(EBNFProduction node) { }
    public void visitEBNFProductionLabel(EBNFProductionLabel node) { traverseChildren(node); }
    public void visitEBNFSection(EBNFSection node) { traverseChildren(node); }
    public void visitEBNFSubsection(EBNFSubsection node) { traverseChildren(node); }
    public void visitEBNFTermProdCharacterClass(EBNFTermProdCharacterClass node) { traverseChildren(node); }
    public void visitEBNFTermProdCharacterRange(EBNFTermProdCharacterRange node) { traverseChildren(node); }
    public void visitEBNFTermProdConcatenation(EBNFTermProdConcatenation node) { traverseChildren(node); }
    public void visitEBNFTermProdExpr(EBNFTermProdExpr node) { }
    public void visitEBNFTermProdKleenePlusExpr(EBNFTermProdKleenePlusExpr node) { traverseChildren(node); }
    public void visitEBNFTermProdKleeneStarExpr(EBNFTermProdKleeneStarExpr node) { traverseChildren(node); }
    public void visitEBNFTermProdLiteralString(EBNFTermProdLiteralString node) { traverseChildren(node); }
    public void visitEBNFTermProdNotExpr(EBNFTermProdNotExpr node) { traverseChildren(node); }
    /**
     * Empty because EBNFTermProdLiteralString and EBNFTermProdRegex call this after their own
     * class callback has traversed them.
     */
    public void visitEBNFTermProdOperable(EBNFTermProdOperable node) { }
    public void visitEBNFTermProdOptionalExpr(EBNFTermProdOptionalExpr node) { traverseChildren(node); }
    public void visitEBNFTermProdRegex(EBNFTermProdRegex node) { traverseChildren(node); }
    public void visitEBNFTermProdUpToExpr(EBNFTermProdUpToExpr node) { traverseChildren(node); }
    public void visitEBNFTerminalProduction(EBNFTerminalProduction node) { traverseChildren(node); }
}
