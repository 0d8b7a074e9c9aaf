package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A class that is part of a design
 */
public abstract class Clazz implements Comparable<Clazz> {
    /** The name of the class */
    private @NonNull String name;

    /** The name of the class to instantiate instead of this class */
    private @NonNull String classToInstantiate;

    /** The name of the abstract class to use in references to this class */
    private @NonNull String classToReference;

    /** The name of the superclass */
    private @CheckForNull String superclassName;

    /** The interfaces that this class implements */
    private @NonNull TreeSet<String> interfaces = new TreeSet<>();

    /** The visibility of the class */
    private @NonNull Visibility visibility = Visibility.PUBLIC;

    /** The fields of this class */
    private @NonNull NonNullArrayList<Field> fields = new NonNullArrayList<>();

    /** The methods of this class */
    private @NonNull NonNullArrayList<Method> methods = new NonNullArrayList<>();

    /**
     * Constructs a new class with the given name only
     */
    public Clazz(@NonNull String name) {
        // Passing nulls gives a class that is instantiated and referenced under its own name, with
        // no superclass and no interfaces.
        this(name, null, null, null, null);
    }

    /**
     * Constructs a new Class with a given name and specified abstract
     *
     * @param name                  The name of the class
     * @param instantiateName       The name of the class to instantiate instead of this class
     * @param referenceName         The name of the abstract to use in references to this class
     * @param superclassName        The name of the superclass of class to create
     * @param interfaceName         The name of the interface implemented by the class to create
     */
    public Clazz(@NonNull String name,
                 @CheckForNull String instantiateName,
                 @CheckForNull String referenceName,
                 @CheckForNull String superclassName,
                 @CheckForNull String interfaceName) {
        this.name = name;
        // The names fall back in a chain: the reference name defaults to the instantiation name,
        // which defaults to the class name. This line must run before the next one, because the
        // next one reads the result. Example: for name "Expr" with instantiateName "ExprImpl" and
        // no referenceName, both the instantiation and the reference name become "ExprImpl".
        this.classToInstantiate = instantiateName == null ? name : instantiateName;
        this.classToReference = referenceName == null ? classToInstantiate : referenceName;
        this.superclassName = superclassName;

        if (interfaceName != null) {
            this.interfaces.add(interfaceName);
        }
    }

    /**
     * Add an interface implemented by this class
     */
    protected void addInterface(@NonNull String name) {
        this.interfaces.add(name);
    }

    /**
     * Merges the contents of another class into this one
     */
    void mergeContentsOf(@NonNull Clazz other) throws IGrammar.SemanticException {
        // Check to see if we differ on instantiation
        if (!other.classToInstantiate.equals(this.classToInstantiate)) {
            // An instantiation class equal to the class's own name counts as not explicitly set.
            // If ours is unset we adopt the other's, and if only the other's is unset we keep
            // ours. We throw only when both are set and differ. The reference name and the
            // superclass are never changed by a merge.
            if (this.classToInstantiate.equals(this.name)) {
                // This class does not explicitly indicate an instantiation class, so take the other one's
                this.classToInstantiate = other.classToInstantiate;
            } else if (!other.classToInstantiate.equals(other.name)) {
                // If the classes differ on instantiation and both explicitly indicate the instantiation class (i.e.
                // their instantiation class != their class name), this is a problem.
                throw new IGrammar.SemanticException("The instantiation class for " + this.name + " is ambiguous:\n"
                        + "Both " + this.classToInstantiate + " and " + other.classToInstantiate + " are indicated.");
            }
        }

        // Add the potentially differing interfaces to this class' interfaces
        this.interfaces.addAll(other.interfaces);

        // Copy the fields. If they already exist, they simply aren't copied.
        for (Field f : other.fields) {
            // Presence is decided by FieldOrMethod.equals (kind, visibility, type, name). A field
            // with the same name but another type or visibility is therefore added alongside, and
            // detectConflictingFields reports it later.
            this.ensure(f);
        }

        // Copy the methods. If they already exist, they simply aren't copied.
        for (Method m : other.methods) {
            // Method equality does not compare parameter counts, so a method differing from an
            // existing one only in parameter count is not added.
            this.ensure(m);
        }
    }

    /**
     * Returns the name of the class
     *
     * @return the name of the class
     */
    public @NonNull String getClassName() {
        return name;
    }

    /**
     * Retrieves the name of the class to instantiate instead of this class
     *
     * @return The name of the class to instantiate instead of this class
     */
    public @NonNull String getClassToInstantiate() {
        return classToInstantiate;
    }

    /**
     * Returns the name to be used in references to this class
     *
     * @return the name to be used in references to this class
     */
    public @NonNull String getReferenceIdentifier() {
        return classToReference;
    }

    /**
     * Returns the superclass' name (as a string)
     *
     * @return the superclass' name (as a string)
     */
    public @CheckForNull String getSuperclassName() {
        return superclassName;
    }

    /**
     * Returns the interfaces implemented by this class
     *
     * @return the interfaces implemented by this class
     */
    public @CheckForNull TreeSet<String> getInterfaces() {
        return interfaces;
    }

    /**
     * Returns the visibility of this class
     *
     * @return the visibility of this class
     */
    public @NonNull Visibility getVisibility() {
        return visibility;
    }

    /**
     * Returns whether this class has public visibility
     *
     * @return whether this class has public visibility
     */
    public boolean isPublic() {
        return visibility == Visibility.PUBLIC;
    }

    /**
     * Sets the visibility of this class
     *
     * @param visibility The desired visibility
     */
    void setVisibility(@NonNull Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Ensure the presence of a (specified) field in this class and returns it
     *
     * @param f The field which must be present
     * @return The field that was in the class
     */
    protected <T extends Field> T ensure(@NonNull T f) {
        // Check whether this field is already present
        int i = fields.indexOf(f);

        // If so, we're done
        if (i >= 0) {
            // The element already in the list is returned, not f, so callers must keep working
            // with the returned instance. The cast is unchecked.
            return (T) fields.get(i);
        }

        // Otherwise add it
        fields.add(f);
        // f itself becomes the stored member and is returned.
        return f;
    }

    /**
     * Ensure the presence of a (specified) method in this class and returns it
     *
     * @param m The method which must be present
     * @return The method that was in the class
     */
    protected <T extends Method> T ensure(@NonNull T m) {
        // Check whether this method is present
        int i = methods.indexOf(m);

        // If so, we're done
        if (i >= 0) {
            // As for fields, the existing equal method is returned instead of m.
            return (T) methods.get(i);
        }

        // If not, add it
        methods.add(m);
        return m;
    }

    /**
     * Returns whether this class contains a method with the specified name in it
     *
     * @param name The name of the method
     * @return Whether this class contains a method with the specified name in it
     */
    protected boolean containsMethod(@NonNull String name) {
        // Look for the specified method among our methods
        for (Method m : methods) {
            // Matches on name only, whatever the type, visibility or parameter count.
            if (m.getName().equals(name)) {
                return true;
            }
        }

        // If the method was not present, it isn't present
        return false;
    }

    /**
     * Returns whether the other object is a class with the same visibility, name, fields and methods
     */
    @Override
    public boolean equals(@CheckForNull Object o) {
        if (o == null || !(o instanceof Clazz)) {
            return false;
        } else {
            Clazz other = (Clazz) o;
            // The instantiation name, reference name, superclass and interfaces take no part in
            // equality.
            return visibility == other.visibility && name.equals(other.name) && fields.equals(other.fields)
                    && methods.equals(other.methods);
        }
    }

    /**
     * Returns a hashcode for this instance
     *
     * @return A hashcode for this instance
     */
    @Override
    public int hashCode() {
        // Built from the same four members that equals compares.
        return visibility.hashCode() + name.hashCode() + fields.hashCode() + methods.hashCode();
    }

    /**
     * Detects two differing fields in this class with the same name
     */
    void detectConflictingFields() throws IGrammar.SemanticException {
        for (Field f1 : fields) {
            for (Field f2 : fields) {
                // Every ordered pair is checked, including each field with itself, which
                // conflict() rejects by identity.
                if (conflict(f1, f2)) {
                    throw new IGrammar.SemanticException("Fields conflict in " + this.getClassName() + ":\n" + f1 + f2);
                }
            }
        }
    }

    /**
     * Detects two differing methods in this class with the same name
     */
    void detectConflictingMethods() throws IGrammar.SemanticException {
        for (Method m1 : methods) {
            for (Method m2 : methods) {
                if (conflict(m1, m2)) {
                    // Throws on the first conflicting pair found. Each pair is met twice, once in
                    // each order.
                    throw new IGrammar.SemanticException("Methods conflict in " + this.getClassName() + ":\n" + m1
                            + "\n" + m2 + "\n");
                }
            }
        }
    }

    /**
     * Detects two differing fields or methods with the same name
     */
    protected boolean conflict(@CheckForNull FieldOrMethod m1, @CheckForNull FieldOrMethod m2) {
        // A conflict means two distinct, non-null members that share a name but are not equal, for
        // instance through a different type or visibility. A null on either side is never a
        // conflict.
        return m1 != null && m2 != null &&
                m1 != m2 &&
                m1.getName().equals(m2.getName()) &&
                !m1.equals(m2);
    }

    /**
     * Returns the field with the specified name, if it exists in this class
     */
    protected @CheckForNull Field getField(@NonNull String name) {
        for (Field f : this.fields) {
            // Returns the first match in insertion order, or null if no field has this name.
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the method with the specified name, if it exists in this class
     */
    protected @CheckForNull Method getMethod(@NonNull String name) {
        for (Method m : this.methods) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Returns amount of fields in this class
     */
    public int numFields() {
        return this.fields.size();
    }

    /**
     * Returns amount of public methods in this class
     */
    public int numPublicMethods() {
        int count = 0;
        for (Method m : this.methods) {
            // Only PUBLIC methods are counted; protected and private ones are left out.
            if (m.isPublic()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns all fields in this class
     *
     * @return all fields
     */
    public @NonNull NonNullArrayList<Field> getFields() {
        // Returns the list itself, so changes made through it change this class.
        return fields;
    }

    /**
     * Returns all methods implemented by this class
     *
     * @return all methods implemented by this class
     */
    public @NonNull NonNullArrayList<Method> getMethods() {
        return methods;
    }

    /**
     * visitUsing the class using an ACST visitor
     *
     * @param visitor the visitor with which to visit the class
     */
    public void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        // Fields are visited before methods, each group in insertion order.
        for (Field f : fields) {
            f.visitUsing(visitor);
        }
        for (Method m : methods) {
            m.visitUsing(visitor);
        }
    }

    /**
     * visitUsing the class using an AST visitor
     *
     * @param visitor the visitor with which to visit the class
     */
    public void visitUsing(@NonNull ASTDesignVisitor visitor) {
        for (Field f : fields) {
            f.visitUsing(visitor);
        }
        for (Method m : methods) {
            m.visitUsing(visitor);
        }
    }

    /**
     * Returns a string representing this class' contents
     *
     * @return An appropriate string representation of this class and its contents
     */
    @Override
    public @NonNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(visibility + " class " + name + ":\n");
        for (Field f : fields) {
            sb.append("\n    " + f.toString() + "\n");
        }
        for (Method m : methods) {
            sb.append("\n    " + m.toString() + "\n");
        }
        return sb.toString();
    }

    /**
     * Classes are ordered by name only, so two classes with the same name compare as 0 even when
     * equals is false.
     */
    public int compareTo(Clazz other) {
        return name.compareTo(other.name);
    }
}
