/*
 * Writes the Java source of a visitor to a PrintStream in which only visitASTNode descends into
 * children. Token, list and per-type callbacks are all printed empty. One method is printed for
 * each entry of visitorMethods, in list order. Subclasses override the specific callbacks to act
 * on nodes, and the walk still goes on through visitASTNode.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of GenericASTVisitor, in which only visitASTNode descends into the children.
 */
public class GenericASTVisitorTemplate extends PredefinedASTClassTemplate
{
    public GenericASTVisitorTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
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
            print(" * Only visitASTNode descends into children. Every type-specific callback does nothing by default.\n");
            print(" * Because accept calls visitASTNode last, a parent's specific callbacks all run before any of its\n");
            print(" * children are visited. Overriding a specific callback does not stop traversal; overriding\n");
            print(" * visitASTNode does.\n");
            print(" */\n");
            print("public class GenericASTVisitor implements IASTVisitor {\n");
            print("    protected void traverseChildren(IASTNode node) {\n");
            print("        for (IASTNode child : node.getChildren()) {\n");
            print("            // Each child dispatches through its own accept, so every child gets the same chain\n");
            print("            // from specific to general callbacks.\n");
            print("            child.accept(this);\n");
            print("        }\n");
            print("    }\n");
            print("\n");
            // The single place where descent happens. Because ASTListNode's accept ends by calling
            // visitASTNode, lists are walked too.
            print("    public void visitASTNode(IASTNode node) { traverseChildren(node); }\n");
            print("    \n");
            print("    // The token leaves of the concrete syntax tree\n");
            print("    public void visitToken(Token node) { }\n");
            print("    \n");
            print("    // Classes \"restricted\" to List<T>\n");
            // Left empty because the list's children are already walked through visitASTNode, so a
            // body here would visit them twice.
            print("    public void visitASTListNode(IASTListNode<?> node) { }\n");
            print("    \n");
            print("    // AST Node classes\n");
            for (PrototypeASTStrategy.VisitorMethod m : visitorMethods)
            {
                // Unlike ASTVisitorTemplate, this ignores m.isInterface, so every printed body is
                // empty, whatever the kind of type.
                print("    public void "); print(m.name); print("("); print(m.type); print(" node) { }\n");
            }
            print("}\n");
        }
    }
}
