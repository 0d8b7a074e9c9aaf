/*
 * Double-dispatch contract for walking the EBNF syntax tree: a node's accept calls one or more of
 * these methods with itself. visitASTNode takes the generic node type, visitToken the leaf tokens,
 * visitASTListNode list nodes, and the rest one method per node class or interface. A node that
 * implements an interface, such as EBNFTermProdUpToExpr implementing EBNFTermProdExpr, arrives at
 * both its class method and the interface method. Adding a method here breaks GenericASTVisitor's
 * compilation until it gets a matching body.
 */
package bz.over.ludwig.ebnf.generated;

public interface IASTVisitor {
    /**
     * For the node classes shown this is called last in accept, so it suits behaviour shared by
     * all nodes.
     */
    void visitASTNode(IASTNode node);
    
    // The token leaves of the concrete syntax tree
    void visitToken(Token node);
    
    // Classes "restricted" to List<T>
    void visitASTListNode(IASTListNode<?> node);
    
    // AST Node classes
    void visitEBNFASTRoot(EBNFASTRoot node);
    void visitEBNFCustomization(EBNFCustomization node);
    void visitEBNFLabelAndOptions(EBNFLabelAndOptions node);
    void visitEBNFNonterminalProduction(EBNFNonterminalProduction node);
    void visitEBNFNtProdKleenePlus(EBNFNtProdKleenePlus node);
    void visitEBNFNtProdKleeneStar(EBNFNtProdKleeneStar node);
    void visitEBNFNtProdLabeledGroup(EBNFNtProdLabeledGroup node);
    void visitEBNFNtProdOptional(EBNFNtProdOptional node);
    void visitEBNFNtProdRhs(EBNFNtProdRhs node);
    void visitEBNFNtProdRhsSym(EBNFNtProdRhsSym node);
    void visitEBNFNtProdTnt(EBNFNtProdTnt node);
    void visitEBNFOption(EBNFOption node);
    void visitEBNFOptionalCustomizationList(EBNFOptionalCustomizationList node);
    void visitEBNFProduction(EBNFProduction node);
    void visitEBNFProductionLabel(EBNFProductionLabel node);
    void visitEBNFSection(EBNFSection node);
    void visitEBNFSubsection(EBNFSubsection node);
    void visitEBNFTermProdCharacterClass(EBNFTermProdCharacterClass node);
    void visitEBNFTermProdCharacterRange(EBNFTermProdCharacterRange node);
    void visitEBNFTermProdConcatenation(EBNFTermProdConcatenation node);
    /**
     * Interface-level methods are called in addition to the class-level one, so an implementation
     * overriding both handles the same node twice.
     */
    void visitEBNFTermProdExpr(EBNFTermProdExpr node);
    void visitEBNFTermProdKleenePlusExpr(EBNFTermProdKleenePlusExpr node);
    void visitEBNFTermProdKleeneStarExpr(EBNFTermProdKleeneStarExpr node);
    void visitEBNFTermProdLiteralString(EBNFTermProdLiteralString node);
    void visitEBNFTermProdNotExpr(EBNFTermProdNotExpr node);
    void visitEBNFTermProdOperable(EBNFTermProdOperable node);
    void visitEBNFTermProdOptionalExpr(EBNFTermProdOptionalExpr node);
    void visitEBNFTermProdRegex(EBNFTermProdRegex node);
    void visitEBNFTermProdUpToExpr(EBNFTermProdUpToExpr node);
    void visitEBNFTerminalProduction(EBNFTerminalProduction node);
}
