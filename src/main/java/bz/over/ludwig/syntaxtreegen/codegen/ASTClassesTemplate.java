/*
 * Writes AST node source to a caller-supplied stream by passing the bundled ASTNode template
 * resource to the inherited JavaTemplate processing, with the token name fixed at construction.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class ASTClassesTemplate extends JavaTemplate
{
    private static final String AST_NODE_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ASTNode.java.txt";

    public Object cast = null;
    public Object shouldGenerateTokenClass;
    @NonNull public String token;

    public ASTClassesTemplate(@NonNull IdentifierUtil identUtil, @NonNull String token)
    {
        super(identUtil);
        this.token = token;
    }

    public void process(@NonNull PrintStream out)
            throws Exception
    {
        // The resource is looked up through this class's class loader; if it is missing,
        // getResourceAsStream returns null, and that null is passed on unchanged.
        process(AST_NODE_TEMPLATE_FILE, ASTClassesTemplate.class.getClassLoader().getResourceAsStream(AST_NODE_TEMPLATE_FILE), out);
    }
}
