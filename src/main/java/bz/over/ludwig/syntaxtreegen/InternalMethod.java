package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Internal method
 */
public class InternalMethod extends Method {
    /**
     * Constructs a new, 'empty' method with public visibility
     *
     * @param returnType The return type of the method
     * @param name       The name of the method
     */
    public InternalMethod(@NonNull Type returnType, @NonNull String name, int parameters, boolean canReturnNull) {
        // Visibility is PUBLIC via the Method constructor; the prefix is empty.
        super(returnType, name, "", parameters, canReturnNull);
    }

    /**
     * Constructs a new, 'empty' method
     *
     * @param visibility The visibility of the method
     * @param name       The name of the method
     */
    public InternalMethod(@NonNull Visibility visibility,
                          @NonNull Type returnType,
                          @NonNull String name,
                          int parameters,
                          boolean canReturnNull) {
        super(visibility, returnType, name, "", parameters, canReturnNull);
    }

    /**
     * Internal methods produce nothing for either visitor.
     */
    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
    }

    @Override
    void visitUsing(@NonNull ASTDesignVisitor visitor) {
    }
}
