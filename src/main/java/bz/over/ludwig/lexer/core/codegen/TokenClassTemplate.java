package bz.over.ludwig.lexer.core.codegen;

import bz.over.ludwig.codegen.IdentifierUtil;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Prints the body of a top-level token class for a generated parser (after its header): a token
 * holds the parser's <code>Terminal</code> and the text the lexer matched for it. The syntax tree
 * strategies print their own token class, which is also a tree node
 * ({@code bz.over.ludwig.syntaxtreegen.codegen.TokenClassTemplate}); for the token printed here,
 * the flags that ask for such a node are false.
 */
public class TokenClassTemplate
{
    private boolean shouldGenerateTokenClass;

    @NonNull
    private String token;

    @CheckForNull
    private String tokenBaseClass;

    @NonNull
    private String pkg;

    @NonNull
    private String parserClassName;

    private PrintStream out;

    /**
     * @param identUtil the identifier utility of the grammar
     * @param shouldGenerateTokenClass whether to print the class at all
     * @param isCSTOrACST whether the token is a node of a concrete syntax tree (false here)
     * @param isACST whether the token is a node of an annotated concrete syntax tree (false here)
     * @param token the name of the token class
     * @param tokenBaseClass the class that the token class extends, or null
     * @param pkg the package of the parser
     * @param parserClassName the name of the parser class, in which <code>Terminal</code> is nested
     */
    public TokenClassTemplate(@NonNull IdentifierUtil identUtil, boolean shouldGenerateTokenClass, boolean isCSTOrACST, boolean isACST,
        @NonNull String token, @CheckForNull String tokenBaseClass, @NonNull String pkg, @NonNull String parserClassName)
    {
        this.shouldGenerateTokenClass = shouldGenerateTokenClass;
        this.token = token;
        this.tokenBaseClass = tokenBaseClass;
        this.pkg = pkg;
        this.parserClassName = parserClassName;
    }

    private void print(String string)
    {
        out.print(string);
    }

    public void process(@NonNull PrintStream out)
    {
        this.out = out;
        if (!shouldGenerateTokenClass)
            return;

        // On demand, so that a Terminal class of the package itself (when the parser has none)
        // wins over the parser's.
        print("\n");
        print("import " + pkg + "." + parserClassName + ".*;\n");
        print("\n");
        print("/**\n");
        print(" * A token returned by the lexical analyzer: a terminal symbol and the text\n");
        print(" * that was matched for it.\n");
        print(" */\n");
        print("public class " + token + (tokenBaseClass == null ? "" : " extends " + tokenBaseClass) + "\n");
        print("{\n");
        print("    protected Terminal terminal;\n");
        print("    protected String text;\n");
        print("\n");
        print("    public " + token + "(Terminal terminal, String text)\n");
        print("    {\n");
        print("        this.terminal = terminal;\n");
        print("        this.text = text;\n");
        print("    }\n");
        print("\n");
        print("    public Terminal getTerminal()\n");
        print("    {\n");
        print("        return terminal;\n");
        print("    }\n");
        print("\n");
        print("    public String getText()\n");
        print("    {\n");
        print("        return text;\n");
        print("    }\n");
        print("\n");
        print("    @Override public String toString()\n");
        print("    {\n");
        print("        return terminal + \" \\\"\" + text + \"\\\"\";\n");
        print("    }\n");
        print("}\n");
    }
}
