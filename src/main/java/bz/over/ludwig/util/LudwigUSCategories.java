/*
 * Holds display names for categories of options as shared string constants. They cover general
 * settings, the lexer, the LALR(1) parser, Java code and several kinds of semantic actions, plus a
 * catch-all for other options.
 */
package bz.over.ludwig.util;

public class LudwigUSCategories {
	public static final String GENERAL      = "General";
	public static final String OTHER        = "Other Options";
	public static final String LEXER        = "Lexer";
	public static final String PARSER_LALR1 = "LALR(1) Parser";
	public static final String LANG_JAVA        = "Java Code";
	public static final String ACTION_INGRAMMAR = "Semantic Actions";
	public static final String ACTION_AST       = "AST";
	public static final String ACTION_ACST      = "ACST";
	public static final String ACTION_CAST      = "CAST";
	public static final String ACTION_CST       = "CST";

}
