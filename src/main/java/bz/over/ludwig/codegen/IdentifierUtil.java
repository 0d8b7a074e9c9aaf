/*
 * Turns grammar symbol names, production names and raw labels into Java identifiers in class,
 * variable, accessor or constant style, and detects labels that would become clashing identifiers.
 * Every name goes through generateIdentifier, whose output depends on the IdentifierType flags and
 * on the public setting fields, so those fields must be non-null before any name is generated. AST
 * class names wrap the CLASS form in configurable prefixes and suffixes. The conflict checks
 * compare names after the same lower-case, variable and constant transformations, so names that
 * differ only in case or punctuation are caught.
 */
package bz.over.ludwig.codegen;

import bz.over.ludwig.grammars.IErrorProduction;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingDefaultIfEmpty;
import bz.over.usersettings.core.UserSettingDefaultValue;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.core.UserSettingsCategory;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.regex.Pattern;

@UserSettingsCategory("General")
public final class IdentifierUtil implements HasUserSettings {

    /**
     * Used by astClassName together with astClassNameSuffix: with the defaults, the nonterminal
     * "expr" becomes "ASTExprNode".
     */
    @UserSetting(cmdLine = "-astClassPrefix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "AST Class Name Prefix",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that AST class names should start with",
                 longDescription = "When an AST class name is generated, i.e., a class\n" +
                                   "name is not explicitly provided, the generated class\n" +
                                   "name will start with this string. The default is \"AST\".\n" +
                                   "It is acceptable to leave this field blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid AST prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("AST")
    @NonNull
    public String astClassNamePrefix;

    @UserSetting(cmdLine = "-astClassSuffix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "AST Class Name Suffix",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that AST class names should end with",
                 longDescription = "When an AST class name is generated, i.e., a class\n" +
                                   "name is not explicitly provided, the generated class\n" +
                                   "name will end with this string. The default is \"Node\".\n" +
                                   "It is acceptable to leave this field blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid AST suffix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("Node")
    @NonNull
    public String astClassNameSuffix;


    /**
     * Used by astOneOfClassName; with the defaults "I" and "", the nonterminal "expr" becomes
     * "IExpr".
     */
    @UserSetting(cmdLine = "-astOneOfPrefix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "AST One-Of Class Name Prefix",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that AST class names should start with",
                 longDescription = "When an AST class name is generated, i.e., a class\n" +
                                   "name is not explicitly provided, the generated class\n" +
                                   "name will start with this string. The default is \"AST\".\n" +
                                   "It is acceptable to leave this field blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid AST prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("I")
    @NonNull
    public String astOneOfClassNamePrefix;


    @UserSetting(cmdLine = "-astOneOfSuffix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "AST One-Of Class Name Suffix",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that AST class names should end with",
                 longDescription = "When an AST class name is generated, i.e., a class\n" +
                                   "name is not explicitly provided, the generated class\n" +
                                   "name will end with this string. The default is \"Node\".\n" +
                                   "It is acceptable to leave this field blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid AST suffix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("")
    @NonNull
    public String astOneOfClassNameSuffix;


    /**
     * Returned by determinePrefix for GETTER identifiers, so with the default the label "if_stmt"
     * becomes "getIfStmt". An empty value adds neither a prefix nor the separating underscore.
     */
    @UserSetting(cmdLine = "-astGetMethodPrefix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "Method Prefix - getXYZ()",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that accessor methods should start with",
                 longDescription = "This will be prefixed to the names of generated\n" +
                                   "accessor methods, which are usually called getXYZ().\n" +
                                   "The default is \"get\"; this field may be left blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid method name prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("get")
    @NonNull
    public String getMethodPrefix;

    /**
     * Applied to IS identifiers in the same way as getMethodPrefix.
     */
    @UserSetting(cmdLine = "-astIsMethodPrefix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "Method Prefix - getXYZ()",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that is...() methods should start with",
                 longDescription = "This will be prefixed to the names of generated\n" +
                                   "boolean accessor methods, which are usually named\n" +
                                   "isXYZ().  The default is \"is\"; this field may be left\n" +
                                   "blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid method name prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("is")
    @NonNull
    public String isMethodPrefix;

    /**
     * Applied to HAS identifiers; unlike the other prefixes it declares no command-line name.
     */
    @UserSetting(category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "Method Prefix - getXYZ()",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that has...() methods should start with",
                 longDescription = "This will be prefixed to the names of generated\n" +
                                   "boolean accessor methods when there is a corresponding\n" +
                                   "non-boolean accessor method.  These are usually called\n" +
                                   "hasXYZ(). The default is \"has\"; this field may be left\n" +
                                   "blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid method name prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("has")
    @NonNull
    public String hasMethodPrefix;

    /**
     * Applied to SETTER identifiers in the same way as getMethodPrefix.
     */
    @UserSetting(cmdLine = "-astSetMethodPrefix",
                 category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "Method Prefix - setXYZ()",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "a string that mutator methods should start with",
                 longDescription = "This will be prefixed to the names of generated\n" +
                                   "mutator methods, which are usually called setXYZ().\n" +
                                   "The default is \"set\"; this field may be left blank.",
                 validationRegex = "[A-Za-z_]*",
                 validationErrorMessage = "\"#\" is not a valid method name prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("set")
    @NonNull
    public String setMethodPrefix;

    /**
     * generateIdentifier compares this string to "true" exactly. When it matches, every type
     * except CLASS drops camel casing and separates words with underscores, so GETTER "if_stmt"
     * becomes "get_if_stmt".
     */
    @UserSetting(category = "AST",
                 group = "Code Customization/Actions",
                 uiLabel = "C-Style Method Names",
                 uiEditor = UserSetting.Editor.IDENTIFIER,
                 shortDescription = "whether C-style method names should be enabled",
                 longDescription = "This determines whether methods will be given\n" +
                                   "camelCasedNames or c_style_method_names.\n" +
                                   "Set to true to enable C-style names; the default is\n" +
                                   "false.",
                 validationRegex = "true|false",
                 validationErrorMessage = "\"#\" is not a valid method name prefix; only letters and underscores are allowed.")
    @UserSettingDefaultValue("false")
    @UserSettingDefaultIfEmpty
    @NonNull
    public String cStyleNames;

    /**
     * Each constant carries four flags that generateIdentifier reads. className upper-cases the
     * first letter and exempts the type from cStyleNames, and constantName upper-cases every
     * letter. variableName lower-cases a first letter that is followed by a lower-case letter.
     * camelCase capitalizes a letter after a separator instead of inserting an underscore.
     */
    public static enum IdentifierType {
        GENERATED_LABEL(false, false, true, false),
        /**
         * With no flags set, letters keep their case and, because camelCase is false, underscores
         * mark each word boundary.
         */
        DESCRIPTION(false, false, false, false),
        VARIABLE(false, false, true, true),
        GETTER(false, false, true, true),
        SETTER(false, false, true, true),
        IS(false, false, true, true),
        HAS(false, false, true, true),
        CLASS(true, false, false, true),
        /**
         * camelCase is false, so "ifStmt" gains an underscore at its lower-to-upper boundary and
         * becomes "IF_STMT".
         */
        CONSTANT(false, true, false, false);

        private final boolean className;
        private final boolean constantName;
        private final boolean variableName;
        private final boolean camelCase;

        IdentifierType(boolean className, boolean constantName, boolean variableName, boolean camelCase) {
            this.className = className;
            this.constantName = constantName;
            this.variableName = variableName;
            this.camelCase = camelCase;
        }
    }

    /**
     * generateIdentifier dereferences cStyleNames and the prefix fields, so their setup has to
     * happen here, before any name is produced.
     */
    public IdentifierUtil () {
        UserSettingUtil.initializeDefaults(this);
    }

    @NonNull
    public String getName(@NonNull TerminalOrNonterminal t, @NonNull IdentifierType type) {
        return generateIdentifier(t.getName(), type);
    }

    /**
     * Joins the string form of the left-hand side, "Error" for error productions, an underscore
     * and the finite set index. For LHS "expr" and index 3 the CLASS form is "Expr3": the
     * underscore is dropped, and the digit after it cannot change case.
     */
    @NonNull
    public String getName(@NonNull IProduction p, @NonNull IdentifierType type) {
        return generateIdentifier((p.getLHS()+(p instanceof IErrorProduction ? "Error" : "")+"_"+(p.getFiniteSetIndex())), type);
    }
    
    @NonNull
    public String astClassName(@NonNull Nonterminal n) {
        return astClassNamePrefix + getName(n, IdentifierType.CLASS) + astClassNameSuffix;
    }

    @NonNull
    public String astOneOfClassName(@NonNull Nonterminal n) {
        return astOneOfClassNamePrefix + getName(n, IdentifierType.CLASS) + astOneOfClassNameSuffix;
    }

    /**
     * "List<Expr, Stmt>" becomes "List_Expr, Stmt>", then "List_Expr, Stmt", then
     * "List_Expr_Stmt", giving "visitList_Expr_Stmt".
     */
    @NonNull
    public String astVisitMethodName(@NonNull String className) {
        return "visit" + className.replaceAll("<", "_").replaceAll(">", "").replaceAll("[, ]+", "_");
    }
    
    @NonNull
    public String generateUniqueVariableName(@NonNull TerminalOrNonterminal nonterminal, @NonNull NonNullArrayList<String> existingNames) {
        return generateUniqueVariableName(getName(nonterminal, IdentifierType.VARIABLE), existingNames);
    }
    
    /**
     * Returns the name unchanged when no entry in existingNames conflicts with it, otherwise the
     * first free numbered variant. The list is only read, so a caller that wants to reserve the
     * result must add it.
     */
    @NonNull
    public String generateUniqueVariableName(@NonNull String starterName, @NonNull NonNullArrayList<String> existingNames) {
        if (nameConflicts(starterName, existingNames, -1) != null)
            return renumber(starterName, existingNames);
        else
            return starterName;
    }

    /**
     * Numbering starts at 2: with "expr" and "expr2" taken, the result is "expr3". The loop has no
     * upper bound and stops only when a number is free.
     */
    private String renumber(String baseName, NonNullArrayList<String> existingNames) {
        int number = 2;
        while (true) {
            String proposedName = baseName + number;
            if (nameConflicts(proposedName, existingNames, -1) == null) {
                return proposedName;
            }
            number++;
        }
    }

    /**
     * Returns the first existing name that matches on any of three tests, otherwise null. The
     * tests are equal lower-case text, equal variable forms of the lower-cased names, and equal
     * constant forms. For example, "ifStmt" and "IF_STMT" both become "IF_STMT" as constants. A
     * skipIndex of -1 skips no entry.
     */
    @CheckForNull
    public String nameConflicts(@NonNull String name, @NonNull NonNullArrayList<String> existingNames, int skipIndex) {
        String nameLower = name.toLowerCase();
        String nameVar = generateIdentifier(nameLower, IdentifierType.VARIABLE);
        String nameConst = generateIdentifier(name, IdentifierType.CONSTANT);
        for (int i = 0; i < existingNames.size(); i++) {
            String n = existingNames.get(i);
            if (n != null && i != skipIndex) {
                String nLower = n.toLowerCase();
                String nVar = generateIdentifier(nLower, IdentifierType.VARIABLE);
                String nConst = generateIdentifier(n, IdentifierType.CONSTANT);
                if (nameLower.equals(nLower) || nameVar.equals(nVar) || nameConst.equals(nConst)) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Returns a message fragment explaining why labels i and j of the production would clash, or
     * null when they can coexist.
     */
    @CheckForNull
    public String nameConflicts(@NonNull IProduction p, int i, int j) {
        String label1 = p.getLabel(i);
        String label2 = p.getLabel(j);
        // Identical "-" labels and identical "^" labels are allowed, but two "@" labels fall
        // through to the messages below.
        if (label1.equals(label2)) {
            if (p.getLabel(i).equals("-") && p.getLabel(j).equals("-")) {
                return null;
            } else if (p.getLabel(i).equals("^") && p.getLabel(j).equals("^")) {
                return null;
            } else if (p.labelWasGenerated(i) && p.labelWasGenerated(j)) {
                return "You did not assign explicit labels either of these symbols, and both" +
                        " have the same name (\"" + label1 + "\").";
            } else {
                return "Currently, they both have the label \"" + label1 + "\".";
            }
        } else if (isListOrHiddenOrElevated(label1) && isListOrHiddenOrElevated(label2)) {
            return null;
        } else if (label1.equalsIgnoreCase(label2)) {
            return "Currently, their labels are identical except for case (\"" + label1 +
                    "\" and \"" + label2 + "\").";
        } else if (generateIdentifier(label1, IdentifierType.VARIABLE).equals(generateIdentifier(label2, IdentifierType.VARIABLE))) {
            return "Their labels are too similar: They both transform into the variable/function name \"" +
                    generateIdentifier(label1, IdentifierType.VARIABLE) + "\".";
        } else if (generateIdentifier(label1, IdentifierType.CONSTANT).equals(generateIdentifier(label2, IdentifierType.CONSTANT))) {
            return "Their labels are too similar: They both transform into the constant name \"" +
                    generateIdentifier(label1, IdentifierType.CONSTANT) + "\".";
        } else {
            return null;
        }
    }

    private boolean isListOrHiddenOrElevated(String lbl) {
        return lbl.equals("@") || lbl.equals("-") || lbl.equals("^");
    }

    /**
     * Walks the label one character at a time and appends only letters and digits, so every symbol
     * is dropped. Case changes and underscores come from the type flags and from the previous
     * character. A result equal to a Java keyword or literal gets a trailing underscore.
     */
    @NonNull
    public String generateIdentifier(@NonNull String label, @NonNull IdentifierType type) {
        StringBuffer sb = new StringBuffer();

        boolean camelCase = type.camelCase;
        if (cStyleNames.equals("true") && !type.className) {
            camelCase = false;
        }
        
        // Without this step, VARIABLE "EXPR" would stay "EXPR", because its first letter is
        // lowered only when a lower-case letter follows; with it, the result is "expr".
        if (isAllUpperCase(label)) {
            label = label.toLowerCase();
        }
        // The added underscore separates prefix and label, so camel mode capitalizes the label's
        // first letter ("getIfStmt") and C-style mode keeps an underscore ("get_if_stmt").
        String prefix = determinePrefix(type);
        if (!prefix.equals("")) {
            prefix = prefix + "_";
        }
        label = prefix + label;
        int pos = 0;
        int len = label.length();
        boolean lastCharWasSymbol = false;
        boolean lastCharWasLower = false;
        boolean lastCharWasDigit = false;
        boolean firstChar = true;

        while (pos < len) {
            char thisChar = label.charAt(pos);
            boolean thisCharIsSymbol = !Character.isLetterOrDigit(thisChar);
            boolean thisCharIsLower = Character.isLowerCase(thisChar);
            boolean thisCharIsDigit = Character.isDigit(thisChar);

            if (!thisCharIsSymbol) {
                boolean upper = false;
                boolean lower = false;
                if (firstChar && type.className) {
                    upper = true;
                }
                if (lastCharWasSymbol && camelCase) {
                    upper = true;
                }
                if (type.constantName) {
                    upper = true;
                }
                // "Expr" as a variable becomes "expr", while "URLPath" keeps its leading capital
                // because 'R' is not lower-case.
                if (firstChar
                        && type.variableName
                        && (pos+1 == len || Character.isLowerCase(label.charAt(pos+1)))) {
                    lower = true;
                }
                // In non-camel mode an underscore goes before a letter or digit that follows a
                // symbol, ends a lower-case run, or ends a digit run. Constant "a1" thus becomes
                // "A_1", and a label with a leading symbol such as "_x" keeps a leading
                // underscore.
                if (!camelCase
                        && ((lastCharWasSymbol && !thisCharIsSymbol)
                            || (lastCharWasLower && !thisCharIsLower)
                            || (lastCharWasDigit && !thisCharIsDigit)))
                {
                    sb.append('_');
                }
                // When both flags apply, upper-casing takes precedence.
                if (upper) {
                    sb.append(Character.toUpperCase(thisChar));
                }
                else if (lower) {
                    sb.append(Character.toLowerCase(thisChar));
                }
                else {
                    sb.append(thisChar);
                }
                firstChar = false;
            }
            pos++;
            // '(' and '<' do not count as separators, so CLASS "List<expr>" becomes "Listexpr"
            // rather than "ListExpr".
            lastCharWasSymbol = thisCharIsSymbol && thisChar != '(' && thisChar != '<';
            lastCharWasLower = thisCharIsLower;
            lastCharWasDigit = thisCharIsDigit;
        }
        
        // matches() requires the whole string to be a listed word, so "class" becomes "class_"
        // while "classes" is unchanged.
        if (isReservedWord(sb)) {
            sb.append('_');
        }
        
        return sb.toString();
    }

    private static final Pattern RESERVED_WORDS = Pattern.compile("abstract|assert|boolean|break|byte|case|catch|char|class|" +
            "const|continue|default|do|double|else|enum|extends|final|finally|float|goto|if|implements|import|instanceof|int|interface|" +
            "long|native|new|package|private|protected|public|return|short|static|strictfp|super|switch|synchronized|this|" +
            "throw|throws|transient|try|void|volatile|while|true|false|null");
    
    private boolean isReservedWord (CharSequence string) {
        return  RESERVED_WORDS.matcher(string).matches();
    }

    @NonNull
    private String determinePrefix(@NonNull IdentifierType type) {
        if (type == IdentifierType.GETTER) {
            return getMethodPrefix;
        } else if (type == IdentifierType.SETTER) {
            return setMethodPrefix;
        } else if (type == IdentifierType.HAS) {
            return hasMethodPrefix;
        } else if (type == IdentifierType.IS) {
            return isMethodPrefix;
        } else {
            return "";
        }
    }

    /**
     * Also true for strings with no letters, including the empty string; lower-casing those
     * changes nothing.
     */
    private boolean isAllUpperCase(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLowerCase(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
