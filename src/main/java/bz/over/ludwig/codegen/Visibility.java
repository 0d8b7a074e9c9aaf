/*
 * Access levels for generated members; each constant renders itself through the matching
 * VisibilityProcessor method, letting a target language choose its own keyword.
 */
package bz.over.ludwig.codegen;

import edu.umd.cs.findbugs.annotations.NonNull;

public enum Visibility {

	PRIVATE {
		@Override @NonNull
		public String toString(@NonNull VisibilityProcessor p) {
			return p.privateVisibility();
		}
	},

	PROTECTED {
		@Override @NonNull
		public String toString(@NonNull VisibilityProcessor p) {
			return p.protectedVisibility();
		}
	},

	PACKAGE {
		@Override @NonNull
		public String toString(@NonNull VisibilityProcessor p) {
			return p.packageVisibility();
		}
	},

	PUBLIC {
		@Override @NonNull
		public String toString(@NonNull VisibilityProcessor p) {
			return p.publicVisibility();
		}
	};

	@NonNull public abstract String toString(@NonNull VisibilityProcessor p);

	/**
	 * The neutral name is the lowercased constant, e.g. "package" for PACKAGE.
	 */
	@Override @NonNull
	public String toString() {
		return super.toString().toLowerCase();
	}

}
