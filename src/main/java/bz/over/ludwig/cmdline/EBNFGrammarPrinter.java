/*
 * Prints an EBNF grammar to standard output. It parses the grammar into a syntax tree only,
 * without converting it to BNF, then hands the tree to one of three printers chosen by the format
 * setting. The format and includeComments fields are user settings: the constructor initializes
 * them, and wrappedMain registers them with argProcessor before the arguments are processed.
 * argProcessor is built while the instance is created, from this class's own ManPageContents
 * annotation.
 */
package bz.over.ludwig.cmdline;

import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.prettyprinter.EBNF2ColoredHTML;
import bz.over.ludwig.ebnf.prettyprinter.EBNF2FormattedHTML;
import bz.over.ludwig.ebnf.prettyprinter.EBNF2LaTeX;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingDefaultValue;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.ui.cmdline.CmdLineArgProcessor;
import bz.over.usersettings.ui.cmdline.ManPageContents;

/** The program that prints an EBNF grammar as HTML or LaTeX. */
@ManPageContents(
	programName = "ludwig-print",
	version = Ludwig.VERSION,
	manualName = "Ludwig: EBNF Grammar Printer",
	expectedFilenameExtension = "ebnf",
	shortDescription = "prints an EBNF grammar as HTML or LaTeX",
	longDescription = "Reads a grammar written in EBNF and prints it to standard output: as HTML that keeps the "
		+ "grammar's own layout, with its symbols coloured; as formatted HTML, with or without the "
		+ "grammar's comments; or as a LaTeX document.",
	author = Ludwig.AUTHOR)
public final class EBNFGrammarPrinter extends LudwigCmdLineBase implements HasUserSettings {
	/** The form to print the grammar in. */
	@UserSetting(cmdLine="-format", shortDescription="the form to print the grammar in", longDescription="Specifies the output: \"coloredhtml\" (the grammar as written, coloured),\n\"html\" (formatted) or \"latex\".  The default is \"html\".", validationRegex="coloredhtml|html|latex", validationErrorMessage="-format must be \"coloredhtml\", \"html\" or \"latex\".")
	@UserSettingDefaultValue("html")
	public String format;

	/** Whether formatted HTML includes the grammar's comments. */
	@UserSetting(cmdLine="-comments", shortDescription="whether formatted HTML includes comments", longDescription="Specifies whether the formatted HTML includes the comments\nof the grammar.  The default is \"true\".", validationRegex="true|false", validationErrorMessage="-comments must be either \"true\" or \"false\".")
	@UserSettingDefaultValue("true")
	public boolean includeComments;

	/** Handles the options of this program. */
	protected CmdLineArgProcessor argProcessor = createArgProcessor(getClass().getAnnotation(ManPageContents.class));

	/** Constructor. */
	public EBNFGrammarPrinter() {
		// Sets the settings from their declared defaults, "html" and true. format must be non-null
		// before wrappedMain calls format.equals on it.
		UserSettingUtil.initializeDefaults(this);
	}


	/** {@inheritDoc} */
	@Override protected void wrappedMain(String[] args) throws ParseException, IGrammar.SemanticException, Exception {
		// The handler must be added before process is called, or -format and -comments would not
		// be recognized. The validation patterns of the settings allow only the three values that
		// the branches below test.
		argProcessor.addHandler(new UserSettingHandler("Output Options",this));
		// The returned string is used as the grammar's file name.
		String filename = argProcessor.process(args);

		// Builds only the syntax tree, so no semantic strategy or identifier util is involved,
		// unlike in the parser generators.
		EBNFASTRoot grammar = CmdLineUtil.parseEBNFStructureOnly(filename);
		// Any value other than "coloredhtml" or "html" reaches the LaTeX branch. includeComments
		// is read only for formatted HTML, so "-format latex -comments false" prints the same as
		// "-format latex".
		if(format.equals("coloredhtml")) new EBNF2ColoredHTML(grammar).printOn(System.out);
		else if(format.equals("html")) new EBNF2FormattedHTML(grammar,includeComments).printOn(System.out);
		else new EBNF2LaTeX(grammar).printOn(System.out);
		// Flushes so that all of the printout reaches standard output before the program ends.
		System.out.flush();
	}


	/** Runs the program. */
	public static void main(String[] args) throws Exception {
		// Settings are read per instance, so each run starts again from the defaults.
		new EBNFGrammarPrinter().runWith(args);
	}
}
