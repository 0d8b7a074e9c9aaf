/*
 * Writes the token class by running one resource template onto a caller-supplied stream, using the
 * public fields as the template's inputs.
 */
package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

public class TokenClassTemplate extends JavaTemplate
{
    private static final String TOKEN_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/TokenClass.java.txt";

    public String tokenBaseClass = "Object";
    /**
     * Each flag is either null or a marker object. Only shouldGenerateTokenClass is set here; the
     * others stay null unless a caller assigns them.
     */
    public Object shouldGenerateTokenClass;
    public Object shouldGenerateTokenClassAndIsCSTOrACST;
    public Object shouldGenerateTokenClassAndIsACST;
    public Object shouldGenerateTokenClassAndIsAST;
    @NonNull public String token;

    public TokenClassTemplate(@NonNull final IdentifierUtil identUtil, @NonNull final boolean shouldGenerateTokenClass, @NonNull final String token)
    {
        super(identUtil);
        // Turns the boolean into flag form: a new object for true, null for false.
        this.shouldGenerateTokenClass = shouldGenerateTokenClass ? new Object() : null;
        this.token = token;
    }

    public void process(@NonNull final PrintStream out) throws Exception
    {
        process(TOKEN_TEMPLATE_FILE, TokenClassTemplate.class.getClassLoader().getResourceAsStream(TOKEN_TEMPLATE_FILE), out);
    }
}
