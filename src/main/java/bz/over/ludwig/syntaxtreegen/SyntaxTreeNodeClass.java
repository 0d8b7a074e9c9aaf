package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.LinkedList;
import bz.over.utils.nullcollections.List;
import bz.over.utils.nullcollections.NonNullHashSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A specialized version of {@code Clazz} that is used for representing the node classes
 * created for a syntax tree design.<p>
 * <p/>
 * This also contains convenience methods that are shared by the different kinds of syntax tree node classes.
 */
public abstract class SyntaxTreeNodeClass<T extends SyntaxTreeNodeClass> extends Clazz
{
    /** A list of {@link bz.over.ludwig.grammars.Nonterminal}s that use this class.  There will be at least one
     * element in this list: the {@link bz.over.ludwig.grammars.Nonterminal} originally used to construct this class instance.
     * There may be more if this class has absorbed other nonterminals through a call to
     * {@link #mergeContentsOf(bz.over.ludwig.syntaxtreegen.Clazz)}. */
    @NonNull protected List<Nonterminal> nonterminals;

    /** The syntax tree design this class belongs to. */
    @NonNull protected SyntaxTreeDesign<T> dsn;

    /** Whether the nonterminal(s) that this class is talking about is/are defined as a one-of. */
    protected boolean isOneOf;

    /**
     * Whether or not this nonterminal references itself in any production.
     */
    protected boolean isRecursive;

    /** Whether this node is referred to in the error recovery productions in the grammar. */
    protected boolean isUsedInErrorRecovery;

    /** Any classes that are part of this class' "one-of". */
    @NonNull protected NonNullHashSet<T> oneOfInterfaces = new NonNullHashSet<>();

    /** This map associates methods in this class with the set of productions that are using them. */
    @NonNull private HashMap<FieldOrMethod, HashSet<IProduction>> methodProductionAssoc;

    /**
     * Constructs an empty class with a single {@code Nonterminal} in it's list of nonterminals.
     *
     * @param nonterminal the {@code Nonterminal} to base all the ACST-specific rules about this node (isOneOf etc)
     *                    off of.
     * @param dsn         the syntax tree design this class belongs to.
     */
    public SyntaxTreeNodeClass(@NonNull Nonterminal nonterminal, @NonNull SyntaxTreeDesign<T> dsn)
    {
        // All five names come from the nonterminal, so a class built from a given nonterminal
        // always gets the same name, reference type, superclass and interface.
        super(NonterminalUtil.getASTClassName(nonterminal, dsn.identUtil),
              NonterminalUtil.getASTClassToInstantiate(nonterminal),
              NonterminalUtil.getASTClassToReference(nonterminal),
              NonterminalUtil.getASTSuperclassName(nonterminal),
              NonterminalUtil.getASTInterfaceName(nonterminal));

        // Internal nonterminals produce package-private classes. Every other class keeps the
        // visibility that Clazz starts with.
        if (NonterminalUtil.isInternal(nonterminal))
            setVisibility(Visibility.PACKAGE);

        // The list starts with exactly the constructing nonterminal. mergeContentsOf only ever
        // appends to it, so it is never empty.
        this.nonterminals = new LinkedList<>();
        this.nonterminals.add(nonterminal);

        this.dsn = dsn;

        this.isOneOf = NonterminalUtil.isOneOf(nonterminal);
        // This is computed from the first nonterminal only. Merging later ORs in the other class's
        // flag.
        this.isRecursive = SyntaxTreeDesign.isRecursive(nonterminal);
        this.isUsedInErrorRecovery = nonterminal.hasErrorProductions();

        this.methodProductionAssoc = new HashMap<>();
    }

    /**
     * Determines if {@code p} is associated with {@code m}.
     *
     * @param p the {@code IProduction} under test
     * @param m the {@code FieldOrMethod} under test
     * @return true if {@code p} is associated with {@code m}
     */
    protected boolean isAssociatedWith(@NonNull IProduction p, @CheckForNull FieldOrMethod m)
    {
        // A null method has no productions, so it is never associated with anything.
        if (m == null) return false;

        HashSet<IProduction> assoc = this.methodProductionAssoc.get(m);
        return assoc == null ? false : assoc.contains(p);
    }

    /**
     * Associates a method with a {@code Production} that is using this method.
     *
     * @param p the Production
     * @param m the Method
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP") // the entry for m is guaranteed to exist before get()
    protected void associateWith(@NonNull IProduction p, @NonNull FieldOrMethod m)
    {
        // The set is created on first use, which guarantees that get() below returns non-null.
        if (!methodProductionAssoc.containsKey(m)) {
            methodProductionAssoc.put(m, new HashSet<IProduction>());
        }
        methodProductionAssoc.get(m).add(p);
    }

    /**
     * Merges the contents of {@code other} into this class, including its nonterminals and flags
     * if it is also a {@code SyntaxTreeNodeClass}.
     */
    @Override void mergeContentsOf(@NonNull Clazz other)
            throws IGrammar.SemanticException
    {
        // The base class merges the members first. Only a SyntaxTreeNodeClass carries nonterminals
        // and flags to combine.
        super.mergeContentsOf(other);

        if (other instanceof SyntaxTreeNodeClass) {
            SyntaxTreeNodeClass o = (SyntaxTreeNodeClass) other;

            nonterminals.addAll(o.nonterminals);
            // The flags are ORed, so the merged class is recursive or used in error recovery if
            // either side was.
            this.isRecursive |= o.isRecursive;
            this.isUsedInErrorRecovery |= o.isUsedInErrorRecovery;
            this.oneOfInterfaces.addAll(o.oneOfInterfaces);
        }
    }

    /**
     * Adds a one-of interface and adds its reference identifier to this class' interfaces.
     *
     * @param clazz the one of interface that should be implemented by this class.
     */
    void addOneOfInterface(@NonNull T clazz)
    {
        this.oneOfInterfaces.add(clazz);
        // The class is recorded as a one-of interface and also appears among the interfaces that
        // the generated header lists.
        this.addInterface(clazz.getReferenceIdentifier());
    }

    /**
     * @return all the classes that were added with {@link #addOneOfInterface(bz.over.ludwig.syntaxtreegen.SyntaxTreeNodeClass)}
     */
    @NonNull public NonNullHashSet<T> getOneOfInterfaces()
    {
        return this.oneOfInterfaces;
    }

    /**
     * Populates this class with accessor methods based on the symbols of the given production,
     * skipping symbols that add to a list.
     *
     * @param p the production.
     */
    void populateClassWithEntriesFrom(@NonNull IProduction p)
            throws IGrammar.SemanticException
    {
        // Symbols that add to a list get no accessor here.
        for (int i = 0; i < p.size(); i++)
            if (!p.addsToList(i))
                constructMethod(p, i);
    }

    /**
     * Constructs an accessor method based on {@code p[index]} and adds it to this class.
     *
     * @param p     the Production
     * @param index the index that is being used to construct the accessor method from.
     */
    protected abstract void constructMethod(@NonNull IProduction p, int index);

    /**
     * Attempts to pull up the fields and methods that can be pulled up from {@code clazz}, which
     * is a class that implements the production {@code p[index]}.
     *
     * @param clazz the Clazz that should be pulled up.
     * @param p     the Production that is checking it's child nodes for methods that can be pulled up onto it
     * @param index the index of the child that {@code clazz} implements.
     */
    abstract void pullUpSymbolsFrom(@NonNull Clazz clazz, @NonNull IProduction p, int index, @NonNull
                                    String ruleName) throws IGrammar.SemanticException;

    /**
     * Besides the base rule, two accessors clash only on differing parameter counts. In a
     * recursive class a difference of exactly one is tolerated: counts 1 and 2 do not conflict,
     * but counts 0 and 2 do.
     */
    @Override protected boolean conflict(@CheckForNull FieldOrMethod existing, @CheckForNull FieldOrMethod
            pullUp)
    {
        if (super.conflict(existing, pullUp))
            return true;

        // two accessor methods only conflict if their parameter counts differ (by more than one for recursive classes)
        if ((existing != null && pullUp != null &&
                (existing instanceof ACSTAccessorMethod && pullUp instanceof ACSTAccessorMethod))) {
            ACSTAccessorMethod ex = (ACSTAccessorMethod) existing;
            ACSTAccessorMethod pu = (ACSTAccessorMethod) pullUp;

            if (ex.countParameters() == pu.countParameters()) { // not a conflict
                return false;
            } else if (this.isRecursive && Math.abs(ex.countParameters() - pu.countParameters()) == 1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * @return true if the nonterminals are defined as a one-of
     */
    public boolean isOneOf()
    {
        return this.isOneOf;
    }

    /**
     * @return whether or not this definition is self-recursive.
     */
    public boolean isRecursive()
    {
        return this.isRecursive;
    }

    /**
     * @return whether or not this nonterminal is used in error productions.
     */
    public boolean nodeIsUsedInErrorRecovery()
    {
        return this.isUsedInErrorRecovery;
    }

    /**
     * @return the complete list of all {@code Nonterminal}s that are placed in this class.
     */
    @NonNull public List<Nonterminal> getNonterminals()
    {
        return this.nonterminals;
    }

    /**
     * @return the {@code IdiomaticListInfo} defined for the nonterminal in this class, or null
     *         if this class is not recursive or does not have exactly one nonterminal.
     */
    @CheckForNull public SyntaxTreeDesign.IdiomaticListInfo getIdiomaticListInfo()
    {
        // List info exists only for a recursive class backed by a single nonterminal. A class that
        // has absorbed others returns null.
        if (!isRecursive) return null;
        if (nonterminals.size() != 1) return null;
        return dsn.getIdiomaticListInfo(nonterminals.get(0));
    }
}
