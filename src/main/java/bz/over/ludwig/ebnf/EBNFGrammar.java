/*
 * Holds a parsed EBNF syntax tree together with an optional BNF grammar. At construction it walks
 * the tree once with a visitor that files each nonterminal production and each terminal production
 * into its own list, in the order the tree's accept method visits them. The getters hand out these
 * fields directly, so the lists a caller receives are the very ones held here.
 */
package bz.over.ludwig.ebnf;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.ebnf.generated.ASTVisitor;
import bz.over.ludwig.ebnf.generated.EBNFASTRoot;
import bz.over.ludwig.ebnf.generated.EBNFNonterminalProduction;
import bz.over.ludwig.ebnf.generated.EBNFTerminalProduction;
import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

public class EBNFGrammar {

    @NonNull
    protected EBNFASTRoot ast;

    /**
     * May be null; getBNFGrammar passes that on to callers unchanged.
     */
    @CheckForNull
    protected BNFGrammar bnf;

    @NonNull
    protected NonNullArrayList<EBNFNonterminalProduction> ntProds;

    @NonNull
    protected NonNullArrayList<EBNFTerminalProduction> tProds;

    EBNFGrammar(@NonNull final EBNFASTRoot ast, @CheckForNull final BNFGrammar bnf) {
        this.ast = ast;
        this.bnf = bnf;
        ntProds = new NonNullArrayList<>();
        tProds = new NonNullArrayList<>();

        // collect the NT/T productions of the AST into separate lists for easy access
        ast.accept(new ASTVisitor() {
            // Only these two overrides add to the lists; no other node kind can reach them.
            @Override
            public void visitEBNFNonterminalProduction(@NonNull EBNFNonterminalProduction node) {
                ntProds.add(node);
            }

            @Override
            public void visitEBNFTerminalProduction(@NonNull EBNFTerminalProduction node) {
                tProds.add(node);
            }
        });
    }

    @NonNull
    public EBNFASTRoot getEBNFGrammar() {
        return ast;
    }

    @CheckForNull
    public BNFGrammar getBNFGrammar() {
        return bnf;
    }

    @NonNull
    public NonNullArrayList<EBNFNonterminalProduction> getNonterminalProductions() {
        return ntProds;
    }

    @NonNull
    public NonNullArrayList<EBNFTerminalProduction> getTerminalProductions() {
        return tProds;
    }

}
