/*
 * Turns the conflict-resolution options on the command line into rules on one LRConflictResolver,
 * and lists those options in the help text. A handler wraps a single resolver. Each call to handle
 * checks the option name and the argument count, registers the matching rule, and reports a
 * rejected rule through the error callback.
 */
package bz.over.ludwig.cmdline;

import bz.over.ludwig.lr.LRConflictResolver;
import bz.over.ludwig.util.Ludwig;
import bz.over.usersettings.ui.cmdline.CmdLineArgProcessor;
import bz.over.util.Callback;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

/** Base class for those command-line programs that construct LR parsers. */
public abstract class LRCmdLineBase extends LudwigCmdLineBase {

	/** Handler for conflict-related command-line options, namely {@code -shift}, {@code -reduce}, {@code -prec}, {@code -left}, and {@code -right}. */
	public static final class ConflictOptionHandler implements CmdLineArgProcessor.OptionHandler {
		/**
		 * Receives every rule this handler parses. Only the reference is stored, so the rules go
		 * into the caller's resolver instance.
		 */
		@NonNull private LRConflictResolver resolver;

		/** Creates the handler. */
		public ConflictOptionHandler(@NonNull LRConflictResolver resolver) {
			this.resolver = resolver;
		}

		/** {@inheritDoc} */
		@Override public boolean handle(String action, List<String> args, Callback<String> errorHandler) {
			// Only one or two arguments can form a conflict option. Returning false signals that
			// this handler did not take the option.
			if(args.size() < 1 || args.size() > 2) return false;

			String tnt1 = args.get(0);
			// tnt2 is null for single-argument options. Every branch that reads tnt2 first checks
			// that there are two arguments.
			String tnt2 = args.size() < 2 ? null : args.get(1);

			// did they specify `-shift t p`?
			if((args.size() == 2) && (action.equals("-shift")) && Ludwig.isValidTerminalName(tnt1) && Ludwig.isValidNonterminalOrProductionLabel(tnt2)) {
				// A rejected rule is reported through errorHandler, but true is still returned
				// because the option itself was recognised.
				if(!resolver.addShiftReduceRule(tnt1,tnt2)) errorHandler.handle("The rule \"" + action + " " + tnt1 + " " + tnt2 + "\" is not valid.");
				return true;
			}

			// did they specify `-reduce p t`?
			if((args.size() == 2) && (action.equals("-reduce")) && Ludwig.isValidNonterminalOrProductionLabel(tnt1) && Ludwig.isValidTerminalName(tnt2)) {
				// Branches are tried in order. If the second argument passes both the terminal
				// check and the nonterminal-or-label check, this branch handles it before the p1
				// p2 branch below.
				if(!resolver.addShiftReduceRule(tnt1,tnt2)) errorHandler.handle("The rule \"" + action + " " + tnt1 + " " + tnt2 + "\" is not valid.");
				return true;
			}

			// did they specify `-reduce p1 p2`?
			if((args.size() == 2) && (action.equals("-reduce")) && Ludwig.isValidNonterminalOrProductionLabel(tnt1) && Ludwig.isValidNonterminalOrProductionLabel(tnt2)) {
				if(!resolver.addShiftReduceRule(tnt1,tnt2)) errorHandler.handle("The rule \"" + action + " " + tnt1 + " " + tnt2 + "\" is not valid.");
				return true;
			}

			// did they specify `-prec`?
			if((args.size() == 1) && action.equals("-prec")) {
				// The single argument holds the whole chain, for example "AND > OR". On failure,
				// the resolver's own description of its rule-building errors is appended.
				if(!resolver.addPrecedenceRule(tnt1)) errorHandler.handle("The precedence chain \"" + tnt1 + "\" is not valid.  " + resolver.describeRuleBuildingErrors());
				return true;
			}

			// did they specify `-left`?
			if((args.size() == 1) && action.equals("-left")) {
				if(!resolver.addLeftAssociativityRule(tnt1)) errorHandler.handle( "The associativity list \"" + tnt1 + "\" is not valid.  " + resolver.describeRuleBuildingErrors());
				return true;
			}

			// did they specify `-right`?
			if((args.size() == 1) && action.equals("-right")) {
				if(!resolver.addRightAssociativityRule(tnt1)) errorHandler.handle( "The associativity list \"" + tnt1 + "\" is not valid.  " + resolver.describeRuleBuildingErrors());
				return true;
			}

			// Reached for any other option name, or for a known option with the wrong argument
			// count, such as -prec with two arguments.
			return false;
		}


		/** {@inheritDoc} */
		@Override public void displayHelp(@NonNull CmdLineArgProcessor.DisplayHelpCallback cb) {
			cb.startGroup("Precedence and Associativity Arguments (see manual)",null);
			cb.option("-prec",   "chain",         null, "Specifies a precedence chain.  For example:\n  -prec \"PLUS, MINUS < TIMES, DIVIDE < EXPONENTIATION\"\n  -prec \"AND > OR\"");
			cb.option("-left",   "terminals",     null, "Specifies left-associative terminals.  For example:\n  -left \"PLUS, MINUS\"");
			cb.option("-right",  "terminals",     null, "Specifies right-associative terminals  For example:\n  -right EXPONENTIATION");
			cb.endGroup();

			cb.startGroup("Explicit Conflict Resolution Arguments (see manual)","NOTE: Specify productions by \"label:\" or \"<nonterminal>\"");
			cb.option("-shift",  "t",             "p",  "Shift terminal t instead of reducing production p.");
			cb.option("-reduce", "p",             "t",  "Reduce production p instead of shifting terminal t.");
			// -reduce is listed twice, once for each argument form that handle accepts.
			cb.option("-reduce", "p1",            "p2", "Reduce production p1 instead of reducing production p2.");
			cb.endGroup();
		}
	}
}
