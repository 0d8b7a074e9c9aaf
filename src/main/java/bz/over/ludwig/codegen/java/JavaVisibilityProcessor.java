/*
 * Gives the Java modifier text for each visibility level; the non-empty ones end in a space so
 * they can prefix a declaration directly, and package visibility, having no keyword, is empty.
 */
package bz.over.ludwig.codegen.java;

import bz.over.ludwig.codegen.VisibilityProcessor;

import edu.umd.cs.findbugs.annotations.NonNull;

public class JavaVisibilityProcessor implements VisibilityProcessor {

    @NonNull
    @Override
    public String privateVisibility() {
        return "private ";
    }

    @NonNull
    @Override
    public String protectedVisibility() {
        return "protected ";
    }

    @NonNull
    @Override
    public String packageVisibility() {
        return "";
    }

    @NonNull
    @Override
    public String publicVisibility() {
        return "public ";
    }

}
