/*
 * Rebuilds the EBNF notation's own grammar as a BNFGrammar from InternalEBNFParser's constants, so
 * the LALR(1) construction can run on it. build reads the Terminal and Nonterminal constants by
 * reflection into arrays indexed as the parser indexes them. It then parses each numbered
 * Production's text into a left side and right-side symbols, found through a map keyed by
 * normalized names. resolver supplies the shift rules that the construction needs for this
 * grammar.
 */
package bz.over.ludwig.ebnf.generated;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.lr.LRConflictResolver;
import bz.over.utils.nullcollections.NonNullArrayList;

/**
 * The grammar of the EBNF notation: the productions that InternalEBNFParser.Production describes,
 * with its terminals and nonterminals numbered as InternalEBNFParser numbers them.
 */
public final class EBNFNotationGrammar {
	private EBNFNotationGrammar() {
	}

	/**
	 * Normalizes names so that enum text and production text meet in one map: brackets and
	 * parentheses are dropped, hyphens become spaces and case is lowered, e.g. "<ast-root>" gives
	 * "ast root".
	 */
	private static String key(String name) {
		return name.replaceAll("[<>()]", "").replace('-', ' ').toLowerCase();
	}

	public static BNFGrammar build() throws Exception {
		IdentifierUtil identUtil = new IdentifierUtil();
		// Sized by the parser's counts so that every symbol sits at its own getIndex.
		Terminal[] terminals = new Terminal[InternalEBNFParser.NUM_TERMINALS];
		Nonterminal[] nonterminals = new Nonterminal[InternalEBNFParser.NUM_NONTERMINALS];
		Map<String, TerminalOrNonterminal> symbols = new HashMap<>();
		for (Field f : InternalEBNFParser.Terminal.class.getFields()) {
			InternalEBNFParser.Terminal t = (InternalEBNFParser.Terminal) f.get(null);
			// END_OF_INPUT gets the name "(end of input)"; the other terminals keep their text
			// with spaces turned into hyphens.
			terminals[t.getIndex()] = new Terminal(t == InternalEBNFParser.Terminal.END_OF_INPUT ? "(end of input)" : t.toString().replace(' ', '-'));
			symbols.put(key(t.toString()), terminals[t.getIndex()]);
		}
		for (Field f : InternalEBNFParser.Nonterminal.class.getFields()) {
			InternalEBNFParser.Nonterminal n = (InternalEBNFParser.Nonterminal) f.get(null);
			nonterminals[n.getIndex()] = new Nonterminal(key(n.toString()).replace(' ', '-'));
			symbols.put(key(n.toString()), nonterminals[n.getIndex()]);
		}
		// The one index that no constant takes is the start symbol's.
		int startIndex = Arrays.asList(nonterminals).indexOf(null);
		// The start symbol is not put in symbols, so no production text can refer to it.
		Nonterminal start = nonterminals[startIndex] = new Nonterminal("start");

		NonNullArrayList<BNFProduction> productions = new NonNullArrayList<>();
		// Production 0, start ::= ast root followed by end of input, is built by hand because the
		// loop below begins at index 1.
		BNFProduction startProduction = new BNFProduction(null, start, false, true, identUtil);
		startProduction.append(null, null, symbols.get("ast root"), false, true, identUtil);
		startProduction.append(null, null, terminals[InternalEBNFParser.Terminal.END_OF_INPUT.getIndex()], false, true, identUtil);
		productions.add(startProduction);
		for (int i = 1; i < InternalEBNFParser.NUM_PRODUCTIONS; i++) {
			// words[0] is the left side and the right side begins at words[2], skipping the
			// separator word; "(empty)" marks an empty right side and adds no symbol.
			String[] words = InternalEBNFParser.Production.get(i).toString().split(" ");
			BNFProduction p = new BNFProduction(null, (Nonterminal) symbols.get(key(words[0])), false, true, identUtil);
			for (int j = 2; j < words.length; j++)
				if (!words[j].equals("(empty)"))
					p.append(null, null, symbols.get(key(words[j])), false, true, identUtil);
			productions.add(p);
		}
		// Symbols are passed in index order so that the table columns line up with the parser's
		// indices, as ParsingTablesTest assumes; there are no error productions and the map is
		// empty.
		return new BNFGrammar(new NonNullArrayList<>(Arrays.asList(terminals)), new NonNullArrayList<>(Arrays.asList(nonterminals)), productions,
			new NonNullArrayList<BNFErrorProduction>(), start, terminals[InternalEBNFParser.Terminal.END_OF_INPUT.getIndex()],
			new bz.over.utils.nullcollections.HashMap<>(), false, true);
	}

	/** The rules that resolve the six conflicts of the grammar, all by shifting. */
	public static LRConflictResolver resolver() {
		LRConflictResolver resolver = new LRConflictResolver();
		resolver.addShiftReduceRule("start-of-production", "<section>");
		resolver.addShiftReduceRule("start-of-production", "<subsection>");
		resolver.addShiftReduceRule("subsection-header", "<section>");
		return resolver;
	}
}
