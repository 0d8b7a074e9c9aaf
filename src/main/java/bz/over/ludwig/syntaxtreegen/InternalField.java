package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * An internal field in a class, which visitors skip
 */
public class InternalField extends Field {
    /**
     * Constructs a new internal field
     *
     * @param visibility The visibility of the field
     * @param type       The type of the field
     * @param name       The name of the field
     * @param canBeNull  Whether the field can have the value 'null'
     */
    public InternalField(@NonNull Visibility visibility,
                         @NonNull Type type,
                         @NonNull String name,
                         boolean canBeNull) {
        // The prefix is empty and every name starts with "", so getPrefixedName puts the
        // capitalised prepend in front: "count" with "node" gives "Nodecount".
        super(visibility, type, name, "", canBeNull);
    }

    /**
     * Constructs a new internal field with default private visibility
     *
     * @param type      The type of the field
     * @param name      The name of the field
     * @param canBeNull Whether the field can have the value 'null'
     */
    public InternalField(@NonNull Type type,
                         @NonNull String name,
                         boolean canBeNull) {
        // Defaults to PRIVATE visibility and, like the other constructor, uses an empty prefix.
        super(Visibility.PRIVATE, type, name, "", canBeNull);
    }

    /**
     * Visit this internal field using an ACST visitor
     *
     * @param visitor the visitor with which to visit the field
     */
    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
    }

    /**
     * Visit this internal field using an AST visitor
     *
     * @param visitor the visitor with which to visit the field
     */
    @Override
    void visitUsing(@NonNull ASTDesignVisitor visitor) {
    }
}
