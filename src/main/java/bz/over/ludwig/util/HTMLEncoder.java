/*
 * Escapes text for HTML. Each character that has an entry in a per-instance substitution table is
 * replaced, and all others are copied, in one left-to-right pass. The table starts with the four
 * markup characters, and substitute can add or override entries before encode is called.
 */
package bz.over.ludwig.util;

import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.Map;

import edu.umd.cs.findbugs.annotations.NonNull;

public class HTMLEncoder {
    private Map<Character, String> substitutions = new HashMap<Character, String>();

    public HTMLEncoder() {
        substitutions.put('<', "&lt;");
        substitutions.put('>', "&gt;");
        substitutions.put('&', "&amp;");
        substitutions.put('\"', "&quot;");
    }

    /**
     * Replaces any existing entry for the character, so a default such as '&' can be redefined.
     */
    public void substitute(char character, String substitution) {
        substitutions.put(character, substitution);
    }

    public String encode(@NonNull String input) {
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
