package bz.over.ludwig.lexer.core;

import bz.over.ludwig.ebnf.EBNFGrammar;
import bz.over.ludwig.ebnf.generated.ASTNode;
import bz.over.ludwig.ebnf.generated.ASTVisitor;
import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.generated.EBNFProduction;
import bz.over.ludwig.ebnf.generated.EBNFSection;
import bz.over.ludwig.ebnf.generated.EBNFSubsection;
import bz.over.ludwig.ebnf.generated.EBNFTermProdCharacterClass;
import bz.over.ludwig.ebnf.generated.EBNFTermProdCharacterRange;
import bz.over.ludwig.ebnf.generated.EBNFTermProdConcatenation;
import bz.over.ludwig.ebnf.generated.EBNFTermProdExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdKleenePlusExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdKleeneStarExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdLiteralString;
import bz.over.ludwig.ebnf.generated.EBNFTermProdNotExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdOptionalExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdRegex;
import bz.over.ludwig.ebnf.generated.EBNFTermProdUpToExpr;
import bz.over.ludwig.ebnf.generated.EBNFTerminalProduction;
import bz.over.ludwig.ebnf.generated.IASTListNode;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.lexer.core.automata.CharRange;
import bz.over.ludwig.lexer.core.automata.CharRangeList;
import bz.over.ludwig.lexer.core.automata.DFA;
import bz.over.ludwig.lexer.core.automata.NFA;
import bz.over.utils.nullcollections.Collection;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.List;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Generates a lexical NFA and DFA given an EBNF grammar.
 */
public class AutomatonGenerator
{
	// the singleton terminal used to ignore tokens
	public static final Terminal SKIP_TERMINAL = new Terminal("(skip)");

	/**
	 * Interns terminals by name so that one name always yields the same Terminal instance.
	 * "(skip)" is preregistered so that it maps to SKIP_TERMINAL.
	 */
	private static class TerminalFactory
	{
		private @NonNull HashMap<String, Terminal> terminals = new HashMap<String, Terminal>();

		public TerminalFactory()
		{
			this.terminals.put("(skip)", AutomatonGenerator.SKIP_TERMINAL);
		}

		public Terminal get(String terminalName)
		{
			if (!this.terminals.containsKey(terminalName))
			{
				this.terminals.put(terminalName, new Terminal(terminalName));
			}

			return this.terminals.get(terminalName);
		}
	}

	/** A map of all the terminals in the grammar gathered so far */
	protected @NonNull TerminalFactory terminalFactory = new TerminalFactory();

	/** The DFA built from the terminal productions. */
	protected @NonNull DFA<Terminal> dfa;

	public AutomatonGenerator(EBNFGrammar ebnf)
	{
		final EBNFASTRoot grammar = ebnf.getEBNFGrammar();

		NFAGenerator gen = new NFAGenerator();
		// The visitor builds NFAs bottom-up; the NFA combining all terminal productions is stored
		// under the root node.
		grammar.accept(gen);

		// get the NFA produced from the token specifications and freeze it
		NFA<Terminal> nfa = gen.nfas.get(grammar);
		nfa.freeze();

		// derive a DFA from the NFA
		this.dfa = new DFA<Terminal>(nfa)
		{
			@SuppressWarnings("null")
			@Override
			protected Terminal selectFinalValue(@NonNull List<Terminal> finalValues)
			{
				assert grammar.getSections() != null;

				// iterate through the terminal productions in their order of appearance and return the first matched
				for (EBNFSection section : grammar.getSections())
				{
					for (EBNFSubsection subsection : section.getSubsections())
					{
						for (EBNFProduction production : subsection.getProductions())
						{
							if (production instanceof EBNFTerminalProduction)
							{
								EBNFTerminalProduction p = (EBNFTerminalProduction) production;

								// Skip productions resolve to SKIP_TERMINAL whatever their
								// left-hand side says.
								Terminal t = p.isSkipProduction() ? SKIP_TERMINAL : AutomatonGenerator.this.terminalFactory.get(p.getLhs().getText());

								if (finalValues.contains(t))
								{
									return t;
								}
							}
						}
					}
				}

				// Reached only when none of the final values belongs to a declared terminal
				// production.
				throw new IllegalStateException();
			}
		};
	}

	public @NonNull DFA<Terminal> getDFA()
	{
		return this.dfa;
	}

	public @NonNull Collection<Terminal> getTerminals()
	{
		// Always includes SKIP_TERMINAL, because the factory registers it on construction.
		return AutomatonGenerator.this.terminalFactory.terminals.values();
	}

	protected class NFAGenerator extends ASTVisitor
	{

		/** NFAs built over the course of ASTVisitor traversal */
		@SuppressWarnings(value =
		{ "unchecked" })
		private @NonNull HashMap<ASTNode, NFA<Terminal>> nfas = new HashMap<ASTNode, NFA<Terminal>>();

		/** Terminal accepted by the NFA under construction */
		private @NonNull Terminal target;

		@Override
		public void visitEBNFASTRoot(EBNFASTRoot node)
		{
			assert node.getSections() != null;

			// Children go first so that every terminal production's NFA is already in the map.
			this.traverseChildren(node);

			// count all terminal productions
			int numAlts = 0;
			for (EBNFSection section : node.getSections())
			{
				for (EBNFSubsection subsection : section.getSubsections())
				{
					for (EBNFProduction production : subsection.getProductions())
					{
						if (production instanceof EBNFTerminalProduction)
						{
							numAlts++;
						}
					}
				}
			}

			// A generic array cannot be created directly, so a raw array is used. The first pass
			// only sizes it.
			NFA<Terminal>[] alts = new NFA[numAlts];
			int i = 0;

			// get all the NFAs for the terminal productions
			for (EBNFSection section : node.getSections())
			{
				for (EBNFSubsection subsection : section.getSubsections())
				{
					for (EBNFProduction production : subsection.getProductions())
					{
						if (production instanceof EBNFTerminalProduction)
						{
							// Must walk the productions in the same order as the counting pass,
							// keeping declaration order and filling every slot.
							alts[i++] = this.nfas.get(production);
						}
					}
				}
			}

			// combine the NFAs of all terminal productions as alternatives
			this.nfas.put(node, new NFA<Terminal>(alts));
		}

		@Override
		public void visitEBNFTerminalProduction(EBNFTerminalProduction node)
		{
			// pick the terminal associated with this production
			if (node.isSkipProduction())
			{
				this.target = SKIP_TERMINAL;
			}
			else
			{
				this.target = AutomatonGenerator.this.terminalFactory.get(node.getLhs().getText());
			}

			// visit all the children
			this.traverseChildren(node);

			// the production's NFA is the NFA of its regex
			this.nfas.put(node, this.nfas.get(node.getRegex()));
		}

		@Override
		public void visitEBNFTermProdRegex(EBNFTermProdRegex node)
		{
			this.traverseChildren(node);

			// merge all sibling alternates into a single NFA, or skip that if just one is present
			int numAlts = node.getAlternates().size();
			// A single alternative is reused as it is, with no union built around it.
			if (numAlts == 1)
			{
				this.nfas.put(node, this.nfas.get(node.getAlternates().get(0)));
			}
			else
			{
				@SuppressWarnings("unchecked")
				NFA<Terminal>[] alts = new NFA[numAlts];

				int i = 0;
				for (EBNFTermProdConcatenation alt : node.getAlternates())
				{
					alts[i++] = this.nfas.get(alt);
				}

				this.nfas.put(node, new NFA<Terminal>(alts));
			}
		}

		@Override
		public void visitEBNFTermProdConcatenation(EBNFTermProdConcatenation node)
		{
			this.traverseChildren(node);

			// obtain the expressions in this (sub)regex
			IASTListNode<EBNFTermProdExpr> exprs = node.getExprList();
			int numExprs = exprs.size();

			// fetch and concatenate the automata of the subexpressions in the regex
			@SuppressWarnings("null")
			NFA<Terminal> nfa = this.nfas.get(exprs.get(0));
			for (int i = 1; i < numExprs; i++)
			{
				nfa.concatenate(this.nfas.get(exprs.get(i)));
			}

			this.nfas.put(node, nfa);
		}

		@Override
		public void visitEBNFTermProdOptionalExpr(EBNFTermProdOptionalExpr node)
		{
			this.traverseChildren(node);

			// setup a NFA to check for the absence of the pattern
			NFA<Terminal> present = this.nfas.get(node.getOperable());
			// An NFA for the empty string, standing for the case where the operand is absent.
			NFA<Terminal> absent = new NFA<Terminal>("", this.target);

			// to make the pattern optional, emit a NFA that accepts either one or the other
			this.nfas.put(node, new NFA<Terminal>(present, absent));
		}

		@Override
		public void visitEBNFTermProdKleenePlusExpr(EBNFTermProdKleenePlusExpr node)
		{
			this.traverseChildren(node);

			// bring up the inner expression and make a positive closure out of it
			NFA<Terminal> nfa = this.nfas.get(node.getOperable());
			// The closure is applied in place to the operand's NFA, which is then also stored
			// under this node.
			nfa.makePositiveClosure();

			this.nfas.put(node, nfa);
		}

		@Override
		public void visitEBNFTermProdKleeneStarExpr(EBNFTermProdKleeneStarExpr node)
		{
			this.traverseChildren(node);

			// bring up the inner expression and make a kleene closure out of it
			NFA<Terminal> nfa = this.nfas.get(node.getOperable());
			// Also applied in place; unlike the positive closure, this call is given the target
			// terminal.
			nfa.makeKleeneClosure(this.target);

			this.nfas.put(node, nfa);
		}

		@Override
		public void visitEBNFTermProdLiteralString(EBNFTermProdLiteralString node)
		{
			this.traverseChildren(node);

			this.nfas.put(node, new NFA<Terminal>(node.getToken().getText(), this.target));
		}

		@Override
		public void visitEBNFTermProdCharacterClass(EBNFTermProdCharacterClass node)
		{
			this.traverseChildren(node);

			// convert the list of character ranges in the character class to a list of CharRanges
			CharRangeList charRanges = new CharRangeList();
			for (EBNFTermProdCharacterRange range : node.getCharacterRanges())
			{
				int start = this.charValue(range.getRangeStart().getText());
				// A range without an end covers a single character, e.g. 'a' gives CharRange(97,
				// 97).
				int end = range.getRangeEnd() == null ? start : this.charValue(range.getRangeEnd().getText());

				charRanges.add(new CharRange(start, end));
			}

			// invert ranges if the class is negated
			if (node.isNegated())
			{
				charRanges = charRanges.invert();
			}

			// emit a NFA that accepts any of the characters in the class
			this.nfas.put(node, new NFA<Terminal>(this.target, charRanges));
		}

		private int charValue(String characterTokenText)
		{
			if (characterTokenText.equals("\r"))
			{
				return 13;
			}
			else if (characterTokenText.equals("\n"))
			{
				return 10;
			}
			else
			{
				// Only the first character of the token text is used, e.g. "a" gives 97.
				return characterTokenText.charAt(0);
			}
		}

		@Override
		public void visitEBNFTermProdNotExpr(EBNFTermProdNotExpr node)
		{
			this.traverseChildren(node);

			// invert the NFA of the inner expression
			NFA<Terminal> nfa = this.nfas.get(node.getOperable()).invert(this.target);

			this.nfas.put(node, nfa);
		}

		@Override
		public void visitEBNFTermProdUpToExpr(EBNFTermProdUpToExpr node)
		{
			this.traverseChildren(node);

			NFA<Terminal> prefix = this.nfas.get(node.getLhs());
			NFA<Terminal> suffix = this.nfas.get(node.getRhs());

			// The prefix NFA is modified in place by upTo, so the left-hand side's map entry
			// refers to the result as well.
			prefix.upTo(suffix, this.target);

			this.nfas.put(node, prefix);
		}

		@SuppressWarnings("unused")
		private <T> void print(NFA<T> nfa)
		{
			// The NFA that gets frozen and printed is built from the argument, and the argument
			// itself is not frozen here.
			NFA<T> clone = new NFA<T>(nfa);
			clone.freeze();
			System.out.println(clone);
		}
	}
}
