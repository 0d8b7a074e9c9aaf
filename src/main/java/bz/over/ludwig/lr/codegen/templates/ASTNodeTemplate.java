/*
 * Writes the Java source of the abstract node superclass to a PrintStream. The emitted class
 * reaches its children only through three abstract methods that number its fields by index. From
 * those it builds child listing, deep cloning and child replacement. Static helpers that need only
 * IASTNode handle removal, replacement, searches, first-in-list checks and printing, and the list
 * class emitted by ASTListNodeTemplate calls these same helpers. Each instance method here
 * forwards to its helper, and searches recurse through each child's own method.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of ASTNode, the superclass of every node class and of Token, which numbers
 * its children through getNumASTFields, getASTField and setASTField.
 */
public class ASTNodeTemplate extends PredefinedASTClassTemplate
{
    public ASTNodeTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    /**
     * Set by each process call, and read by every print that follows.
     */
    private PrintStream out;

    /**
     * Writes the text as is, with no newline added.
     */
    private void print(String string)
    {
        out.print(string);
    }

    @Override
    public void process(PrintStream out)
    {
        // This must come first, because every print below uses the field.
        this.out = out;
        {
            print("\n");
            print("import java.io.ByteArrayOutputStream;\n");
            print("import java.io.PrintStream;\n");
            print("import java.util.ArrayList;\n");
            print("import java.util.LinkedHashSet;\n");
            print("import java.util.List;\n");
            print("import java.util.Set;\n");
            print("\n");
            print("/**\n");
            print(" * Superclass of every node class and of Token. A subclass numbers its fields in source order\n");
            print(" * through getNumASTFields, getASTField and setASTField, and everything here works on those\n");
            print(" * indices. equals and hashCode are left as identity, so nodes can serve as keys of a map.\n");
            print(" */\n");
            print("public abstract class ASTNode implements IASTNode {\n");
            print("\n");
            print("    private IASTNode parent;\n");
            print("\n");
            print("    public IASTNode getParent() { return parent; }\n");
            print("    public void setParent(IASTNode parent) { this.parent = parent; }\n");
            print("\n");
            print("    public abstract void accept(IASTVisitor visitor);\n");
            print("\n");
            print("    protected abstract int getNumASTFields();\n");
            print("\n");
            print("    protected abstract IASTNode getASTField(int index);\n");
            print("\n");
            print("    protected abstract void setASTField(int index, IASTNode value);\n");
            print("\n");
            print("    /**\n");
            print("     * The non-null fields, in index order.\n");
            print("     */\n");
            // Index order follows the field numbering a subclass gives, so children come in the
            // order that subclass chose, and null fields are skipped.
            print("    public Iterable<? extends IASTNode> getChildren() {\n");
            print("        List<IASTNode> children = new ArrayList<IASTNode>();\n");
            print("        for (int i = 0; i < getNumASTFields(); i++)\n");
            print("            if (getASTField(i) != null)\n");
            print("                children.add(getASTField(i));\n");
            print("        return children;\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Copies the whole subtree. The copy has no parent.\n");
            print("     */\n");
            print("    @Override\n");
            print("    public Object clone() {\n");
            print("        try {\n");
            // Object.clone copies every field, the parent link included, so the parent is cleared
            // and each non-null child is replaced by a copy.
            print("            ASTNode copy = (ASTNode) super.clone();\n");
            print("            copy.parent = null;\n");
            print("            for (int i = 0; i < getNumASTFields(); i++)\n");
            print("                if (getASTField(i) != null)\n");
            // Each child is cloned through its own clone, so lists and nodes below it are copied
            // in depth.
            print("                    copy.setASTField(i, (IASTNode) getASTField(i).clone());\n");
            print("            return copy;\n");
            // Object.clone throws this unless the class is Cloneable. It is wrapped in an Error,
            // so clone declares no checked exception.
            print("        } catch (CloneNotSupportedException e) {\n");
            print("            throw new Error(e);\n");
            print("        }\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * The replaced child loses its parent. A null withNode leaves the field empty.\n");
            print("     */\n");
            print("    public void replaceChild(IASTNode node, IASTNode withNode) {\n");
            // Matches by identity and replaces only the first field that holds node. If no field
            // holds it, this throws without changing anything.
            print("        for (int i = 0; i < getNumASTFields(); i++) {\n");
            print("            if (getASTField(i) == node) {\n");
            print("                setASTField(i, withNode);\n");
            print("                node.setParent(null);\n");
            print("                return;\n");
            print("            }\n");
            print("        }\n");
            print("        throw new IllegalArgumentException(\"Not a child of this node\");\n");
            print("    }\n");
            print("\n");
            // These forward to the static helpers below, which ASTListNode also calls.
            print("    public void removeFromTree() { removeFromTree(this); }\n");
            print("    public void replaceWith(IASTNode newNode) { replaceWith(this, newNode); }\n");
            print("    public void replaceWith(String literalString) { replaceWith(this, literalString); }\n");
            print("    public <T extends IASTNode> Set<T> findAll(Class<T> targetClass) { return findAll(this, targetClass); }\n");
            print("    public <T extends IASTNode> T findNearestAncestor(Class<T> targetClass) { return findNearestAncestor(this, targetClass); }\n");
            print("    public <T extends IASTNode> T findFirst(Class<T> targetClass) { return findFirst(this, targetClass); }\n");
            print("    public <T extends IASTNode> T findLast(Class<T> targetClass) { return findLast(this, targetClass); }\n");
            print("    public Token findFirstToken() { return findFirst(Token.class); }\n");
            print("    public Token findLastToken() { return findLast(Token.class); }\n");
            print("    public boolean isFirstChildInList() { return isFirstChildInList(this); }\n");
            print("    public void printOn(PrintStream out) { printOn(this, out); }\n");
            print("\n");
            print("    /**\n");
            print("     * The source text of the subtree, as printOn writes it.\n");
            print("     */\n");
            print("    @Override\n");
            print("    public String toString() { return toString(this); }\n");
            print("\n");
            print("    // The methods below use only IASTNode, so ASTListNode, which cannot extend this class,\n");
            print("    // shares them.\n");
            print("\n");
            // The parent does the work through its replaceChild. For a root node, whose getParent
            // is null, this throws NullPointerException.
            print("    static void removeFromTree(IASTNode node) {\n");
            print("        node.getParent().replaceChild(node, null);\n");
            print("    }\n");
            print("\n");
            print("    static void replaceWith(IASTNode node, IASTNode newNode) {\n");
            print("        node.getParent().replaceChild(node, newNode);\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * The new token has no terminal and no whitetext.\n");
            print("     */\n");
            print("    static void replaceWith(IASTNode node, String literalString) {\n");
            // Wraps the string in a Token with a null terminal and passes it to the replacement
            // above.
            print("        replaceWith(node, new Token(null, literalString));\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * The node itself counts, and the set is in preorder.\n");
            print("     */\n");
            // The LinkedHashSet keeps preorder: the node first, then each child's results in turn.
            // Because it is a set, an element that equals one already added is not added again.
            print("    static <T extends IASTNode> Set<T> findAll(IASTNode node, Class<T> targetClass) {\n");
            print("        Set<T> result = new LinkedHashSet<T>();\n");
            print("        if (targetClass.isInstance(node))\n");
            print("            result.add(targetClass.cast(node));\n");
            print("        for (IASTNode child : node.getChildren())\n");
            print("            result.addAll(child.findAll(targetClass));\n");
            print("        return result;\n");
            print("    }\n");
            print("\n");
            print("    static <T extends IASTNode> T findNearestAncestor(IASTNode node, Class<T> targetClass) {\n");
            // The walk starts at the parent, so the node itself never counts, even when it is of
            // the target class.
            print("        for (IASTNode ancestor = node.getParent(); ancestor != null; ancestor = ancestor.getParent())\n");
            print("            if (targetClass.isInstance(ancestor))\n");
            print("                return targetClass.cast(ancestor);\n");
            print("        return null;\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * The first match in preorder, the node itself included; null if there is none.\n");
            print("     */\n");
            // Stops at the first hit. A matching node returns itself before any child is searched,
            // so a match never yields its own descendants.
            print("    static <T extends IASTNode> T findFirst(IASTNode node, Class<T> targetClass) {\n");
            print("        if (targetClass.isInstance(node))\n");
            print("            return targetClass.cast(node);\n");
            print("        for (IASTNode child : node.getChildren()) {\n");
            print("            T first = child.findFirst(targetClass);\n");
            print("            if (first != null)\n");
            print("                return first;\n");
            print("        }\n");
            print("        return null;\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * The last match in preorder, the node itself included; null if there is none.\n");
            print("     */\n");
            print("    static <T extends IASTNode> T findLast(IASTNode node, Class<T> targetClass) {\n");
            // Starts with the node itself, then lets each later child's last match override it.
            // With a matching root whose first child holds m1 and whose second child holds none,
            // the result is m1.
            print("        T result = targetClass.isInstance(node) ? targetClass.cast(node) : null;\n");
            print("        for (IASTNode child : node.getChildren()) {\n");
            print("            T last = child.findLast(targetClass);\n");
            print("            if (last != null)\n");
            print("                result = last;\n");
            print("        }\n");
            print("        return result;\n");
            print("    }\n");
            print("\n");
            print("    static boolean isFirstChildInList(IASTNode node) {\n");
            // isEmpty is checked before get(0), which would throw on an empty list. The comparison
            // is by identity.
            print("        return node.getParent() instanceof IASTListNode\n");
            print("            && !((IASTListNode<?>) node.getParent()).isEmpty()\n");
            print("            && ((IASTListNode<?>) node.getParent()).get(0) == node;\n");
            print("    }\n");
            print("\n");
            // Writes nothing of its own; all text comes from descendants whose printOn writes
            // output, in the order getChildren gives.
            print("    static void printOn(IASTNode node, PrintStream out) {\n");
            print("        for (IASTNode child : node.getChildren())\n");
            print("            child.printOn(out);\n");
            print("    }\n");
            print("\n");
            print("    static String toString(IASTNode node) {\n");
            // Prints into a byte buffer. ByteArrayOutputStream.toString then decodes it with the
            // platform default charset.
            print("        ByteArrayOutputStream bytes = new ByteArrayOutputStream();\n");
            print("        node.printOn(new PrintStream(bytes));\n");
            print("        return bytes.toString();\n");
            print("    }\n");
            print("}\n");
        }
    }
}
