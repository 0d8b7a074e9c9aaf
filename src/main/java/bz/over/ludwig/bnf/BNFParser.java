/*
 * Reads BNF grammar text by recursive descent and feeds each production into a BNFGrammarBuilder,
 * which then yields the finished grammar. parseGrammar creates a fresh tokenizer and builder,
 * loads a two-token window (currentToken and lookahead), and calls parseProductionGroup until
 * input runs out. Each group is one left-hand nonterminal, a DEFEQ token and one or more
 * bar-separated right-hand sides, and each right-hand side becomes either a normal or an error
 * production. The window is shared state that only tokenize moves forward, by way of skip, expect
 * and expectTnt, and a null currentToken marks end of input.
 */
package bz.over.ludwig.bnf;

import bz.over.ludwig.bnf.BNFTokenizer.ProductionLabelToken;
import bz.over.ludwig.bnf.BNFTokenizer.SemanticActionToken;
import bz.over.ludwig.bnf.BNFTokenizer.TntToken;
import bz.over.ludwig.bnf.BNFTokenizer.Token;
import bz.over.ludwig.bnf.BNFTokenizer.Token.TokenType;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar.SemanticException;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.ParseException;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSetting.Editor;
import bz.over.usersettings.core.UserSettingDefaultIfEmpty;
import bz.over.usersettings.core.UserSettingDefaultValue;
import bz.over.usersettings.core.UserSettingsCategory;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Parses text representing a grammar into a {@link BNFGrammar} object.
 * 
 * The parser should make its best effort to return a valid grammar.  If
 * that is not possible, it will throw an exception and return no grammar object.
 * 
 * The parser can throw two exceptions:
 * 
 * <ul>
 *    <li>A parsing exception if the input contains malformed syntax
 *    <li>A semantic exception if we can't generate a valid grammar or
 *        choose not to due to some semantic problem.
 * </ul>
 */
@UserSettingsCategory("Other Options")
public final class BNFParser implements HasUserSettings {
   /**
    * Read at each production start and each symbol append, so a change takes effect on the next
    * parse.
    */
   @UserSetting(
         cmdLine = "-autolabel",
         uiLabel = "Auto-Generate Distinguishing Labels",
         uiEditor = Editor.CHECK_BOX,
         shortDescription = "whether distinguishing symbol labels should be auto-generated",
         longDescription = "When a production has two or more unlabeled symbols\n"
               + "with essentially identical names, this determines\n" + "whether distinguishing labels will be automatically\n"
               + "generated (label, label2, label3, ...) or whether\n" + "an error will be raised.  Can be either \"true\"\n"
               + "(label automatically) or \"false\" (raise an error).\n" + "Default is true.",
         validationRegex = "true|false",
         validationErrorMessage = "-autolabel must be either \"true\" or \"false\".")
   @UserSettingDefaultValue(value = "true")
   @UserSettingDefaultIfEmpty
   public boolean generateUniqueNames = true;

   /**
    * Passed unchanged to every startProduction and appendToProduction call on the builder.
    */
   private boolean allowBareASTInstructions;
   private @NonNull BNFTokenizer tok;
   private @CheckForNull Token currentToken, lookahead;
   private @NonNull BNFGrammarBuilder grammarBuilder;

   /**
    * Shifts the window by one token; once the tokenizer returns null, currentToken becomes null
    * and atEnd turns true.
    */
   private boolean tokenize() throws ParseException, SemanticException {
      currentToken = lookahead;
      lookahead = tok.getNextToken();
      return currentToken != null;
   }

   private boolean atEnd() {
      return currentToken == null;
   }

   private void ensureNotAtEnd() throws ParseException {
      if (atEnd())
         throwParseException("Unexpected end of file");
   }

   /**
    * Never returns normally; the generic return type lets callers write "return
    * throwParseException(...)" where a value is required.
    */
   private <T> T throwParseException(String message) throws ParseException {
      if (currentToken != null)
         throw new ParseException(message + " (" + tok.describeLineAndColumnAtOffset(currentToken.offset) + ")");
      throw new ParseException(message + " (at end of file)");
   }

   public @NonNull BNFGrammar parseGrammar(@NonNull String stringToParse, @NonNull IdentifierUtil identUtil) throws ParseException, SemanticException {

      tok = new BNFTokenizer(stringToParse);
      grammarBuilder = new BNFGrammarBuilder(identUtil);

      // Two tokens are loaded up front so lookaheadIsLHSOfNewProduction can already see whether a
      // DEFEQ follows the first symbol.
      currentToken = tok.getNextToken();
      lookahead = tok.getNextToken();

      while (currentToken != null)
         parseProductionGroup();

      // Passing true runs the builder's semantic checks, so input with no normal productions or no
      // terminals fails here.
      return grammarBuilder.getGrammar(true);
   }

   private void parseProductionGroup() throws ParseException, SemanticException {
      TntToken lhsToken = expect(TokenType.NONTERMINAL);
      // A null result means this nonterminal already has a group, so a second "a ::= ..." is
      // rejected instead of being merged.
      Nonterminal lhs = grammarBuilder.registerLHSNonterminal(lhsToken);
      if (lhs == null)
         throw new SemanticException("A production group has already been defined for " + lhsToken.name + " ("
               + tok.describeLineAndColumnAtOffset(lhsToken.offset) + ")");

      expect(TokenType.DEFEQ);
      skip(TokenType.VBAR); // allow bar as first thing on a line (in the first production)

      parseRHS(lhs); // At least _one_ RHS is required; more are optional

      while (skip(TokenType.VBAR) != null)
         parseRHS(lhs);
   }

   private void parseRHS(Nonterminal lhs) throws ParseException, SemanticException {
      ProductionLabelToken productionLabel = skip(TokenType.PRODUCTION_LABEL);

      // The label token still holds its delimiters; substring drops the first and last character,
      // so a 5-character token yields its middle 3.
      grammarBuilder.startProduction(productionLabel == null ? null : productionLabel.label.substring(1, productionLabel.label.length() - 1), lhs, allowBareASTInstructions,
            generateUniqueNames);

      TntToken errorLookahead = null;
      // An EMPTY marker produces a production with no symbols, and no error marker is accepted
      // after it.
      if (skip(TokenType.EMPTY) != null) {
         // empty RHS: no symbols to append
      }
      else if (skip(TokenType.ERROR) != null)
         errorLookahead = expect(TokenType.TERMINAL);
      else {
         // A symbol list may end with an ERROR marker, which must be followed by the terminal used
         // as the error lookahead.
         parseRHSTntList();
         if (skip(TokenType.ERROR) != null)
            errorLookahead = expect(TokenType.TERMINAL);
      }

      SemanticActionToken semanticAction = skip(TokenType.SEMANTIC_ACTION);
      if (semanticAction != null)
         grammarBuilder.setProductionSemanticAction(semanticAction.action);

      // addErrorProduction wraps the current production but does not clear it; the next
      // startProduction replaces it.
      if (errorLookahead == null)
         grammarBuilder.addProduction();
      else
         grammarBuilder.addErrorProduction(grammarBuilder.getTerminal(errorLookahead.name));
   }

   /**
    * Stops at end of input, ERROR, SEMANTIC_ACTION, VBAR, or a nonterminal followed by DEFEQ. For
    * "a ::= B c d ::= E" it appends B and c, then stops at d because the lookahead is DEFEQ.
    */
   private void parseRHSTntList() throws ParseException, SemanticException {
      do {
         TntToken tok = expectTnt();
         grammarBuilder.appendToProduction(tok, allowBareASTInstructions, generateUniqueNames);
      } while (!atEnd() && !currentToken.type.equals(TokenType.ERROR) && !currentToken.type.equals(TokenType.SEMANTIC_ACTION) && !currentToken.type.equals(TokenType.VBAR)
            && !lookaheadIsLHSOfNewProduction()); // to distinguish a RHS without an error lookahead from a subsequent LHS
   }

   /**
    * Only called once atEnd is false, so currentToken is non-null; lookahead may be null on the
    * last token.
    */
   private boolean lookaheadIsLHSOfNewProduction() {
      // If currentToken is a nonterminal and lookahead is the DEFEQ token, then the
      // sequence currentToken-lookahead represents the LHS of a new production.
      return currentToken.type.equals(TokenType.NONTERMINAL) && lookahead != null && lookahead.type.equals(TokenType.DEFEQ);
   }

   private boolean match(TokenType tokenType) {
      return !atEnd() && currentToken.type.equals(tokenType);
   }

   /**
    * Consumes the token only on a match; otherwise returns null and leaves the window unchanged,
    * so callers can test optional tokens.
    */
   @SuppressWarnings("unchecked")
   private <T extends Token> T skip(TokenType tokenType) throws ParseException, SemanticException {
      if (match(tokenType)) {
         Token result = currentToken;
         tokenize();
         return (T) result.as(tokenType);
      }
      return null;
   }

   /**
    * Unlike skip, a missing or different token is an error, and the message names both the
    * expected type and the type found.
    */
   @SuppressWarnings("unchecked")
   private <T extends Token> T expect(TokenType tokenType) throws ParseException, SemanticException {
      ensureNotAtEnd();
      if (currentToken.type.equals(tokenType)) {
         T result = (T) currentToken.as(tokenType);
         tokenize();
         return result;
      }
      return throwParseException("Expected " + tokenType + " but found " + currentToken.type);
   }

   /**
    * Accepts either symbol kind, and the direct cast relies on both TERMINAL and NONTERMINAL
    * tokens being TntToken instances.
    */
   private TntToken expectTnt() throws ParseException, SemanticException {
      ensureNotAtEnd();
      if (currentToken.type.equals(TokenType.TERMINAL) || currentToken.type.equals(TokenType.NONTERMINAL)) {
         TntToken result = (TntToken) currentToken;
         tokenize();
         return result;
      }
      return throwParseException("Expected terminal or nonterminal but found " + currentToken.type);
   }
}
