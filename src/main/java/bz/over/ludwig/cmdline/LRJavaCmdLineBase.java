package bz.over.ludwig.cmdline;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.lr.LRConflictResolver;
import bz.over.ludwig.lr.codegen.LRParserTemplate;
import bz.over.ludwig.lr.codegen.SemanticActionStrategy;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.ui.cmdline.CmdLineArgProcessor;
import bz.over.usersettings.ui.cmdline.CmdLineBase;
import bz.over.usersettings.ui.cmdline.ManPageContents;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Base class used by those command-line programs that generate Java code for LR parsers. */
public abstract class LRJavaCmdLineBase<P extends HasUserSettings,T extends SemanticActionStrategy> extends LRCmdLineBase implements HasUserSettings {
	/**
	 * getClass() yields the concrete subclass, so its ManPageContents annotation is used; null is
	 * passed if it has none.
	 */
	protected CmdLineArgProcessor argProcessor = createArgProcessor(getClass().getAnnotation(ManPageContents.class));

	/** The renaming util to use. */
	@NonNull protected IdentifierUtil identUtil = new IdentifierUtil();

	/** The conflict resolver to use. */
	protected LRConflictResolver resolver = new LRConflictResolver();

	/** The parser generator to use. */
	protected P bnfParser;

	/** The parser template to use. */
	protected LRParserTemplate parserTemplate = null;

	/** The semantic strategy to use while generating the parser. */
	protected T semanticStrategy = null;

	/** The directory to write code to. */
	@UserSetting(cmdLine="-directory", shortDescription="the directory to write code to", longDescription="Specifies the directory to which source code should be\nwritten.  Path may be absolute or relative.")
	public String directory = ".";

	/** Protected constructor. */
	protected LRJavaCmdLineBase(P parser) {
		this.bnfParser = parser;
	}

	/** {@inheritDoc} */
	@Override protected final void wrappedMain(String[] args) throws ParseException, IGrammar.SemanticException, Exception {
		// A subclass must set semanticStrategy before wrappedMain runs, because its handler and
		// code generation both use it.
		if(semanticStrategy == null) throw new Error("Subclass did not set semanticStrategy");

		// Create our parser template
		parserTemplate = new LRParserTemplate(identUtil);

		// Add the conflict handler and the parser generator handler
		argProcessor.addHandler(new ConflictOptionHandler(resolver));
		// Every handler must be added before process() so all options are recognised;
		// parserTemplate is created just above for its handler.
		argProcessor.addHandler(new CmdLineBase.UserSettingHandler("Grammar Options",bnfParser));
		argProcessor.addHandler(new CmdLineBase.UserSettingHandler("Parser Customization Arguments",parserTemplate));
		argProcessor.addHandler(new CmdLineBase.UserSettingHandler("Identifier Customization Arguments",identUtil));
		argProcessor.addHandler(new CmdLineBase.UserSettingHandler("Parser Action Arguments",semanticStrategy));
		argProcessor.addHandler(new CmdLineBase.UserSettingHandler("Code Generation Arguments",this));

		// Process the arguments
		String filename = argProcessor.process(args);

		// All arguments are now set, display our welcome banner
		System.out.println(Ludwig.getProgramBanner());
		// This echoes the last raw argument; the file actually parsed is the one returned by
		// process().
		if(args.length > 0) System.out.println("Generating parser for " + args[args.length-1]);

		// Validate the settings
		String error = UserSettingUtil.validate(bnfParser,true);
		// Validation stops at the first error, so parserTemplate is checked only if bnfParser
		// passes.
		if(error == null) error = UserSettingUtil.validate(parserTemplate,true);
		if(error != null) {
			argProcessor.error(error);
			System.exit(1);
		}

		// Parse and generate the parser
		BNFGrammar grammar = parse(filename);
		// After a successful run the program exits explicitly with status 0.
		generateParser(grammar);

		// Done.
		System.exit(0);
	}


	/** Parses the grammar in {@code filename} and returns the {@link BNFGrammar} for it. */
	@NonNull protected abstract BNFGrammar parse(String filename) throws IOException, ParseException, IGrammar.SemanticException;

	/** Generates the parser. */
	protected abstract void generateParser(BNFGrammar grammar) throws IGrammar.SemanticException, Exception, FileNotFoundException;


	/** Counts the number of items, including the kernel item, in the given grammar. */
	protected int countItems(@NonNull BNFGrammar grammar) {
		int count = 0;
		for(BNFProduction p : grammar.getAllProductions()) {
			// A production of n symbols has n+1 dot positions; for example, A → B C gives 3 items.
			count += p.size() + 1;
		}

		return count;
	}


	/** Returns a {@link String} containing the average number of symbols in a production for the given grammar. */
	protected String findAverageProductionLength(@NonNull BNFGrammar grammar) {
		long total = 0;
		long count = 0;
		for(BNFProduction p : grammar.getAllProductions()) {
			total += p.size();
			count++;
		}

		// Integer part, then two truncated hundredths: 7 symbols over 3 productions gives "2.33".
		// With no productions, count is 0 and the division throws ArithmeticException.
		return String.format("%d.%02d", total / count, total * 100 / count % 100);
	}
}
