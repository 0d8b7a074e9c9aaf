package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A node class of an AST design. Each labelled symbol becomes a private field, named as the key
 * under which the parser stores the symbol's value, with a public accessor.
 */
public class ASTNodeClass extends SyntaxTreeNodeClass<ASTNodeClass>
{
    /** Whether symbols labelled "-" are kept as fields (in a CAST) instead of being dropped. */
    private boolean keepHiddenSymbols;

    /** False if no Java class is written for this class, which happens when it is hidden. */
    private boolean exists = true;

    /**
     * Constructs an empty class for the given nonterminal.
     *
     * @param nonterminal the nonterminal the class is for.
     * @param dsn         the syntax tree design this class belongs to.
     */
    public ASTNodeClass(@NonNull Nonterminal nonterminal, @NonNull SyntaxTreeDesign<ASTNodeClass> dsn)
    {
        this(nonterminal, dsn, false);
    }

    /**
     * Constructs an empty class for the given nonterminal.
     *
     * @param keepHiddenSymbols whether symbols labelled "-" become (private, accessor-less) fields.
     */
    ASTNodeClass(@NonNull Nonterminal nonterminal, @NonNull SyntaxTreeDesign<ASTNodeClass> dsn,
                 boolean keepHiddenSymbols)
    {
        super(nonterminal, dsn);
        this.keepHiddenSymbols = keepHiddenSymbols;
    }

    /**
     * @return false if no Java class is written for this class: the parser passes the values of
     *         its symbols on to its parent (pulled up) or builds a list instead of a node.
     */
    public boolean exists()
    {
        return exists;
    }

    /**
     * Marks this class as not written; it is also made non-public, so no visitor visits it.
     */
    void hide()
    {
        exists = false;
        setVisibility(Visibility.PACKAGE);
    }

    /**
     * Adds a field for {@code p[index]} and its accessor (plus a "has" method for a "*" label). A
     * "+" label gives a boolean field. Pulled-up ("^") symbols are handled by
     * {@link #pullUpSymbolsFrom}, and hidden ("-") symbols get a field only in a CAST.
     */
    @Override
    protected void constructMethod(@NonNull IProduction p, int index)
    {
        String label = p.getLabel(index);
        if (label.endsWith("^") || (label.endsWith("-") && !keepHiddenSymbols))
            return;

        Field field = ensure(new Field(dsn.type(p, index), dsn.fieldName(p, index), dsn.fieldPrefix(p, index),
                                       dsn.canReturnNull(p, index)));
        associateWith(p, field);
        if (label.endsWith("-"))
            return;

        associateWith(p, ensure(new FieldAccessMethod(Visibility.PUBLIC, dsn.methodName(p, index),
                                                      dsn.methodPrefix(p, index), field, false)));
        if (label.endsWith("*"))
            associateWith(p, ensure(new FieldAccessMethod(Visibility.PUBLIC, dsn.hasMethodName(p, index),
                                                          dsn.hasMethodPrefix(p, index), field, true)));
    }

    /**
     * Copies the fields of {@code clazz} into this class under their own names, since the parser
     * copies the child's values under the same keys, and its accessors renamed with
     * {@code ruleName}.
     *
     * @throws IGrammar.SemanticException if a member conflicts with one of this class, or if
     *         production {@code p} would set a field twice.
     */
    @Override
    void pullUpSymbolsFrom(@NonNull Clazz clazz, @NonNull IProduction p, int index, @NonNull String ruleName)
            throws IGrammar.SemanticException
    {
        for (Field f : clazz.getFields())
            pullUp(new Field(f.visibility, f.type, f.name, f.prefix, f.canReturnNull), getField(f.name), p);

        for (Method m : clazz.getMethods())
        {
            FieldAccessMethod fm = (FieldAccessMethod) m;
            FieldAccessMethod copy = new FieldAccessMethod(fm.visibility, fm.getPrefixedName(ruleName), fm.prefix,
                                                           getField(fm.getFieldName()), fm.checkIfNotNull);
            pullUp(copy, getMethod(copy.name), p);
        }
    }

    private void pullUp(@NonNull FieldOrMethod member, @CheckForNull FieldOrMethod existing, @NonNull IProduction p)
            throws IGrammar.SemanticException
    {
        if (conflict(existing, member) || isAssociatedWith(p, existing))
            throw new IGrammar.SemanticException("The pulled-up member " + member.getName() + " conflicts with "
                    + existing + "in " + getClassName() + " for the production\n" + p);

        associateWith(p, member instanceof Field ? ensure((Field) member) : ensure((Method) member));
    }
}
