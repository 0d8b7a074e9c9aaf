/*
 * Turns each grammar reduction of the EBNF parser into syntax-tree values. Most cases of handle
 * make a node, copy each stack slot into a named field and link each non-null child back to that
 * node through setParent. Other cases pass one child through unchanged, or start a list or append
 * to the list already on the stack. Later reductions read what earlier ones returned: list cases
 * take back their own list, and right-hand-side cases read the label map. When a label map is
 * discarded, onErrorRecovery swaps it for the node list it carries. The class has no fields, so
 * each result depends only on the arguments of that call.
 */
package bz.over.ludwig.ebnf.generated;

import bz.over.ludwig.ebnf.generated.InternalEBNFParser.ErrorRecoveryInfo;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Production;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The semantic actions of InternalEBNFParser. On each reduction, handle builds the syntax-tree
 * node or list for the production from the values of its right-hand side, which sit at
 * valueStack.get(valueStackOffset + i). A production label is handed up as a map of its fields,
 * which the enclosing EBNFNtProdRhs copies.
 */
final class SemanticActions
{
    /**
     * Does nothing; with no fields in the class there is no per-parse state to set up or reset, so
     * this and deinitialize are empty hooks.
     */
    public void initialize()
    {
    }

    /**
     * Empty for the same reason as initialize: nothing is held between calls to handle.
     */
    public void deinitialize()
    {
    }

    /**
     * Rewrites the symbols that error recovery discarded so that each one is a node. In this class
     * only the production-label case returns a HashMap, so each map found here came from there. It
     * is replaced at the same position by the node list it stored under errorRecoveryList, and
     * that list's tokens are then parented to the list. Tokens and nodes among the discarded
     * symbols are left untouched.
     */
    public void onErrorRecovery(ErrorRecoveryInfo errorInfo)
    {
        // The loop walks by index rather than with an iterator so the replacement can be written
        // back at the same position i; List.set swaps the element without changing the length, so
        // the bound stays valid.
        for (int i = 0; i < errorInfo.discardedSymbols.size(); i++)
        {
            // The instanceof test picks out only the label maps; a Token or a tree node at this
            // position fails it and keeps its place.
            if (errorInfo.discardedSymbols.get(i) instanceof HashMap)
            {
                // The raw HashMap cast is needed because the map mixes Token values with the
                // embedded list, and it is built as a Map<String, Object>.
                HashMap map = (HashMap)errorInfo.discardedSymbols.get(i);
                // The production-label case puts this key on every reduction, so the lookup yields
                // the list holding the arrow token and then the label token, in source order.
                IASTListNode<IASTNode> errorRecoveryList = (IASTListNode<IASTNode>)map.get("errorRecoveryList");
                // Written through the generic accessor so the slot is typed as IASTNode; from here
                // on the slot holds the list and no longer the map.
                errorInfo.<IASTNode>getDiscardedSymbols().set(i, errorRecoveryList);
                // The label case added the tokens to the list without giving them a parent.
                // Parenting them here ties them to the list that now stands in for the map. A null
                // entry, where a token slot held null, is skipped instead of dereferenced.
                for (IASTNode n : errorRecoveryList)
                    if (n != null)
                        n.setParent(errorRecoveryList);
            }
        }
    }

    /**
     * Builds the value for one reduction. productionIndex, one of the Production constants, picks
     * the case. The symbols of the right-hand side are read at valueStackOffset, valueStackOffset
     * + 1 and so on, in their grammar order. Sibling productions differ in which optional symbols
     * they contain, so the same field sits at different offsets from case to case. An index
     * without a case ends in the default branch.
     */
    public Object handle(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)
    {
        // Every case ends in its own return, so no case falls through into the next.
        switch (productionIndex)
        {
            // Root with customizations: slot 0 is the optional-customization node and slot 1 the
            // section list.
            case Production.AST_ROOT_1_INDEX:
            {
                // Cases 1 and 2
                EBNFASTRoot node = new EBNFASTRoot();
                node.optionalCustomizationList = (EBNFOptionalCustomizationList)valueStack.get(valueStackOffset + 0);
                // The null test lets a slot holding null leave the field null without a
                // NullPointerException. The same guard follows each field assignment below, so any
                // field whose slot is null simply stays unset.
                if (node.optionalCustomizationList != null) node.optionalCustomizationList.setParent(node);
                // The list is parented as a whole; its sections were already parented to the list
                // one by one when the section-list cases added them.
                node.sections = (IASTListNode<EBNFSection>)valueStack.get(valueStackOffset + 1);
                if (node.sections != null) node.sections.setParent(node);
                return node;
            }
            // No stack slot is read for this production, and optionalCustomizationList is never
            // assigned, so a root built here carries no customization node.
            case Production.AST_ROOT_2_INDEX:
            {
                // Cases 1 and 2
                EBNFASTRoot node = new EBNFASTRoot();
                // An empty grammar gets an empty list of sections, since AutomatonGenerator iterates it.
                node.sections = new ASTListNode<EBNFSection>();
                // The fresh list gets the root as parent, the same link the first root case gives
                // a parsed list, so tree walks find the same shape either way.
                node.sections.setParent(node);
                return node;
            }
            // Section with a header token at slot 0, followed by the subsection list at slot 1.
            case Production.SECTION_3_INDEX:
            {
                // Cases 1 and 2
                EBNFSection node = new EBNFSection();
                node.sectionHeader = (Token)valueStack.get(valueStackOffset + 0);
                if (node.sectionHeader != null) node.sectionHeader.setParent(node);
                node.subsections = (IASTListNode<EBNFSubsection>)valueStack.get(valueStackOffset + 1);
                if (node.subsections != null) node.subsections.setParent(node);
                return node;
            }
            // Section without a header: the subsection list is at slot 0 and sectionHeader is
            // never assigned.
            case Production.SECTION_4_INDEX:
            {
                // Cases 1 and 2
                EBNFSection node = new EBNFSection();
                node.subsections = (IASTListNode<EBNFSubsection>)valueStack.get(valueStackOffset + 0);
                if (node.subsections != null) node.subsections.setParent(node);
                return node;
            }
            // Subsection with a header token at slot 0 and the production list at slot 1.
            case Production.SUBSECTION_5_INDEX:
            {
                // Cases 1 and 2
                EBNFSubsection node = new EBNFSubsection();
                node.subsectionHeader = (Token)valueStack.get(valueStackOffset + 0);
                if (node.subsectionHeader != null) node.subsectionHeader.setParent(node);
                node.productions = (IASTListNode<EBNFProduction>)valueStack.get(valueStackOffset + 1);
                if (node.productions != null) node.productions.setParent(node);
                return node;
            }
            // Subsection without a header: the production list moves to slot 0 and
            // subsectionHeader is never assigned.
            case Production.SUBSECTION_6_INDEX:
            {
                // Cases 1 and 2
                EBNFSubsection node = new EBNFSubsection();
                node.productions = (IASTListNode<EBNFProduction>)valueStack.get(valueStackOffset + 0);
                if (node.productions != null) node.productions.setParent(node);
                return node;
            }
            // Pass-through: the terminal-production node built earlier is returned as it is, with
            // no wrapper; it gets its parent when the production-list case adds it.
            case Production.PRODUCTION_7_INDEX:
            {
                // Case 5
                EBNFTerminalProduction result = (EBNFTerminalProduction)valueStack.get(valueStackOffset + 0);
                return result;
            }
            // Same pass-through for a nonterminal production. The cast throws ClassCastException
            // if the slot holds some other type, and the same holds for each pass-through case in
            // this switch.
            case Production.PRODUCTION_8_INDEX:
            {
                // Case 5
                EBNFNonterminalProduction result = (EBNFNonterminalProduction)valueStack.get(valueStackOffset + 0);
                return result;
            }
            // Four customization forms share one node type, and each starts with the
            // hiddenAsterisk token at slot 0 and the terminal at slot 1. This form adds the
            // semantic action at slot 2. The _10 form drops the action. The _11 and _12 forms put
            // a parenthesized option list at slots 2 to 4, and _11 adds the action at slot 5.
            case Production.CUSTOMIZATION_9_INDEX:
            {
                // Cases 1 and 2
                EBNFCustomization node = new EBNFCustomization();
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                node.terminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.terminal != null) node.terminal.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 2);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            // No semantic action: only the asterisk and terminal are read, and semanticAction is
            // never assigned.
            case Production.CUSTOMIZATION_10_INDEX:
            {
                // Cases 1 and 2
                EBNFCustomization node = new EBNFCustomization();
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                node.terminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.terminal != null) node.terminal.setParent(node);
                return node;
            }
            // The option list between the parenthesis tokens comes from the comma-separated option
            // list cases. Its three slots push the semantic action out to slot 5.
            case Production.CUSTOMIZATION_11_INDEX:
            {
                // Cases 1 and 2
                EBNFCustomization node = new EBNFCustomization();
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                node.terminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.terminal != null) node.terminal.setParent(node);
                node.hiddenLeftParen = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenLeftParen != null) node.hiddenLeftParen.setParent(node);
                node.optionList = (IASTListNode<EBNFOption>)valueStack.get(valueStackOffset + 3);
                if (node.optionList != null) node.optionList.setParent(node);
                node.hiddenRightParen = (Token)valueStack.get(valueStackOffset + 4);
                if (node.hiddenRightParen != null) node.hiddenRightParen.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 5);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            // Same as the form above, minus the trailing semantic action at slot 5.
            case Production.CUSTOMIZATION_12_INDEX:
            {
                // Cases 1 and 2
                EBNFCustomization node = new EBNFCustomization();
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                node.terminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.terminal != null) node.terminal.setParent(node);
                node.hiddenLeftParen = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenLeftParen != null) node.hiddenLeftParen.setParent(node);
                node.optionList = (IASTListNode<EBNFOption>)valueStack.get(valueStackOffset + 3);
                if (node.optionList != null) node.optionList.setParent(node);
                node.hiddenRightParen = (Token)valueStack.get(valueStackOffset + 4);
                if (node.hiddenRightParen != null) node.hiddenRightParen.setParent(node);
                return node;
            }
            // Slot 0 is the startOfProduction token, slot 1 the name token stored as lhs, slot 2
            // the hiddenDefeq token and slot 3 the regex node.
            case Production.TERMINAL_PRODUCTION_13_INDEX:
            {
                // Cases 1 and 2
                EBNFTerminalProduction node = new EBNFTerminalProduction();
                node.startOfProduction = (Token)valueStack.get(valueStackOffset + 0);
                if (node.startOfProduction != null) node.startOfProduction.setParent(node);
                node.lhs = (Token)valueStack.get(valueStackOffset + 1);
                if (node.lhs != null) node.lhs.setParent(node);
                node.hiddenDefeq = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenDefeq != null) node.hiddenDefeq.setParent(node);
                node.regex = (EBNFTermProdRegex)valueStack.get(valueStackOffset + 3);
                if (node.regex != null) node.regex.setParent(node);
                return node;
            }
            // Same layout as the case above, but slot 1 is stored in isSkipProduction and lhs is
            // never assigned. The two forms therefore differ only in which of those two fields
            // gets filled.
            case Production.TERMINAL_PRODUCTION_14_INDEX:
            {
                // Cases 1 and 2
                EBNFTerminalProduction node = new EBNFTerminalProduction();
                node.startOfProduction = (Token)valueStack.get(valueStackOffset + 0);
                if (node.startOfProduction != null) node.startOfProduction.setParent(node);
                node.isSkipProduction = (Token)valueStack.get(valueStackOffset + 1);
                if (node.isSkipProduction != null) node.isSkipProduction.setParent(node);
                node.hiddenDefeq = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenDefeq != null) node.hiddenDefeq.setParent(node);
                node.regex = (EBNFTermProdRegex)valueStack.get(valueStackOffset + 3);
                if (node.regex != null) node.regex.setParent(node);
                return node;
            }
            // Wraps the alternate list, a separated list of concatenations, in a regex node; a
            // single alternate still arrives as a one-element list.
            case Production.TERM_PROD_REGEX_15_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdRegex node = new EBNFTermProdRegex();
                node.alternates = (IASTListNode<EBNFTermProdConcatenation>)valueStack.get(valueStackOffset + 0);
                if (node.alternates != null) node.alternates.setParent(node);
                return node;
            }
            // Starts the separated list with its first alternate. The separator passed is null
            // because nothing precedes the first element. For a | b | c, this case adds (null, a),
            // and the next case then adds (|, b) and (|, c) to the same list.
            case Production.TERM_PROD_ALTERNATE_LIST_16_INDEX:
            {
                // Case 7 with separator
                ASTSeparatedListNode<EBNFTermProdConcatenation> list = new ASTSeparatedListNode<EBNFTermProdConcatenation>();
                EBNFTermProdConcatenation elt = (EBNFTermProdConcatenation)valueStack.get(valueStackOffset + 0);
                list.add(null, elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            case Production.TERM_PROD_ALTERNATE_LIST_17_INDEX:
            {
                // Case 8 with separator
                ASTSeparatedListNode<EBNFTermProdConcatenation> list = (ASTSeparatedListNode<EBNFTermProdConcatenation>)valueStack.get(valueStackOffset);
                Token token = (Token)valueStack.get(valueStackOffset + 1);
                EBNFTermProdConcatenation elt = (EBNFTermProdConcatenation)valueStack.get(valueStackOffset + 2);
                list.add(token, elt);
                // The separator token is dereferenced without a null test, unlike elt on the next
                // line, so this case needs slot 1 to hold a token.
                token.setParent(list);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Wraps the expression list of one alternate in a concatenation node.
            case Production.TERM_PROD_CONCATENATION_18_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdConcatenation node = new EBNFTermProdConcatenation();
                node.exprList = (IASTListNode<EBNFTermProdExpr>)valueStack.get(valueStackOffset + 0);
                if (node.exprList != null) node.exprList.setParent(node);
                return node;
            }
            // Postfix form: operable at slot 0 and the questionMark token at slot 1. The next two
            // cases repeat this shape with plus and asterisk tokens, each with its own node class.
            case Production.TERM_PROD_EXPR_19_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdOptionalExpr node = new EBNFTermProdOptionalExpr();
                node.operable = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 0);
                if (node.operable != null) node.operable.setParent(node);
                node.questionMark = (Token)valueStack.get(valueStackOffset + 1);
                if (node.questionMark != null) node.questionMark.setParent(node);
                return node;
            }
            // Same shape as the optional form, with the plus token at slot 1.
            case Production.TERM_PROD_EXPR_20_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdKleenePlusExpr node = new EBNFTermProdKleenePlusExpr();
                node.operable = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 0);
                if (node.operable != null) node.operable.setParent(node);
                node.plus = (Token)valueStack.get(valueStackOffset + 1);
                if (node.plus != null) node.plus.setParent(node);
                return node;
            }
            // Same shape again, with the asterisk token at slot 1.
            case Production.TERM_PROD_EXPR_21_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdKleeneStarExpr node = new EBNFTermProdKleeneStarExpr();
                node.operable = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 0);
                if (node.operable != null) node.operable.setParent(node);
                node.asterisk = (Token)valueStack.get(valueStackOffset + 1);
                if (node.asterisk != null) node.asterisk.setParent(node);
                return node;
            }
            // Prefix form: the token stored in excl comes first at slot 0 and the operand at slot
            // 1, the reverse order of the postfix forms.
            case Production.TERM_PROD_EXPR_22_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdNotExpr node = new EBNFTermProdNotExpr();
                node.excl = (Token)valueStack.get(valueStackOffset + 0);
                if (node.excl != null) node.excl.setParent(node);
                node.operable = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 1);
                if (node.operable != null) node.operable.setParent(node);
                return node;
            }
            // Binary form: left operand at slot 0, tilde token at slot 1 and right operand at slot
            // 2, with both operands typed as EBNFTermProdOperable.
            case Production.TERM_PROD_EXPR_23_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdUpToExpr node = new EBNFTermProdUpToExpr();
                node.lhs = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 0);
                if (node.lhs != null) node.lhs.setParent(node);
                node.tilde = (Token)valueStack.get(valueStackOffset + 1);
                if (node.tilde != null) node.tilde.setParent(node);
                node.rhs = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 2);
                if (node.rhs != null) node.rhs.setParent(node);
                return node;
            }
            // A bare operable with no operator passes through unwrapped, so an expression list can
            // hold it beside the wrapper nodes above. The real cast in the expression-list cases
            // means the operable types must also be EBNFTermProdExpr.
            case Production.TERM_PROD_EXPR_24_INDEX:
            {
                // Case 5
                EBNFTermProdOperable result = (EBNFTermProdOperable)valueStack.get(valueStackOffset + 0);
                return result;
            }
            // Pass-through of a literal-string node as an operable.
            case Production.TERM_PROD_OPERABLE_25_INDEX:
            {
                // Case 5
                EBNFTermProdLiteralString result = (EBNFTermProdLiteralString)valueStack.get(valueStackOffset + 0);
                return result;
            }
            // Pass-through of a character-class node as an operable.
            case Production.TERM_PROD_OPERABLE_26_INDEX:
            {
                // Case 5
                EBNFTermProdCharacterClass result = (EBNFTermProdCharacterClass)valueStack.get(valueStackOffset + 0);
                return result;
            }
            // Parenthesized regex: no new node is made for the parentheses.
            case Production.TERM_PROD_OPERABLE_27_INDEX:
            {
                // Case 5
                EBNFTermProdRegex result = (EBNFTermProdRegex)valueStack.get(valueStackOffset + 1);
                // The tokens at slots 0 and 2 are handed to the existing regex through
                // prependToken and appendToken instead of being stored in fields. The
                // parenthesized operable is therefore the very object built for the inner regex.
                result.prependToken((Token)valueStack.get(valueStackOffset + 0));
                result.appendToken((Token)valueStack.get(valueStackOffset + 2));
                return result;
            }
            // One token at slot 0, stored as the literal string's token.
            case Production.TERM_PROD_LITERAL_STRING_28_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdLiteralString node = new EBNFTermProdLiteralString();
                node.token = (Token)valueStack.get(valueStackOffset + 0);
                if (node.token != null) node.token.setParent(node);
                return node;
            }
            // The bracket tokens at slots 0 and 2 surround the character-range list at slot 1.
            case Production.TERM_PROD_CHARACTER_CLASS_29_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdCharacterClass node = new EBNFTermProdCharacterClass();
                node.hiddenLeftBracket = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenLeftBracket != null) node.hiddenLeftBracket.setParent(node);
                node.characterRanges = (IASTListNode<EBNFTermProdCharacterRange>)valueStack.get(valueStackOffset + 1);
                if (node.characterRanges != null) node.characterRanges.setParent(node);
                node.hiddenRightBracket = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenRightBracket != null) node.hiddenRightBracket.setParent(node);
                return node;
            }
            // Negated form: the token at slot 1 goes to isNegated, which shifts the range list to
            // slot 2 and the closing bracket to slot 3.
            case Production.TERM_PROD_CHARACTER_CLASS_30_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdCharacterClass node = new EBNFTermProdCharacterClass();
                node.hiddenLeftBracket = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenLeftBracket != null) node.hiddenLeftBracket.setParent(node);
                node.isNegated = (Token)valueStack.get(valueStackOffset + 1);
                if (node.isNegated != null) node.isNegated.setParent(node);
                node.characterRanges = (IASTListNode<EBNFTermProdCharacterRange>)valueStack.get(valueStackOffset + 2);
                if (node.characterRanges != null) node.characterRanges.setParent(node);
                node.hiddenRightBracket = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenRightBracket != null) node.hiddenRightBracket.setParent(node);
                return node;
            }
            // Single-character range: only rangeStart is set, and hiddenHyphen and rangeEnd are
            // never assigned.
            case Production.TERM_PROD_CHARACTER_RANGE_31_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdCharacterRange node = new EBNFTermProdCharacterRange();
                node.rangeStart = (Token)valueStack.get(valueStackOffset + 0);
                if (node.rangeStart != null) node.rangeStart.setParent(node);
                return node;
            }
            // Span: start token at slot 0, hiddenHyphen at 1 and end token at 2.
            case Production.TERM_PROD_CHARACTER_RANGE_32_INDEX:
            {
                // Cases 1 and 2
                EBNFTermProdCharacterRange node = new EBNFTermProdCharacterRange();
                node.rangeStart = (Token)valueStack.get(valueStackOffset + 0);
                if (node.rangeStart != null) node.rangeStart.setParent(node);
                node.hiddenHyphen = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenHyphen != null) node.hiddenHyphen.setParent(node);
                node.rangeEnd = (Token)valueStack.get(valueStackOffset + 2);
                if (node.rangeEnd != null) node.rangeEnd.setParent(node);
                return node;
            }
            // Four forms, depending on whether a label-and-options node sits at slot 1 and whether
            // a hiddenVbar token precedes the alternates. Here both are present, so the alternate
            // list is at slot 5. Without the bar (_34) or without the label (_35) it moves to slot
            // 4, and without both (_36) to slot 3.
            case Production.NONTERMINAL_PRODUCTION_33_INDEX:
            {
                // Cases 1 and 2
                EBNFNonterminalProduction node = new EBNFNonterminalProduction();
                node.startOfProduction = (Token)valueStack.get(valueStackOffset + 0);
                if (node.startOfProduction != null) node.startOfProduction.setParent(node);
                node.label = (EBNFLabelAndOptions)valueStack.get(valueStackOffset + 1);
                if (node.label != null) node.label.setParent(node);
                node.lhs = (Token)valueStack.get(valueStackOffset + 2);
                if (node.lhs != null) node.lhs.setParent(node);
                node.hiddenDefeq = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenDefeq != null) node.hiddenDefeq.setParent(node);
                node.hiddenVbar = (Token)valueStack.get(valueStackOffset + 4);
                if (node.hiddenVbar != null) node.hiddenVbar.setParent(node);
                // The alternates come from the vbar-separated list cases, so each right-hand side
                // is already parented to that list.
                node.alternates = (IASTListNode<EBNFNtProdRhs>)valueStack.get(valueStackOffset + 5);
                if (node.alternates != null) node.alternates.setParent(node);
                return node;
            }
            // Label but no hiddenVbar: the alternate list is read at slot 4.
            case Production.NONTERMINAL_PRODUCTION_34_INDEX:
            {
                // Cases 1 and 2
                EBNFNonterminalProduction node = new EBNFNonterminalProduction();
                node.startOfProduction = (Token)valueStack.get(valueStackOffset + 0);
                if (node.startOfProduction != null) node.startOfProduction.setParent(node);
                node.label = (EBNFLabelAndOptions)valueStack.get(valueStackOffset + 1);
                if (node.label != null) node.label.setParent(node);
                node.lhs = (Token)valueStack.get(valueStackOffset + 2);
                if (node.lhs != null) node.lhs.setParent(node);
                node.hiddenDefeq = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenDefeq != null) node.hiddenDefeq.setParent(node);
                node.alternates = (IASTListNode<EBNFNtProdRhs>)valueStack.get(valueStackOffset + 4);
                if (node.alternates != null) node.alternates.setParent(node);
                return node;
            }
            // No label: lhs moves to slot 1, and the hiddenVbar token at slot 3 still precedes the
            // alternates at slot 4.
            case Production.NONTERMINAL_PRODUCTION_35_INDEX:
            {
                // Cases 1 and 2
                EBNFNonterminalProduction node = new EBNFNonterminalProduction();
                node.startOfProduction = (Token)valueStack.get(valueStackOffset + 0);
                if (node.startOfProduction != null) node.startOfProduction.setParent(node);
                node.lhs = (Token)valueStack.get(valueStackOffset + 1);
                if (node.lhs != null) node.lhs.setParent(node);
                node.hiddenDefeq = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenDefeq != null) node.hiddenDefeq.setParent(node);
                node.hiddenVbar = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenVbar != null) node.hiddenVbar.setParent(node);
                node.alternates = (IASTListNode<EBNFNtProdRhs>)valueStack.get(valueStackOffset + 4);
                if (node.alternates != null) node.alternates.setParent(node);
                return node;
            }
            // Neither label nor hiddenVbar: lhs at slot 1 and the alternates at slot 3.
            case Production.NONTERMINAL_PRODUCTION_36_INDEX:
            {
                // Cases 1 and 2
                EBNFNonterminalProduction node = new EBNFNonterminalProduction();
                node.startOfProduction = (Token)valueStack.get(valueStackOffset + 0);
                if (node.startOfProduction != null) node.startOfProduction.setParent(node);
                node.lhs = (Token)valueStack.get(valueStackOffset + 1);
                if (node.lhs != null) node.lhs.setParent(node);
                node.hiddenDefeq = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenDefeq != null) node.hiddenDefeq.setParent(node);
                node.alternates = (IASTListNode<EBNFNtProdRhs>)valueStack.get(valueStackOffset + 3);
                if (node.alternates != null) node.alternates.setParent(node);
                return node;
            }
            // The right-hand-side productions _37 to _60 come in six groups of four. The groups
            // are a symbol list; a symbol list then hiddenError and errorLookaheadTerminal; the
            // same with errorLookaheadString; the two error forms without a symbol list; and an
            // isEmpty token. Within each group the four cases carry label and action, label only,
            // action only, and neither. The label and action slots shift with the number of
            // leading symbols.
            case Production.NT_PROD_RHS_37_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                // Slot 1 holds the map from the production-label case, not a node. Its two tokens
                // are copied into fields here and parented to this node; neither the map nor its
                // embedded list is stored in the node.
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                // The label token is read from the same map at slot 1; the label case put both
                // keys, so each lookup returns the token it stored.
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("label");
                if (node.label != null) node.label.setParent(node);
                // With the label map taking slot 1, the semantic action is at slot 2.
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 2);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_38_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                // Label without an action: fields are read only from slots 0 and 1.
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("label");
                if (node.label != null) node.label.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_39_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                // No label: the semantic action moves up to slot 1, and hiddenLeftArrow and label
                // are never assigned.
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 1);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_40_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                // Only the symbol list is read; each other field of the node is left unassigned.
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_41_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                // The hiddenError token and its lookahead terminal follow the symbol list at slots
                // 1 and 2. This pushes the label map to slot 3 and the action to slot 4.
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("label");
                if (node.label != null) node.label.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 4);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_42_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("label");
                if (node.label != null) node.label.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_43_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 3);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_44_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_45_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                // Same slots as the terminal-lookahead group, but slot 2 is stored as
                // errorLookaheadString and errorLookaheadTerminal is never assigned. Each error
                // form fills just one of the two lookahead fields.
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("label");
                if (node.label != null) node.label.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 4);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_46_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 3)).get("label");
                if (node.label != null) node.label.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_47_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 3);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_48_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 0);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 2);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_49_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("label");
                if (node.label != null) node.label.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 3);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_50_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("label");
                if (node.label != null) node.label.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_51_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 2);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_52_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadTerminal = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadTerminal != null) node.errorLookaheadTerminal.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_53_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("label");
                if (node.label != null) node.label.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 3);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_54_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 2)).get("label");
                if (node.label != null) node.label.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_55_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 2);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_56_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.hiddenError = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenError != null) node.hiddenError.setParent(node);
                node.errorLookaheadString = (Token)valueStack.get(valueStackOffset + 1);
                if (node.errorLookaheadString != null) node.errorLookaheadString.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_57_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.isEmpty = (Token)valueStack.get(valueStackOffset + 0);
                if (node.isEmpty != null) node.isEmpty.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("label");
                if (node.label != null) node.label.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 2);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_58_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.isEmpty = (Token)valueStack.get(valueStackOffset + 0);
                if (node.isEmpty != null) node.isEmpty.setParent(node);
                node.hiddenLeftArrow = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("hiddenLeftArrow");
                if (node.hiddenLeftArrow != null) node.hiddenLeftArrow.setParent(node);
                node.label = (Token)((Map<String, Object>)valueStack.get(valueStackOffset + 1)).get("label");
                if (node.label != null) node.label.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_59_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.isEmpty = (Token)valueStack.get(valueStackOffset + 0);
                if (node.isEmpty != null) node.isEmpty.setParent(node);
                node.semanticAction = (Token)valueStack.get(valueStackOffset + 1);
                if (node.semanticAction != null) node.semanticAction.setParent(node);
                return node;
            }
            case Production.NT_PROD_RHS_60_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdRhs node = new EBNFNtProdRhs();
                node.isEmpty = (Token)valueStack.get(valueStackOffset + 0);
                if (node.isEmpty != null) node.isEmpty.setParent(node);
                return node;
            }
            // Five pass-through cases feed the symbol list. The real cast in the symbol-list cases
            // means each of these types must be an EBNFNtProdRhsSym.
            case Production.NT_PROD_RHS_SYM_61_INDEX:
            {
                // Case 5
                EBNFNtProdLabeledGroup result = (EBNFNtProdLabeledGroup)valueStack.get(valueStackOffset + 0);
                return result;
            }
            case Production.NT_PROD_RHS_SYM_62_INDEX:
            {
                // Case 5
                EBNFNtProdOptional result = (EBNFNtProdOptional)valueStack.get(valueStackOffset + 0);
                return result;
            }
            case Production.NT_PROD_RHS_SYM_63_INDEX:
            {
                // Case 5
                EBNFNtProdKleenePlus result = (EBNFNtProdKleenePlus)valueStack.get(valueStackOffset + 0);
                return result;
            }
            case Production.NT_PROD_RHS_SYM_64_INDEX:
            {
                // Case 5
                EBNFNtProdKleeneStar result = (EBNFNtProdKleeneStar)valueStack.get(valueStackOffset + 0);
                return result;
            }
            case Production.NT_PROD_RHS_SYM_65_INDEX:
            {
                // Case 5
                EBNFNtProdTnt result = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                return result;
            }
            // The slot order is label node, nodeClass token, hiddenColon, opening parenthesis, a
            // nested symbol list and closing parenthesis. The nested list is built by the same
            // symbol-list cases, so groups can hold groups.
            case Production.NT_PROD_LABELED_GROUP_66_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdLabeledGroup node = new EBNFNtProdLabeledGroup();
                node.label = (EBNFLabelAndOptions)valueStack.get(valueStackOffset + 0);
                if (node.label != null) node.label.setParent(node);
                node.nodeClass = (Token)valueStack.get(valueStackOffset + 1);
                if (node.nodeClass != null) node.nodeClass.setParent(node);
                node.hiddenColon = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenColon != null) node.hiddenColon.setParent(node);
                node.hiddenLeftParen = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenLeftParen != null) node.hiddenLeftParen.setParent(node);
                node.ntProdRhsSymList = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset + 4);
                if (node.ntProdRhsSymList != null) node.ntProdRhsSymList.setParent(node);
                node.hiddenRightParen = (Token)valueStack.get(valueStackOffset + 5);
                if (node.hiddenRightParen != null) node.hiddenRightParen.setParent(node);
                return node;
            }
            // Wraps a single EBNFNtProdTnt, not an arbitrary symbol, with the trailing
            // question-mark token.
            case Production.NT_PROD_OPTIONAL_67_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdOptional node = new EBNFNtProdOptional();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenQuestionMark = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenQuestionMark != null) node.hiddenQuestionMark.setParent(node);
                return node;
            }
            // Productions _68 to _72 share one node. _68 is the bare form with hiddenPlus. _69 and
            // _70 put hasSeparator and the separator before the token stored as hiddenPlus2. _71
            // and _72 put hiddenPlus first and the separator after it. The odd ones among _69 to
            // _72 store a separatorTerminal and the even ones a separatorString.
            case Production.NT_PROD_KLEENE_PLUS_68_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleenePlus node = new EBNFNtProdKleenePlus();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenPlus = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenPlus != null) node.hiddenPlus.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_PLUS_69_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleenePlus node = new EBNFNtProdKleenePlus();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorTerminal = (Token)valueStack.get(valueStackOffset + 2);
                if (node.separatorTerminal != null) node.separatorTerminal.setParent(node);
                node.hiddenPlus2 = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenPlus2 != null) node.hiddenPlus2.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_PLUS_70_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleenePlus node = new EBNFNtProdKleenePlus();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorString = (Token)valueStack.get(valueStackOffset + 2);
                if (node.separatorString != null) node.separatorString.setParent(node);
                node.hiddenPlus2 = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenPlus2 != null) node.hiddenPlus2.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_PLUS_71_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleenePlus node = new EBNFNtProdKleenePlus();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenPlus = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenPlus != null) node.hiddenPlus.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorTerminal = (Token)valueStack.get(valueStackOffset + 3);
                if (node.separatorTerminal != null) node.separatorTerminal.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_PLUS_72_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleenePlus node = new EBNFNtProdKleenePlus();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenPlus = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenPlus != null) node.hiddenPlus.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorString = (Token)valueStack.get(valueStackOffset + 3);
                if (node.separatorString != null) node.separatorString.setParent(node);
                return node;
            }
            // Mirrors the Kleene-plus cases with asterisk tokens. _73 is bare, _74 and _75 give
            // separator then hiddenAsterisk2, and _76 and _77 give hiddenAsterisk then separator.
            // Terminal separators appear in _74 and _76, string separators in _75 and _77.
            case Production.NT_PROD_KLEENE_STAR_73_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleeneStar node = new EBNFNtProdKleeneStar();
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_STAR_74_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleeneStar node = new EBNFNtProdKleeneStar();
                // Separator before the asterisk: the closing token goes to hiddenAsterisk2 and
                // hiddenAsterisk is never assigned.
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorTerminal = (Token)valueStack.get(valueStackOffset + 2);
                if (node.separatorTerminal != null) node.separatorTerminal.setParent(node);
                node.hiddenAsterisk2 = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenAsterisk2 != null) node.hiddenAsterisk2.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_STAR_75_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleeneStar node = new EBNFNtProdKleeneStar();
                // Same order as the case above, with the separator stored in separatorString.
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorString = (Token)valueStack.get(valueStackOffset + 2);
                if (node.separatorString != null) node.separatorString.setParent(node);
                node.hiddenAsterisk2 = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenAsterisk2 != null) node.hiddenAsterisk2.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_STAR_76_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleeneStar node = new EBNFNtProdKleeneStar();
                // Asterisk first, then hasSeparator at slot 2 and the terminal separator at slot
                // 3.
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorTerminal = (Token)valueStack.get(valueStackOffset + 3);
                if (node.separatorTerminal != null) node.separatorTerminal.setParent(node);
                return node;
            }
            case Production.NT_PROD_KLEENE_STAR_77_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdKleeneStar node = new EBNFNtProdKleeneStar();
                // Asterisk first with a string separator at slot 3.
                node.ntProdTnt = (EBNFNtProdTnt)valueStack.get(valueStackOffset + 0);
                if (node.ntProdTnt != null) node.ntProdTnt.setParent(node);
                node.hiddenAsterisk = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenAsterisk != null) node.hiddenAsterisk.setParent(node);
                node.hasSeparator = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hasSeparator != null) node.hasSeparator.setParent(node);
                node.separatorString = (Token)valueStack.get(valueStackOffset + 3);
                if (node.separatorString != null) node.separatorString.setParent(node);
                return node;
            }
            // _78 and _80 build the same node from the same slots, as do _79 and _81, so the node
            // records no difference between those productions.
            case Production.NT_PROD_TNT_78_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdTnt node = new EBNFNtProdTnt();
                node.label = (EBNFLabelAndOptions)valueStack.get(valueStackOffset + 0);
                if (node.label != null) node.label.setParent(node);
                node.symbol = (Token)valueStack.get(valueStackOffset + 1);
                if (node.symbol != null) node.symbol.setParent(node);
                return node;
            }
            case Production.NT_PROD_TNT_79_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdTnt node = new EBNFNtProdTnt();
                // Without a label the symbol is at slot 0 and label is never assigned.
                node.symbol = (Token)valueStack.get(valueStackOffset + 0);
                if (node.symbol != null) node.symbol.setParent(node);
                return node;
            }
            case Production.NT_PROD_TNT_80_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdTnt node = new EBNFNtProdTnt();
                node.label = (EBNFLabelAndOptions)valueStack.get(valueStackOffset + 0);
                if (node.label != null) node.label.setParent(node);
                node.symbol = (Token)valueStack.get(valueStackOffset + 1);
                if (node.symbol != null) node.symbol.setParent(node);
                return node;
            }
            case Production.NT_PROD_TNT_81_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdTnt node = new EBNFNtProdTnt();
                node.symbol = (Token)valueStack.get(valueStackOffset + 0);
                if (node.symbol != null) node.symbol.setParent(node);
                return node;
            }
            // Literal-string form: slot 1 is stored as literalString, and symbol is never assigned
            // by these two cases.
            case Production.NT_PROD_TNT_82_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdTnt node = new EBNFNtProdTnt();
                node.label = (EBNFLabelAndOptions)valueStack.get(valueStackOffset + 0);
                if (node.label != null) node.label.setParent(node);
                node.literalString = (Token)valueStack.get(valueStackOffset + 1);
                if (node.literalString != null) node.literalString.setParent(node);
                return node;
            }
            case Production.NT_PROD_TNT_83_INDEX:
            {
                // Cases 1 and 2
                EBNFNtProdTnt node = new EBNFNtProdTnt();
                node.literalString = (Token)valueStack.get(valueStackOffset + 0);
                if (node.literalString != null) node.literalString.setParent(node);
                return node;
            }
            // Three forms: label with a parenthesized option list, the option list alone, and the
            // label alone. Each ends in a hiddenColon token, found at slot 4, 3 and 1 in that
            // order.
            case Production.LABEL_AND_OPTIONS_84_INDEX:
            {
                // Cases 1 and 2
                EBNFLabelAndOptions node = new EBNFLabelAndOptions();
                node.label = (Token)valueStack.get(valueStackOffset + 0);
                if (node.label != null) node.label.setParent(node);
                node.hiddenLeftParen = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenLeftParen != null) node.hiddenLeftParen.setParent(node);
                node.optionList = (IASTListNode<EBNFOption>)valueStack.get(valueStackOffset + 2);
                if (node.optionList != null) node.optionList.setParent(node);
                node.hiddenRightParen = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenRightParen != null) node.hiddenRightParen.setParent(node);
                node.hiddenColon = (Token)valueStack.get(valueStackOffset + 4);
                if (node.hiddenColon != null) node.hiddenColon.setParent(node);
                return node;
            }
            // Option list without a label: the left parenthesis moves to slot 0 and label is never
            // assigned.
            case Production.LABEL_AND_OPTIONS_85_INDEX:
            {
                // Cases 1 and 2
                EBNFLabelAndOptions node = new EBNFLabelAndOptions();
                node.hiddenLeftParen = (Token)valueStack.get(valueStackOffset + 0);
                if (node.hiddenLeftParen != null) node.hiddenLeftParen.setParent(node);
                node.optionList = (IASTListNode<EBNFOption>)valueStack.get(valueStackOffset + 1);
                if (node.optionList != null) node.optionList.setParent(node);
                node.hiddenRightParen = (Token)valueStack.get(valueStackOffset + 2);
                if (node.hiddenRightParen != null) node.hiddenRightParen.setParent(node);
                node.hiddenColon = (Token)valueStack.get(valueStackOffset + 3);
                if (node.hiddenColon != null) node.hiddenColon.setParent(node);
                return node;
            }
            // Label alone: the colon follows it at slot 1, and no option list is assigned.
            case Production.LABEL_AND_OPTIONS_86_INDEX:
            {
                // Cases 1 and 2
                EBNFLabelAndOptions node = new EBNFLabelAndOptions();
                node.label = (Token)valueStack.get(valueStackOffset + 0);
                if (node.label != null) node.label.setParent(node);
                node.hiddenColon = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenColon != null) node.hiddenColon.setParent(node);
                return node;
            }
            // A bare key. The _88 and _89 forms add a hiddenEquals token and a value at slots 1
            // and 2, with identical code.
            case Production.OPTION_87_INDEX:
            {
                // Cases 1 and 2
                EBNFOption node = new EBNFOption();
                node.key = (Token)valueStack.get(valueStackOffset + 0);
                if (node.key != null) node.key.setParent(node);
                return node;
            }
            case Production.OPTION_88_INDEX:
            {
                // Cases 1 and 2
                EBNFOption node = new EBNFOption();
                node.key = (Token)valueStack.get(valueStackOffset + 0);
                if (node.key != null) node.key.setParent(node);
                node.hiddenEquals = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenEquals != null) node.hiddenEquals.setParent(node);
                node.value = (Token)valueStack.get(valueStackOffset + 2);
                if (node.value != null) node.value.setParent(node);
                return node;
            }
            case Production.OPTION_89_INDEX:
            {
                // Cases 1 and 2
                EBNFOption node = new EBNFOption();
                node.key = (Token)valueStack.get(valueStackOffset + 0);
                if (node.key != null) node.key.setParent(node);
                node.hiddenEquals = (Token)valueStack.get(valueStackOffset + 1);
                if (node.hiddenEquals != null) node.hiddenEquals.setParent(node);
                node.value = (Token)valueStack.get(valueStackOffset + 2);
                if (node.value != null) node.value.setParent(node);
                return node;
            }
            // Unlike the other cases, this one returns a HashMap. The arrow and label tokens are
            // stored by name for a right-hand-side case to copy. The same two tokens are also
            // gathered into a node list, so onErrorRecovery has a node to put in place of the map
            // if it is discarded.
            case Production.PRODUCTION_LABEL_90_INDEX:
            {
                // Cases 3 and 4
                Map<String, Object> node = new HashMap<String, Object>();
                // The tokens are not parented here. A right-hand-side case parents them to its
                // node when it consumes the map, or onErrorRecovery parents them to the embedded
                // list.
                node.put("hiddenLeftArrow", (Token)valueStack.get(valueStackOffset + 0));
                node.put("label", (Token)valueStack.get(valueStackOffset + 1));
                // Built on every reduction, not only during recovery, because onErrorRecovery sees
                // only the discarded map and takes the list from it.
                ASTListNode<IASTNode> embeddedList = new ASTListNode<IASTNode>();
                // Arrow then label keeps source order; add is called even when a slot held null,
                // and onErrorRecovery skips such entries.
                embeddedList.add((IASTNode)(node.get("hiddenLeftArrow")));
                embeddedList.add((IASTNode)(node.get("label")));
                node.put("errorRecoveryList", embeddedList);
                return node;
            }
            // Append step: the list at slot 0, made by the _92 form or by an earlier pass of this
            // case, gains the element at slot 1. For items x, y, z one creation and two appends
            // give [x, y, z], all in one list object.
            case Production.CUSTOMIZATION_LIST_91_INDEX:
            {
                // Case 8
                IASTListNode<EBNFCustomization> list = (IASTListNode<EBNFCustomization>)valueStack.get(valueStackOffset);
                EBNFCustomization elt = (EBNFCustomization)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                // Only the element is parented here; the list itself gets its parent when an
                // enclosing node takes it.
                if (elt != null) elt.setParent(list);
                return list;
            }
            // First element: a new list holding the single customization from slot 0.
            case Production.CUSTOMIZATION_LIST_92_INDEX:
            {
                // Case 7
                IASTListNode<EBNFCustomization> list = new ASTListNode<EBNFCustomization>();
                EBNFCustomization elt = (EBNFCustomization)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Wraps the customization list in a node so the root always has a node at its first
            // slot.
            case Production.OPTIONAL_CUSTOMIZATION_LIST_93_INDEX:
            {
                // Cases 1 and 2
                EBNFOptionalCustomizationList node = new EBNFOptionalCustomizationList();
                node.customizationList = (IASTListNode<EBNFCustomization>)valueStack.get(valueStackOffset + 0);
                if (node.customizationList != null) node.customizationList.setParent(node);
                return node;
            }
            // Empty form: no slot is read and customizationList is never assigned, but a node is
            // still returned for the root's slot 0.
            case Production.OPTIONAL_CUSTOMIZATION_LIST_94_INDEX:
            {
                // Cases 1 and 2
                EBNFOptionalCustomizationList node = new EBNFOptionalCustomizationList();
                return node;
            }
            // Append a section to the list from slot 0, returning the same list.
            case Production.SECTION_LIST_95_INDEX:
            {
                // Case 8
                IASTListNode<EBNFSection> list = (IASTListNode<EBNFSection>)valueStack.get(valueStackOffset);
                EBNFSection elt = (EBNFSection)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Start the section list with the section at slot 0.
            case Production.SECTION_LIST_96_INDEX:
            {
                // Case 7
                IASTListNode<EBNFSection> list = new ASTListNode<EBNFSection>();
                EBNFSection elt = (EBNFSection)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Append a subsection, reusing the list built by the starting form.
            case Production.SUBSECTION_LIST_97_INDEX:
            {
                // Case 8
                IASTListNode<EBNFSubsection> list = (IASTListNode<EBNFSubsection>)valueStack.get(valueStackOffset);
                EBNFSubsection elt = (EBNFSubsection)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Start the subsection list with one subsection.
            case Production.SUBSECTION_LIST_98_INDEX:
            {
                // Case 7
                IASTListNode<EBNFSubsection> list = new ASTListNode<EBNFSubsection>();
                EBNFSubsection elt = (EBNFSubsection)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Append a production. The real cast to EBNFProduction accepts both terminal and
            // nonterminal productions, which the two pass-through production cases hand up
            // unwrapped.
            case Production.PRODUCTION_LIST_99_INDEX:
            {
                // Case 8
                IASTListNode<EBNFProduction> list = (IASTListNode<EBNFProduction>)valueStack.get(valueStackOffset);
                EBNFProduction elt = (EBNFProduction)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Start the production list with one production.
            case Production.PRODUCTION_LIST_100_INDEX:
            {
                // Case 7
                IASTListNode<EBNFProduction> list = new ASTListNode<EBNFProduction>();
                EBNFProduction elt = (EBNFProduction)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Here the starting form has the lower index and the append form follows, the reverse
            // of the lists above; the index only selects the case.
            case Production.TERM_PROD_EXPR_LIST_101_INDEX:
            {
                // Case 7
                IASTListNode<EBNFTermProdExpr> list = new ASTListNode<EBNFTermProdExpr>();
                EBNFTermProdExpr elt = (EBNFTermProdExpr)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Append an expression to the concatenation's list from slot 0.
            case Production.TERM_PROD_EXPR_LIST_102_INDEX:
            {
                // Case 8
                IASTListNode<EBNFTermProdExpr> list = (IASTListNode<EBNFTermProdExpr>)valueStack.get(valueStackOffset);
                EBNFTermProdExpr elt = (EBNFTermProdExpr)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Append a character range to the list from slot 0.
            case Production.TERM_PROD_CHARACTER_RANGE_LIST_103_INDEX:
            {
                // Case 8
                IASTListNode<EBNFTermProdCharacterRange> list = (IASTListNode<EBNFTermProdCharacterRange>)valueStack.get(valueStackOffset);
                EBNFTermProdCharacterRange elt = (EBNFTermProdCharacterRange)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Start the range list with the range at slot 0.
            case Production.TERM_PROD_CHARACTER_RANGE_LIST_104_INDEX:
            {
                // Case 7
                IASTListNode<EBNFTermProdCharacterRange> list = new ASTListNode<EBNFTermProdCharacterRange>();
                EBNFTermProdCharacterRange elt = (EBNFTermProdCharacterRange)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Append a symbol to the right-hand-side symbol list.
            case Production.NT_PROD_RHS_SYM_LIST_105_INDEX:
            {
                // Case 8
                IASTListNode<EBNFNtProdRhsSym> list = (IASTListNode<EBNFNtProdRhsSym>)valueStack.get(valueStackOffset);
                EBNFNtProdRhsSym elt = (EBNFNtProdRhsSym)valueStack.get(valueStackOffset + 1);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Start the symbol list; labeled groups also use these lists for their nested symbols.
            case Production.NT_PROD_RHS_SYM_LIST_106_INDEX:
            {
                // Case 7
                IASTListNode<EBNFNtProdRhsSym> list = new ASTListNode<EBNFNtProdRhsSym>();
                EBNFNtProdRhsSym elt = (EBNFNtProdRhsSym)valueStack.get(valueStackOffset + 0);
                list.add(elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Append step of the comma-separated option list: list at slot 0, comma token at 1 and
            // option at 2. The comma is recorded with the element and is dereferenced without a
            // null test.
            case Production.COMMA_SEPARATED_OPTION_LIST_107_INDEX:
            {
                // Case 8 with separator
                ASTSeparatedListNode<EBNFOption> list = (ASTSeparatedListNode<EBNFOption>)valueStack.get(valueStackOffset);
                Token token = (Token)valueStack.get(valueStackOffset + 1);
                EBNFOption elt = (EBNFOption)valueStack.get(valueStackOffset + 2);
                list.add(token, elt);
                token.setParent(list);
                if (elt != null) elt.setParent(list);
                return list;
            }
            case Production.COMMA_SEPARATED_OPTION_LIST_108_INDEX:
            {
                // Case 7 with separator
                ASTSeparatedListNode<EBNFOption> list = new ASTSeparatedListNode<EBNFOption>();
                EBNFOption elt = (EBNFOption)valueStack.get(valueStackOffset + 0);
                list.add(null, elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Same pattern for right-hand sides. For A | B the list holds the pairs (null, A) and
            // (bar token, B), and both the bar token and B are parented to the list.
            case Production.NT_PROD_RHS_VBAR_SEPARATED_LIST_109_INDEX:
            {
                // Case 8 with separator
                ASTSeparatedListNode<EBNFNtProdRhs> list = (ASTSeparatedListNode<EBNFNtProdRhs>)valueStack.get(valueStackOffset);
                Token token = (Token)valueStack.get(valueStackOffset + 1);
                EBNFNtProdRhs elt = (EBNFNtProdRhs)valueStack.get(valueStackOffset + 2);
                list.add(token, elt);
                token.setParent(list);
                if (elt != null) elt.setParent(list);
                return list;
            }
            case Production.NT_PROD_RHS_VBAR_SEPARATED_LIST_110_INDEX:
            {
                // Case 7 with separator
                ASTSeparatedListNode<EBNFNtProdRhs> list = new ASTSeparatedListNode<EBNFNtProdRhs>();
                EBNFNtProdRhs elt = (EBNFNtProdRhs)valueStack.get(valueStackOffset + 0);
                list.add(null, elt);
                if (elt != null) elt.setParent(list);
                return list;
            }
            // Reached only for a production index with no case above; the caller gets an
            // IllegalStateException with no message instead of a value.
            default:
                throw new IllegalStateException();
        }
    }
}
