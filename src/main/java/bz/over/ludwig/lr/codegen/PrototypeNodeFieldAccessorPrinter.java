package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.ast.NodeField;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Prints the getter of a field of a node class on a line of its own, e.g.
 * <code>    public Token getKey() { return key; }</code>.
 */
public class PrototypeNodeFieldAccessorPrinter
{
    @NonNull
    private final NodeField field;

    public PrototypeNodeFieldAccessorPrinter( @NonNull final NodeField field )
    {
        this.field = field;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "    public " + this.field.getAccessorMethodType().toString( PrototypeASTStrategy.TYPES ) + " " + this.field.getAccessorMethodName()
            + "() { return " + this.field.getName() + "; }\n";
    }
}
