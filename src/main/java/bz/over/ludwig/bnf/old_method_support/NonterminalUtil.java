package bz.over.ludwig.bnf.old_method_support;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.regex.Pattern;

/**
 * Contains helper methods to set and retrieve nonterminal options in the production options.
 */
public class NonterminalUtil {

    /** Names of the valid nonterminal options. */
    @NonNull private static String keyRegex = "class|instantiate|superclass|interface|" +
                                           "oneof|protected|internal|decl|" +
                                           "custom|undocumentedinline";
    /**
     * matches() needs the whole key to equal one alternative, so "classes" and "Class" are
     * rejected. undocumentedinline must stay last in keyRegex, because the error message below
     * cuts everything from " undocumented" onward.
     */
    @NonNull private static Pattern keyPattern = Pattern.compile(keyRegex);
    /**
     * One or more dot-separated ASCII identifiers: "Foo" and "java.util.List" pass, but "1x",
     * ".a", "a." and "a..b" fail.
     */
    @NonNull private static Pattern identPattern = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**Sets a production option for a nonterminal.
     * @param nonterminal
     * The Nonterminal to set the nonterminal option on.
     * @param key
     * The key for the option.  Valid values are class, instantiate, superclass, interface, oneof, protected,
     * internal, decl, custom and undocumentedinline.
     * @param value
     * The value for the option.  The oneof, protected, internal, custom and undocumentedinline options must have an
     * empty value;  the value of the class option must be a possibly-fully-qualified Java identifier.
     * @throws IGrammar.SemanticException
     * If the key is not a valid option or the value is not allowed for that option.
     */
    public static void setProductionOption(@NonNull Nonterminal nonterminal, @NonNull String key, @CheckForNull String value)
            throws IGrammar.SemanticException
    {
        if ( !keyPattern.matcher(key).matches()) {
            // Undocumented options are left out of the list shown to the user
            throw new IGrammar.SemanticException("\"" + key + "\" is not a valid option.  Valid options are: " + keyRegex.replaceAll("\\|"," ").replaceAll(" undocumented.*",""));
        }

        // Only the flags and "class" have their value checked; instantiate, superclass, interface
        // and decl are stored with whatever value they were given.
        if (key.equals("oneof") || key.equals("protected") || key.equals("internal") || key.equals("custom") || key.equals("undocumentedinline")) {
            // These are flags and must not have a value; a missing value is stored as an empty one
            if (value == null) value = "";
            if ( !value.equals("")) {
                throw new IGrammar.SemanticException("The \"" + key + "\" option should not have an explicit value set.");
            }
        }
        else if (key.equals("class")) {
            // This option must be a possibly-qualified Java identifier
            if (value == null || !identPattern.matcher(value).matches()) {
                throw new IGrammar.SemanticException("\"" + value + "\" is not a legal value for the \"" + key + "\" option.");
            }
        }

        // The flags are stored with an empty value, and the is* methods below test only for
        // presence.
        nonterminal.getNonterminalOptions().put(key, value);
    }

    /** Returns the name of the class for the given nonterminal in the AST.
     * @param nonterminal
     * The Nonterminal to get the AST class name for.
     * @param identUtil
     * An instance of IdentifierUtil to use to interpret the original nonterminal name.
     * @return
     * The value of the "class" option if it was set;  otherwise a name derived from the nonterminal by
     * <code>identUtil</code>. */
    public static @NonNull String getASTClassName(@NonNull Nonterminal nonterminal, @NonNull IdentifierUtil identUtil)
    {
        // An explicit "class" option wins over the oneof naming rule.
        String classOption = nonterminal.getNonterminalOption("class");
        if (classOption != null) return classOption;

        // A oneof nonterminal gets a different derived name from identUtil than an ordinary one.
        if (NonterminalUtil.isOneOf(nonterminal)) {
            return identUtil.astOneOfClassName(nonterminal);
        }
        else {
            return identUtil.astClassName(nonterminal);
        }
    }

    /**Indicates if the "class" option was used to explicitly declare an AST class name. */
    public static boolean wasASTClassNameExplicitlyDeclared(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("class") != null;
    }

    /**
     * Returns the name of the class that should be instantiated for the given nonterminal.
     * @param nonterminal
     * The Nonterminal to get the AST class to instantiate wanted class name for.
     * @return
     * The value of the "instantiate" option (may be a full package with periods), or <code>null</code> if it was not
     * specified.
     */
    public static @CheckForNull String getASTClassToInstantiate(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("instantiate");
    }

    /**
     * Similar to {@link #getASTClassToInstantiate} except it returns the class given with a <tt>decl</tt> option.
     * @param nonterminal
     * The Nonterminal to get the AST class to reference wanted class name for.
     * @return
     * The appropriate name of the class (may be a full package with periods), or <code>null</code> if it was not
     * specified.
     */
    public static @CheckForNull String getASTClassToReference(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("decl");
    }

    /** Returns the name of the superclass of the AST class for the given nonterminal (if specified).
     * @param nonterminal
     * The Nonterminal to get the AST class superclass name for.
     * @return
     * The appropriate name of the class.  This is null if the superclass option was not specified for the nonterminal;  otherwise, it is always the name specified in the grammar. */
    public static @CheckForNull String getASTSuperclassName(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("superclass");
    }

    /** Returns the name of the interface of the AST class for the given nonterminal (if specified).
     * @param nonterminal
     * The Nonterminal to get the AST class interface name for.
     * @return
     * The appropriate name of the interface.  This is null if the interface option was not specified for the nonterminal;  otherwise, it is always the name specified in the grammar. */
    public static @CheckForNull String getASTInterfaceName(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("interface");
    }

    /**
     * Indicates whether the "oneof" option was set for this nonterminal.
     *
     * @param nonterminal
     * The Nonterminal to query whether it contains a oneof option.
     * @return
     * <code>true</code> if a "oneof" option was set on this nonterminal (regardless of its value), <code>false</code> if it wasn't. */
    public static boolean isOneOf(@NonNull Nonterminal nonterminal)
    {
        // A flag stored as "" still counts as set; only a missing entry (null) means false.
        return nonterminal.getNonterminalOption("oneof") != null;
    }

    /**
     * Indicates whether the "protected" option was set for this nonterminal.
     *
     * @param nonterminal
     * The Nonterminal to query whether it contains a protected option.
     * @return
     * <code>true</code> if a "protected" option was set on this nonterminal (regardless of its value), <code>false</code> if it wasn't. */
    public static boolean isProtected(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("protected") != null;
    }

    /**
     * Indicates whether the "internal" option was set for this nonterminal.
     *
     * @param nonterminal
     * The Nonterminal to query whether it contains an internal option.
     * @return
     * <code>true</code> if an "internal" option was set on this nonterminal (regardless of its value), <code>false</code> if it wasn't. */
    public static boolean isInternal(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("internal") != null;
    }

    /**
     * Indicates whether the "custom" option was set for this nonterminal.
     *
     * @param nonterminal
     * The Nonterminal to query whether it contains a custom option.
     * @return
     * <code>true</code> if a "custom" option was set on this nonterminal (regardless of its value), <code>false</code> if it wasn't.
     */
    public static boolean isCustom(@NonNull Nonterminal nonterminal)
    {
        return nonterminal.getNonterminalOption("custom") != null;
    }
}
