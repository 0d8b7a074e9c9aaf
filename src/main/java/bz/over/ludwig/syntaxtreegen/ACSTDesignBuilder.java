package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Builds the design of an annotated concrete syntax tree, whose nodes keep all their children
 * and have typed accessors for the labelled ones. Every class is written, and lists stay node
 * classes.
 */
public class ACSTDesignBuilder extends SyntaxTreeDesignBuilder<ACSTNodeClass> {
    /**
     * Builds the design for the given grammar.
     *
     * @throws IGrammar.SemanticException if the grammar's labels or options cannot be given a design.
     */
    public ACSTDesignBuilder(@NonNull IGrammar grammar, @NonNull IdentifierUtil identUtil) throws IGrammar.SemanticException {
        super(grammar, identUtil);
    }

    @Override
    protected @NonNull ACSTNodeClass createClass(@NonNull Nonterminal n) {
        return new ACSTNodeClass(n, dsn);
    }

    /**
     * A class that is always pulled up is still instantiated, but made non-public, so that the
     * AST visitor does not visit it.
     */
    @Override
    protected void hideClass(@NonNull ACSTNodeClass cls) {
        cls.setVisibility(Visibility.PACKAGE);
    }

    @Override
    protected @NonNull Iterable<Nonterminal> getNonterminalsFor(@NonNull ACSTNodeClass cls) {
        return cls.getNonterminals();
    }

    @Override
    protected void retypeIfNecessary() {
    }
}
