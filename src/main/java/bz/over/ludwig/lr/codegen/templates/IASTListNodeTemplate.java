/*
 * Writes the Java source of a generic list-node interface to a given stream. process stores the
 * stream in a field and then prints fixed text through print, one piece per call. None of the
 * constructor's settings changes this output.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Emits the source of the IASTListNode interface, a node that is also a List of its elements.
 */
public class IASTListNodeTemplate extends PredefinedASTClassTemplate
{
    public IASTListNodeTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    /**
     * Set by process and read by print, so print works only after process has stored a stream
     * here.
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
            print("import java.util.List;\n");
            print("\n");
            print("/**\n");
            print(" * A syntax-tree node that is also a List of its element nodes.\n");
            print(" */\n");
            // The emitted interface extends both List and IASTNode, so any class implementing it
            // must supply every List method as well as the node methods.
            print("public interface IASTListNode<T> extends List<T>, IASTNode {\n");
            print("    /**\n");
            print("     * Inserts relative to an existing element rather than at an index.\n");
            print("     */\n");
            print("    public void insertBefore(T anchor, T element);\n");
            print("    public void insertAfter(T anchor, T element);\n");
            print("}\n");
        }
    }
}
