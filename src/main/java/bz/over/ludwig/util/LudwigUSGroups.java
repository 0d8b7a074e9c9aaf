/*
 * Holds display names for option groups as shared string constants, three of which share the Code
 * Customization prefix before a slash.
 */
package bz.over.ludwig.util;

public class LudwigUSGroups {
	public static final String CODE_CUSTOMIZATION_PARSER = "Code Customization/Parser";
	public static final String CODE_CUSTOMIZATION_LANG = "Code Customization/Language";
	public static final String CODE_CUSTOMIZATION_ACTIONS = "Code Customization/Actions";
	public static final String PARSER_OPTIONS = "Parser Options";
}
