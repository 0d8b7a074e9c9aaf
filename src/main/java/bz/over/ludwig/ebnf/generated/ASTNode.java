package bz.over.ludwig.ebnf.generated;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Superclass of every node class and of Token. A subclass numbers its fields in source order
 * through getNumASTFields, getASTField and setASTField, and everything here works on those
 * indices. equals and hashCode are left as identity, so nodes can serve as keys of a map.
 */
public abstract class ASTNode implements IASTNode {

    private IASTNode parent;

    public IASTNode getParent() { return parent; }
    public void setParent(IASTNode parent) { this.parent = parent; }

    public abstract void accept(IASTVisitor visitor);

    protected abstract int getNumASTFields();

    protected abstract IASTNode getASTField(int index);

    protected abstract void setASTField(int index, IASTNode value);

    /**
     * The non-null fields, in index order.
     */
    public Iterable<? extends IASTNode> getChildren() {
        List<IASTNode> children = new ArrayList<IASTNode>();
        for (int i = 0; i < getNumASTFields(); i++)
            if (getASTField(i) != null)
                children.add(getASTField(i));
        return children;
    }

    /**
     * Copies the whole subtree. The copy has no parent.
     */
    @Override
    public Object clone() {
        try {
            ASTNode copy = (ASTNode) super.clone();
            copy.parent = null;
            for (int i = 0; i < getNumASTFields(); i++)
                if (getASTField(i) != null)
                    copy.setASTField(i, (IASTNode) getASTField(i).clone());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /**
     * The replaced child loses its parent. A null withNode leaves the field empty.
     */
    public void replaceChild(IASTNode node, IASTNode withNode) {
        for (int i = 0; i < getNumASTFields(); i++) {
            if (getASTField(i) == node) {
                setASTField(i, withNode);
                node.setParent(null);
                return;
            }
        }
        throw new IllegalArgumentException("Not a child of this node");
    }

    public void removeFromTree() { removeFromTree(this); }
    public void replaceWith(IASTNode newNode) { replaceWith(this, newNode); }
    public void replaceWith(String literalString) { replaceWith(this, literalString); }
    public <T extends IASTNode> Set<T> findAll(Class<T> targetClass) { return findAll(this, targetClass); }
    public <T extends IASTNode> T findNearestAncestor(Class<T> targetClass) { return findNearestAncestor(this, targetClass); }
    public <T extends IASTNode> T findFirst(Class<T> targetClass) { return findFirst(this, targetClass); }
    public <T extends IASTNode> T findLast(Class<T> targetClass) { return findLast(this, targetClass); }
    public Token findFirstToken() { return findFirst(Token.class); }
    public Token findLastToken() { return findLast(Token.class); }
    public boolean isFirstChildInList() { return isFirstChildInList(this); }
    public void printOn(PrintStream out) { printOn(this, out); }

    /**
     * The source text of the subtree, as printOn writes it.
     */
    @Override
    public String toString() { return toString(this); }

    // The methods below use only IASTNode, so ASTListNode, which cannot extend this class,
    // shares them.

    static void removeFromTree(IASTNode node) {
        node.getParent().replaceChild(node, null);
    }

    static void replaceWith(IASTNode node, IASTNode newNode) {
        node.getParent().replaceChild(node, newNode);
    }

    /**
     * The new token has no terminal and no whitetext.
     */
    static void replaceWith(IASTNode node, String literalString) {
        replaceWith(node, new Token(null, literalString));
    }

    /**
     * The node itself counts, and the set is in preorder.
     */
    static <T extends IASTNode> Set<T> findAll(IASTNode node, Class<T> targetClass) {
        Set<T> result = new LinkedHashSet<T>();
        if (targetClass.isInstance(node))
            result.add(targetClass.cast(node));
        for (IASTNode child : node.getChildren())
            result.addAll(child.findAll(targetClass));
        return result;
    }

    static <T extends IASTNode> T findNearestAncestor(IASTNode node, Class<T> targetClass) {
        for (IASTNode ancestor = node.getParent(); ancestor != null; ancestor = ancestor.getParent())
            if (targetClass.isInstance(ancestor))
                return targetClass.cast(ancestor);
        return null;
    }

    /**
     * The first match in preorder, the node itself included; null if there is none.
     */
    static <T extends IASTNode> T findFirst(IASTNode node, Class<T> targetClass) {
        if (targetClass.isInstance(node))
            return targetClass.cast(node);
        for (IASTNode child : node.getChildren()) {
            T first = child.findFirst(targetClass);
            if (first != null)
                return first;
        }
        return null;
    }

    /**
     * The last match in preorder, the node itself included; null if there is none.
     */
    static <T extends IASTNode> T findLast(IASTNode node, Class<T> targetClass) {
        T result = targetClass.isInstance(node) ? targetClass.cast(node) : null;
        for (IASTNode child : node.getChildren()) {
            T last = child.findLast(targetClass);
            if (last != null)
                result = last;
        }
        return result;
    }

    static boolean isFirstChildInList(IASTNode node) {
        return node.getParent() instanceof IASTListNode
            && !((IASTListNode<?>) node.getParent()).isEmpty()
            && ((IASTListNode<?>) node.getParent()).get(0) == node;
    }

    static void printOn(IASTNode node, PrintStream out) {
        for (IASTNode child : node.getChildren())
            child.printOn(out);
    }

    static String toString(IASTNode node) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        node.printOn(new PrintStream(bytes));
        return bytes.toString();
    }
}
