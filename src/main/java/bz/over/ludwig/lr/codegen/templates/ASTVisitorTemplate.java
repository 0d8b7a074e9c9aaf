/*
 * Writes the Java source of a depth-first visitor to a PrintStream. Its class and list callbacks
 * walk into children, while its general, token and interface callbacks are empty. The fixed
 * callbacks are printed first. Then one method is printed for each entry of visitorMethods, in
 * list order, and an empty list gives a class with only the fixed callbacks.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of ASTVisitor, whose callback for each class and for lists descends into the
 * node's children, while the callbacks for interfaces do nothing.
 */
public class ASTVisitorTemplate extends PredefinedASTClassTemplate
{
    public ASTVisitorTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    /**
     * Set by each process call, and read by every print that follows.
     */
    private PrintStream out;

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
            print("/**\n");
            print(" * Each class callback, and visitASTListNode, descends into the node's children. visitASTNode,\n");
            print(" * visitToken and the interface callbacks do nothing. Because accept calls the class callback\n");
            print(" * first, each node is traversed once. Overriding a class callback without calling\n");
            print(" * traverseChildren skips that node's subtree.\n");
            print(" */\n");
            print("public class ASTVisitor implements IASTVisitor {\n");
            print("    protected void traverseChildren(IASTNode node) {\n");
            print("        for (IASTNode child : node.getChildren()) {\n");
            print("            child.accept(this);\n");
            print("        }\n");
            print("    }\n");
            print("\n");
            print("    public void visitASTNode(IASTNode node) { }\n");
            print("    \n");
            print("    // The token leaves of the concrete syntax tree\n");
            print("    public void visitToken(Token node) { }\n");
            print("    \n");
            print("    // Classes \"restricted\" to List<T>\n");
            // Lists are walked here and not in visitASTNode, which is empty. Since accept calls
            // both, the children are walked only once.
            print("    public void visitASTListNode(IASTListNode<?> node) { traverseChildren(node); }\n");
            print("    \n");
            print("    // AST Node classes\n");
            for (PrototypeASTStrategy.VisitorMethod m : visitorMethods)
            {
                // For an entry named visitFoo of type Foo that is not an interface, this prints
                // "public void visitFoo(Foo node) { traverseChildren(node); }". For an interface
                // the body is empty, so the walk is not repeated for a node that also reaches its
                // class callback.
                print("    public void "); print(m.name); print("("); print(m.type); print(" node) { "); print(m.isInterface ? "" : "traverseChildren(node); "); print("}\n");
            }
            print("}\n");
        }
    }
}
