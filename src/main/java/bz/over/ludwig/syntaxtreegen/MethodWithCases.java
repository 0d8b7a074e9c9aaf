package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.util.Callback3;
import bz.over.ludwig.util.Quad;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A method with cases
 */
public abstract class MethodWithCases extends Method {
    /** The cases of this method */
    protected @NonNull NonNullArrayList<Quad<IProduction, Integer, Method, Clazz>> cases = new NonNullArrayList<>();

    /**
     * Constructs a new, 'empty' method with cases
     *
     * @param returnType The return type of the method
     * @param name       The name of the method
     * @param prefix     The name prefix of the method, which helps when renaming the method
     * @param parameters The amount of parameters of the method
     */
    protected MethodWithCases(@NonNull Type returnType,
                              @NonNull String name,
                              @NonNull String prefix,
                              int parameters,
                              boolean canReturnNull) {
        super(returnType, name, prefix, parameters, canReturnNull);
    }

    /**
     * Constructs a new, 'empty' method with cases
     *
     * @param visibility The visibility of the method
     * @param returnType The return type of the method
     * @param name       The name of the method
     * @param prefix     The name prefix of the method, which helps when renaming the method
     * @param parameters The amount of parameters of the method
     */
    protected MethodWithCases(@NonNull Visibility visibility,
                              @NonNull Type returnType,
                              @NonNull String name,
                              @NonNull String prefix,
                              int parameters,
                              boolean canReturnNull) {
        super(visibility, returnType, name, prefix, parameters, canReturnNull);
    }

    /**
     * Adds a case to this method
     *
     * @param p     The production/sub-production for which the case is to be added
     * @param index The index in the production/sub-production for which the case is to be added
     */
    void addCase(@NonNull IProduction p, int index) {
        // A case added this way carries a null method and a null class, and forEachCase hands the
        // null method to the callback.
        addCase(p, index, null, null);
    }

    /**
     * Adds a case to this method with the associated method call
     *
     * @param p                     The production/sub-production for which the case is to be added
     * @param index                 The index in the production/sub-production for which the case is to be added
     * @param method                The method associated with the case
     * @param classContainingMethod The class containing that method
     */
    void addCase(@NonNull IProduction p, int index, @CheckForNull Method method,
                 @CheckForNull Clazz classContainingMethod) {
        // Cases are kept in insertion order. Duplicates are not detected.
        cases.add(new Quad<IProduction, Integer, Method, Clazz>(p, index, method, classContainingMethod));
    }

    /**
     * Adds all cases from another case method
     *
     * @param other The other case method
     */
    void addCases(@NonNull MethodWithCases other) {
        // The other method's case entries are appended after ours, sharing the same Quad objects;
        // duplicates are kept.
        cases.addAll(other.cases);
    }

    /**
     * Applies a callback to all cases of this method with cases
     *
     * @param callback The callback to execute once for each case
     */
    public void forEachCase(Callback3<IProduction, Integer, Method> callback) {
        for (Quad<IProduction, Integer, Method, Clazz> x : cases) {
            // The containing class, the fourth element, is not passed to the callback.
            callback.handle(x.getX(), x.getY(), x.getZ());
        }
    }

    /**
     * visitUsing the cases method using an ACST visitor
     *
     * @param visitor the visitor with which to visit the cases method
     */
    @Override
    abstract void visitUsing(@NonNull ACSTDesignVisitor visitor);


    @Override
    public boolean equals(@CheckForNull Object o) {
        // Cases take no part in equality, so two methods with different cases can be equal.
        return super.equals(o);
    }

    @Override
    public @NonNull String toString() {
        final StringBuilder sb = new StringBuilder();
        // The parent string already includes the parameter list and has no trailing newline.
        sb.append(super.toString());

        forEachCase(new Callback3<IProduction, Integer, Method>() {
            public void handle(IProduction production, Integer index, Method method) {
                sb.append("\n        ");
                // Each case is printed as the production on one line and the index on the next,
                // followed by "=> name" when a method is attached.
                sb.append(production.toString(false));
                sb.append("\n            ");
                sb.append(index);
                if (method != null) {
                    sb.append(" => ");
                    sb.append(method.getName());
                }
            }
        });
        return sb.toString();
    }
}
