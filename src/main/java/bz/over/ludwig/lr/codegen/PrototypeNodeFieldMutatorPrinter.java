package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.ast.NodeField;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Prints the setter of a field of a node class, which makes the node the parent of the new value.
 */
public class PrototypeNodeFieldMutatorPrinter
{
    @NonNull
    private final NodeField field;

    public PrototypeNodeFieldMutatorPrinter( @NonNull final NodeField field )
    {
        this.field = field;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "    public void " + this.field.getMutatorMethodName() + "(" + this.field.getType().toString( PrototypeASTStrategy.TYPES ) + " newValue) {\n"
            + "        " + this.field.getName() + " = newValue;\n"
            + "        if (newValue != null) newValue.setParent(this);\n"
            + "    }\n";
    }
}
