/*
 * Writes the concrete-syntax-tree support classes by running three resource templates one after
 * another on a stream the caller supplies. The order of the process calls below is the order of
 * those classes in the output. The token name given to the constructor is held in a public field,
 * next to the acst flag.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class CSTClassesTemplate extends JavaTemplate
{
    private static final String CSTNODE_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/CSTNode.java.txt";
    private static final String INTERIOR_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/InteriorNode.java.txt";
    private static final String ERROR_NODE_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/InteriorNodeWithErrorRecoverySymbols.java.txt";

    @NonNull public String token;
    public Object acst;

    public CSTClassesTemplate(@NonNull final IdentifierUtil identUtil, @NonNull final String token)
    {
        super(identUtil);
        this.token = token;
    }

    /**
     * Neither opens nor closes the stream; the caller owns it and decides where this output lands.
     */
    public void process(@NonNull final PrintStream out) throws Exception
    {
        process(CSTNODE_TEMPLATE_FILE, CSTClassesTemplate.class.getClassLoader().getResourceAsStream(CSTNODE_TEMPLATE_FILE), out);
        process(INTERIOR_TEMPLATE_FILE, CSTClassesTemplate.class.getClassLoader().getResourceAsStream(INTERIOR_TEMPLATE_FILE), out);
        process(ERROR_NODE_TEMPLATE_FILE, CSTClassesTemplate.class.getClassLoader().getResourceAsStream(ERROR_NODE_TEMPLATE_FILE), out);
    }
}
