/*
 * Spells each kind of type in one target language; Type implementations call the method matching
 * their kind when rendered.
 */
package bz.over.ludwig.codegen;

import edu.umd.cs.findbugs.annotations.NonNull;

public interface TypeProcessor {

	@NonNull public String integerType();
	@NonNull public String booleanType();
	@NonNull public String objectType();
	@NonNull public String customType(@NonNull String name);
	@NonNull public String listType(@NonNull Type elementType);
	@NonNull public String pairType(@NonNull Type elementType1, @NonNull Type elementType2);

}
