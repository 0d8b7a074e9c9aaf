package bz.over.ludwig.syntaxtreegen;

import bz.over.ludwig.bnf.BNFErrorProduction;
import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.grammars.Terminal;
import bz.over.ludwig.grammars.TerminalOrNonterminal;
import bz.over.utils.nullcollections.HashMap;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Describes the design of the abstract syntax tree
 * to be created for the parser.
 */
public class SyntaxTreeDesign<T extends SyntaxTreeNodeClass> implements Iterable<T> {

    /**
     * A mapping of nonterminals to classes representing their
     * syntax tree nodes.
     */
    private @NonNull HashMap<Nonterminal, T> nonterminalClasses;

    /**
     * Map from class identifiers to SyntaxTreeNodeClass objects.
     */
    private @NonNull TreeMap<String, T> allClasses;

    /** Utility for generating valid and unique Java method and variable names. */
    @NonNull IdentifierUtil identUtil;

    SyntaxTreeDesign(@NonNull IdentifierUtil identUtil) {
        this.identUtil = identUtil;
        nonterminalClasses = new HashMap<>();
        allClasses = new TreeMap<>();
    }

    /**
     * Makes sure the parameter class is in the collection of classes for
     * this syntax tree design.  In the case that an equivalent class already exists,
     * the parameter class is merged into it and a reference to that existing class
     * is returned instead.
     */
    @NonNull String ensureClass(@NonNull Nonterminal n, @NonNull T clazz) throws IGrammar.SemanticException {
        // Classes are keyed by class name. A second nonterminal whose class has an existing name
        // shares the stored class instead of adding a new one, and both nonterminals map to that
        // class.
        if(!allClasses.containsKey(clazz.getClassName())) {
            nonterminalClasses.put(n,clazz);
            allClasses.put(clazz.getClassName(),clazz);
            return clazz.getReferenceIdentifier();
        }
        else {
            T existingClass = allClasses.get(clazz.getClassName());
            // Only the first instance under a name is kept, so callers must use the returned
            // reference identifier rather than one taken from the clazz argument.
            existingClass.mergeContentsOf(clazz);
            nonterminalClasses.put(n,existingClass);
            return existingClass.getReferenceIdentifier();
        }
    }

    /** Gets the syntax tree node class corresponding to the LHS of p. */
    public @NonNull T classFor(@NonNull IProduction p) {
        return classFor(p.getLHS());
    }

    /** Gets the syntax tree node class corresponding to the nonterminal n. */
    public @NonNull T classFor(@NonNull Nonterminal n) {
        // Nonterminals that never received a class, such as the start symbol or custom
        // nonterminals, throw here instead of returning null.
        T result = nonterminalClasses.get(n);
        if(result == null)
            throw new IllegalStateException("No class defined for " + n);
        return result;
    }

    /** Gets the syntax tree node class with the given name. */
    public @CheckForNull T classNamed(@NonNull String s) {
        // Matches on getClassToInstantiate rather than the allClasses key. A class shared by
        // several nonterminals can be visited more than once, and the first match wins.
        for(T c : nonterminalClasses.values())
            if(c.getClassToInstantiate().equals(s))
                return c;
        return null;
    }

    /** Deletes the class corresponding to nonterminal n. */
    public void deleteClassFor(@NonNull Nonterminal n) {
        // Only the nonterminal mapping is removed. The class stays in allClasses and is still
        // yielded by iterator().
        nonterminalClasses.remove(n);
    }

    /**
     * Discerns the correct type of the ith node in the production p
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    @NonNull Type type(@NonNull IProduction p, int i) {
        Type result;
        // A "+" label always yields a boolean, whatever the symbol's type. It is still wrapped in
        // a list below if the position is a list.
        if(p.getLabel(i).endsWith("+"))
            result = Type.BOOLEAN;
        else if(p.getLabel(i).equals("@") && NonterminalUtil.getASTClassToReference((Nonterminal) p.get(i)) != null) {
            // The nonterminal must already have a class, or classFor throws.
            result = new Type.CustomType(classFor((Nonterminal) p.get(i)).getClassToInstantiate());
        }
        else
            result = p.get(i).getType();

        // List wrapping applies on top of all three cases above. For example, a "+" list position
        // becomes a list of booleans.
        if(p.isList(i) || p.addsToList(i))
            return new Type.ListType(result);

        return result;
    }

    /**
     * Gets info about the object at <code>index</code> from the
     * production <code>p</code> to determine if a reference
     * to the object can return null in the generated method
     * corresponding to the object.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP") //LHS can't be null.
    boolean canReturnNull(@NonNull IProduction p, int index) {
        // A "+" position is boolean and never null. Any other member can be null if its symbol is
        // nullable, or if some other production of the same LHS lacks a member with that method
        // name. In that case, nodes built from that production have no value for it.
        if(p.getLabel(index).endsWith("+"))
            return false;
        else
            return p.get(index).isNullable() ||
                !allProductionsForNonterminalContainMethod(p.getLHS(),methodName(p,index));
    }

    private boolean allProductionsForNonterminalContainMethod(@NonNull Nonterminal n, @NonNull String methodName) {
        for(IProduction p : n.getAllProductions()) {
            if(!productionGeneratesMethod(p,methodName))
                return false;
        }

        return true;
    }

    private boolean productionGeneratesMethod(@NonNull IProduction p, @NonNull String methodName){
        for(int i = 0; i < p.size(); i++) {
            // Members are compared by generated method name, so two labels that generate the same
            // identifier count as the same member.
            if(methodName(p,i).equals(methodName))
                return true;
        }

        return false;
    }

    public @NonNull String fieldName(@NonNull IProduction p, int i) {
        return getIdentifier(p,i, IdentifierUtil.IdentifierType.VARIABLE);
    }

    @NonNull String methodName(@NonNull IProduction p, int index) {
        String label = p.getLabel(index);

        // Every "@" position maps to one fixed name whatever its label, so all recursive children
        // share a single accessor.
        if(label.equals("@"))
            return identUtil.generateIdentifier("get-recursive-node", IdentifierUtil.IdentifierType.VARIABLE);

        // A "+" label uses the variable form of its name, and all others use the getter form.
        if(label.endsWith("+"))
            return getIdentifier(p,index, IdentifierUtil.IdentifierType.VARIABLE);
        else
            return getIdentifier(p,index, IdentifierUtil.IdentifierType.GETTER);
    }

    @NonNull String hasMethodName(@NonNull IProduction p, int index) {
        String label = p.getLabel(index);
        // Only "*" labels have a "has" method. Any other label is rejected.
        if(label.endsWith("*"))
            return getIdentifier(p,index, IdentifierUtil.IdentifierType.HAS);
        else
            throw new IllegalArgumentException();
    }

    @NonNull String getIdentifier(@NonNull IProduction p, int index, @NonNull IdentifierUtil.IdentifierType idType) {

        // Valid indexes run from 0 to RHS size minus one. For a three-symbol RHS, -1 and 3 both
        // throw.
        if(index < 0 || index >= p.getRHS().size())
            throw new IllegalArgumentException();

        String label = p.getLabel(index);

        // The label is replaced by a name built from the production and the index. For example,
        // index 2 gives "<production name>_elevated_node_at_index_2", so each pulled-up position
        // gets its own base name.
        if(label.endsWith("^")) {
            label = identUtil.getName(p, IdentifierUtil.IdentifierType.VARIABLE) + "_elevated_node_at_index_" + index;
        }

        return identUtil.generateIdentifier(label, idType);
    }

    public @NonNull String fieldPrefix(@NonNull IProduction p, int i) {
        return getIdentifierPrefix(p,i, IdentifierUtil.IdentifierType.VARIABLE);
    }

    @NonNull String methodPrefix(@NonNull IProduction p, int index) {
        String label = p.getLabel(index);

        // Recursive positions get an empty prefix.
        if(label.equals("@"))
            return "";

        if(label.endsWith("+"))
            return getIdentifierPrefix(p,index, IdentifierUtil.IdentifierType.VARIABLE);
        else
            return getIdentifierPrefix(p,index, IdentifierUtil.IdentifierType.GETTER);
    }

    @NonNull String hasMethodPrefix(@NonNull IProduction p, int index) {
        String label = p.getLabel(index);
        if(label.endsWith("*"))
            return getIdentifierPrefix(p,index, IdentifierUtil.IdentifierType.HAS);
        else
            throw new IllegalArgumentException();
    }

    @NonNull String getIdentifierPrefix(@NonNull IProduction p, int index, @NonNull IdentifierUtil.IdentifierType idType) {

        if(index < 0 || index >= p.getRHS().size())
            throw new IllegalArgumentException();

        // The label is not used. The prefix depends only on idType, so every valid index returns
        // the same string.
        return identUtil.generateIdentifier("", idType);
    }

    /**
     * Returns true iff the nonterminal n is recursive -- that is,
     * it has at least one production p such that p.getLabel(i).equals("@").
     */
    static boolean isRecursive(@NonNull Nonterminal n) {
        for(IProduction p : n.getAllProductions())
            for(int i = 0; i < p.size(); i++)
                if(p.getLabel(i).equals("@"))
                    return true;
        return false;
    }

    static boolean hasPulledUpNodes(@NonNull Nonterminal n) {
        for(IProduction p : n.getAllProductions())
            for(int i = 0; i < p.size(); i++)
                if(p.getLabel(i).endsWith("^"))
                    return true;
        return false;
    }

    static boolean hasHiddenNodes(@NonNull Nonterminal n) {
        for(IProduction p : n.getAllProductions())
            for(int i = 0; i < p.size(); i++)
                if(p.getLabel(i).endsWith("-"))
                    return true;
        return false;
    }

    /**
     * Returns the first index whose generated identifier equals label, or -1 if none does.
     */
    private int findIdentifier(@NonNull IProduction p,
                               @NonNull String label,
                               @NonNull IdentifierUtil.IdentifierType idType) {

        for(int i = 0; i < p.size(); i++) {

            String thisLabel = p.getLabel(i);
            if(identUtil.generateIdentifier(thisLabel, idType).equals(label))
                    return i;
        }

        return -1;
    }

    @Override
    public @NonNull String toString() {
        StringBuilder sb = new StringBuilder();

        for(SyntaxTreeNodeClass c : nonterminalClasses.values()) {
            sb.append("\n");
            sb.append(c.toString());
        }

        return sb.toString();
    }

    /**
     * A structure for holding relevant information about the productions for
     * a nonterminal that conforms to the idiom/pattern for generating list
     * syntax tree nodes.
     */
    public final class IdiomaticListInfo {
        public final @NonNull IProduction baseProduction;
        public final @NonNull IProduction recursiveProduction;
        public final @NonNull TerminalOrNonterminal iteratedTnt;
        public @NonNull Type iteratedType;

        protected IdiomaticListInfo(@NonNull IProduction baseProduction,
                                 @NonNull IProduction recursiveProduction) {
            this.baseProduction = baseProduction;
            this.recursiveProduction = recursiveProduction;
            // The iterated symbol is always the last RHS symbol. That is index 1 for "L ::= @ x"
            // and index 2 for "L ::= @ sep x".
            iteratedTnt = recursiveProduction.get(recursiveProduction.size()-1);
            iteratedType = type(recursiveProduction,recursiveProduction.size()-1);
        }
    }

    /**
     * Returns info about the productions for n if and only if the syntax
     * tree nodes for that nonterminal should be generated in an
     * idiomatic fashion.  In the case that that nonterminal should be
     * generated in some other fashion, null is returned.
     */
    protected IdiomaticListInfo getIdiomaticListInfo(@NonNull Nonterminal n) {
        IProduction baseProduction = null;
        IProduction recursiveProduction = null;

        int numProductions = 0;
        for(IProduction p : n.getAllProductions()) {
            // Checked before counting, so encountering a third production returns null.
            if(numProductions == 2)
                //skip if nonterminal n has more than two productions
                return null;

            if(p instanceof BNFErrorProduction)
                //skip if nonterminal n has error handling productions
                return null;

            numProductions++;

            //Check to see if the production is of the right type.
            if(p.isEmpty() || p.size() == 1) {
                if(baseProduction != null)
                    return null;
                baseProduction = p;
            }
            else if(p.getLabel(0).equals("@") && (p.size() == 2 || (p.size() == 3 && p.get(1) instanceof Terminal))) {
                if(recursiveProduction != null)
                    return null;
                recursiveProduction = p;
            }
        }

        //either a base rule or a recursive rule hasn't been provided
        if(baseProduction == null || recursiveProduction == null)
            return null;


        //return null if any of the productions for the list nonterminal have type
        //mismatches or modified (^ or -) labels
        if(!baseProduction.isEmpty()) {
            // An empty base rule has nothing to compare, so only a nonempty base is checked. Its
            // symbol type must equal the iterated symbol's type, and neither may carry a "^" or
            // "-" modifier.
            if(!baseProduction.get(0).getType().equals(
                    recursiveProduction.get(recursiveProduction.size() - 1).getType()) ||
                    baseProduction.getLabel(0).endsWith("^") || recursiveProduction.getLabel(recursiveProduction.size()-1).endsWith("^") ||
                    baseProduction.getLabel(0).endsWith("-") || recursiveProduction.getLabel(recursiveProduction.size()-1).endsWith("-"))
                return null;
        }

        //productions match pattern with a single symbol or empty on base rule, and recursive rule scheme is
        //(@ terminal symbol) or (@ symbol).
        return new IdiomaticListInfo(baseProduction,recursiveProduction);
    }

    @Override
    public @NonNull Iterator<T> iterator() {
        // Iterates the TreeMap, so each stored class appears once, in class-name order.
        return allClasses.values().iterator();
    }
}
