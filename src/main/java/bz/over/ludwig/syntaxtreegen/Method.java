package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A method in a class
 */
public abstract class Method extends FieldOrMethod {
    /** The amount of parameters of the method */
    protected int parameters;

    /**
     * Constructs a new, 'empty' method
     *
     * @param visibility The visibility of the method
     * @param returnType The return type of the method
     * @param name       The name of the method
     * @param prefix     The name prefix of the method, which helps when renaming the method
     */
    public Method(@NonNull Visibility visibility,
                  @NonNull Type returnType,
                  @NonNull String name,
                  @NonNull String prefix,
                  int parameters,
                  boolean canReturnNull) {
        super(visibility, returnType, name, prefix, canReturnNull);
        // The count is stored unchecked. Only hasParameter and toString use it.
        this.parameters = parameters;
    }

    /**
     * Constructs a new, 'empty' method
     *
     * @param returnType The return type of the method
     * @param name       The name of the method
     * @param prefix     The name prefix of the method, which helps when renaming the method
     */
    public Method(@NonNull Type returnType,
                  @NonNull String name,
                  @NonNull String prefix,
                  int parameters,
                  boolean canReturnNull) {
        // Methods default to PUBLIC visibility.
        this(Visibility.PUBLIC, returnType, name, prefix, parameters, canReturnNull);
    }

    /**
     * Returns the amount of parameters of the method
     *
     * @return The amount of parameters of the method
     */
    public int countParameters() {
        return parameters;
    }

    /**
     * Returns whether this method has a parameter
     *
     * @return true if this method has a parameter; false otherwise
     */
    public boolean hasParameter() {
        // False for zero and for any negative count.
        return parameters > 0;
    }

    /**
     * Returns whether the other object is the same as this object
     *
     * @return true if the other object is an equal instance; false otherwise
     */
    @Override
    public boolean equals(@CheckForNull Object o) {
        // Equality is exactly that of FieldOrMethod; the parameter count is not compared.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public @NonNull String toString() {
        // The parent string ends with a newline, which is cut off before the parameter list is
        // appended.
        StringBuilder sb = new StringBuilder();

        // Get a string from the super
        final String s = super.toString();

        // Build our string on it, without its trailing newline
        sb.append(s.substring(0, s.length() - 1));

        // Append the parameters' types
        if (countParameters() > 0) {
            // Every parameter is rendered as int. A count of 3 gives "(int, int, int)"; 0 or less
            // appends nothing.
            sb.append("(int");

            for (int i = 1; i < countParameters(); i++) {
                sb.append(", int");
            }
            sb.append(")");
        }
        return sb.toString();
    }
}
