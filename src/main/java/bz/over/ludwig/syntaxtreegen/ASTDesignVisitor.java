package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A visitor for the members of an AST node class, as {@link Clazz#visitUsing(ASTDesignVisitor)}
 * walks them: its fields first, then its methods.
 */
public interface ASTDesignVisitor {
    /**
     * Visits a field
     *
     * @param visibility The visibility of the field
     * @param type       The type of the field
     * @param name       The name of the field
     * @param canBeNull  Whether the field can have the value 'null'
     */
    void visitField(@NonNull Visibility visibility, @NonNull Type type, @NonNull String name, boolean canBeNull);

    /**
     * Visits a method that returns the value of a field, or whether it is non-null
     *
     * @param m The method
     */
    void visitFieldAccessMethod(@NonNull FieldAccessMethod m);
}
