/*
 * Base class for templates that emit predefined AST types. It holds the generation settings that
 * subclasses read while writing their output in process.
 */
package bz.over.ludwig.lr.codegen.templates;

import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.PrototypeASTStrategy;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public abstract class PredefinedASTClassTemplate
{
    @NonNull
    protected LRParserTemplate parserTemplate;
    
    protected boolean includePatternMatching;

    @CheckForNull
    protected String preprocDirectiveType;

    @NonNull
    protected NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods;

    /**
     * Stores the given list reference itself, so changes made to the list before process runs show
     * up in the generated visitor methods.
     */
    public PredefinedASTClassTemplate(@NonNull LRParserTemplate parserTemplate, boolean includePatternMatching, @CheckForNull String preprocDirectiveType, @NonNull NonNullArrayList<PrototypeASTStrategy.VisitorMethod> visitorMethods)
    {
        this.parserTemplate = parserTemplate;
        this.includePatternMatching = includePatternMatching;
        this.preprocDirectiveType = preprocDirectiveType;
        this.visitorMethods = visitorMethods;
    }

    /**
     * Writes the generated source to out. The subclasses shown store out in a field before
     * printing.
     */
    public abstract void process(@NonNull PrintStream out);
}
