/*
 * Declares what every syntax-tree node offers: parent links, child iteration, visitor dispatch,
 * in-place edits, searches by class, first and last token lookup, and printing.
 */
package bz.over.ludwig.ebnf.generated;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

@SuppressWarnings("all")
public interface IASTNode extends Cloneable
{
    /**
     * Redeclared public so callers can clone through the interface; Object.clone itself is
     * protected.
     */
    Object clone();
    IASTNode getParent();
    void setParent(IASTNode parent);
    Iterable<? extends IASTNode> getChildren();
    void accept(IASTVisitor visitor);
    void replaceChild(IASTNode node, IASTNode withNode);
    void removeFromTree();
    void replaceWith(IASTNode newNode);
    void replaceWith(String literalString);
    <T extends IASTNode> Set<T> findAll(Class<T> targetClass);
    <T extends IASTNode> T findNearestAncestor(Class<T> targetClass);
    <T extends IASTNode> T findFirst(Class<T> targetClass);
    <T extends IASTNode> T findLast(Class<T> targetClass);
    Token findFirstToken();
    Token findLastToken();
    boolean isFirstChildInList();
    void printOn(PrintStream out);
}
