package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * The shouldVisitChild method, with its cases
 */
public class ShouldVisitChildMethod extends MethodWithCases {
    /** Constructs a new shouldVisitChild method */
    public ShouldVisitChildMethod() {
        // Protected, boolean, with no prefix, no parameters, and never returning null.
        super(Visibility.PROTECTED, Type.BOOLEAN, "shouldVisitChild", "", 0, false);
    }

    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        // The visitor gets the case list itself, including each case's containing class. No AST
        // visit is defined here, so one would throw from FieldOrMethod.
        visitor.visitShouldVisitChildMethod(cases);
    }
}
