package bz.over.ludwig.bnf.old_parser;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.grammars.Terminal;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingDefaultIfEmpty;
import bz.over.usersettings.core.UserSettingDefaultValue;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.core.UserSettingsCategory;
import bz.over.utils.nullcollections.HashMap;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A class for parsing an extended-BNF grammar format.
 * <br>
 * Most of the useful work is done in the public method parseGrammar(), returning a
 * BNFGrammar object.
 */
@UserSettingsCategory("Other Options")
public final class OldBNFParser implements HasUserSettings {

    @UserSetting(
            cmdLine = "-autolabel", uiLabel = "Auto-Generate Distinguishing Labels",
            uiEditor = UserSetting.Editor.RADIO_LIST,
            shortDescription = "whether distinguishing symbol labels should be auto-generated",
            longDescription = "When a production has two or more unlabeled symbols\n" +
                    "with essentially identical names, this determines\n" +
                    "whether distinguishing labels will be automatically\n" +
                    "generated (label, label2, label3, ...) or whether\n" +
                    "an error will be raised.  Can be either \"true\"\n" +
                    "(label automatically) or \"false\" (raise an error).\n" +
                    "Default is true.",
            validationRegex = "true|false",
            validationErrorMessage = "-autolabel must be either \"true\" or \"false\".")
    @UserSettingDefaultValue("true")
    @UserSettingDefaultIfEmpty
    public String generateUniqueNames = "true";

    private boolean generateUniqueNames() {
        // Any value other than exactly "false" turns auto-labelling on, so "False" or an
        // unvalidated empty string still counts as true.
        return !generateUniqueNames.equals("false");
    }

    // Used internally by parseGrammar
    private boolean allowBareASTInstructions;
    private HasUserSettings[] setOptionsIn;

    // tok is the tokenizer used by this parser; currentToken and lookahead
    // are updated when tokenize() is called.
    @NonNull private OldBNFTokenizer tok;

    // currentToken is the token being checked; lookahead and lookahead2 are the
    // next tokens in the input after that.
    @CheckForNull private String currentToken;
    @CheckForNull private String lookahead;
    @CheckForNull private String lookahead2;

    /**
     * Shifts the three-token window left by one and reads a new lookahead2. Null from the
     * tokenizer marks end of input and moves forward one slot per call.
     */
    private boolean tokenize() throws ParseException {
        currentToken = lookahead;
        lookahead = lookahead2;
        lookahead2 = tok.getNextToken();
        return currentToken != null;
    }

    private void ensureNotAtEnd() throws ParseException {
        if (currentToken == null) {
            throwParseException("Unexpected end of file");
        }
    }

    // Returns the label only if s is a valid label.  Otherwise returns null.
    @CheckForNull private String matchLabel(String s) {
        if (s.length() >= 2 && s.endsWith(":")) {
            return s.substring(0, s.length()-1);
        } else {
            return null;
        }
    }

    // Returns the nonterminal name only if s is a valid nonterminal token.
    // Otherwise returns null.
    @CheckForNull private String matchNonterminal(String s) {
        if (s.length() >= 3 && s.startsWith("<") && s.endsWith(">")) {
            return s.substring(1, s.length()-1);
        } else {
            return null;
        }
    }

    /**
     * Parses a grammar.
     * @param stringToParse     The string to be parsed
     * @param setOptionsIn      For each option specified in the grammar file
     *                          (e.g. (option1=value, option2=value2)), the
     *                          first of these HasUserSettings objects that has an
     *                          option with that name will have that option set to
     *                          the corresponding value.
     * @throws ParseException   If the grammar in stringToParse cannot be parsed
     * @throws IGrammar.SemanticException If the grammar is semantically invalid
     */
    @NonNull public BNFGrammar parseGrammar(
            @NonNull String stringToParse,
            @NonNull IdentifierUtil identUtil,
            @NonNull HasUserSettings... setOptionsIn) throws ParseException, IGrammar.SemanticException {
        return parseGrammar(stringToParse, identUtil, true, setOptionsIn);
    }

    // allowBareASTInstructions is passed on to the grammar builder for every
    // production and symbol.
    @NonNull public BNFGrammar parseGrammar(
            @NonNull String stringToParse,
            @NonNull IdentifierUtil identUtil,
            boolean allowBareASTInstructions,
            @NonNull HasUserSettings... setOptionsIn) throws ParseException, IGrammar.SemanticException {

        this.allowBareASTInstructions = allowBareASTInstructions;

        // Ensure that any options specified for identifiers are set
        this.setOptionsIn = new HasUserSettings[setOptionsIn.length + 1];
        // identUtil goes first because parseOption uses the first object that knows an option, so
        // identifier options win over same-named options in the caller's objects.
        this.setOptionsIn[0] = identUtil;
        System.arraycopy(setOptionsIn, 0, this.setOptionsIn, 1, setOptionsIn.length);

        // Grab the first three tokens; currentToken, lookahead, and lookahead2
        // indicate the current token being examined and the two tokens following
        // that.
        tok = new OldBNFTokenizer(stringToParse);
        OldBNFGrammarBuilder grammarBuilder = new OldBNFGrammarBuilder(identUtil);
        // Primes the window with three tokens. On input with fewer than three tokens the later
        // slots are null.
        currentToken = tok.getNextToken(); lookahead = tok.getNextToken(); lookahead2 = tok.getNextToken();

        // Option tokens are accepted only before the first production; the loop stops at the first
        // token that is not an option.
        while (true) {
            // "(a=1, b=2)" is an inline option list, and every key in it is set separately.
            if (currentToken != null && currentToken.startsWith("(") && currentToken.contains("=") && currentToken.endsWith(")")) {
                parseOptions(OldBNFTokenizer.parseOptionString(currentToken), this.setOptionsIn);
                tokenize();
                continue;
            }

            // A parenthesized name without '=' takes its value from the next token, which must be
            // a {...} block. The braces are stripped and the body becomes the value.
            if (currentToken != null && currentToken.startsWith("(") && !currentToken.contains("=") && currentToken.endsWith(")")) {
                String optionName = currentToken.substring(1, currentToken.length()-1);
                tokenize();
                ensureNotAtEnd();
                if (currentToken.startsWith("{") && currentToken.endsWith("}")) {
                    String optionValue = currentToken.substring(1, currentToken.length()-1);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(optionName, optionValue);
                    parseOptions(hashMap, this.setOptionsIn);
                } else {
                    throwParseException("Expected multi-line setting for option between braces");
                }
                tokenize();
                continue;
            }

            break;
        }

        // Each call consumes at least one production, so the loop ends when the input runs out.
        while (currentToken != null) {
            OldBNFParser.this.parseProduction(grammarBuilder);
        }

        return grammarBuilder.getGrammar();
    }

    // A general error output function
    private void throwParseException(String message) throws ParseException {
        throw new ParseException(message + " (" + tok.describeCurrentLineAndColumn() + ")");
    }

    // Sets each parsed option in the first of the given objects that has an
    // option with that name.
    private void parseOptions(@NonNull HashMap<String, String> parsedOptions, @NonNull HasUserSettings ... setOptionIn) throws ParseException {
        for (String option : parsedOptions.keySet()) {
            parseOption(option, parsedOptions.get(option), setOptionIn);
        }
    }

    private void parseOption(@NonNull String key, @CheckForNull String value, @NonNull HasUserSettings... setOptionIn) throws ParseException {
        HasUserSettings setIn = null;
        for (HasUserSettings cls : setOptionIn) {
            if (UserSettingUtil.isAnOptionFor(cls.getClass(), key)) {
                setIn = cls;
                break;
            }
        }
        if (setIn == null) {
            throwParseException("The grammar/AST option \"" + key + "\" is not available.");
        }

        String errorMsg = UserSettingUtil.setOption(setIn, key, value);
        if (errorMsg != null) {
            throwParseException(errorMsg);
        }
    }


    @CheckForNull private String productionLabel = null;
    @CheckForNull private String productionOptions = null;

    private void parseProduction(@NonNull OldBNFGrammarBuilder g) throws ParseException {
        // A label before the left-hand side names the first alternative. startingNextAlternative
        // may have recognized it already, but it is re-read here from the current token.
        productionLabel = matchLabel(currentToken);
        if (productionLabel != null) {
            tokenize();
            ensureNotAtEnd();
        }

        String lhsText = matchNonterminal(currentToken);
        if (lhsText == null) {
            throwParseException("Expected a nonterminal (left-hand side of a production) (unexpected " + currentToken + ")");
        }

        Nonterminal lhs = g.getNonterminal(lhsText);
        tokenize();
        ensureNotAtEnd();

        if (!currentToken.equals("::=")) {
            throwParseException("Expected \"::=\"");
        }

        // check for parentheses enclosing the production options
        if (lookahead != null && lookahead.startsWith("(") && !lookahead.equals("(empty)") && !lookahead.equals("(error)")) {
            tokenize();
            productionOptions = currentToken;
        } else {
            productionOptions = null;
        }


        // A leading bar ("<a> ::= | x") or a labelled leading bar ("<a> ::= lbl: | x") is allowed.
        // After this, the current token is always the one just before the first symbol.
        if (lookahead != null && lookahead.equals("|")) {
            tokenize();
        } else if (lookahead != null && lookahead2 != null) {
            String tmpLabel = matchLabel(lookahead);
            if (tmpLabel != null && lookahead2.equals("|")) {
                productionLabel = tmpLabel;
                tokenize();
                tokenize();
            }
        }

        do {
            // Steps off "::=", the options token or "|" onto the first right-hand-side token. This
            // holds for later alternatives too, since startingNextAlternative leaves "|" as the
            // current token.
            tokenize();
            ensureNotAtEnd();

            g.startProduction(productionLabel, productionOptions, lhs, allowBareASTInstructions, generateUniqueNames());

            boolean wasErrorProduction = false;
            if (currentToken.equals("(empty)")) {
                tokenize();
                parseOptionalSemanticAction(g);
            } else {
                wasErrorProduction = parseRHS(g);
            }

            // An error production has already been registered by handleErrorProduction through
            // addErrorProduction, so adding it again is skipped.
            if (!wasErrorProduction) {
                g.addProduction();
            }


            // A label covers only one alternative; the next one is unlabelled unless
            // startingNextAlternative finds a "label: |".
            productionLabel = null;
        } while (startingNextAlternative());
    }

    // startingNextAlternative() returns true if we've begun parsing the next
    // alternative for the current production, false if we've moved on to the
    // next production of the grammar.  In the process, it updates
    // productionLabel if necessary.
    //
    // When the current token is a label:
    //
    // * If the next token is '|', the current token must be a label for the
    //   next alternative.
    // * If the next token is a nonterminal and one past that is '::=', the
    //   current token is a label for the next production.
    private boolean startingNextAlternative() throws ParseException {
        // Easy case
        if (currentToken == null) {
            return false;
        } else if (currentToken.equals("|")) {
            return true;
        } else if (lookahead == null) {
            return false;
        } else {
            String tmpLabel = matchLabel(currentToken);
            if (tmpLabel != null && lookahead.equals("|")) {
                productionLabel = tmpLabel;
                // Leaves "|" as the current token, which the do-loop in parseProduction then steps
                // past.
                tokenize();
                return true;
            } else if (lookahead2 == null) {
                return false;
            } else if (tmpLabel != null && lookahead.startsWith("<") && lookahead2.equals("::=")) {
                productionLabel = tmpLabel;
                return false;
            } else {
                return false;
            }
        }
    }

    // Returns true if the production was error-recognition (e.g. ends in an
    // error production), false otherwise.
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    private boolean parseRHS(@NonNull OldBNFGrammarBuilder g) throws ParseException {
        do {

            // Get the RHS label if it's there
            String label = matchLabel(currentToken);
            if (label != null) {
                tokenize();
                ensureNotAtEnd();
            }


            // A terminal is a token starting with a letter that is not a label (no trailing ':').
            if (Character.isLetter(currentToken.charAt(0)) && !currentToken.endsWith(":")) {                        // Grab a terminal
                g.appendToProduction(label, g.getTerminal(currentToken), allowBareASTInstructions, generateUniqueNames());
                tokenize();
            } else if (currentToken.startsWith("<")) {                 // Grab a nonterminal
                // Strips the angle brackets: "<expr>" gives "expr".
                g.appendToProduction(label, g.getNonterminal(currentToken.substring(1, currentToken.length()-1)), allowBareASTInstructions, generateUniqueNames());
                tokenize();
            } else if (currentToken.equals("(error)")) {               // Error production
                // (error) must be the first symbol of its alternative and ends the right-hand
                // side.
                handleErrorProduction(g);
                return true;
            } else {
                throwParseException("Expected terminal or nonterminal (right-hand side of a production)");
            }



            // The right-hand side ends at end of input or a {...} action. It also ends at the
            // start of another production ("<x> ::=" or "label: <x> ::=") or a "label: |" for the
            // next alternative. Any token that cannot begin a symbol, such as "|" or "=>...", ends
            // it as well.
            if (    (currentToken == null || currentToken.startsWith("{"))  ||
                    (lookahead != null && lookahead.equals("::="))           ||
                    (lookahead != null && matchLabel(currentToken) != null && lookahead.equals("|")) ||
                    (lookahead != null && lookahead2 != null && matchLabel(currentToken) != null && lookahead2.equals("::="))||
                    (currentToken == null)                                    ||
                    !(
                            Character.isLetter(currentToken.charAt(0))   ||
                            currentToken.charAt(0) == '<'                ||
                            currentToken.charAt(0) == '('                ||
                            (matchLabel(currentToken) != null)
                     )
                    ) {
                break;
            }

        } while (true);

        parseOptionalSemanticAction(g);

        return false;
    }

    private void handleErrorProduction(@NonNull OldBNFGrammarBuilder g) throws ParseException {
        // Error production; the next token must be an unlabeled terminal,
        // which becomes its lookahead symbol.
        tokenize();


        ensureNotAtEnd();
        // The lookahead must be a terminal, not a label or nonterminal.
        if (!Character.isLetter(currentToken.charAt(0)) || currentToken.endsWith(":")) {
            throwParseException("Expected unlabeled terminal (error production lookahead) - unexpected " + currentToken);
        }

        Terminal errorLookahead = g.getTerminal(currentToken);
        tokenize();


        // The action is attached before addErrorProduction, so it belongs to this error
        // production.
        parseOptionalSemanticAction(g);

        g.addErrorProduction(errorLookahead);
    }

    // Parse an optional semantic action (curly braces or double arrow)
    private void parseOptionalSemanticAction(@NonNull OldBNFGrammarBuilder g) throws ParseException {
        if (currentToken != null && currentToken.startsWith("{")) {
            // Strips the braces; the body keeps its leading line break and the closing line's
            // indentation.
            g.setProductionSemanticAction(currentToken.substring(1, currentToken.length()-1));
            tokenize();
        } else if (currentToken != null && currentToken.startsWith("=>")) {
            // "=> foo\n" gives " foo\n", because the tokenizer includes the line break in the
            // token.
            g.setProductionSemanticAction(currentToken.substring(2));
            tokenize();
        }
    }
}
