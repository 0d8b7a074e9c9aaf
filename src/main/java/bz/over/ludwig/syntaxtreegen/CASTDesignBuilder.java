package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.Nonterminal;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Builds the design of a concrete abstract syntax tree: an AST whose nodes also keep the symbols
 * labelled "-", in private fields without accessors.
 */
public class CASTDesignBuilder extends ASTDesignBuilder {
    /**
     * Builds the design for the given grammar, whose hidden symbols must already carry unique
     * labels ending in "-".
     *
     * @throws IGrammar.SemanticException as {@link ASTDesignBuilder#ASTDesignBuilder} does.
     */
    public CASTDesignBuilder(@NonNull IGrammar grammar, @NonNull IdentifierUtil identUtil) throws IGrammar.SemanticException {
        super(grammar, identUtil);
    }

    @Override
    protected @NonNull ASTNodeClass createClass(@NonNull Nonterminal n) {
        return new ASTNodeClass(n, dsn, true);
    }
}
