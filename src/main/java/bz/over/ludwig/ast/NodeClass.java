/*
 * Describes one node type to be generated: its name, optional superclass, sorted set of inherited
 * interfaces, flags, and a set of fields. Each field is also recorded against the (production,
 * symbol position) pair that fills it. The class is filled in a fixed order: fields are added
 * through either addField overload, then freeze builds the finite set and an empty ordering
 * relation. Then setOrder adds before/after constraints, and orderFields replaces the field
 * collection with a topologically sorted list or reports the cycle. Equality, hashing and ordering
 * use only the name.
 */
package bz.over.ludwig.ast;

import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.lr.codegen.PrototypeNodeClassPrinter;
import bz.over.ludwig.util.Pair;
import bz.over.relations.FiniteSet;
import bz.over.relations.FiniteSetElement;
import bz.over.relations.Relation;
import bz.over.relations.TopologicalSortResult;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.LinkedList;
import bz.over.utils.nullcollections.NonNullLinkedList;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NodeClass extends FiniteSetElement implements Comparable<NodeClass>, Iterable<NodeField>
{

    @NonNull
    private final String name;

    @CheckForNull
    private final String customSuperclass;

    /**
     * Interface names: trimmed entries from the constructor's comma-separated string plus any
     * later addInheritsFrom calls; the TreeSet keeps them sorted and without duplicates.
     */
    @NonNull
    private final TreeSet<String> inheritsFrom;

    @CheckForNull
    private final String alsoVisit;

    private final boolean isAbstract;

    /**
     * Maps each (production, symbol index) to the field it fills. Several keys may map to the same
     * field, and putting an existing key replaces its field.
     */
    @NonNull
    private final HashMap<Pair<BNFProduction, Integer>, NodeField> induces;

    // Private stuff that can still change
    @NonNull
    private Collection<NodeField> fields;

    /**
     * Starts as a HashSet, so equal fields are stored once and in no set order. orderFields
     * replaces it with the topologically sorted list.
     */
    @CheckForNull
    private String literalClassInsert;

    /**
     * Null until freeze is called; it snapshots the fields present at that moment.
     */
    @CheckForNull
    private FiniteSet<NodeField> fieldsAsFiniteSet;

    /**
     * Stays null if freeze saw no fields, which is why orderFields returns before touching it when
     * the class has no fields.
     */
    @CheckForNull
    private Relation<NodeField, NodeField> fieldOrder;

    private final boolean omit;

    private boolean errorRecovery;

    /**
     * Non-null exactly when isPrependAppend reports true.
     */
    @CheckForNull
    private Type prependAppendTokenType;

    NodeClass(@NonNull final String name, @CheckForNull final String customSuperclass, @CheckForNull final String customInterfaces,
        @CheckForNull final String alsoVisit, @CheckForNull final String literalClassInsert, final boolean isAbstract,
        final boolean omit)
    {
        this.induces = new HashMap<>();
        this.fieldsAsFiniteSet = null;
        this.fieldOrder = null;
        this.name = name;
        this.customSuperclass = customSuperclass;
        this.inheritsFrom = new TreeSet<>();

        this.addInterfaces(customInterfaces);
        this.alsoVisit = alsoVisit;
        this.literalClassInsert = literalClassInsert;

        this.fields = new HashSet<>();
        this.isAbstract = isAbstract;
        this.omit = omit;

        this.errorRecovery = false;
        this.prependAppendTokenType = null;
    }

    /**
     * Splits on commas and trims each part, so "A, B" adds "A" and "B". A null string adds
     * nothing.
     */
    private void addInterfaces(@CheckForNull final String customInterfaces)
    {
        if (customInterfaces == null)
        {
            return;
        }

        for (final String name : customInterfaces.split(","))
        {
            this.inheritsFrom.add(name.trim());
        }
    }

    /**
     * Requires the exact same runtime class, not just a subclass, and then compares names only;
     * hashCode and compareTo also use only the name, so the three agree.
     */
    @Override
    public boolean equals(final Object obj)
    {
        return obj != null && obj.getClass().equals(this.getClass()) && ((NodeClass) obj).name.equals(this.name);
    }

    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }

    @Override
    public int compareTo(final NodeClass o)
    {
        return this.name.compareTo(o.name);
    }

    @NonNull
    @Override
    public String toString()
    {
        return new PrototypeNodeClassPrinter(this).toString();
    }

    @Override
    @NonNull
    public Iterator<NodeField> iterator()
    {
        return this.fields.iterator();
    }

    void setErrorRecovery(final boolean value)
    {
        this.errorRecovery = value;
    }

    void setPrependAppend(@CheckForNull final Type typeOfToken)
    {
        this.prependAppendTokenType = typeOfToken;
    }

    void addInheritsFrom(@NonNull final String name)
    {
        this.inheritsFrom.add(name);
    }

    /**
     * If an equal field is already present, the stored instance is reused rather than the
     * argument, so every induces entry points at one canonical object per field. The (p, i) key
     * then maps to it, replacing any earlier field for that key.
     */
    @NonNull
    NodeField addField(@NonNull final NodeField f, @NonNull final BNFProduction p, final int i)
    {
        final NodeField result = this.fields.contains(f) ? this.findExistingField(f) : this.createField(f);

        final Pair<BNFProduction, Integer> pair = new Pair<>(p, Integer.valueOf(i));
        this.induces.put(pair, result);
        return result;

    }

    /**
     * Add a new field to this node's type as part of an inline/auto-inline operation, where parameter newField is, in
     * the context of its host class after the operation, the field that will represent in this class the originally
     * copied field.
     * 
     * @param newField
     *            the new field that represents the field in this class
     * @param originalFieldCopiedFrom
     *            field representing the original field in its original host class
     * @param classInlinedFrom
     *            the class from which the field was originally copied
     * @return the field actually added
     */
    @NonNull
    NodeField addField(@NonNull final NodeField newField, @NonNull final NodeField originalFieldCopiedFrom,
        @NonNull final NodeClass classInlinedFrom)
    {
        final NodeField result = this.fields.contains(newField) ? this.findExistingField(newField) : this.createField(newField);

        // add all the productions that would have been mapped to the copied
        // field to map to the resulting
        // field of this operation.
        for (final Pair<BNFProduction, Integer> pair : classInlinedFrom.induces.keySet())
        {
            if (classInlinedFrom.induces.get(pair).equals(originalFieldCopiedFrom))
            {
                this.induces.put(pair, result);
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the stored instance equal to targetField, which may be a different
     * object from the argument; if none matches, targetField itself is added.
     */
    @NonNull
    private NodeField findExistingField(final @NonNull NodeField targetField)
    {
        for (final NodeField f : this.fields)
        {
            if (f.equals(targetField))
            {
                return f;
            }
        }

        return this.createField(targetField);
    }

    @NonNull
    private NodeField createField(@NonNull final NodeField field)
    {
        this.fields.add(field);
        return field;
    }

    /**
     * "Freezes" this node type's set of fields once all fields have been added, initializing
     * <code>fieldsAsFiniteSet</code> and, if there are any fields, <code>fieldOrder</code>.
     */
    void freeze()
    {
        this.fieldsAsFiniteSet = new FiniteSet<>(this.fields);

        if (!this.fields.isEmpty())
        {
            this.fieldOrder = new Relation<>(this.fieldsAsFiniteSet, this.fieldsAsFiniteSet);
        }
    }

    /**
     * Both fields must already belong to this class, else IllegalArgumentException. A field paired
     * with itself is ignored so it cannot form a one-element cycle in the sort.
     */
    void setOrder(@NonNull final NodeField before, @NonNull final NodeField after)
    {
        if (!this.fields.contains(before))
        {
            throw new IllegalArgumentException();
        }

        if (!this.fields.contains(after))
        {
            throw new IllegalArgumentException();
        }

        if (!before.equals(after))
        {
            this.fieldOrder.relate(before, after);
        }
    }

    /**
     * Throws IllegalStateException when no addField call recorded a field for this (production,
     * index) pair.
     */
    @NonNull
    NodeField getFieldInducedBy(@NonNull final BNFProduction p, final int i)
    {
        final NodeField result = this.induces.get(new Pair<>(p, Integer.valueOf(i)));

        if (result == null)
        {
            throw new IllegalStateException();
        }

        return result;
    }

    /**
     * Returns null both when there are no fields and when sorting succeeds; only the success case
     * replaces fields with the sorted list. On a cycle, it returns the relation with the elements
     * caught in cycles and leaves fields unchanged.
     */
    @CheckForNull
    Pair<Relation<NodeField, NodeField>, NonNullLinkedList<NodeField>> orderFields()
    {
        if (this.fields.isEmpty())
        {
            return null;
        }

        final TopologicalSortResult<NodeField> result = this.fieldsAsFiniteSet.sortTopologicallyAccordingTo(this.fieldOrder);

        if (result.cyclesDetected())
        {
            return new Pair<>(this.fieldOrder, result.getElementsWithCyclesDetected());
        }
        else
        {
            this.fields = result.getSortResult();
            return null;
        }
    }

    @NonNull
    public String getName()
    {
        return this.name;
    }

    @CheckForNull
    public String getCustomSuperclass()
    {
        return this.customSuperclass;
    }

    boolean isOmitted()
    {
        return this.omit;
    }

    /**
     * Counts the fields whose isPublic is true; fields without accessors are counted too.
     */
    public int numPublicMethods()
    {
        int count = 0;
        for (final NodeField f : this.fields)
        {
            if (f.isPublic())
            {
                count++;
            }
        }

        return count;
    }

    public Visibility getVisibility()
    {
        return Visibility.PUBLIC;
    }

    /**
     * Always returns a new empty list.
     */
    public Collection<Nonterminal> getNonterminals()
    {
        return new LinkedList<>();
    }

    public boolean isPublic()
    {
        return true;
    }

    public boolean isAbstract()
    {
        return this.isAbstract;
    }

    public boolean isConcrete()
    {
        return !this.isAbstract;
    }

    @NonNull
    public TreeSet<String> inheritsFrom()
    {
        return this.inheritsFrom;
    }

    @CheckForNull
    public String getLiteralClassInsert()
    {
        return this.literalClassInsert;
    }

    public int size()
    {
        return this.fields.size();
    }

    public boolean includesErrorRecoverySymbols()
    {
        return this.errorRecovery;
    }

    public boolean isPrependAppend()
    {
        return this.prependAppendTokenType != null;
    }

    @CheckForNull
    public Type getPrependAppendTokenType()
    {
        return this.prependAppendTokenType;
    }

    /**
     * Splits alsoVisit on commas and trims, so "X, Y" gives ["X", "Y"]; null yields an immutable
     * empty list.
     */
    @NonNull
    public List<String> getAddlClassesToVisit()
    {
        if (this.alsoVisit == null)
        {
            return Collections.emptyList();
        }

        final List<String> classes = new LinkedList<>();

        for (final String className : this.alsoVisit.split(","))
        {
            classes.add(className.trim());
        }

        return classes;
    }
}
