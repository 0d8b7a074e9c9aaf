package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Builds the design of an abstract syntax tree, whose nodes keep the labelled symbols of their
 * productions in fields. A nonterminal whose productions form an idiomatic list gets the type
 * {@code List<element>} and no node class.
 */
public class ASTDesignBuilder extends SyntaxTreeDesignBuilder<ASTNodeClass> {
    /**
     * Builds the design for the given grammar.
     *
     * @throws IGrammar.SemanticException if the grammar cannot be given an AST: besides the checks
     *         of every design, a nonterminal must be pulled up (^) everywhere or nowhere, and the
     *         recursive label "@" may appear only in idiomatic lists.
     */
    public ASTDesignBuilder(@NonNull IGrammar grammar, @NonNull IdentifierUtil identUtil) throws IGrammar.SemanticException {
        super(grammar, identUtil);

        // A pulled-up nonterminal's reduction yields the map of values that its parent merges,
        // so it cannot also yield a node where it is not pulled up.
        for (Nonterminal n : grammar.getNonterminals()) {
            if (isSometimesPulledUp(n, grammar))
                throw new IGrammar.SemanticException("The nonterminal " + n + " is pulled up (^) in some productions "
                        + "but not in others; in an AST it must be pulled up everywhere or nowhere.");
        }

        for (IProduction p : grammar.getAllProductions()) {
            if (!p.isEmpty() && p.getLabel(0).equals("@") && dsn.classFor(p).getIdiomaticListInfo() == null)
                throw new IGrammar.SemanticException("In an AST, the recursive label \"@\" may only be used in a "
                        + "list (a nonterminal with one production \"@:<list> element\" or \"@:<list> TERMINAL "
                        + "element\" and one with at most the element):\n" + p);
        }
    }

    @Override
    protected @NonNull ASTNodeClass createClass(@NonNull Nonterminal n) {
        return new ASTNodeClass(n, dsn);
    }

    @Override
    protected void hideClass(@NonNull ASTNodeClass cls) {
        cls.hide();
    }

    @Override
    protected @NonNull Iterable<Nonterminal> getNonterminalsFor(@NonNull ASTNodeClass cls) {
        return cls.getNonterminals();
    }

    /**
     * Gives each list nonterminal the type {@code List<element>} and hides its class. Lists of
     * lists take the element's list type, so this repeats until no type changes; lists nest at
     * most once per list class, which bounds the passes for lists that contain themselves.
     */
    @Override
    protected void retypeIfNecessary() {
        int passesLeft = 0;
        for (ASTNodeClass cls : dsn)
            passesLeft++;

        boolean changed = true;
        while (changed && passesLeft-- >= 0) {
            changed = false;
            for (ASTNodeClass cls : dsn) {
                SyntaxTreeDesign.IdiomaticListInfo info = cls.getIdiomaticListInfo();
                if (info != null) {
                    Type type = new Type.ListType(info.iteratedType);
                    for (Nonterminal n : cls.getNonterminals()) {
                        if (!type.equals(n.getType())) {
                            n.setType(type);
                            changed = true;
                        }
                    }
                    hideClass(cls);
                }
            }
        }
    }
}
