package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A node class of an ACST design: a CST node whose accessors return its children, with one case
 * for each production. The accessors of a recursive class take the index of a list element.
 */
public class ACSTNodeClass extends SyntaxTreeNodeClass<ACSTNodeClass>
{
    /**
     * Constructs an empty class for the given nonterminal.
     *
     * @param nonterminal the nonterminal the class is for.
     * @param dsn         the syntax tree design this class belongs to.
     */
    public ACSTNodeClass(@NonNull Nonterminal nonterminal, @NonNull SyntaxTreeDesign<ACSTNodeClass> dsn)
    {
        super(nonterminal, dsn);
    }

    /**
     * Adds a case for {@code p[index]} to the accessor its label names (plus a "has" method for a
     * "*" label). A hidden ("-") child is not visited as part of the AST, and a pulled-up ("^")
     * child's accessors are delegated to by {@link #pullUpSymbolsFrom}; of these two, only a
     * hidden child with a label of its own gets an accessor.
     */
    @Override
    protected void constructMethod(@NonNull IProduction p, int index)
    {
        String label = p.getLabel(index);
        if (label.endsWith("-"))
            ensure(new ShouldVisitChildMethod()).addCase(p, index);
        if (label.endsWith("^"))
            ensure(new ChildIsPulledUpMethod()).addCase(p, index);
        if (label.endsWith("^") || label.equals("-"))
            return;

        // "@" names the recursive child itself, which the other accessors use to reach a list element
        int parameters = isRecursive && !label.equals("@") ? 1 : 0;
        addCase(new ACSTAccessorMethod(dsn.type(p, index), dsn.methodName(p, index), dsn.methodPrefix(p, index),
                                       parameters, dsn.canReturnNull(p, index)), p, index);
        if (label.endsWith("*"))
            addCase(new ACSTAccessorMethod(Type.BOOLEAN, dsn.hasMethodName(p, index), dsn.hasMethodPrefix(p, index),
                                           parameters, false), p, index);
    }

    private void addCase(@NonNull ACSTAccessorMethod method, @NonNull IProduction p, int index)
    {
        ACSTAccessorMethod m = ensure(method);
        m.addCase(p, index);
        associateWith(p, m);
    }

    /**
     * Adds to this class an accessor for each accessor of {@code clazz}, renamed with
     * {@code ruleName}, that calls the child's accessor for production {@code p}.
     *
     * @throws IGrammar.SemanticException if an accessor conflicts with one of this class, or if
     *         production {@code p} already has a case in it.
     */
    @Override
    void pullUpSymbolsFrom(@NonNull Clazz clazz, @NonNull IProduction p, int index, @NonNull String ruleName)
            throws IGrammar.SemanticException
    {
        for (Method m : clazz.getMethods())
        {
            if (!(m instanceof ACSTAccessorMethod))
                continue;

            ACSTAccessorMethod delegate = new ACSTAccessorMethod(m.type, m.getPrefixedName(ruleName), m.prefix,
                                                                 isRecursive ? 1 : 0, m.canReturnNull);
            delegate.setVisibility(m.visibility);
            delegate.delegateParameters = m.countParameters();

            Method existing = getMethod(delegate.name);
            if (conflict(existing, delegate) || isAssociatedWith(p, existing))
                throw new IGrammar.SemanticException("The pulled-up accessor " + delegate.name + " conflicts with "
                        + existing + "\nin " + getClassName() + " for the production\n" + p);

            ACSTAccessorMethod accessor = ensure(delegate);
            accessor.delegateParameters = Math.max(accessor.delegateParameters, delegate.delegateParameters);
            accessor.addCase(p, index, m, clazz);
            associateWith(p, accessor);
        }
    }
}
