/*
 * Describes types neutrally for generated code: toString(TypeProcessor) hands the type back to a
 * processor that spells it in the target language, while plain toString gives a readable neutral
 * name. Three shared constants cover integer, boolean and Object; ListType wraps an element type
 * and CustomType a name, and both define equality by content so equal descriptions compare equal.
 */
package bz.over.ludwig.codegen;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

public interface Type {

	final Type INTEGER = new Type() {
		@Override
		public @NonNull String toString(@NonNull TypeProcessor p) {
			return p.integerType();
		}
		@Override
		public @NonNull String toString() {
			return "integer";
		}
	};

	final Type BOOLEAN = new Type() {
		@Override
		public @NonNull String toString(@NonNull TypeProcessor p) {
			return p.booleanType();
		}
		@Override
		public @NonNull String toString() {
			return "boolean";
		}
	};

	final Type OBJECT = new Type() {
		@Override
		public @NonNull String toString(@NonNull TypeProcessor p) {
			return p.objectType();
		}
		@Override
		public @NonNull String toString() {
			return "Object";
		}
	};

	/**
	 * Plain toString gives e.g. "integer list"; equality compares element types, and the hash, 17
	 * times the element's hash, stays consistent with it.
	 */
	public final static class ListType implements Type {

		@NonNull protected Type elementType;

		public ListType(Type elementType) {
			this.elementType = elementType;
		}

		@Override
		public String toString(TypeProcessor p) {
			return p.listType(elementType);
		}

		@Override
		public String toString() {
			return elementType + " " + "list";
		}

		@Override
		public int hashCode() {
			return 17 * elementType.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			return (o != null && o.getClass().equals(getClass()) && ((ListType) o).elementType.equals(elementType));
		}

		public @NonNull Type getElementType() {
			return elementType;
		}

	}

	/**
	 * Equality and hash use only the name, so two CustomType("Foo") instances are interchangeable
	 * as map keys.
	 */
	public final static class CustomType implements Type {

		@NonNull
		private String type;

		public CustomType(@NonNull String s) {
			type = s;
		}

		@Override
		public boolean equals(@CheckForNull Object o) {
			if (o == null || !(o instanceof CustomType)) {
				return false;
			}
			return ((CustomType) o).type.equals(type);
		}

		@Override
		public int hashCode() {
			return type.hashCode();
		}

		@Override
		public @NonNull String toString() {
			return type;
		}

		@Override
		public @NonNull String toString(@NonNull TypeProcessor p) {
			return p.customType(type);
		}

		public @NonNull String getName() {
			return type;
		}

	}

	@NonNull public String toString(@NonNull TypeProcessor p);

}
