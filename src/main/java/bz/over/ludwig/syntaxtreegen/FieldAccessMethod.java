package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Field access method implementation
 */
public class FieldAccessMethod extends Method {
    /** The field whose value is returned */
    protected @NonNull Field field;

    /** Whether this method should check whether the field is null instead of directly returning it */
    protected boolean checkIfNotNull;

    /**
     * Constructs a new, 'empty' field access method
     *
     * @param visibility     The visibility of the method
     * @param name           The name of the method
     * @param prefix         The prefix to prepend to the name of the method
     * @param field          The field of which the value is to be returned
     * @param checkIfNotNull Whether this method should check whether the field is null instead of directly returning it
     */
    public FieldAccessMethod(@NonNull Visibility visibility,
                             @NonNull String name,
                             @NonNull String prefix,
                             @NonNull Field field,
                             boolean checkIfNotNull) {
        // A null check returns a boolean, otherwise the field's own type is returned
        super(visibility, checkIfNotNull ? Type.BOOLEAN : field.type, name, prefix, 0, field.canReturnNull);
        // The method takes no parameters. Its nullability comes from the field even when it
        // returns the boolean null check.
        this.field = field;
        this.checkIfNotNull = checkIfNotNull;
    }

    public boolean shouldCheckIfNotNull() {
        return this.checkIfNotNull;
    }

    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        // Only AST visitors handle field access methods; an ACST visit always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    void visitUsing(@NonNull ASTDesignVisitor visitor) {
        visitor.visitFieldAccessMethod(this);
    }

    /**
     * Returns the name of the field whose value is accessed by this method
     *
     * @return the name of the field whose value is accessed by this method
     */
    public @NonNull String getFieldName() {
        // Reads the field's current name, so a later prefixName on the field shows up here.
        return field.getName();
    }
}
