/*
 * Generates the Java source of the IASTVisitor interface. It writes three fixed visit methods for
 * plain nodes, tokens and list nodes, then one method for each entry of the inherited
 * visitorMethods list, in list order. With an empty list, only the three fixed methods appear.
 * process(PrintStream) stores the stream in out before the print helpers use it, and process()
 * returns the captured text.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class IASTVisitorTemplate extends PredefinedASTClassTemplate
{
    public IASTVisitorTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    private static String multiline(String prefix, String string)
    {
        String[] lines = string.split("\r|\n|\r\n");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length; ++i)
        {
            if (i > 0) result.append('\n');
            result.append(prefix);
            result.append(lines[i]);
        }
        return result.toString();
    }

    /**
     * Assigned by process(PrintStream) and read by both print helpers, so calling either helper
     * before any process call fails on a null stream.
     */
    private PrintStream out;

    private void print(Object object)
    {
        if (object != null) out.print(object.toString());
    }

    private void print(String string)
    {
        out.print(string);
    }

    public String process()
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        process(new PrintStream(result));
        return result.toString();
    }

    @Override
    public void process(PrintStream out)
    {
        this.out = out;
        {
            // The output starts with a blank line and has no package or import lines. The types it
            // names must therefore be reachable from wherever the file is placed.
            print("\n");
            print("@SuppressWarnings(\"all\")\n");
            print("public interface IASTVisitor\n");
            print("{\n");
            print("    void visitASTNode(IASTNode node);\n");
            print("    void visitToken(Token node);\n");
            print("    void visitASTListNode(IASTListNode<?> node);\n");
            for (PrototypeASTStrategy.VisitorMethod m : visitorMethods)
            {
                // Each entry yields a line such as "    void visitFoo(Foo node);" when name is
                // visitFoo and type is Foo. Which print overload runs depends on the declared
                // types of name and type.
                print("    void "); print(m.name); print("("); print(m.type); print(" node);\n");
            }
            print("}\n");
        }
    }
}
