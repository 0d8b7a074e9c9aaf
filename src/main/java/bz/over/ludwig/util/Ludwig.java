package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.regex.Pattern;

public final class Ludwig {
	@NonNull public static final String PROGRAM   = "Ludwig";
	@NonNull public static final String VERSION   = "1.0 alpha 14";
	@NonNull public static final String AUTHOR    = "Jane Q. Developer";
	@NonNull public static final String COPYRIGHT = "(C) Copyright 2010 Jane Q. Developer.  All rights reserved.";
	
	private Ludwig() {}
	
	/* *** Utility methods *** */
	
	@NonNull private static final Pattern terminal        = Pattern.compile("[A-Za-z0-9\\-_]+");
	/**
	 * Names use letters, digits, hyphen and underscore. A nonterminal wraps such a name in angle
	 * brackets, e.g. <expr-list>, and a label ends it with a colon, e.g. rule_1:.
	 */
	@NonNull private static final Pattern nonterminal     = Pattern.compile("<[A-Za-z0-9\\-_]+>");
	@NonNull private static final Pattern label           = Pattern.compile("[A-Za-z0-9\\-_]+:");
	
	@NonNull
	public static String getProgramDescription() {
		return PROGRAM + " " + VERSION;
	}
	
	@NonNull
	public static String getProgramBanner() {
		return getProgramDescription() + "\n" + COPYRIGHT + "\n";
	}
	
	public static boolean isValidTerminalName(@NonNull String s) {
		// matches() requires the whole string to fit the pattern, so "a b" and the empty string
		// are both rejected.
		return terminal.matcher(s).matches();
	}

	public static boolean isValidNonterminalName(@NonNull String s) {
		return nonterminal.matcher(s).matches();
	}

	public static boolean isValidProductionLabel(@NonNull String s) {
		return label.matcher(s).matches();
	}

	/**
	 * Accepts either form. The leading angle bracket and the trailing colon keep the two forms
	 * from overlapping.
	 */
	public static boolean isValidNonterminalOrProductionLabel(@NonNull String s) {
		return isValidNonterminalName(s) || isValidProductionLabel(s);
	}

}
