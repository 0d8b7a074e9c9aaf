/*
 * Writes ASTVisitor.java from one resource template after choosing which node classes get visit
 * methods. process fills classes with public node classes, at most one per reference identifier.
 * The template is then processed with the hook methods supplying names, headers and method bodies.
 * The hooks and shouldInclude can be overridden, so a subclass can reuse the collection logic for
 * another visitor.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeNodeClass;
import bz.over.util.IFileCreator;
import bz.over.utils.nullcollections.NonNullHashSet;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class ASTVisitorTemplate<T extends SyntaxTreeNodeClass<T>> extends JavaTemplate
{
    private static final String TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ASTVisitor.java.txt";

    /**
     * Flag object: it is non-null by default, which turns the token visit method on unless a
     * caller sets it to null.
     */
    @CheckForNull public Object shouldGenerateVisitTokenMethod = new Object();
    @NonNull public String token;
    @CheckForNull public String imports;
    @CheckForNull public String tokenImport;
    @CheckForNull public String insert;

    @NonNull public TreeSet<T> classes;
    public T clazz;

    @NonNull
    public String classHeader()
    {
        return "public class ASTVisitor";
    }

    @NonNull
    public String override()
    {
        return "";
    }

    @NonNull
    public String getASTClassName(@NonNull final T c)
    {
        return c.getReferenceIdentifier();
    }

    @NonNull
    public String getVisitMethodName(@NonNull final T c)
    {
        return identUtil.astVisitMethodName(c.getReferenceIdentifier());
    }

    @NonNull
    public String nodeParameterName(@NonNull final T c)
    {
        return "node";
    }

    @NonNull
    public String methodBody(@NonNull final T c)
    {
        return " { return true; }";
    }

    public ASTVisitorTemplate(@NonNull final IdentifierUtil identUtil)
    {
        super(identUtil);
    }

    public void process(@NonNull final IFileCreator fileCreator, @NonNull final SyntaxTreeDesign<T> astDesign) throws Exception
    {
        final NonNullHashSet<String> alreadyAdded = new NonNullHashSet<>();
        classes = new TreeSet<>();

        // Classes are keyed by reference identifier, and the first public class seen for an
        // identifier decides the outcome. The name is recorded even when shouldInclude rejects it,
        // so later classes with the same identifier are not reconsidered.
        for (final T c : astDesign)
        {
            if (c.isPublic() && !alreadyAdded.contains(getASTClassName(c)))
            {
                if (shouldInclude(getASTClassName(c)))
                    classes.add(c);

                alreadyAdded.add(getASTClassName(c));
            }
        }

        final PrintStream out = fileCreator.beginWritingFile("ASTVisitor.java");
        process(TEMPLATE_FILE, ASTVisitorTemplate.class.getClassLoader().getResourceAsStream(TEMPLATE_FILE), out);
        fileCreator.doneWritingFile();
    }

    /**
     * Hook for subclasses; the default keeps every class.
     */
    protected boolean shouldInclude(@NonNull final String className)
    {
        return true;
    }
}
