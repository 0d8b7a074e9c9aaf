package bz.over.ludwig.ast;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.ludwig.util.Pair;
import bz.over.relations.Relation;
import bz.over.utils.nullcollections.HashMap;
import bz.over.utils.nullcollections.HashSet;
import bz.over.utils.nullcollections.Map;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.NonNullLinkedList;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;

/**
 * The node classes of the syntax tree that a grammar's parser builds, and what the semantic action
 * of each production does (one of the cases of {@link ASTProductionHandler}):
 * <ul>
 * <li>A production label names the class of the node that the production builds; its symbols
 * become the node's fields, named by their labels, in their order on the right-hand side.
 * <li>A nonterminal is <i>mapped</i> when it has a label and every production of it has that label
 * as its production label, as the nonterminal that a labeled group becomes has. Its productions
 * hand up a map of their fields; the parent builds the node of the class from it, or, for a symbol
 * with the option {@code inline}, takes the fields into its own node. A mapped nonterminal with the
 * option {@code omit} gives an untyped list of its fields instead of a node.
 * <li>A symbol with the option {@code omit} is a hidden field: it has no accessor or mutator, but
 * stays a child of the node.
 * <li>A production without a label that has one nonterminal hands up that nonterminal's value,
 * with the production's tokens put around it, at most one on each side.
 * <li>A list is a nonterminal that the EBNF conversion flagged as one, or that has a production
 * {@code <L> ::= <L> X} or {@code <L> ::= <L> S X} (S a terminal) without a label, or that hands up
 * a list. Its value is a list node of its elements; a production of it with a label adds a node of
 * that class.
 * <li>Any other nonterminal's value is a node of the one class that its productions build, or of
 * an interface that all of them implement, named by its label (by default
 * {@link IdentifierUtil#astOneOfClassName}).
 * </ul>
 * Building the design sets the type of every nonterminal.
 */
public class ASTDesign implements Iterable<NodeClass>
{
    /** What a symbol's options ask of its field */
    public enum RHSSymbolAnnotation
    {
        NONE, INLINE, OMIT
    }

    /** What a nonterminal's options ask of its value */
    public enum NonterminalAnnotation
    {
        NONE, OMIT
    }

    /** The cases of {@link ASTProductionHandler}, in its order */
    private enum Case
    {
        NODE, MAP, AFFIX, EMPTY_LIST, CREATE_LIST, APPEND, CREATE_PAIR_LIST, APPEND_PAIR, PREPEND, CREATE_LIST_OF_NODE,
        APPEND_NODE, PREPEND_NODE
    }

    @NonNull
    private final BNFGrammar grammar;

    @NonNull
    private final IdentifierUtil identUtil;

    @NonNull
    private final NonNullArrayList<BNFProduction> productions = new NonNullArrayList<>();

    @NonNull
    private final HashSet<Nonterminal> lists = new HashSet<>();

    @NonNull
    private final HashSet<Nonterminal> mapped = new HashSet<>();

    @NonNull
    private final HashMap<BNFProduction, Case> cases = new HashMap<>();

    @NonNull
    private final HashMap<String, NodeClass> classes = new HashMap<>();

    /**
     * Designs the tree of a grammar whose terminals have their types.
     *
     * @throws IGrammar.SemanticException if the labels and options of the grammar do not make a
     *         tree
     */
    public ASTDesign(@NonNull final BNFGrammar grammar, @NonNull final IdentifierUtil identUtil) throws IGrammar.SemanticException
    {
        this.grammar = grammar;
        this.identUtil = identUtil;

        for (final BNFProduction p : grammar.getAllProductions())
        {
            if (p != grammar.getStartProduction())
            {
                this.productions.add(p);
            }
        }

        findListsAndMappedNonterminals();
        for (final BNFProduction p : this.productions)
        {
            this.cases.put(p, sort(p));
        }
        typeNonterminals();
        designFields();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // What the template asks

    @NonNull
    public static RHSSymbolAnnotation getAnnotation(@NonNull final BNFProduction p, final int i)
    {
        final Map<String, String> options = p.getOptions(i);
        if (options != null && options.containsKey("inline"))
        {
            return RHSSymbolAnnotation.INLINE;
        }
        return options != null && options.containsKey("omit") ? RHSSymbolAnnotation.OMIT : RHSSymbolAnnotation.NONE;
    }

    @NonNull
    public static NonterminalAnnotation getAnnotation(@NonNull final Nonterminal n)
    {
        return n.getNonterminalOption("omit") != null ? NonterminalAnnotation.OMIT : NonterminalAnnotation.NONE;
    }

    /**
     * @return whether the symbol's value is a map of the fields of the class its label names
     */
    public boolean isMapped(@NonNull final TerminalOrNonterminal symbol)
    {
        return this.mapped.contains(symbol);
    }

    /**
     * @return the name of the field that symbol i of the production fills
     */
    @NonNull
    public String getLabel(@NonNull final BNFProduction p, final int i)
    {
        final String label = getAnnotation(p, i) == RHSSymbolAnnotation.OMIT ? "hidden_" + p.getLabel(i) : p.getLabel(i);
        return this.identUtil.generateIdentifier(label, IdentifierUtil.IdentifierType.VARIABLE);
    }

    @CheckForNull
    public NodeClass classNamed(@NonNull final String name)
    {
        return this.classes.get(name);
    }

    /**
     * @return the index of the only nonterminal on the right-hand side, or -1 if there is none or
     *         more than one
     */
    public int findSoleRHSNonterminal(@NonNull final BNFProduction p)
    {
        int result = -1;
        for (int i = 0; i < p.size(); i++)
        {
            if (p.get(i) instanceof Nonterminal)
            {
                if (result >= 0)
                {
                    return -1;
                }
                result = i;
            }
        }
        return result;
    }

    /**
     * Calls the handler's method for the case of the production, which is not the start
     * production.
     */
    public void handle(@NonNull final BNFProduction p, @NonNull final ASTProductionHandler handler)
    {
        switch (this.cases.get(p))
        {
            case NODE:                 handler.createASTNodeFromProductionLabel(p); break;
            case MAP:                  handler.createMapWithFields(p); break;
            case AFFIX:                handler.affixTokensAndReturnNode(p); break;
            case EMPTY_LIST:           handler.createEmptyList(p); break;
            case CREATE_LIST:          handler.idiomaticCreateSingleEntryList(p); break;
            case APPEND:               handler.idiomaticAppendToList(p); break;
            case CREATE_PAIR_LIST:     handler.idiomaticCreateSingleEntryPairList(p); break;
            case APPEND_PAIR:          handler.idiomaticAppendPairToList(p); break;
            case PREPEND:              handler.idiomaticPrependToList(p); break;
            case CREATE_LIST_OF_NODE:  handler.nonIdiomaticCreateSingleEntryList(p); break;
            case APPEND_NODE:          handler.nonIdiomaticAppendToList(p); break;
            default:                   handler.nonIdiomaticPrependToList(p); break;
        }
    }

    /**
     * The classes and interfaces to write, by name; a class that only an omitted nonterminal has is
     * left out, since its nodes are never built.
     */
    @Override
    @NonNull
    public Iterator<NodeClass> iterator()
    {
        final TreeSet<NodeClass> result = new TreeSet<>();
        for (final NodeClass c : this.classes.values())
        {
            if (!c.isOmitted())
            {
                result.add(c);
            }
        }
        return result.iterator();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Sorting the productions

    private void findListsAndMappedNonterminals()
    {
        for (final BNFProduction p : this.productions)
        {
            for (int i = 0; i < p.size(); i++)
            {
                if (p.isList(i))
                {
                    this.lists.add((Nonterminal) p.get(i));
                }
            }
            if (p.getProductionLabel() == null && p.size() > 1 && p.get(0) == p.getLHS())
            {
                this.lists.add(p.getLHS());
            }
        }

        // A nonterminal that hands up a list is one too.
        boolean changed = true;
        while (changed)
        {
            changed = false;
            for (final BNFProduction p : this.productions)
            {
                if (p.getProductionLabel() == null && p.size() == 1 && this.lists.contains(p.get(0)))
                {
                    changed |= this.lists.add(p.getLHS());
                }
            }
        }

        for (final BNFProduction p : this.productions)
        {
            this.mapped.add(p.getLHS());
        }
        for (final BNFProduction p : this.productions)
        {
            final String label = p.getLHS().getLabel();
            if (label == null || !label.equals(p.getProductionLabel()) || this.lists.contains(p.getLHS()))
            {
                this.mapped.remove(p.getLHS());
            }
        }
    }

    @NonNull
    private Case sort(@NonNull final BNFProduction p) throws IGrammar.SemanticException
    {
        final Nonterminal lhs = p.getLHS();
        if (this.lists.contains(lhs))
        {
            final boolean first = p.size() > 0 && p.get(0) == lhs;
            final boolean last = p.size() > 1 && p.get(p.size() - 1) == lhs;
            if (p.getProductionLabel() != null)
            {
                return first ? Case.APPEND_NODE : last ? Case.PREPEND_NODE : Case.CREATE_LIST_OF_NODE;
            }
            if (p.isEmpty())
            {
                return Case.EMPTY_LIST;
            }
            if (p.size() == 1)
            {
                return this.lists.contains(p.get(0)) ? Case.AFFIX : isSeparated(lhs) ? Case.CREATE_PAIR_LIST : Case.CREATE_LIST;
            }
            if (first && p.size() == 2)
            {
                return Case.APPEND;
            }
            if (first && p.size() == 3 && p.get(1) instanceof Terminal)
            {
                return Case.APPEND_PAIR;
            }
            if (last && p.size() == 2)
            {
                return Case.PREPEND;
            }
            throw error(p, "is not a production of a list: it needs a production label");
        }
        if (this.mapped.contains(lhs))
        {
            return Case.MAP;
        }
        if (p.getProductionLabel() != null)
        {
            return Case.NODE;
        }
        // The node that is passed up holds one token on each side of it
        final int sole = findSoleRHSNonterminal(p);
        if (sole >= 0 && sole <= 1 && p.size() - sole <= 2)
        {
            return Case.AFFIX;
        }
        throw error(p, "needs a production label, the class of the node it builds");
    }

    /**
     * @return whether the list has a production {@code <L> ::= <L> S X}
     */
    private boolean isSeparated(@NonNull final Nonterminal list)
    {
        for (final BNFProduction p : productionsOf(list))
        {
            if (p.getProductionLabel() == null && p.size() == 3 && p.get(0) == list && p.get(1) instanceof Terminal)
            {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private NonNullArrayList<BNFProduction> productionsOf(@NonNull final Nonterminal n)
    {
        final NonNullArrayList<BNFProduction> result = new NonNullArrayList<>();
        for (final IProduction p : n.getAllProductions())
        {
            result.add((BNFProduction) p);
        }
        return result;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Types

    private void typeNonterminals() throws IGrammar.SemanticException
    {
        // The classes that each other nonterminal's value may be a node of
        final HashMap<Nonterminal, TreeSet<String>> alternatives = new HashMap<>();
        for (final BNFProduction p : this.productions)
        {
            final Nonterminal lhs = p.getLHS();
            if (this.mapped.contains(lhs))
            {
                lhs.setType(new Type.CustomType(lhs.getLabel()));
                ensureClass(lhs.getLabel(), getAnnotation(lhs) == NonterminalAnnotation.OMIT);
            }
            else if (!this.lists.contains(lhs))
            {
                alternatives.put(lhs, new TreeSet<String>());
            }
            if (p.getProductionLabel() != null && !this.mapped.contains(lhs))
            {
                ensureClass(p.getProductionLabel(), false);
            }
        }

        boolean changed = true;
        while (changed)
        {
            changed = false;
            for (final BNFProduction p : this.productions)
            {
                final TreeSet<String> classNames = alternatives.get(p.getLHS());
                if (classNames != null && this.cases.get(p) == Case.NODE)
                {
                    changed |= classNames.add(p.getProductionLabel());
                }
                else if (classNames != null)
                {
                    final Nonterminal n = (Nonterminal) p.get(findSoleRHSNonterminal(p));
                    if (this.lists.contains(n))
                    {
                        throw error(p, "puts tokens around the list " + n);
                    }
                    changed |= this.mapped.contains(n) ? classNames.add(n.getLabel()) : classNames.addAll(alternatives.get(n));
                }
            }
        }

        for (final Nonterminal n : alternatives.keySet())
        {
            final TreeSet<String> classNames = alternatives.get(n);
            if (classNames.isEmpty())
            {
                throw new IGrammar.SemanticException("No production of " + n + " builds a node");
            }
            if (n.getLabel() == null && classNames.size() == 1)
            {
                n.setType(new Type.CustomType(classNames.first()));
                continue;
            }
            final String name = n.getLabel() != null ? n.getLabel() : this.identUtil.astOneOfClassName(n);
            if (this.classes.containsKey(name) && !this.classes.get(name).isAbstract())
            {
                throw new IGrammar.SemanticException(name + " names both a class and the interface of " + n);
            }
            if (!this.classes.containsKey(name))
            {
                this.classes.put(name, new NodeClass(name, null, null, null, null, true, false));
            }
            for (final String className : classNames)
            {
                this.classes.get(className).addInheritsFrom(name);
            }
            n.setType(new Type.CustomType(name));
        }

        for (final Nonterminal n : this.lists)
        {
            n.setType(listType(n, new HashSet<Nonterminal>()));
        }
    }

    private void ensureClass(@NonNull final String name, final boolean omit) throws IGrammar.SemanticException
    {
        if (this.classes.containsKey(name) && this.classes.get(name).isAbstract())
        {
            throw new IGrammar.SemanticException(name + " names both a class and an interface");
        }
        if (!this.classes.containsKey(name))
        {
            this.classes.put(name, new NodeClass(name, null, null, null, null, false, omit));
        }
    }

    @NonNull
    private Type listType(@NonNull final Nonterminal list, @NonNull final HashSet<Nonterminal> visiting) throws IGrammar.SemanticException
    {
        if (list.getType() != null)
        {
            return list.getType();
        }
        if (!visiting.add(list))
        {
            throw new IGrammar.SemanticException("The elements of " + list + " are lists of themselves");
        }
        Type elementType = null;
        for (final BNFProduction p : productionsOf(list))
        {
            final Type type;
            switch (this.cases.get(p))
            {
                case EMPTY_LIST:   continue;
                case AFFIX:        type = ((Type.ListType) listType((Nonterminal) p.get(0), visiting)).getElementType(); break;
                case APPEND:       type = typeOf(p.get(1), visiting); break;
                case APPEND_PAIR:  type = typeOf(p.get(2), visiting); break;
                case CREATE_LIST_OF_NODE:
                case APPEND_NODE:
                case PREPEND_NODE: type = new Type.CustomType(p.getProductionLabel()); break;
                default:           type = typeOf(p.get(0), visiting); break;
            }
            if (elementType != null && !elementType.equals(type))
            {
                throw new IGrammar.SemanticException("The elements of " + list + " are of different types: " + elementType + " and " + type);
            }
            elementType = type;
        }
        if (elementType == null)
        {
            throw new IGrammar.SemanticException("No production of " + list + " gives it an element");
        }
        list.setType(new Type.ListType(elementType));
        return list.getType();
    }

    @NonNull
    private Type typeOf(@NonNull final TerminalOrNonterminal symbol, @NonNull final HashSet<Nonterminal> visiting) throws IGrammar.SemanticException
    {
        return this.lists.contains(symbol) ? listType((Nonterminal) symbol, visiting) : symbol.getType();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Fields

    private void designFields() throws IGrammar.SemanticException
    {
        // The productions whose symbols become the fields of each class
        final HashMap<NodeClass, NonNullArrayList<BNFProduction>> hosted = new HashMap<>();
        for (final BNFProduction p : this.productions)
        {
            final Case c = this.cases.get(p);
            if (c == Case.NODE || c == Case.MAP || c == Case.CREATE_LIST_OF_NODE || c == Case.APPEND_NODE || c == Case.PREPEND_NODE)
            {
                final NodeClass host = this.classes.get(p.getProductionLabel());
                if (!hosted.containsKey(host))
                {
                    hosted.put(host, new NonNullArrayList<BNFProduction>());
                }
                hosted.get(host).add(p);
                if (p.isErrorProduction())
                {
                    host.setErrorRecovery(true);
                }
            }
            else if (c == Case.AFFIX && p.size() > 1)
            {
                // The nonterminal's class, or its interface and every class that implements it
                final String name = ((Type.CustomType) p.get(findSoleRHSNonterminal(p)).getType()).getName();
                for (final NodeClass nodeClass : this.classes.values())
                {
                    if (nodeClass.getName().equals(name) || nodeClass.inheritsFrom().contains(name))
                    {
                        nodeClass.setPrependAppend(p.get(findSoleRHSNonterminal(p) == 0 ? 1 : 0).getType());
                    }
                }
            }
        }

        // A class is designed after the classes whose fields it takes in.
        final HashSet<NodeClass> done = new HashSet<>();
        while (done.size() < hosted.size())
        {
            boolean progress = false;
            for (final NodeClass host : hosted.keySet())
            {
                if (!done.contains(host) && inlinedClassesAreDone(hosted.get(host), hosted, done))
                {
                    designFieldsOf(host, hosted.get(host));
                    done.add(host);
                    progress = true;
                }
            }
            if (!progress)
            {
                throw new IGrammar.SemanticException("The inline options make a class take in its own fields");
            }
        }
    }

    private boolean inlinedClassesAreDone(@NonNull final NonNullArrayList<BNFProduction> productions,
        @NonNull final HashMap<NodeClass, NonNullArrayList<BNFProduction>> hosted, @NonNull final HashSet<NodeClass> done) throws IGrammar.SemanticException
    {
        for (final BNFProduction p : productions)
        {
            for (int i = 0; i < p.size(); i++)
            {
                if (getAnnotation(p, i) == RHSSymbolAnnotation.INLINE)
                {
                    if (!this.mapped.contains(p.get(i)))
                    {
                        throw error(p, "inlines " + p.get(i) + ", which is not a mapped nonterminal");
                    }
                    final NodeClass inlined = this.classes.get(((Nonterminal) p.get(i)).getLabel());
                    if (hosted.containsKey(inlined) && !done.contains(inlined))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void designFieldsOf(@NonNull final NodeClass host, @NonNull final NonNullArrayList<BNFProduction> productions) throws IGrammar.SemanticException
    {
        // The fields of each production, in the order of its right-hand side
        final NonNullArrayList<NonNullArrayList<NodeField>> orders = new NonNullArrayList<>();
        final HashMap<String, NodeField> byName = new HashMap<>();
        for (final BNFProduction p : productions)
        {
            final NonNullArrayList<NodeField> order = new NonNullArrayList<>();
            final Case c = this.cases.get(p);
            // The list is the first symbol of an APPEND_NODE production and the last of a PREPEND_NODE one
            for (int i = c == Case.APPEND_NODE ? 1 : 0; i < (c == Case.PREPEND_NODE ? p.size() - 1 : p.size()); i++)
            {
                if (getAnnotation(p, i) == RHSSymbolAnnotation.INLINE)
                {
                    final NodeClass inlined = this.classes.get(((Nonterminal) p.get(i)).getLabel());
                    for (final NodeField f : inlined)
                    {
                        order.add(host.addField(new NodeField(host, f), f, inlined));
                    }
                }
                else
                {
                    order.add(host.addField(newField(host, p, i), p, i));
                }
            }
            for (final NodeField f : order)
            {
                final NodeField other = byName.put(f.getName(), f);
                if (other != null && !other.equals(f))
                {
                    throw new IGrammar.SemanticException("The field " + f.getName() + " of " + host.getName() + " has two types: "
                        + other.getType() + " and " + f.getType());
                }
            }
            orders.add(order);
        }

        host.freeze();
        for (final NonNullArrayList<NodeField> order : orders)
        {
            for (int k = 1; k < order.size(); k++)
            {
                host.setOrder(order.get(k - 1), order.get(k));
            }
        }
        final Pair<Relation<NodeField, NodeField>, NonNullLinkedList<NodeField>> cycle = host.orderFields();
        if (cycle != null)
        {
            final StringBuilder names = new StringBuilder();
            for (final NodeField f : cycle.getY())
            {
                names.append(' ').append(f.getName());
            }
            throw new IGrammar.SemanticException("The productions of " + host.getName() + " put its fields in different orders:" + names);
        }
    }

    @NonNull
    private NodeField newField(@NonNull final NodeClass host, @NonNull final BNFProduction p, final int i)
    {
        final TerminalOrNonterminal symbol = p.get(i);
        final boolean hidden = getAnnotation(p, i) == RHSSymbolAnnotation.OMIT;
        Type type = symbol.getType();
        if (this.mapped.contains(symbol) && getAnnotation((Nonterminal) symbol) == NonterminalAnnotation.OMIT)
        {
            type = new Type.ListType(new Type.CustomType("IASTNode"));
        }
        return new NodeField(host, !hidden, getLabel(p, i), type,
            hidden ? null : this.identUtil.generateIdentifier(p.getLabel(i), IdentifierUtil.IdentifierType.GETTER), null,
            hidden ? null : this.identUtil.generateIdentifier(p.getLabel(i), IdentifierUtil.IdentifierType.SETTER));
    }

    @NonNull
    private IGrammar.SemanticException error(@NonNull final BNFProduction p, @NonNull final String message)
    {
        return new IGrammar.SemanticException("The production " + p.toString(true) + " " + message);
    }
}
