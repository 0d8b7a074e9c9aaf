package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * An accessor method of an ACST node class, with one case for each production it returns a
 * child for
 */
public class ACSTAccessorMethod extends MethodWithCases {
    /** The number of list index parameters passed on to the accessor of a pulled-up child */
    protected int delegateParameters;

    /**
     * Constructs a new accessor method without cases
     *
     * @param returnType    The return type of the method
     * @param name          The name of the method
     * @param prefix        The name prefix of the method, which helps when renaming the method
     * @param parameters    The number of list index parameters of the method itself
     * @param canReturnNull Whether the method can return null
     */
    public ACSTAccessorMethod(@NonNull Type returnType, @NonNull String name, @NonNull String prefix, int parameters,
                              boolean canReturnNull) {
        super(returnType, name, prefix, parameters, canReturnNull);
    }

    /**
     * Returns the number of list index parameters of the generated method: its own and those
     * passed on to a pulled-up child's accessor
     */
    @Override
    public int countParameters() {
        return parameters + delegateParameters;
    }

    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        visitor.visitACSTAccessorMethod(visibility, type, name, parameters, delegateParameters, cases);
    }
}
