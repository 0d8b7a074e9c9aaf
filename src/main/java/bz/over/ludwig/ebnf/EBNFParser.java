package bz.over.ludwig.ebnf;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFGrammarBuilder;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.generated.EBNFCustomization;
import bz.over.ludwig.ebnf.generated.EBNFLabelAndOptions;
import bz.over.ludwig.ebnf.generated.EBNFNonterminalProduction;
import bz.over.ludwig.ebnf.generated.EBNFNtProdKleenePlus;
import bz.over.ludwig.ebnf.generated.EBNFNtProdKleeneStar;
import bz.over.ludwig.ebnf.generated.EBNFNtProdLabeledGroup;
import bz.over.ludwig.ebnf.generated.EBNFNtProdOptional;
import bz.over.ludwig.ebnf.generated.EBNFNtProdRhs;
import bz.over.ludwig.ebnf.generated.EBNFNtProdRhsSym;
import bz.over.ludwig.ebnf.generated.EBNFNtProdTnt;
import bz.over.ludwig.ebnf.generated.EBNFOption;
import bz.over.ludwig.ebnf.generated.EBNFTermProdConcatenation;
import bz.over.ludwig.ebnf.generated.EBNFTermProdLiteralString;
import bz.over.ludwig.ebnf.generated.EBNFTerminalProduction;
import bz.over.ludwig.ebnf.generated.IASTListNode;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.ebnf.generated.Token;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Parses a grammar written in EBNF.
 */
public class EBNFParser {

    /**
     * Parses the grammar into its syntax tree, without converting it to BNF. The tokens come from
     * EBNFLexerPhase2, which inserts the start-of-production tokens the parser needs.
     */
    @NonNull
    public EBNFASTRoot parseStructureOnly(@NonNull final Reader reader) throws IOException, ParseException {
        return new InternalEBNFParser().parse(new EBNFLexerPhase2(reader));
    }

    /**
     * Parses the grammar and converts its nonterminal productions to BNF:
     * <ul>
     * <li>each alternative becomes a production, with its label, action and error lookahead;
     * <li>{@code X?} duplicates the production, with and without X (the leftmost optional symbol
     * varies slowest, and "with" comes first);
     * <li>{@code X+} becomes the list nonterminal {@code <X-list>}, with
     * {@code <X-list> ::= <X-list> X | X}, or {@code <S-separated-X-list>} with
     * {@code <L> ::= <L> S X | X} when separated by S; {@code X*} becomes
     * {@code <optional-...>} with {@code <optional-L> ::= <L> | (empty)}. The strategy gives the
     * list nonterminals their types and the list productions their actions, and every occurrence
     * of a list nonterminal is flagged as a list. A strategy that gives a list no type leaves it
     * to the design of its tree: the recursive symbol is then labeled "@", as in the design's list
     * idiom, and an optional list is inlined, that is, taken as an optional symbol. The list
     * productions follow all others;
     * <li>a labeled group {@code f:C:( ... )} becomes the symbol {@code f:<C-group-n>}, with its
     * label and options, of a nonterminal labeled C whose production is the group's symbols,
     * labeled C and added after the others (the nonterminal has the group's options too);
     * <li>a literal string stands for the terminal whose terminal production is that literal.
     * </ul>
     * Every terminal production's left-hand side is a terminal of the BNF grammar.
     *
     * @param allowBareASTInstructions whether a label "-" is kept as it is; otherwise it stands
     *        for the option "omit", as in BNF
     * @param generateUniqueNames whether labels generated for symbols are made unique within
     *        each production
     * @return the grammar, whose BNF grammar is null if there are no nonterminal productions
     * @throws IGrammar.SemanticException if a nonterminal has two production groups, an option is
     *         given twice, or a literal string has no terminal production
     */
    @NonNull
    public EBNFGrammar parseGrammar(final boolean allowBareASTInstructions, @NonNull final String text,
            @NonNull final IEBNFtoBNFStrategy strategy, @NonNull final IdentifierUtil identUtil, final boolean generateUniqueNames)
            throws IOException, ParseException, IGrammar.SemanticException {
        EBNFASTRoot ast = parseStructureOnly(new StringReader(text));
        return new EBNFGrammar(ast, new Converter(allowBareASTInstructions, strategy, identUtil, generateUniqueNames).convert(new EBNFGrammar(ast, null)));
    }

    /**
     * Turns the nonterminal productions of an EBNF grammar into a BNF grammar.
     */
    private static final class Converter {

        /** The labels of the symbols in the productions of lists */
        private static final String LIST = "list", SEPARATOR = "separator", ELEMENT = "element";

        private final boolean allowBareASTInstructions;

        private final boolean generateUniqueNames;

        @NonNull
        private final IEBNFtoBNFStrategy strategy;

        @NonNull
        private final BNFGrammarBuilder builder;

        /** The terminal that each literal string stands for */
        @NonNull
        private final HashMap<String, Terminal> literals = new HashMap<>();

        /** The list nonterminals made so far, by name, whose productions are added last */
        @NonNull
        private final HashMap<String, ListInfo> lists = new HashMap<>();

        @NonNull
        private final NonNullArrayList<ListInfo> listsInOrder = new NonNullArrayList<>();

        /** The labeled groups met so far, whose productions are added after all others */
        @NonNull
        private final NonNullArrayList<EBNFNtProdLabeledGroup> groups = new NonNullArrayList<>();

        /** The nonterminal that each of them becomes */
        @NonNull
        private final NonNullArrayList<Nonterminal> groupNonterminals = new NonNullArrayList<>();

        Converter(final boolean allowBareASTInstructions, @NonNull final IEBNFtoBNFStrategy strategy,
                @NonNull final IdentifierUtil identUtil, final boolean generateUniqueNames) {
            this.allowBareASTInstructions = allowBareASTInstructions;
            this.generateUniqueNames = generateUniqueNames;
            this.strategy = strategy;
            this.builder = new BNFGrammarBuilder(identUtil);
        }

        /** One symbol of a right-hand side, as it will be appended */
        private static final class Slot {
            @CheckForNull String label;
            @CheckForNull HashMap<String, String> options;
            @NonNull TerminalOrNonterminal symbol;
            boolean optional, list;
        }

        /** A list nonterminal and what its productions are made of */
        private static final class ListInfo {
            @NonNull Nonterminal nonterminal;
            @NonNull TerminalOrNonterminal element;
            @CheckForNull Terminal separator;
            /** For X*, the list of X+ that it may be; null for X+ */
            @CheckForNull ListInfo nonEmpty;
            /** Whether the strategy gives the list no type, leaving it to the design of its tree */
            boolean leftToDesign;
        }

        @CheckForNull
        BNFGrammar convert(@NonNull final EBNFGrammar ebnf) throws IGrammar.SemanticException {
            for (EBNFTerminalProduction p : ebnf.getTerminalProductions()) {
                if (!p.isSkipProduction()) {
                    Terminal t = builder.getTerminal(p.getLhs().getText());
                    String literal = literalOf(p);
                    if (literal != null && !literals.containsKey(literal))
                        literals.put(literal, t);
                }
            }
            if (ebnf.getEBNFGrammar().getOptionalCustomizationList() != null
                    && ebnf.getEBNFGrammar().getOptionalCustomizationList().getCustomizationList() != null) {
                for (EBNFCustomization c : ebnf.getEBNFGrammar().getOptionalCustomizationList().getCustomizationList()) {
                    HashMap<String, String> options = optionsOf(c.getOptionList());
                    builder.addCustomization(c.getTerminal().getText(), options == null ? new HashMap<String, String>() : options);
                }
            }

            // Every left-hand side is registered first, so that labels and options are known
            // wherever the nonterminal is used.
            NonNullArrayList<Nonterminal> lhss = new NonNullArrayList<>();
            for (EBNFNonterminalProduction p : ebnf.getNonterminalProductions()) {
                String name = nonterminalName(p.getLhs());
                HashMap<String, String> options = optionsOf(p.getLabel() == null ? null : p.getLabel().getOptionList());
                String label = labelOf(p.getLabel());
                if (label != null && label.equals("-") && !allowBareASTInstructions) {
                    label = null;
                    options = omit(options);
                }
                Nonterminal lhs = builder.registerLHSNonterminal(label, options, "<" + name + ">");
                if (lhs == null)
                    throw new IGrammar.SemanticException("A production group has already been defined for <" + name + ">");
                lhss.add(lhs);
            }
            for (int i = 0; i < lhss.size(); i++)
                for (EBNFNtProdRhs rhs : ebnf.getNonterminalProductions().get(i).getAlternates())
                    convert(lhss.get(i), rhs);
            for (int i = 0; i < groups.size(); i++)
                convert(groupNonterminals.get(i), groups.get(i).getNtProdRhsSymList(), groups.get(i).getNodeClass().getText(), null, null);
            for (int i = 0; i < listsInOrder.size(); i++)
                addListProductions(listsInOrder.get(i));

            if (builder.isEmpty())
                return null;
            return builder.getGrammar(true);
        }

        /**
         * @return the text of the literal string that the terminal production is made of, or
         *         null if it is anything else
         */
        @CheckForNull
        private static String literalOf(@NonNull final EBNFTerminalProduction p) {
            if (p.getRegex().getAlternates().size() != 1)
                return null;
            EBNFTermProdConcatenation alternate = p.getRegex().getAlternates().get(0);
            if (alternate.getExprList().size() != 1 || !(alternate.getExprList().get(0) instanceof EBNFTermProdLiteralString))
                return null;
            return ((EBNFTermProdLiteralString) alternate.getExprList().get(0)).getToken().getText();
        }

        @NonNull
        private static String nonterminalName(@NonNull final Token nonterminal) {
            String text = nonterminal.getText();
            return text.substring(1, text.length() - 1);
        }

        @CheckForNull
        private static String labelOf(@CheckForNull final EBNFLabelAndOptions labelAndOptions) {
            return labelAndOptions == null || labelAndOptions.getLabel() == null ? null : labelAndOptions.getLabel().getText();
        }

        @NonNull
        private static HashMap<String, String> omit(@CheckForNull HashMap<String, String> options) {
            HashMap<String, String> result = options == null ? new HashMap<String, String>() : options;
            result.put("omit", "");
            return result;
        }

        @CheckForNull
        private static HashMap<String, String> optionsOf(@CheckForNull final IASTListNode<EBNFOption> optionList)
                throws IGrammar.SemanticException {
            if (optionList == null)
                return null;
            HashMap<String, String> result = new HashMap<>();
            for (EBNFOption option : optionList) {
                String key = option.getKey().getText();
                if (result.containsKey(key))
                    throw new IGrammar.SemanticException("Multiple values were given for the \"" + key + "\" setting");
                result.put(key, option.getValue() == null ? "" : option.getValue().getText());
            }
            return result;
        }

        @NonNull
        private Terminal terminalFor(@CheckForNull final Token terminal, @CheckForNull final Token literalString)
                throws IGrammar.SemanticException {
            if (terminal != null)
                return builder.getTerminal(terminal.getText());
            Terminal result = literals.get(literalString.getText());
            if (result == null)
                throw new IGrammar.SemanticException("No terminal production matches the literal string \"" + literalString.getText() + "\"");
            return result;
        }

        /**
         * @return the slot for a terminal, nonterminal or literal string, with its label and
         *         options
         */
        @NonNull
        private Slot slotFor(@NonNull final EBNFNtProdTnt tnt) throws IGrammar.SemanticException {
            Slot slot = new Slot();
            slot.label = labelOf(tnt.getLabel());
            slot.options = optionsOf(tnt.getLabel() == null ? null : tnt.getLabel().getOptionList());
            if (slot.label != null && slot.label.equals("-") && !allowBareASTInstructions) {
                slot.label = null;
                slot.options = omit(slot.options);
            }
            Token symbol = tnt.getSymbol();
            if (symbol != null && symbol.getTerminal() == InternalEBNFParser.Terminal.NONTERMINAL)
                slot.symbol = builder.getNonterminal(nonterminalName(symbol));
            else
                slot.symbol = terminalFor(symbol, tnt.getLiteralString());
            return slot;
        }

        private void addSlots(@NonNull final IASTListNode<EBNFNtProdRhsSym> symbols, @NonNull final NonNullArrayList<Slot> slots)
                throws IGrammar.SemanticException {
            for (EBNFNtProdRhsSym sym : symbols) {
                if (sym instanceof EBNFNtProdTnt) {
                    slots.add(slotFor((EBNFNtProdTnt) sym));
                } else if (sym instanceof EBNFNtProdOptional) {
                    Slot slot = slotFor(((EBNFNtProdOptional) sym).getNtProdTnt());
                    slot.optional = true;
                    slots.add(slot);
                } else if (sym instanceof EBNFNtProdKleenePlus) {
                    EBNFNtProdKleenePlus plus = (EBNFNtProdKleenePlus) sym;
                    slots.add(listSlot(plus.getNtProdTnt(), plus.getSeparatorTerminal(), plus.getSeparatorString(), false));
                } else if (sym instanceof EBNFNtProdKleeneStar) {
                    EBNFNtProdKleeneStar star = (EBNFNtProdKleeneStar) sym;
                    slots.add(listSlot(star.getNtProdTnt(), star.getSeparatorTerminal(), star.getSeparatorString(), true));
                } else {
                    builder.setGroupsWereRemoved(true);
                    slots.add(groupSlot((EBNFNtProdLabeledGroup) sym));
                }
            }
        }

        /**
         * @return the slot for the nonterminal that a labeled group becomes, which keeps the
         *         group's label and options
         */
        @NonNull
        private Slot groupSlot(@NonNull final EBNFNtProdLabeledGroup group) throws IGrammar.SemanticException {
            Slot slot = new Slot();
            slot.label = labelOf(group.getLabel());
            slot.options = optionsOf(group.getLabel() == null ? null : group.getLabel().getOptionList());
            if (slot.label != null && slot.label.equals("-") && !allowBareASTInstructions) {
                slot.label = null;
                slot.options = omit(slot.options);
            }
            String nodeClass = group.getNodeClass().getText();
            slot.symbol = builder.registerLHSNonterminal(nodeClass, slot.options, "<" + nodeClass + "-group-" + (groups.size() + 1) + ">");
            groups.add(group);
            groupNonterminals.add((Nonterminal) slot.symbol);
            return slot;
        }

        /**
         * @return the slot for a list nonterminal of the element, which keeps the element's label
         *         and options
         */
        @NonNull
        private Slot listSlot(@NonNull final EBNFNtProdTnt element, @CheckForNull final Token separatorTerminal,
                @CheckForNull final Token separatorString, final boolean mayBeEmpty) throws IGrammar.SemanticException {
            Slot slot = slotFor(element);
            Terminal separator = separatorTerminal == null && separatorString == null ? null : terminalFor(separatorTerminal, separatorString);
            ListInfo list = list(slot.symbol, separator, null);
            if (mayBeEmpty)
                list = list(slot.symbol, separator, list);
            slot.symbol = list.nonterminal;
            slot.list = !list.leftToDesign;
            return slot;
        }

        @NonNull
        private ListInfo list(@NonNull final TerminalOrNonterminal element, @CheckForNull final Terminal separator,
                @CheckForNull final ListInfo nonEmpty) {
            String name = (nonEmpty == null ? "" : "optional-") + (separator == null ? "" : separator.getName() + "-separated-")
                + element.getName() + "-list";
            ListInfo result = lists.get(name);
            if (result == null) {
                result = new ListInfo();
                result.nonterminal = builder.getNonterminal(name);
                result.element = element;
                result.separator = separator;
                result.nonEmpty = nonEmpty;
                result.nonterminal.setType(strategy.typeForListOf(element, separator));
                result.leftToDesign = result.nonterminal.getType() == null;
                // A tree's design takes an optional list as an optional symbol: the productions
                // that use it are copied with the list and without it.
                if (nonEmpty != null && result.leftToDesign) {
                    HashMap<String, String> inline = new HashMap<>();
                    inline.put("undocumentedinline", "");
                    builder.registerLHSNonterminal(null, inline, "<" + name + ">");
                }
                lists.put(name, result);
                listsInOrder.add(result);
            }
            return result;
        }

        private void convert(@NonNull final Nonterminal lhs, @NonNull final EBNFNtProdRhs rhs) throws IGrammar.SemanticException {
            Terminal errorLookahead = rhs.getErrorLookaheadTerminal() == null && rhs.getErrorLookaheadString() == null ? null
                : terminalFor(rhs.getErrorLookaheadTerminal(), rhs.getErrorLookaheadString());
            convert(lhs, rhs.getNtProdRhsSymList(), rhs.getLabel() == null ? null : rhs.getLabel().getText(),
                rhs.getSemanticAction() == null ? null : rhs.getSemanticAction().getText(), errorLookahead);
        }

        private void convert(@NonNull final Nonterminal lhs, @CheckForNull final IASTListNode<EBNFNtProdRhsSym> symbols,
                @CheckForNull final String label, @CheckForNull final String action, @CheckForNull final Terminal errorLookahead)
                throws IGrammar.SemanticException {
            NonNullArrayList<Slot> slots = new NonNullArrayList<>();
            if (symbols != null)
                addSlots(symbols, slots);
            int optionals = 0;
            for (Slot slot : slots)
                if (slot.optional)
                    optionals++;

            // Combination c leaves out the optional symbols whose bits are set, the leftmost one
            // in the highest bit: 0 keeps them all, and the leftmost varies slowest.
            for (int c = 0; c < (1 << optionals); c++) {
                builder.startProduction(label, lhs, allowBareASTInstructions, generateUniqueNames);
                int bit = optionals;
                for (Slot slot : slots) {
                    if (slot.optional && (c & (1 << --bit)) != 0)
                        continue;
                    builder.appendToProduction(slot.label, slot.options, slot.symbol, allowBareASTInstructions, generateUniqueNames);
                    if (slot.list)
                        builder.markLastSymbolAsList();
                }
                builder.setProductionSemanticAction(action);
                if (errorLookahead == null)
                    builder.addProduction();
                else
                    builder.addErrorProduction(errorLookahead);
            }
        }

        /**
         * Adds {@code <L> ::= <L> [S] X} and {@code <L> ::= X} for a list, or
         * {@code <optional-L> ::= <L>} (without an action) and {@code <optional-L> ::= (empty)}.
         * Their symbols are
         * labeled {@value #LIST}, {@value #SEPARATOR} and {@value #ELEMENT}; these are the names
         * that the strategy's actions refer to.
         */
        private void addListProductions(@NonNull final ListInfo list) {
            Nonterminal l = list.nonterminal;
            if (list.nonEmpty != null) {
                // Its value is the value of the list, as with any production of one symbol.
                startListProduction(l, LIST, list.nonEmpty.nonterminal);
                builder.addProduction();
                builder.startProduction(null, l, allowBareASTInstructions, generateUniqueNames);
                builder.setProductionSemanticAction(strategy.semanticActionForNonRecursiveProduction(l, list.element, list.separator, ""));
                builder.addProduction();
                return;
            }
            // A list left to the tree's design takes the list idiom of the design, whose recursive
            // symbol is labeled "@".
            startListProduction(l, list.leftToDesign ? "@" : LIST, l);
            if (list.separator != null)
                builder.appendToProduction(SEPARATOR, null, list.separator, allowBareASTInstructions, generateUniqueNames);
            builder.appendToProduction(ELEMENT, null, list.element, allowBareASTInstructions, generateUniqueNames);
            builder.setProductionSemanticAction(strategy.semanticActionForRecursiveProduction(l, list.element, list.separator,
                LIST, ELEMENT, list.separator == null ? null : SEPARATOR));
            builder.addProduction();
            builder.startProduction(null, l, allowBareASTInstructions, generateUniqueNames);
            builder.appendToProduction(ELEMENT, null, list.element, allowBareASTInstructions, generateUniqueNames);
            builder.setProductionSemanticAction(strategy.semanticActionForNonRecursiveProduction(l, list.element, list.separator, ELEMENT));
            builder.addProduction();
        }

        private void startListProduction(@NonNull final Nonterminal lhs, @NonNull final String label, @NonNull final Nonterminal list) {
            builder.startProduction(null, lhs, allowBareASTInstructions, generateUniqueNames);
            builder.appendToProduction(label, null, list, allowBareASTInstructions, generateUniqueNames);
            if (!label.equals("@"))
                builder.markLastSymbolAsList();
        }
    }
}
