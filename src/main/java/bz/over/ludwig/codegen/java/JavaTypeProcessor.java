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
        // spellings as top-level types.
        return "List<" + elementType.toString(this) + ">";
    }

    @NonNull
    @Override
    public String pairType(@NonNull Type elementType1, @NonNull Type elementType2) {
        return "Pair<" + elementType1.toString(this) + ", " + elementType2.toString(this) + ">";
    }

}
