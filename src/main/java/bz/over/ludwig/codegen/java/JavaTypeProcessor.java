package bz.over.ludwig.codegen.java;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Maps grammar types to Java type names as they appear in generated source.
 */
public class JavaTypeProcessor implements TypeProcessor {

    @NonNull
    @Override
    public String booleanType() {
        return "boolean";
    }

    @NonNull
    @Override
    public String integerType() {
        return "int";
    }

    @NonNull
    @Override
    public String objectType() {
        return "Object";
    }

    @NonNull
    @Override
    public String customType(@NonNull String typeName) {
        return typeName;
    }

    @NonNull
    @Override
    public String listType(@NonNull Type elementType) {
        // The element type is rendered through this same processor, so elements use the same
        // spellings as top-level types, except that a primitive takes its boxed name.
        return "List<" + typeArgument(elementType) + ">";
    }

    @NonNull
    @Override
    public String pairType(@NonNull Type elementType1, @NonNull Type elementType2) {
        return "Pair<" + typeArgument(elementType1) + ", " + typeArgument(elementType2) + ">";
    }

    /** A type as a generic type argument, which cannot be primitive: int and boolean are boxed. */
    @NonNull
    protected String typeArgument(@NonNull Type type) {
        final String name = type.toString(this);
        return name.equals("int") ? "Integer" : name.equals("boolean") ? "Boolean" : name;
    }

}
