/*
 * Feeds the generated parser the tokens of EBNFLexerPhase1 after rewriting them as a whole. On the
 * first yylex call it reads the entire input into a list of tokens paired with their positions. In
 * this order, it then marks names directly before ':' or '(' as labels, folds "(skip)", "(error)",
 * "(empty)" and "(separated-by)" into single tokens, and inserts START_OF_PRODUCTION markers
 * before productions. Later calls hand out the list one token at a time.
 */
package bz.over.ludwig.ebnf;

import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Terminal;
import bz.over.ludwig.ebnf.generated.Token;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.util.Pair;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.Reader;

public class EBNFLexerPhase2 implements InternalEBNFParser.ILexer {

    @NonNull
    protected EBNFLexerPhase1 phase1;

    /**
     * Each token is paired with its position text from phase 1; the field is null until the first
     * yylex call.
     */
    @NonNull
    protected NonNullArrayList<Pair<Token, String>> tokens;

    protected int tokenIndex;

    public EBNFLexerPhase2(@NonNull final Reader reader) {
        phase1 = new EBNFLexerPhase1(reader);
        tokens = null;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DLS")
    @Override
    @CheckForNull
    public Token yylex() throws IOException, ParseException {
        // The whole input is read here, so lexical errors anywhere in it surface on the first
        // call.
        if (tokens == null) {

            // read all tokens from phase 1 and save them in a list
            fillTokenArray();

            // resolves ambiguity between labels ("label:") and terminals ("terminal")
            resolveLabels();

            // reinterpret all three-token sequences "(skip)", "(error)", "(empty)" and "(separated-by)" as one token
            mergeTriples();

            // insert START_OF_PRODUCTION tokens
            insertStartOfProductionTokens();

            // we are now ready to serve any tokens requested by the parser
            tokenIndex = 0;
        }
        // The END_OF_INPUT token is the last list element and is returned like any other; only
        // calls after it get null.
        if (tokenIndex >= tokens.size()) {
            return null;
        } else {
            return tokens.get(tokenIndex++).getX();
        }
    }

    @NonNull
    public String describeLastTokenPos() {
        // Position of the token handed out last; it is "" before the first call and for the
        // inserted START_OF_PRODUCTION tokens.
        if ((tokens != null) && (tokenIndex - 1 >= 0) && (tokenIndex - 1 < tokens.size())) {
            return tokens.get(tokenIndex - 1).getY();
        } else {
            return "";
        }
    }

    private void fillTokenArray() throws IOException, ParseException {
        tokens = new NonNullArrayList<>();
        Token tok;
        do {
            tok = phase1.yylex();
            // The position is fetched right after each token, because phase 1 replaces it when it
            // reads the next one.
            tokens.add(new Pair<>(tok, phase1.describeLastTokenPos()));
        } while (tok.getTerminal() != Terminal.END_OF_INPUT);
    }

    /**
     * Example: "name:" becomes LABEL, COLON, while "name :" leaves name a TERMINAL; comments count
     * as whitespace here, since they are part of the whitetext.
     */
    private void resolveLabels() {
        int length = tokens.size();
        for (int i = 0; i < length - 1; ++i) {
            if (tokens.get(i).getX().getTerminal() == Terminal.TERMINAL
                    && canFollowLabel(tokens.get(i + 1).getX().getTerminal())
                    && noWhitespaceInBetween(tokens.get(i).getX(), tokens.get(i + 1).getX())) {
                tokens.get(i).getX().setTerminal(Terminal.LABEL); // turn (terminal followed by : or () into a (label)
            }
        }
    }

    private boolean canFollowLabel(@NonNull final Terminal terminal) {
        return terminal == Terminal.COLON || terminal == Terminal.LEFT_PAREN;
    }

    private boolean noWhitespaceInBetween(@NonNull final Token token1, @NonNull final Token token2) {
        return token1.getWhiteAfter().equals("") && token2.getWhiteBefore().equals("");
    }

    private void mergeTriples() {
        // Scanning from the right keeps indices below i valid after a merge removes two tokens;
        // with fewer than three tokens the loop does not run.
        for (int i = tokens.size() - 3; i >= 0; --i) {
            if (matchParenthesized("skip", i)) {
                replaceWithSpecialToken(Terminal.SKIP, i);
            } else if (matchParenthesized("error", i)) {
                replaceWithSpecialToken(Terminal.ERROR, i);
            } else if (matchParenthesized("empty", i)) {
                replaceWithSpecialToken(Terminal.EMPTY, i);
            } else if (matchParenthesized("separated-by", i)) {
                replaceWithSpecialToken(Terminal.SEPARATED_BY, i);
            }
        }
    }

    private boolean matchParenthesized(@NonNull final String string, final int tokenIndex) {
        Token tok0 = tokens.get(tokenIndex + 0).getX();
        Token tok1 = tokens.get(tokenIndex + 1).getX();
        Token tok2 = tokens.get(tokenIndex + 2).getX();
        return tok0.getTerminal() == Terminal.LEFT_PAREN && tok1.getTerminal() == Terminal.TERMINAL
                && tok2.getTerminal() == Terminal.RIGHT_PAREN && tok1.getText().equals(string)
                && noWhitespaceInBetween(tok0, tok1) && noWhitespaceInBetween(tok1, tok2);
    }

    /**
     * The merged token's text is the keyword, and the parentheses with all whitetext around them
     * go into its whitetext fields, so whiteBefore, text and whiteAfter still reproduce the
     * source: " (empty)" gives whiteBefore " (", text "empty" and whiteAfter ")". Its position is
     * that of the '('.
     */
    private void replaceWithSpecialToken(@NonNull final Terminal replacementTerminal, final int tokenIndex) {
        Token tok0 = tokens.get(tokenIndex + 0).getX();
        Token tok1 = tokens.get(tokenIndex + 1).getX();
        Token tok2 = tokens.get(tokenIndex + 2).getX();
        Token kw = new Token(replacementTerminal, null);
        String pos = tokens.get(tokenIndex + 0).getY();
        StringBuilder sb = new StringBuilder();
        sb.append(tok0.getWhiteBefore());
        sb.append(tok0.getText());
        sb.append(tok0.getWhiteAfter());
        sb.append(tok1.getWhiteBefore());
        kw.setWhiteBefore(sb.toString());
        kw.setText(tok1.getText());
        sb = new StringBuilder();
        sb.append(tok1.getWhiteAfter());
        sb.append(tok2.getWhiteBefore());
        sb.append(tok2.getText());
        sb.append(tok2.getWhiteAfter());
        kw.setWhiteAfter(sb.toString());

        // remove the old three tokens
        tokens.remove(tokenIndex + 2);
        // The last token was removed first, so tokenIndex + 1 still names the middle token.
        tokens.remove(tokenIndex + 1);

        // replace the first of the three tokens with the merged token
        tokens.set(tokenIndex + 0, new Pair<>(kw, pos));
    }

    private void insertStartOfProductionTokens() {
        // scan right-to-left so insertions only shift tokens that were already examined
        int index;
        for (int i = tokens.size() - 1; i >= 0; --i) {
            if (tokens.get(i).getX().getTerminal() == Terminal.DEFEQ) {
                // The token before DEFEQ is taken as the production's left-hand side; when DEFEQ
                // is the first token, tntIndex is -1 and nothing is inserted.
                index = findProductionStartIndex(i - 1);
                if (index >= 0) {
                    tokens.add(index, new Pair<>(new Token(Terminal.START_OF_PRODUCTION, ""), ""));
                    i = index - 1; // skip all tokens affected by the previous addition
                }
            }
        }
    }

    /**
     * Without a colon before the left-hand side, the production starts at it; with one, it starts
     * at the label found before the colon. Example: LABEL a, COLON, <x>, DEFEQ gives index 0, and
     * so does <x>, DEFEQ.
     */
    private int findProductionStartIndex(final int tntIndex) {
        if ((tntIndex > 0) && (tokens.get(tntIndex - 1).getX().getTerminal() == Terminal.COLON)) {
            return findLabel(tntIndex - 2);
        } else {
            return tntIndex;
        }
    }

    /**
     * Returns the index where a labelled production starts, or -1 if none is found, in which case
     * no marker is inserted.
     */
    private int findLabel(final int endIndex) {
        // A colon at the very start leaves nothing before it to search.
        if (endIndex < 0) {
            return -1;
        }
        if (tokens.get(endIndex).getX().getTerminal() == Terminal.RIGHT_PAREN) {
            // the label is parenthesized - find matching left parenthesis
            for (int i = endIndex - 1; i >= 0; --i) {
                if (tokens.get(i).getX().getTerminal() == Terminal.LEFT_PAREN) {
                    if (i - 1 >= 0 && tokens.get(i - 1).getX().getTerminal() == Terminal.LABEL) {
                        return i - 1; // label found
                    } else {
                        return i; // no label found
                    }
                }
            }
        } else {
            // the label is not parenthesized
            for (int i = endIndex; i >= 0; --i) {
                if (tokens.get(i).getX().getTerminal() == Terminal.LABEL) {
                    return i; // label found
                }
            }
        }

        return -1;
    }

}
