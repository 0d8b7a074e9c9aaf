package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.ast.NodeField;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Prints the declaration of a field of a node class, e.g. <code>    Token key;</code>, on a line of
 * its own. Fields are package-private, so that the semantic actions can fill them in.
 */
public class PrototypeNodeFieldPrinter
{
    @NonNull
    private final NodeField field;

    /**
     * @param field the field
     * @param hostClassName the name of the class that declares it, which the declaration does not
     *        repeat
     */
    public PrototypeNodeFieldPrinter( @NonNull final NodeField field, @NonNull final String hostClassName )
    {
        this.field = field;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "    " + this.field.getType().toString( PrototypeASTStrategy.TYPES ) + " " + this.field.getName() + ";\n";
    }
}
