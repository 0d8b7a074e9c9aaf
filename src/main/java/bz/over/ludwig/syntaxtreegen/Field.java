package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A field in a class
 */
public class Field extends FieldOrMethod {
    /**
     * Constructs a new (nongeneric) field
     *
     * @param visibility The visibility of the field
     * @param type       The type of the field
     * @param name       The name of the field
     * @param prefix     The prefix in the name of the field
     * @param canBeNull  Whether the field can have the value 'null'
     */
    public Field(@NonNull Visibility visibility,
                 @NonNull Type type,
                 @NonNull String name,
                 @NonNull String prefix,
                 boolean canBeNull) {
        super(visibility, type, name, prefix, canBeNull);
    }

    /**
     * Constructs a new (nongeneric) field with default private visibility
     *
     * @param type      The type of the field
     * @param name      The name of the field
     * @param prefix    The prefix in the name of the field
     * @param canBeNull Whether the field can have the value 'null'
     */
    public Field(@NonNull Type type,
                 @NonNull String name,
                 @NonNull String prefix,
                 boolean canBeNull) {
        // The default here is PRIVATE, unlike the PUBLIC initial value declared in FieldOrMethod.
        super(Visibility.PRIVATE, type, name, prefix, canBeNull);
    }

    /**
     * Visit this field using an ACST visitor
     *
     * @param visitor the visitor with which to visit the field
     */
    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        // The stored nullability flag is passed on as the field's nullability.
        visitor.visitField(visibility, type, name, canReturnNull);
    }

    /**
     * Visit this field using an AST visitor
     *
     * @param visitor the visitor with which to visit the field
     */
    @Override
    void visitUsing(@NonNull ASTDesignVisitor visitor) {
        visitor.visitField(visibility, type, name, canReturnNull);
    }
}
