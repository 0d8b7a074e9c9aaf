/*
 * Supplies a target language's spelling of each Visibility level, one method per constant.
 */
package bz.over.ludwig.codegen;

import edu.umd.cs.findbugs.annotations.NonNull;

public interface VisibilityProcessor {

	@NonNull public String privateVisibility();
	@NonNull public String protectedVisibility();
	@NonNull public String packageVisibility();
	@NonNull public String publicVisibility();

}
