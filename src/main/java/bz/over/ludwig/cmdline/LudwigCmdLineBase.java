package bz.over.ludwig.cmdline;

import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.ParseException;
import bz.over.usersettings.ui.cmdline.CmdLineBase;

/** Abstract base class for {@code main()} wrappers that catch parse and semantic exceptions and print errors nicely. */
public abstract class LudwigCmdLineBase extends CmdLineBase {

	/** {@inheritDoc} */
	@Override protected final void runWith(String[] args) throws Exception {
		try {
			wrappedMain(args);
		} catch(ParseException e) {
			// Parse errors print only their message and exit with 2; semantic errors exit with 4.
			System.err.println(e.getMessage()); // no trace
			System.exit(2);
		} catch(IGrammar.SemanticException e) {
			System.err.println(e.getMessage());
			// Semantic errors also print a stack trace. Other exceptions propagate to the caller
			// of runWith.
			e.printStackTrace();
			System.exit(4);
		}
	}


	/** Runs the program; parse and semantic exceptions it throws are printed nicely. */
	protected abstract void wrappedMain(String[] args) throws ParseException, IGrammar.SemanticException, Exception;
}
