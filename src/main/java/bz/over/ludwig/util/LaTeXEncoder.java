/*
 * Escapes text for LaTeX by looking up each character in a per-instance table and copying
 * characters without an entry unchanged. substitute adds or replaces entries before encode runs.
 */
package bz.over.ludwig.util;

import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.Map;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Escapes LaTeX special characters in one pass. Inserted backslashes are not scanned again, so
 * "50%" becomes "50\%" and "^" becomes "\^{}", a caret rather than an accent on what follows.
 */
public class LaTeXEncoder {
    private Map<Character, String> substitutions = new HashMap<Character, String>();

    public LaTeXEncoder() {
        // Each Java literal here is a single backslash followed by the character, so '&' becomes
        // \& in the output.
        substitutions.put('&', "\\&");
        substitutions.put('%', "\\%");
        substitutions.put('{', "\\{");
        substitutions.put('}', "\\}");
        substitutions.put('_', "\\_");
        substitutions.put('^', "\\^{}");
        substitutions.put('$', "\\$");
        substitutions.put('#', "\\#");
        substitutions.put('~', "\\~{}");
        // A doubled backslash is a line break in LaTeX, so the textbackslash command is used
        // instead. Its {} stops a following letter from being read as part of the command name.
        substitutions.put('\\', "\\textbackslash{}");
    }

    public void substitute(char character, String substitution) {
        substitutions.put(character, substitution);
    }

    public String encode(@NonNull String input) {
        // The 16 extra chars give room for a few escapes before the builder must grow, since
        // escaping only lengthens the text.
        StringBuilder sb = new StringBuilder(input.length() + 16);

        for (int i = 0, length = input.length(); i < length; i++) {
            char c = input.charAt(i);
            String subst = substitutions.get(c);
            if (subst == null) {
                sb.append(c);
            } else {
                sb.append(subst);
            }
        }

        return sb.toString();
    }
}
