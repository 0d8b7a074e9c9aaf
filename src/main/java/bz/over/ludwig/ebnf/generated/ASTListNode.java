package bz.over.ludwig.ebnf.generated;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A list node. Its children are its non-null elements. equals and hashCode are those of
 * ArrayList, so two lists with the same elements are equal.
 */
@SuppressWarnings("serial")
public class ASTListNode<T extends IASTNode> extends ArrayList<T> implements IASTListNode<T> {

    private IASTNode parent;

    public IASTNode getParent() { return parent; }
    public void setParent(IASTNode parent) { this.parent = parent; }

    public Iterable<? extends IASTNode> getChildren() {
        List<IASTNode> children = new ArrayList<IASTNode>();
        for (T element : this)
            if (element != null)
                children.add(element);
        return children;
    }

    public void accept(IASTVisitor visitor) {
        visitor.visitASTListNode(this);
        visitor.visitASTNode(this);
    }

    /**
     * Inserts element before the first element identical to anchor.
     */
    public void insertBefore(T anchor, T element) {
        add(indexOfNode(anchor), element);
        if (element != null) element.setParent(this);
    }

    /**
     * Inserts element after the first element identical to anchor.
     */
    public void insertAfter(T anchor, T element) {
        add(indexOfNode(anchor) + 1, element);
        if (element != null) element.setParent(this);
    }

    /**
     * Elements are compared by identity. It throws when node is not an element.
     */
    protected int indexOfNode(IASTNode node) {
        for (int i = 0; i < size(); i++)
            if (get(i) == node)
                return i;
        throw new IllegalArgumentException("Not an element of this list");
    }

    /**
     * Copies the list and every element's subtree. The copy has no parent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        ASTListNode<T> copy = (ASTListNode<T>) super.clone();
        copy.parent = null;
        for (int i = 0; i < size(); i++) {
            if (get(i) != null) {
                copy.set(i, (T) get(i).clone());
                copy.get(i).setParent(copy);
            }
        }
        return copy;
    }

    /**
     * A null withNode removes the element from the list. The replaced element loses its parent.
     */
    @SuppressWarnings("unchecked")
    public void replaceChild(IASTNode node, IASTNode withNode) {
        int index = indexOfNode(node);
        if (withNode == null) {
            remove(index);
        } else {
            set(index, (T) withNode);
            withNode.setParent(this);
        }
        node.setParent(null);
    }

    public void removeFromTree() { ASTNode.removeFromTree(this); }
    public void replaceWith(IASTNode newNode) { ASTNode.replaceWith(this, newNode); }
    public void replaceWith(String literalString) { ASTNode.replaceWith(this, literalString); }
    public <N extends IASTNode> Set<N> findAll(Class<N> targetClass) { return ASTNode.findAll(this, targetClass); }
    public <N extends IASTNode> N findNearestAncestor(Class<N> targetClass) { return ASTNode.findNearestAncestor(this, targetClass); }
    public <N extends IASTNode> N findFirst(Class<N> targetClass) { return ASTNode.findFirst(this, targetClass); }
    public <N extends IASTNode> N findLast(Class<N> targetClass) { return ASTNode.findLast(this, targetClass); }
    public Token findFirstToken() { return findFirst(Token.class); }
    public Token findLastToken() { return findLast(Token.class); }
    public boolean isFirstChildInList() { return ASTNode.isFirstChildInList(this); }
    public void printOn(PrintStream out) { ASTNode.printOn(this, out); }

    /**
     * The source text of the list, separators included, as printOn writes it.
     */
    @Override
    public String toString() { return ASTNode.toString(this); }
}
