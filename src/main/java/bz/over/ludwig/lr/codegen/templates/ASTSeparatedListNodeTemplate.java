/*
 * Writes the Java source of a separated list node class to a PrintStream. The emitted class
 * extends the generated ASTListNode. Next to its elements it keeps a parallel list of separator
 * tokens, paired by index. getChildren interleaves the two, so separators show up in traversal and
 * printed text, and clone copies both lists.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of ASTSeparatedListNode, a list node that also keeps the separators between
 * its elements as children.
 */
public class ASTSeparatedListNodeTemplate extends PredefinedASTClassTemplate
{
    public ASTSeparatedListNodeTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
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
        this.out = out;
        {
            print("\n");
            print("import java.util.ArrayList;\n");
            print("import java.util.List;\n");
            print("\n");
            print("/**\n");
            print(" * A list whose elements are separated by tokens, such as \"a, b, c\". As a List it holds only the\n");
            print(" * elements; the separators are children too, so they stay in the tree and in its source text.\n");
            print(" */\n");
            print("@SuppressWarnings(\"serial\")\n");
            print("public class ASTSeparatedListNode<T extends IASTNode> extends ASTListNode<T> {\n");
            print("\n");
            print("    /**\n");
            print("     * separators.get(i) is the token before element i; the first element has none (null).\n");
            print("     */\n");
            print("    private ArrayList<Token> separators = new ArrayList<Token>();\n");
            print("\n");
            print("    /**\n");
            print("     * Appends element with the separator before it. Neither gets this list as its parent here.\n");
            print("     */\n");
            // The separator is added first, so its index matches the element's. Pairs added only
            // through this method keep separators.size() equal to size().
            print("    public void add(Token separator, T element) {\n");
            print("        separators.add(separator);\n");
            print("        add(element);\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Separators and elements alternate in source order. Null entries are left out.\n");
            print("     */\n");
            print("    @Override\n");
            print("    public Iterable<? extends IASTNode> getChildren() {\n");
            print("        List<IASTNode> children = new ArrayList<IASTNode>();\n");
            print("        for (int i = 0; i < size(); i++) {\n");
            // The bound check covers elements added without a separator, such as by the inherited
            // add or insertBefore. With separators [null, ","] and elements [a, b], the children
            // are a, ",", b. Pairing is by index alone.
            print("            if (i < separators.size() && separators.get(i) != null)\n");
            print("                children.add(separators.get(i));\n");
            print("            if (get(i) != null)\n");
            print("                children.add(get(i));\n");
            print("        }\n");
            print("        return children;\n");
            print("    }\n");
            print("\n");
            print("    /**\n");
            print("     * Copies the separators as well as the elements.\n");
            print("     */\n");
            print("    @Override\n");
            print("    @SuppressWarnings(\"unchecked\")\n");
            print("    public Object clone() {\n");
            // The inherited clone already copies the elements, but ArrayList.clone leaves the copy
            // pointing at this node's separators list. A fresh list is assigned, so the two nodes
            // do not share one.
            print("        ASTSeparatedListNode<T> copy = (ASTSeparatedListNode<T>) super.clone();\n");
            print("        copy.separators = new ArrayList<Token>();\n");
            print("        for (Token separator : separators) {\n");
            print("            Token separatorCopy = separator == null ? null : (Token) separator.clone();\n");
            print("            if (separatorCopy != null) separatorCopy.setParent(copy);\n");
            print("            copy.separators.add(separatorCopy);\n");
            print("        }\n");
            print("        return copy;\n");
            print("    }\n");
            print("}\n");
        }
    }
}
