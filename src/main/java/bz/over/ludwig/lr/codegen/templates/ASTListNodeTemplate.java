/*
 * Writes the Java source of a generic list node class to a PrintStream, one fixed string at a
 * time. The emitted class extends ArrayList, keeps its own parent link, and gives its non-null
 * elements as its children. It inserts and replaces children by identity, and its clone copies
 * each element's subtree. The tree queries and printing go to the static helpers that
 * ASTNodeTemplate emits, so these two generated classes must be compiled together.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of ASTListNode, the list node that the semantic actions build for lists.
 */
public class ASTListNodeTemplate extends PredefinedASTClassTemplate
{
    public ASTListNodeTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    /**
     * The stream that print writes to. process sets it on each call, so every later print goes to
     * the stream given to the most recent process.
     */
    private PrintStream out;

    /**
     * Writes the text unchanged, with no newline added. Called before process has set out, this
     * throws NullPointerException.
     */
    private void print(String string)
    {
        out.print(string);
    }

    @Override
    public void process(PrintStream out)
    {
        // This must be the first step, because every print below reads the field.
        this.out = out;
        {
            print("\n");
            print("import java.io.PrintStream;\n");
            print("import java.util.ArrayList;\n");
            print("import java.util.List;\n");
            print("import java.util.Set;\n");
            print("\n");
            print("/**\n");
            print(" * A list node. Its children are its non-null elements. equals and hashCode are those of\n");
            print(" * ArrayList, so two lists with the same elements are equal.\n");
            print(" */\n");
            print("@SuppressWarnings(\"serial\")\n");
            print("public class ASTListNode<T extends IASTNode> extends ArrayList<T> implements IASTListNode<T> {\n");
            print("\n");
            print("    private IASTNode parent;\n");
            print("\n");
            print("    public IASTNode getParent() { return parent; }\n");
            print("    public void setParent(IASTNode parent) { this.parent = parent; }\n");
            print("\n");
            // Copies the non-null elements into a new list, so callers that change the result do
            // not change this node.
            print("    public Iterable<? extends IASTNode> getChildren() {\n");
            print("        List<IASTNode> children = new ArrayList<IASTNode>();\n");
            print("        for (T element : this)\n");
            print("            if (element != null)\n");
            print("                children.add(element);\n");
            print("        return children;\n");
            print("    }\n");
            print("\n");
            print("    public void accept(IASTVisitor visitor) {\n");
            // The list-specific callback runs before the general one, so a visitor's
            // visitASTListNode always sees a list before its visitASTNode does.
            print("        visitor.visitASTListNode(this);\n");
            print("        visitor.visitASTNode(this);\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Inserts element before the first element identical to anchor.\n");
            print("     */\n");
            // indexOfNode runs before add, so an anchor that is not in the list throws and leaves
            // the list unchanged. With [a, b, c], insertBefore(b, x) adds at index 1 and gives [a,
            // x, b, c].
            print("    public void insertBefore(T anchor, T element) {\n");
            print("        add(indexOfNode(anchor), element);\n");
            print("        if (element != null) element.setParent(this);\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Inserts element after the first element identical to anchor.\n");
            print("     */\n");
            print("    public void insertAfter(T anchor, T element) {\n");
            // With [a, b, c], insertAfter(b, x) finds b at 1 and adds at 2, giving [a, b, x, c];
            // for the last element the index equals size(), which appends.
            print("        add(indexOfNode(anchor) + 1, element);\n");
            print("        if (element != null) element.setParent(this);\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Elements are compared by identity. It throws when node is not an element.\n");
            print("     */\n");
            print("    protected int indexOfNode(IASTNode node) {\n");
            print("        for (int i = 0; i < size(); i++)\n");
            // Uses == rather than equals, so two equal but distinct nodes are kept apart, and a
            // null anchor matches the first null element.
            print("            if (get(i) == node)\n");
            print("                return i;\n");
            print("        throw new IllegalArgumentException(\"Not an element of this list\");\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Copies the list and every element's subtree. The copy has no parent.\n");
            print("     */\n");
            print("    @Override\n");
            print("    @SuppressWarnings(\"unchecked\")\n");
            print("    public Object clone() {\n");
            // ArrayList.clone copies the element references and the parent field, so the parent is
            // cleared and each element is replaced with its own copy.
            print("        ASTListNode<T> copy = (ASTListNode<T>) super.clone();\n");
            print("        copy.parent = null;\n");
            print("        for (int i = 0; i < size(); i++) {\n");
            // Null elements stay null in the copy, and each cloned element gets the copy as its
            // parent.
            print("            if (get(i) != null) {\n");
            print("                copy.set(i, (T) get(i).clone());\n");
            print("                copy.get(i).setParent(copy);\n");
            print("            }\n");
            print("        }\n");
            print("        return copy;\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * A null withNode removes the element from the list. The replaced element loses its parent.\n");
            print("     */\n");
            print("    @SuppressWarnings(\"unchecked\")\n");
            print("    public void replaceChild(IASTNode node, IASTNode withNode) {\n");
            print("        int index = indexOfNode(node);\n");
            // A null withNode removes the slot, which shifts later elements down by one. Otherwise
            // the slot keeps its index. In both cases the old node is unlinked last, after the
            // list has changed.
            print("        if (withNode == null) {\n");
            print("            remove(index);\n");
            print("        } else {\n");
            print("            set(index, (T) withNode);\n");
            print("            withNode.setParent(this);\n");
            print("        }\n");
            print("        node.setParent(null);\n");
            print("    }\n");
            print("\n");
            // Each of these calls the matching static helper in ASTNode, which needs only
            // IASTNode, so a list behaves like any other node.
            print("    public void removeFromTree() { ASTNode.removeFromTree(this); }\n");
            print("    public void replaceWith(IASTNode newNode) { ASTNode.replaceWith(this, newNode); }\n");
            print("    public void replaceWith(String literalString) { ASTNode.replaceWith(this, literalString); }\n");
            print("    public <N extends IASTNode> Set<N> findAll(Class<N> targetClass) { return ASTNode.findAll(this, targetClass); }\n");
            print("    public <N extends IASTNode> N findNearestAncestor(Class<N> targetClass) { return ASTNode.findNearestAncestor(this, targetClass); }\n");
            print("    public <N extends IASTNode> N findFirst(Class<N> targetClass) { return ASTNode.findFirst(this, targetClass); }\n");
            print("    public <N extends IASTNode> N findLast(Class<N> targetClass) { return ASTNode.findLast(this, targetClass); }\n");
            print("    public Token findFirstToken() { return findFirst(Token.class); }\n");
            print("    public Token findLastToken() { return findLast(Token.class); }\n");
            print("    public boolean isFirstChildInList() { return ASTNode.isFirstChildInList(this); }\n");
            print("    public void printOn(PrintStream out) { ASTNode.printOn(this, out); }\n");
            print("\n");
            print("    /**\n");
            print("     * The source text of the list, separators included, as printOn writes it.\n");
            print("     */\n");
            print("    @Override\n");
            print("    public String toString() { return ASTNode.toString(this); }\n");
            print("}\n");
        }
    }
}
