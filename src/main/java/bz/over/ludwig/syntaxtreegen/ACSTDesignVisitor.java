package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.util.Quad;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A visitor for the members of an ACST node class, as {@link Clazz#visitUsing(ACSTDesignVisitor)}
 * walks them: its fields first, then its methods. Each case of a method is a production, the
 * index of a child in it, and the method and class that the case delegates to (or nulls).
 */
public interface ACSTDesignVisitor {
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
     * Visits the shouldVisitChild method, whose cases are the children it returns false for
     *
     * @param cases The cases of the method
     */
    void visitShouldVisitChildMethod(@NonNull NonNullArrayList<Quad<IProduction, Integer, Method, Clazz>> cases);

    /**
     * Visits the childIsPulledUp method, whose cases are the children it returns true for
     *
     * @param cases The cases of the method
     */
    void visitChildIsPulledUpMethod(@NonNull NonNullArrayList<Quad<IProduction, Integer, Method, Clazz>> cases);

    /**
     * Visits an accessor method, which returns a child (or a value from a child's accessor) for
     * each production it has a case for
     *
     * @param visibility         The visibility of the method
     * @param returnType         The return type of the method
     * @param name               The name of the method
     * @param parameters         The number of list index parameters of the method itself (0 or 1)
     * @param delegateParameters The number of list index parameters passed on to a child's accessor
     * @param cases              The cases of the method
     */
    void visitACSTAccessorMethod(@NonNull Visibility visibility, @NonNull Type returnType, @NonNull String name,
                                 int parameters, int delegateParameters,
                                 @NonNull NonNullArrayList<Quad<IProduction, Integer, Method, Clazz>> cases);
}
