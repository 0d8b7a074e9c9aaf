package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * The childIsPulledUp method, with its cases: the children labelled "^", whose members the
 * node shows as its own
 */
public class ChildIsPulledUpMethod extends MethodWithCases {
    /** Constructs a new childIsPulledUp method */
    public ChildIsPulledUpMethod() {
        super(Visibility.PROTECTED, Type.BOOLEAN, "childIsPulledUp", "", 0, false);
    }

    @Override
    void visitUsing(@NonNull ACSTDesignVisitor visitor) {
        visitor.visitChildIsPulledUpMethod(cases);
    }
}
