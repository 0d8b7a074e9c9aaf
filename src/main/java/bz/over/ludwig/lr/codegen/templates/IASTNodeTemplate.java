/*
 * Generates the Java source of the IASTNode interface as text and writes it to a PrintStream. The
 * inherited settings shape the output: includePatternMatching adds four pattern-matching methods,
 * and preprocDirectiveType selects one of two printOn signatures. process(PrintStream) must run
 * first because it stores the stream in out, which both print helpers write to. process() wraps
 * that call and returns the captured text as a String.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class IASTNodeTemplate extends PredefinedASTClassTemplate
{
    public IASTNodeTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        super(parserTemplate, includePatternMatching, preprocDirectiveType, visitorMethods);
    }

    /**
     * Prefixes every line of string with prefix and rejoins the lines with '\n', with no newline
     * after the last line. String.split drops trailing empty strings, so blank lines at the end of
     * the input do not appear in the result.
     */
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
     * Set on each call to process(PrintStream). One instance holds one target at a time, so
     * overlapping process calls on the same instance write into whichever stream was set last.
     */
    private PrintStream out;

    /**
     * Java picks this overload when the argument's static type is not String. A null object writes
     * nothing, whereas print(String) hands null to PrintStream.print, which writes "null".
     */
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
        // Output is captured in memory, and toString decodes the bytes with the platform default
        // charset.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        process(new PrintStream(result));
        return result.toString();
    }

    @Override
    public void process(PrintStream out)
    {
        this.out = out;
        {
            // The emitted imports cover only java.io and java.util. Token, IASTVisitor and
            // ASTMatcher in the output therefore resolve only if the generated file shares their
            // package.
            print("import java.io.PrintStream;\n");
            print("import java.util.List;\n");
            print("import java.util.Set;\n");
            print("\n");
            print("@SuppressWarnings(\"all\")\n");
            print("public interface IASTNode extends Cloneable\n");
            print("{\n");
            print("    Object clone();\n");
            print("    IASTNode getParent();\n");
            print("    void setParent(IASTNode parent);\n");
            print("    Iterable<? extends IASTNode> getChildren();\n");
            print("    void accept(IASTVisitor visitor);\n");
            print("    void replaceChild(IASTNode node, IASTNode withNode);\n");
            print("    void removeFromTree();\n");
            print("    void replaceWith(IASTNode newNode);\n");
            print("    void replaceWith(String literalString);\n");
            print("    <T extends IASTNode> Set<T> findAll(Class<T> targetClass);\n");
            print("    <T extends IASTNode> T findNearestAncestor(Class<T> targetClass);\n");
            print("    <T extends IASTNode> T findFirst(Class<T> targetClass);\n");
            print("    <T extends IASTNode> T findLast(Class<T> targetClass);\n");
            print("    Token findFirstToken();\n");
            print("    Token findLastToken();\n");
            print("    boolean isFirstChildInList();\n");
            if (includePatternMatching) {
            print("    boolean matches(IASTNode pattern);\n");
            print("    <T extends IASTNode> ASTMatcher.Match<T> match(T pattern);\n");
            print("    <T extends IASTNode> List<ASTMatcher.Match<T>> matchAll(T pattern);\n");
            print("    <T extends IASTNode> void replaceAll(T pattern, T replacement);\n");
            }
            // The two conditions are complements, so exactly one printOn signature is emitted.
            // With preprocDirectiveType "Dir", the second branch writes "    Dir
            // printOn(PrintStream out, Dir currentPreprocessorDirective);".
            if (preprocDirectiveType == null)
            print("    void printOn(PrintStream out);\n");
            if (preprocDirectiveType != null)
            {
            print("    "); print(preprocDirectiveType); print(" printOn(PrintStream out, "); print(preprocDirectiveType); print(" currentPreprocessorDirective);\n");
            }
            print("}\n");
        }
    }
}
