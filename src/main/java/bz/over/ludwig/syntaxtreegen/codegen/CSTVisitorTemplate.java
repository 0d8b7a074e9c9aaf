/*
 * Writes CSTVisitor.java from one resource template onto a stream obtained from the file creator.
 * The parserClassName, token and imports fields are not assigned in this class, so they hold
 * whatever the caller set before process runs.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.util.IFileCreator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class CSTVisitorTemplate extends JavaTemplate
{
    private static final String TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/CSTVisitor.java.txt";

    @NonNull public String parserClassName;
    @NonNull public String token;
    @CheckForNull public String imports;

    public CSTVisitorTemplate(@NonNull final IdentifierUtil identUtil)
    {
        super(identUtil);
    }

    public void process(@NonNull final IFileCreator fileCreator, @NonNull final SyntaxTreeDesign<?> astDesign) throws Exception
    {
        // Each call writes a new CSTVisitor.java through the file creator.
        final PrintStream out = fileCreator.beginWritingFile("CSTVisitor.java");
        process(TEMPLATE_FILE, CSTVisitorTemplate.class.getClassLoader().getResourceAsStream(TEMPLATE_FILE), out);
        fileCreator.doneWritingFile();
    }
}
