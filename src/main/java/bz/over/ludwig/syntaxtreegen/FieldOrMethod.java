package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A field or method in a class
 */
public abstract class FieldOrMethod implements Comparable<FieldOrMethod> {
    /** The visibility of the field */
    protected @NonNull Visibility visibility = Visibility.PUBLIC;

    /** The type of the field */
    protected @NonNull Type type;

    /** The name of the field */
    protected @NonNull String name;

    /** The prefix in the name of the field */
    protected @NonNull String prefix;

    /** Whether the field can have the value 'null' */
    protected boolean canReturnNull;

    /**
     * Constructs a new (nongeneric) field
     *
     * @param visibility  The visibility of the field
     * @param type        The type of the field
     * @param name        The name of the field
     * @param prefix      The prefix in the name of the field
     * @param canBeNull   Whether the field can have the value 'null'
     */
    public FieldOrMethod(@NonNull Visibility visibility,
                         @NonNull Type type,
                         @NonNull String name,
                         @NonNull String prefix,
                         boolean canBeNull) {
        // This replaces the PUBLIC initial value of visibility.
        this.visibility = visibility;
        this.type = type;
        this.name = name;
        this.prefix = prefix;
        this.canReturnNull = canBeNull;
    }

    /**
     * Alters the name of this field by prepending the argument to the name
     *
     * @param prepend The string to prepend to the name of this field
     */
    public void prefixName(@NonNull String prepend) {
        // The name is part of equals and hashCode, so renaming a member already stored in a
        // hash-based collection hides it from lookups there.
        name = getPrefixedName(prepend);
    }

    /**
     * Returns the prefixed version of the name
     */
    public @NonNull String getPrefixedName(@NonNull String prepend) {
        // If the name does not start with the expected prefix, we know we have to prefix it entirely
        if (!name.startsWith(prefix)) {
            // Example: with prefix "get", name "value" and prepend "x", the result is "xvalue".
            return prepend + name;
        }

        // If we have something to prepend, uppercase its first letter
        if (prepend.length() >= 1) {
            // Example: with prefix "get", name "getValue" and prepend "node", the result is
            // "getNodeValue". An empty prepend leaves the name unchanged.
            prepend = prepend.substring(0, 1).toUpperCase() + prepend.substring(1);
        }

        // Build our desired string
        return prefix + prepend + name.substring(prefix.length());
    }

    /**
     * Returns the visibility of the field
     *
     * @return the visibility of the field
     */
    public @NonNull Visibility getVisibility() {
        return visibility;
    }

    /**
     * Sets the visibility of the field
     *
     * @param visibility The desired visibility of the field
     */
    public void setVisibility(@NonNull Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Returns whether this field represents a public feature
     *
     * @return whether this field represents a public feature
     */
    public boolean isPublic() {
        return visibility == Visibility.PUBLIC;
    }

    /**
     * Returns the name of the field
     *
     * @return the name of the field
     */
    public @NonNull String getName() {
        return name;
    }

    /**
     * Returns the type of the field
     *
     * @return the type of the field
     */
    public @NonNull Type getType() {
        return type;
    }

    /**
     * Whether the field can have the value 'null'
     *
     * @return whether the field can have the value 'null'
     */
    public boolean canReturnNull() {
        return canReturnNull;
    }

    /**
     * visitUsing the field/method using an ACST visitor
     *
     * @param visitor the visitor with which to visit the field/method
     */
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        // The base class supports no visitor; concrete members override the visits they handle.
        throw new UnsupportedOperationException();
    }

    /**
     * visitUsing the field/method using an AST visitor
     *
     * @param visitor the visitor with which to visit the field/method
     */
    void visitUsing(@NonNull ASTDesignVisitor visitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(@CheckForNull Object o) {
        if (o == null) {
            return false;
        }
        // Check whether we are the same type of instance as other
        if ((this instanceof Field && !(o instanceof Field)) || (this instanceof Method && !(o instanceof Method))) {
            // A Field never equals a Method, or the other way round. Subclasses of the same kind,
            // such as InternalField and Field, can be equal.
            return false;
        }
        FieldOrMethod other = (FieldOrMethod) o;
        // The prefix and nullability take no part in equality.
        return visibility.equals(other.visibility) && type.equals(other.type) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same members that equals compares.
        return visibility.hashCode() + type.hashCode() + name.hashCode();
    }

    @Override
    public @NonNull String toString() {
        // The trailing newline is relied on by Method.toString, which strips the last character.
        return this.getClass().getSimpleName() + ": " + visibility + " " + type + " " + name + "\n";
    }

    public int compareTo(FieldOrMethod other) {
        // Ordered by name only, so compareTo can return 0 for members that are not equal.
        return name.compareTo(other.name);
    }
}
