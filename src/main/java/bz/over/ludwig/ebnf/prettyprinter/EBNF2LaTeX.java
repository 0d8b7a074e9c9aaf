/*
 * Renders a parsed EBNF grammar tree as a standalone LaTeX article. printOn stores the target
 * stream, then sends a nested visitor over the root. The visitor's callbacks call the outer print
 * helpers, which escape all grammar text through the encoder. Sections become section headings,
 * and each subsection becomes a supertabular whose rows are nonterminal productions, one row per
 * alternate. printOn must run before any helper, because the stream field is only assigned there.
 */
package bz.over.ludwig.ebnf.prettyprinter;

import bz.over.ludwig.ebnf.generated.ASTVisitor;
import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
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
import bz.over.ludwig.ebnf.generated.EBNFProduction;
import bz.over.ludwig.ebnf.generated.EBNFProductionLabel;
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
import bz.over.ludwig.ebnf.generated.EBNFTermProdOperable;
import bz.over.ludwig.ebnf.generated.EBNFTermProdOptionalExpr;
import bz.over.ludwig.ebnf.generated.EBNFTermProdRegex;
import bz.over.ludwig.ebnf.generated.EBNFTermProdUpToExpr;
import bz.over.ludwig.ebnf.generated.EBNFTerminalProduction;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser;
import bz.over.ludwig.util.LaTeXEncoder;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Class for writing a LaTeX description of the grammar using the EBNF syntax.
 */
public class EBNF2LaTeX {

    /**
     * Root of the parsed grammar; every printOn call walks it again from the top.
     */
    @NonNull
    protected final EBNFASTRoot grammar;

    /**
     * Escapes grammar text before it is embedded in LaTeX; it is created once per instance and
     * shared by all helpers and the visitor.
     */
    @NonNull
    protected final LaTeXEncoder latex;

    /**
     * Not final, because each printOn call replaces it, so one instance can print to several
     * streams in turn.
     */
    @NonNull
    protected PrintStream out;


    /**
     * Constructor.
     *
     * @param grammar the grammar.
     */
    public EBNF2LaTeX(@NonNull final EBNFASTRoot grammar) {

        this.grammar = grammar;
        this.latex = new LaTeXEncoder();
    }


    /**
     * Prints the grammar as a LaTeX document.
     *
     * @param out the stream on which to print the document.
     */
    public void printOn(@NonNull final PrintStream out) {

        // The visitor writes through this field rather than through the parameter, so it has to be
        // assigned before the traversal starts.
        this.out = out;

        grammar.accept(new EBNF2LaTeXVisitor());
    }


    protected void printSectionHeader(@NonNull final String string) {

        this.out.print("\\section{");
        this.out.print(latex.encode(string));
        this.out.println("}");
    }


    protected void printSubsectionHeader(@NonNull final String string) {

        this.out.print("\\subsection{");
        this.out.print(latex.encode(string));
        this.out.println("}");
    }


    protected void printNonterminal(@NonNull final String string) {
        printNonterminal(string, true);
    }


    /**
     * Drops the first and last characters before encoding, so "xyz" prints as \nt{y}. A text
     * shorter than two characters makes substring throw StringIndexOutOfBoundsException.
     */
    protected void printNonterminal(@NonNull final String string, final boolean endLine) {

        out.print("\\nt{");
        out.print(latex.encode(string.substring(1, string.length() - 1)));
        out.print("}");

        if (endLine) {
            out.println();
        }
    }


    protected void printTerminal(@NonNull final String string) {
        printTerminal(string, true);
    }


    /**
     * A name with no lowercase letters is lowercased, so "ABC" becomes "abc", while "Abc" is left
     * as it is. The \term macro sets its argument in small caps.
     */
    protected void printTerminal(@NonNull String string, final boolean endLine) {
        out.print("\\term{");
        if (isAllCaps(string)) {
            string = string.toLowerCase();
        }
        out.print(latex.encode(string));
        out.print("}");

        if (endLine) {
            out.println();
        }
    }


    /**
     * Returns true unless some character is lowercase, so an empty string and strings of digits or
     * symbols count as all caps.
     */
    private boolean isAllCaps(final String string) {

        for (int i = 0; i < string.length(); i++) {
            if (Character.isLowerCase(string.charAt(i))) {
                return false;
            }
        }

        return true;
    }


    protected void printStringLiteral(@NonNull final String string) {
        printStringLiteral(string, true);
    }


    protected void printStringLiteral(@NonNull final String string, final boolean endLine) {
        // Wraps the encoded text in LaTeX double quotes (`` and '') around a typewriter-font
        // group.
        out.print("``\\texttt{");
        out.print(latex.encode(string));
        out.print("}''");

        if (endLine) {
            out.println();
        }
    }


    protected void printKeyword(@NonNull final String string) {
        out.print("\\textbf{");
        out.print(latex.encode(string));
        out.println("}");
    }


    /**
     * Emits the text as a math-mode superscript, so it attaches to the symbol printed just before
     * it.
     */
    protected void printSuffix(@NonNull final String string) {
        out.print("$^{");
        out.print(latex.encode(string));
        out.println("}$");
    }


    protected void printSpace() {
        // Two control spaces followed by a newline separate adjacent right-hand-side items inside
        // the paragraph column.
        out.println("\\ \\ ");
    }


    protected class EBNF2LaTeXVisitor extends ASTVisitor {

        @Override
        public void visitEBNFASTRoot(final EBNFASTRoot node) {

            out.println("\\documentclass{article}");
            out.println("\\usepackage{fullpage}");
            // The preamble loads the packages that the macros below depend on. \nt puts italic
            // text between single guillemets, and \term uses small caps.
            out.println("\\usepackage{amsmath}      % for \\overset");
            out.println("\\usepackage{supertabular} % for supertabular environment");
            out.println("\\usepackage{txfonts}      % for \\Coloneqq");
            out.println("\\usepackage[T1]{fontenc}  % for \\guilsinglleft, \\guilsinglright");

            out.println("\\newcommand{\\nt}[1]{\\mbox{\\guilsinglleft\\hspace*{1pt}\\textit{#1}\\hspace*{1pt}\\guilsinglright}}");
            out.println("\\newcommand{\\term}[1]{\\mbox{\\textsc{#1}}}");
            // \lbl and \ann both set a tiny caption above their body, \lblann stacks two captions
            // with \atop, and \extract sets its body under an overbrace captioned with the first
            // argument.
            out.println("\\newcommand{\\lbl}[2]{\\ensuremath{\\overset{\\mbox{\\tiny #1}}{\\mbox{#2}}}}");
            out.println("\\newcommand{\\ann}[2]{\\ensuremath{\\overset{\\mbox{\\tiny #1}}{\\mbox{#2}}}}");
            out.println("\\newcommand{\\lblann}[3]{\\ensuremath{\\overset{\\mbox{\\tiny #1} \\atop \\mbox{\\tiny #2}}{\\mbox{#3}}}}");
            out.println("\\newcommand{\\extract}[2]{\\ensuremath{\\overbrace{\\mbox{#2}}^{\\mbox{\\tiny #1}}}}");

            out.println("\\begin{document}");

            traverseChildren(node);

            out.println("\\end{document}");
        }


        @Override
        public void visitEBNFSection(final EBNFSection node) {

            if (node.getSectionHeader() != null) {
                printSectionHeader(node.getSectionHeader().getText());
            }

            // The section heading is optional; without one, the children are still printed, just
            // with no \section line.
            traverseChildren(node);
        }


        @Override
        public void visitEBNFSubsection(final EBNFSubsection node) {

            if (node.getSubsectionHeader() != null) {
                printSubsectionHeader(node.getSubsectionHeader().getText());
            }

            // The four columns hold the left-hand side, the ::= or | sign, the right-hand side as
            // a paragraph half the text width wide, and an optional alternate label.
            out.println("\\begin{supertabular}{lcp{.5\\textwidth}l}");
            traverseChildren(node);
            out.println("\\end{supertabular}");
        }


        @Override
        public void visitEBNFNonterminalProduction(final EBNFNonterminalProduction node) {

            // printLabelAndOptions always opens a brace group, and the "}" printed after the
            // nonterminal closes it. This keeps the braces balanced whether or not a label exists.
            printLabelAndOptions(node.getLabel());

            printNonterminal(node.getLhs().getText());
            out.print("}");

            out.print(" & $\\Coloneqq$ & ");

            int index = 0;
            for (final EBNFNtProdRhs alt : node.getAlternates()) {
                // Only the first alternate shows the left-hand side and the ::= sign. Every later
                // one leaves the first cell empty and puts | in the second, so three alternates
                // print three rows.
                if (index > 0) {
                    out.print(" & | & ");
                }
                visitEBNFNtProdRhs(alt);
                out.println(" \\\\");
                index++;
            }
        }


        /**
         * Always ends by opening one brace group, which the caller must close after printing the
         * labeled content. With a label and options the output is \lblann{label}{(options)}{. With
         * a null node it is just {.
         */
        private void printLabelAndOptions(final EBNFLabelAndOptions node) {

            if (node != null) {
                String labelText = null;
                String options = null;

                if (node.getLabel() != null) {
                    labelText = node.getLabel().getText();
                }

                if (node.getOptionList() != null) {
                    options = node.getOptionList().toString();
                }

                // The macro name is built from parts: "lbl" alone, "ann" alone, or "lblann" when
                // both are present, matching the macros defined in the preamble.
                out.print("\\");
                if (labelText != null) {
                    out.print("lbl");
                }
                if (options != null) {
                    out.print("ann");
                }

                if (labelText != null) {
                    out.print("{" + latex.encode(labelText) + "}");
                }

                if (options != null) {
                    // The options are rendered through their list's toString and wrapped in
                    // parentheses inside the caption.
                    out.print("{(" + latex.encode(options) + ")}");
                }
            }

            out.print("{");
        }


        @Override
        public void visitEBNFNtProdRhs(final EBNFNtProdRhs node) {

            if (node.getNtProdRhsSymList() != null) {
                for (final EBNFNtProdRhsSym sym : node.getNtProdRhsSymList()) {
                    sym.accept(this);
                    // A control space follows each symbol, including the last one, so keywords and
                    // error markers printed afterwards stay separated from it.
                    printSpace();
                }
            }

            // (empty) is printed only when the alternate is empty and has no error lookahead. If
            // both error forms are present, the string lookahead wins over the terminal.
            if (node.isEmpty() && (node.getErrorLookaheadString() == null) && (node.getErrorLookaheadTerminal() == null)) {
                printKeyword("(empty)");
            } else if (node.getErrorLookaheadString() != null) {
                printKeyword("(error)");
                printSpace();
                printStringLiteral(node.getErrorLookaheadString().getText());
            } else if (node.getErrorLookaheadTerminal() != null) {
                printKeyword("(error)");
                printSpace();
                printTerminal(node.getErrorLookaheadTerminal().getText());
            }

            // The alternate's label goes after a column separator, so it lands in the fourth table
            // column, marked with a left double arrow.
            if (node.getLabel() != null) {
                out.print(" & $\\Leftarrow$ ");
                out.print("{\\small ");
                out.print(latex.encode(node.getLabel().getText()));
                out.print("}");
            }
        }


        @Override
        public void visitEBNFNtProdOptional(final EBNFNtProdOptional node) {

            // Passes endLine false because a newline in LaTeX source becomes a space, which would
            // push the ? superscript away from its symbol.
            visitNtProdTnt(node.getNtProdTnt(), false);
            printSuffix("?");
        }


        @Override
        public void visitEBNFNtProdKleenePlus(final EBNFNtProdKleenePlus node) {

            // Only the separated form is wrapped in bold parentheses, so the separator clause
            // reads as part of the repetition.
            if (node.hasSeparator()) {
                printKeyword("(");
            }
            visitNtProdTnt(node.getNtProdTnt(), false);
            printSuffix("+");

            if (node.hasSeparator()) {
                printSpace();
                printKeyword("(separated-by)");
                printSpace();

                // When both a separator terminal and a separator string are set, only the terminal
                // is printed.
                if (node.getSeparatorTerminal() != null) {
                    printTerminal(node.getSeparatorTerminal().getText());
                } else if (node.getSeparatorString() != null) {
                    printStringLiteral(node.getSeparatorString().getText());
                }

                printKeyword(")");
            }
        }


        @Override
        public void visitEBNFNtProdKleeneStar(final EBNFNtProdKleeneStar node) {

            visitNtProdTnt(node.getNtProdTnt(), false);
            printSuffix("*");

            // Prints the same separator clause as the plus form, but without surrounding
            // parentheses.
            if (node.hasSeparator()) {
                printSpace();
                printKeyword("(separated-by)");
                printSpace();

                if (node.getSeparatorTerminal() != null) {
                    printTerminal(node.getSeparatorTerminal().getText());
                } else if (node.getSeparatorString() != null) {
                    printStringLiteral(node.getSeparatorString().getText());
                }
            }
        }


        @Override
        public void visitEBNFNtProdLabeledGroup(final EBNFNtProdLabeledGroup node) {

            printLabelAndOptions(node.getLabel());
            // The extract's first argument is the encoded node-class text, which appears above the
            // overbrace. The children printed next form its body.
            out.print("\\extract{");
            out.print(latex.encode(node.getNodeClass().getText()));
            out.print("}{");

            traverseChildren(node);
            // The first brace closes the \extract body, and the second closes the group opened by
            // printLabelAndOptions.
            out.print("}");

            out.print("}");
            printSpace();
        }


        @Override
        public void visitEBNFNtProdTnt(final EBNFNtProdTnt node) {
            // A standalone symbol ends its line, since nothing needs to attach to it directly.
            visitNtProdTnt(node, true);
        }


        private void visitNtProdTnt(final EBNFNtProdTnt node, final boolean endLine) {

            printLabelAndOptions(node.getLabel());
            // A literal string takes precedence over a symbol. If neither a literal nor a terminal
            // or nonterminal symbol is present, only the label wrapper and an empty group are
            // printed.
            if (node.getLiteralString() != null) {
                printStringLiteral(node.getLiteralString().getText(), endLine);
            } else if ((node.getSymbol() != null) && (node.getSymbol().getTerminal() == InternalEBNFParser.Terminal.TERMINAL)) {
                printTerminal(node.getSymbol().getText(), endLine);
            } else if ((node.getSymbol() != null) && (node.getSymbol().getTerminal() == InternalEBNFParser.Terminal.NONTERMINAL)) {
                printNonterminal(node.getSymbol().getText(), endLine);
            }
            // Closes the group opened by printLabelAndOptions at the start of this method.
            out.print("}");
        }


        @Override
        public void visitEBNFLabelAndOptions(final EBNFLabelAndOptions node) {
            // This and the following pass-through visits print nothing of their own; they only
            // descend into the children.
            traverseChildren(node);
        }


        @Override
        public void visitEBNFOption(final EBNFOption node) {
            traverseChildren(node);
        }


        /**
         * Writes nothing and does not descend, so no part of the subtree below this node reaches
         * the output.
         */
        @Override
        public void visitEBNFProduction(final EBNFProduction node) {
        }


        @Override
        public void visitEBNFProductionLabel(final EBNFProductionLabel node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdCharacterClass(final EBNFTermProdCharacterClass node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdCharacterRange(final EBNFTermProdCharacterRange node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdConcatenation(final EBNFTermProdConcatenation node) {
            traverseChildren(node);
        }


        /**
         * Like the generic production visit, it prints nothing and stops the traversal at this
         * node.
         */
        @Override
        public void visitEBNFTermProdExpr(final EBNFTermProdExpr node) {
        }


        @Override
        public void visitEBNFTermProdKleenePlusExpr(final EBNFTermProdKleenePlusExpr node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdKleeneStarExpr(final EBNFTermProdKleeneStarExpr node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdLiteralString(final EBNFTermProdLiteralString node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdNotExpr(final EBNFTermProdNotExpr node) {
            traverseChildren(node);
        }


        /**
         * Prints nothing and does not descend into the operand.
         */
        @Override
        public void visitEBNFTermProdOperable(final EBNFTermProdOperable node) {
        }


        @Override
        public void visitEBNFTermProdOptionalExpr(final EBNFTermProdOptionalExpr node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdRegex(final EBNFTermProdRegex node) {
            traverseChildren(node);
        }


        @Override
        public void visitEBNFTermProdUpToExpr(final EBNFTermProdUpToExpr node) {
            traverseChildren(node);
        }


        /**
         * Terminal productions are skipped entirely, so only nonterminal productions appear in the
         * tables.
         */
        @Override
        public void visitEBNFTerminalProduction(final EBNFTerminalProduction node) {
        }

    }

}
