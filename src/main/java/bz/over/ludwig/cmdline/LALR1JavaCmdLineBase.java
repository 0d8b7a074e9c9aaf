package bz.over.ludwig.cmdline;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.lr.LALR1ParsingTable;
import bz.over.ludwig.lr.LR0CFSM;
import bz.over.ludwig.lr.LRConflictResolver;
import bz.over.ludwig.lr.codegen.SemanticActionStrategy;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.util.LocalFileCreator;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.FileNotFoundException;

/** Base class used by those command-line programs that generate Java code for purely LALR(1) parsers. */
public abstract class LALR1JavaCmdLineBase<P extends HasUserSettings,T extends SemanticActionStrategy> extends LRJavaCmdLineBase<P,T> implements HasUserSettings {
	/** Constructor. */
	public LALR1JavaCmdLineBase(P parser) {
		super(parser);
	}


	/** Creates the LR(0) canonical finite state machine. */
	protected static LR0CFSM createLR0CFSM(BNFGrammar grammar) {
		return new LR0CFSM(grammar);
	}


	/** Creates a LALR(1) parsing table for the given grammar, automatically resolving conflicts. */
	@NonNull protected static LALR1ParsingTable createParsingTable(@NonNull BNFGrammar grammar, @NonNull LR0CFSM cfsm, @NonNull LRConflictResolver resolver) throws IGrammar.SemanticException {
		LALR1ParsingTable parsingTable = new LALR1ParsingTable(grammar,cfsm,resolver);

		// If we encountered a conflict that wasn't resolved, we're done; abort
		if(resolver.wereFatalErrors()) {
			// The program exits with status 1 instead of throwing, so callers never receive a
			// table that still has an unresolved conflict.
			System.err.println(resolver.describeUnresolvedConflicts(cfsm,parsingTable));
			System.exit(1);
		}

		return parsingTable;
	}


	/** Generates the parsing tables and source code for the given grammar, then prints some statistics. */
	protected void generateParser(BNFGrammar grammar, boolean generateLexer) throws IGrammar.SemanticException, Exception, FileNotFoundException {
		// Mark when we started, so we can figure out how long it takes to generate the parser tables and output the generated code.
		long start = System.currentTimeMillis();

		// Give our semantic strategy a chance to "see" the grammar
		semanticStrategy.configure(parserTemplate,grammar,identUtil);

		// Generate parser tables for each start symbol
		NonNullArrayList<LALR1ParsingTable> parsingTables = new NonNullArrayList<LALR1ParsingTable>();
		// One table per start symbol, each from its own sub-grammar. All of them share one
		// resolver, so a fatal conflict for any start symbol ends the program.
		for(Nonterminal startSymbol : parserTemplate.parseStartSymbols(grammar)) {
			parsingTables.add(constructParsingTableForSingleStartSymbol(grammar.createSubGrammar(startSymbol,identUtil)));
		}

		// This timestamp splits table construction from code writing for the two timings printed
		// below.
		long middle = System.currentTimeMillis();

		// Generate the code for this parser
		System.out.println("* Generating source code...");
		// Files are written under directory, a user setting that defaults to the current
		// directory.
		parserTemplate.process(grammar,parsingTables,semanticStrategy,new LocalFileCreator(directory),generateLexer);

		long end = System.currentTimeMillis();

		// Tell the user some interesting data about the parser
		System.out.println("Parser generated successfully.");
		// The state count comes from the first table only, so at least one start symbol is
		// required or get(0) throws.
		System.out.println("  " + countItems(grammar) + " LR(0) items in " + parsingTables.get(0).getNumberOfStates() + " states");
		System.out.println("  " + grammar.getTerminals().size() + " terminals");
		System.out.println("  " + grammar.getNonterminals().size() + " nonterminals");
		// Error productions are counted together with the ordinary ones.
		System.out.println("  " + (grammar.getNonErrorProductions().size() + grammar.getErrorProductions().size()) + " productions");
		// findLengthOfLongestProduction counts dot positions, one more than the symbols.
		System.out.println("  Longest production has " + (grammar.findLengthOfLongestProduction() - 1) + " symbols");
		System.out.println("  Average production length is " + findAverageProductionLength(grammar));
		System.out.println("  " + (middle-start) + " ms elapsed computing parsing tables for " + parsingTables.size() +   " start symbol" + (parsingTables.size()==1?"":"s"));
		System.out.println("  " + (end-middle)   + " ms elapsed writing source code to disk");
	}


	/**
	 * Constructs the parsing table for the given grammar.  An LR(0) CFSM is created, a LALR(1) parsing table is built
	 * from this CFSM, and then the states are deleted from the FSM.
	 */
	@NonNull private LALR1ParsingTable constructParsingTableForSingleStartSymbol(@NonNull BNFGrammar grammar) throws IGrammar.SemanticException {

		// Construct the LR(0) CFSM
		System.out.println("* Constructing LR(0) canonical finite state machine...");
		// The static call always binds to this class's createLR0CFSM; a subclass static method of
		// the same name hides it and is not used here.
		LR0CFSM cfsm = createLR0CFSM(grammar);

		// Compute lookahead for LALR(1) table and build the parsing table
		System.out.println("* Computing LALR(1) lookaheads and constructing parsing table...");
		// The table is built from the CFSM before the states are removed from its finite sets
		// below; that removal must stay after this call.
		LALR1ParsingTable result = createParsingTable(grammar,cfsm,resolver);

		// Now that the parsing table has been built, we can remove the states
		cfsm.removeStatesFromFiniteSets();

		// Done.
		return result;
	}
}
