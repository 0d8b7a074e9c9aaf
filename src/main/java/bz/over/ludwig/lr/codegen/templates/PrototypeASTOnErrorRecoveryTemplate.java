/*
 * Emits a fragment of Java statements indented for a method body, not a whole type. The text
 * expects errorInfo, HashMap, IASTListNode and IASTNode to be in scope where it is inserted. The
 * generated loop replaces each discarded symbol that is a HashMap with the list stored under its
 * "errorRecoveryList" key. It then sets that list as the parent of each of the list's non-null
 * elements. process(PrintStream) sets out before printing, and process() returns the text.
 */
package bz.over.ludwig.lr.codegen.templates;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class PrototypeASTOnErrorRecoveryTemplate
{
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

    public void process(PrintStream out)
    {
        this.out = out;
        {
            // The generated loop indexes the list so the entry at i can be swapped in place with
            // set(i, ...), which leaves the size and later indices unchanged.
            print("        for (int i = 0; i < errorInfo.discardedSymbols.size(); i++)\n");
            print("        {\n");
            print("            if (errorInfo.discardedSymbols.get(i) instanceof HashMap)\n");
            print("            {\n");
            print("                HashMap map = (HashMap)errorInfo.discardedSymbols.get(i);\n");
            print("                IASTListNode<IASTNode> errorRecoveryList = (IASTListNode<IASTNode>)map.get(\"errorRecoveryList\");\n");
            print("                errorInfo.<IASTNode>getDiscardedSymbols().set(i, errorRecoveryList);\n");
            print("                for (IASTNode n : errorRecoveryList)\n");
            // The generated null check skips empty slots in the recovered list before setParent is
            // called.
            print("                    if (n != null)\n");
            print("                        n.setParent(errorRecoveryList);\n");
            print("            }\n");
            print("        }\n");
        }
    }
}
