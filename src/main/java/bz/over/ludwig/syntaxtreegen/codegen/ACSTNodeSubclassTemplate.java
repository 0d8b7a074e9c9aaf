package bz.over.ludwig.syntaxtreegen.codegen;

import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.JavaTemplate;
import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.codegen.Visibility;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.grammars.Nonterminal;
import bz.over.ludwig.syntaxtreegen.ACSTDesignVisitor;
import bz.over.ludwig.syntaxtreegen.ACSTNodeClass;
import bz.over.ludwig.syntaxtreegen.Clazz;
import bz.over.ludwig.syntaxtreegen.Method;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.ludwig.util.Quad;
import bz.over.ludwig.util.Triple;
import bz.over.util.IFileCreator;
import bz.over.utils.nullcollections.NonNullArrayList;
import bz.over.utils.nullcollections.TreeSet;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * Generates the source file for an ACST node class.
 */
public class ACSTNodeSubclassTemplate extends JavaTemplate
{
    /** The template file to use for ordinary nodes. */
    private static final String TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ACSTNode.java.txt";

    /** The template file to use if this node is a oneof node. */
    private static final String ONEOF_TEMPLATE_FILE = "bz/over/ludwig/syntaxtreegen/codegen/ACSTASTOneOfNode.java.txt";

    /** The name of the parser class that is hosting this ACST. */
    @NonNull public String parserClassName;

    /** The visibility prefix to print to the output. */
    @NonNull public String visibility;

    /** The visibility prefix to use for ctors.  See source code for logic. */
    @NonNull public String ctorVisibility;

    /** The name of the class that is being generated. */
    @NonNull public String className;

    /** The name of the class that this class extends.  If this is null, then InteriorNode or InteriorNodeWithErrorRecoverySymbols is assumed. */
    @CheckForNull private String superclassName;

    /** A list of all the interfaces that this class should implement. */
    @NonNull public TreeSet<String> interfaces;

    /** Non-null if and only if this class is recursive. */
    @CheckForNull public Object recursive;

    /** Non-null if and only if this class is used in error recovery. */
    @CheckForNull public Object usedInErrorRecovery;

    /** Non-null if and only if this class has public visibility. */
    @CheckForNull public Object isPublicallyVisible;

    /** Any additional imports that this class may need. */
    @CheckForNull public String imports;

    /** The generated identifier for the {@code getRecursiveNode} method. */
    @NonNull public String getRecursiveNode;

    /** Whether or not this class represents an idiomatic list. */
    @CheckForNull public Object isIdiomaticList;

    /** Whether or not this class represents a idiomatic list that has an empty base case. */
    @CheckForNull public Object isIdiomaticListWithEmptyBaseCase;

    /**
     * This is non-null exactly when list info exists and its base production is non-empty. It
     * mirrors the empty-base-case flag.
     */
    @CheckForNull public Object isIdiomaticListWithPopulatedBaseCase;

    /**
     * This is null unless the class is an idiomatic list. It is used only in the header's Iterable
     * clause.
     */
    public String iteratedType;

    /**
     * If this class represents a idiomatic list, this is the info for the idiomatic list that was used to
     * construct this class; otherwise, this field is null.
     */
    @CheckForNull private SyntaxTreeDesign.IdiomaticListInfo listInfo;

    /** The {@code ACSTNodeClass} that this template is being used to represent. */
    @NonNull private ACSTNodeClass cls;

    /**
     * Builds, e.g., "class Foo extends InteriorNode implements A, B, Iterable<X>". A one-of
     * becomes an interface with no superclass, and its interfaces follow "extends". With no
     * interfaces and no list info, nothing follows the name or superclass.
     */
    @NonNull public String classHeader()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(visibility);
        sb.append(cls.isOneOf() ? "interface " : "class ");
        sb.append(className);

        if (!cls.isOneOf()) sb.append(" extends " + determineSuperclass());

        String implementz = cls.isOneOf() ? " extends " : " implements ";

        if (!interfaces.isEmpty() && listInfo != null)
            sb.append(implementz + listInterfaces() + ", Iterable<" + iteratedType + ">");
        else if (!interfaces.isEmpty() && listInfo == null)
            sb.append(implementz + listInterfaces());
        else if (interfaces.isEmpty() && listInfo != null)
            sb.append(implementz + " Iterable<" + iteratedType + ">");

        return sb.toString();
    }

    /**
     * Joins the names with ", " in TreeSet iteration order, with no trailing separator.
     */
    @NonNull private String listInterfaces()
    {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (String s : interfaces) {
            if (first)
                first = false;
            else
                sb.append(", ");
            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * An explicit superclass wins. Otherwise nodes used in error recovery get the base class that
     * holds recovery symbols.
     */
    @NonNull public String determineSuperclass()
    {
        if (superclassName != null) {
            return superclassName;
        } else if (usedInErrorRecovery != null) {
            return "InteriorNodeWithErrorRecoverySymbols";
        } else {
            return "InteriorNode";
        }
    }

    /**
     * Each one-of interface's visit method runs first, and a false from any of them stops the
     * visit. The cast is needed when the reference type differs from the class name, so that the
     * visit method for the reference type is called.
     */
    public String visitMethod()
    {
        StringBuilder sb = new StringBuilder();

        for (ACSTNodeClass c : cls.getOneOfInterfaces()) {
            sb.append("        if (!visitor.");
            sb.append(identUtil.astVisitMethodName(c.getReferenceIdentifier()));
            sb.append("(this)) return false;\n");
        }

        sb.append("        return visitor.");
        sb.append(identUtil.astVisitMethodName(cls.getReferenceIdentifier()));

        if (!cls.getReferenceIdentifier().equals(cls.getClassName()))
            sb.append("((" + cls.getReferenceIdentifier() + ")this);");
        else
            sb.append("(this);");

        return sb.toString();
    }

    /**
     * Constructs a new template object that will output an ACST node class.
     *
     * @param identUtil the identifier utility.
     */
    public ACSTNodeSubclassTemplate(@NonNull IdentifierUtil identUtil)
    {
        super(identUtil);
    }

    /**
     * Outputs the text that will represent cls.
     *
     * @param cls         the {@code ACSTNodeClass} to output.
     * @param fileCreator the file creator to use to output the file.
     * @param parserTemplate an accessor object that is hosting this ACST tree
     */
    public void process(@NonNull ACSTNodeClass cls, @NonNull IFileCreator fileCreator,
                        @NonNull ISyntaxTreeHostTemplate parserTemplate) throws Exception
    {
        // These fields feed the template, so all of them must be set before the template is
        // processed below.
        this.cls = cls;

        this.visibility = cls.getVisibility().toString(visibilityProcessor);

        // constructor visibility is calculated as follows:
        // 1. If every nonterminal is protected or has a class to instantiate, make the constructor protected.
        // 2. If no nonterminal is protected or has a class to instantiate, make the constructor package private.
        // 3. If both kinds are present, make the constructor public.

        boolean hasProtectedNt = false;
        boolean hasNonProtectedNt = false;

        for (Nonterminal n : cls.getNonterminals()) {
            if (NonterminalUtil.isProtected(n) || NonterminalUtil.getASTClassToInstantiate(n) != null) {
                hasProtectedNt = true;
            } else {
                hasNonProtectedNt = true;
            }
        }

        if (hasProtectedNt && hasNonProtectedNt) {
            ctorVisibility = Visibility.PUBLIC.toString(visibilityProcessor);
        } else if (hasProtectedNt && !hasNonProtectedNt) {
            ctorVisibility = Visibility.PROTECTED.toString(visibilityProcessor);
        } else {
            ctorVisibility = Visibility.PACKAGE.toString(visibilityProcessor);
        }

        this.className = cls.getClassName();
        this.superclassName = cls.getSuperclassName();
        this.interfaces = cls.getInterfaces();
        // The template reads these Object fields only as null or non-null, so new Object() acts as
        // "true".
        this.recursive = cls.isRecursive() ? new Object() : null;
        this.isPublicallyVisible = cls.getVisibility() == Visibility.PUBLIC ? new Object() : null;
        this.usedInErrorRecovery = cls.nodeIsUsedInErrorRecovery() ? new Object() : null;
        this.getRecursiveNode = identUtil.generateIdentifier("get-recursive-node", IdentifierUtil.IdentifierType.VARIABLE);

        this.listInfo = cls.getIdiomaticListInfo();
        this.isIdiomaticList = listInfo;
        // With list info, exactly one of the two base-case flags is non-null. Without it, both are
        // null.
        this.isIdiomaticListWithEmptyBaseCase = listInfo == null ?
                                               null :
                                               listInfo.baseProduction.isEmpty() ? new Object() : null;
        this.isIdiomaticListWithPopulatedBaseCase = listInfo == null ?
                                                    null :
                                                    listInfo.baseProduction.isEmpty() ? null : new Object();
        this.iteratedType = listInfo == null ? null : listInfo.iteratedType.toString(typeProcessor);

        PrintStream out = fileCreator.beginWritingFile(className + ".java");

        // The one-of template is written as is. The class template leaves the body open, the
        // visitor appends the members, and then the brace below closes it.
        try {
            if (cls.isOneOf()) {
                process(ONEOF_TEMPLATE_FILE, ACSTNodeSubclassTemplate.class.getClassLoader().getResourceAsStream
                        (ONEOF_TEMPLATE_FILE), out);
            } else {
                process(TEMPLATE_FILE, ACSTNodeSubclassTemplate.class.getClassLoader().getResourceAsStream
                        (TEMPLATE_FILE), out);

                cls.visitUsing(new OutputFieldsAndMethodsVisitor(out, parserTemplate));

                // close the class body opened by the template
                out.println("}");
            }
        } finally {
            // This must run after the closing brace has been printed, and also when writing fails.
            fileCreator.doneWritingFile();
        }
    }

    /**
     * The visitor that outputs all the fields and methods of the class being generated.
     */
    private class OutputFieldsAndMethodsVisitor implements ACSTDesignVisitor
    {
        @NonNull private PrintStream out;
        @NonNull private ISyntaxTreeHostTemplate parserTemplate;

        OutputFieldsAndMethodsVisitor(@NonNull PrintStream out, @NonNull ISyntaxTreeHostTemplate parserTemplate)
        {
            this.out = out;
            this.parserTemplate = parserTemplate;
        }

        public void visitField(@NonNull Visibility visibility, @NonNull Type type, @NonNull String name,
                               boolean canBeNull)
        {
            out.println();
            out.print("    ");
            out.print(visibility.toString(visibilityProcessor));
            out.print(type.toString(typeProcessor));
            out.print(" ");
            out.print(name);
            out.println(";");
        }

        /**
         * Example: parameters=1 and delegateParameters=2 give (int listIndex, int listIndex1, int
         * listIndex2). The numbered names must match those used in delegated calls.
         */
        public void visitACSTAccessorMethod(@NonNull Visibility visibility, @NonNull Type returnType,
                                            @NonNull String name, int parameters, int delegateParameters,
                                            @NonNull NonNullArrayList<Quad<IProduction, Integer, Method,
                                                    Clazz>> cases)
        {
            out.println();
            out.print("    ");
            out.print(visibility.toString(visibilityProcessor));
            out.print(returnType.toString(typeProcessor));
            out.print(" ");
            out.print(name);
            out.print("(");

            // convert parameters into argument list
            if (parameters > 0) out.print("int listIndex");

            for (int i = 0; i < delegateParameters; i++) {
                if (i > 0 || parameters > 0)
                    out.print(", ");
                out.print("int listIndex" + (i + 1));
            }

            out.println(")");
            out.println("    {");
            // The generated accessors refuse to run once the tree has been modified.
            out.println("        if (treeHasBeenModified()) throw new IllegalStateException(\"Accessor methods cannot be called on the nodes of a CST after it has been modified\");");
            out.println();

            // process productions
            if (parameters > 0) {
                // For list accessors, the production tests and getChild calls are made on the node
                // reached by recurseToIndex, not on this.
                out.println("        " + className + " node = recurseToIndex(listIndex);");
                processCasesForTraversalMethod(cases, returnType, "node.");
            } else {
                processCasesForTraversalMethod(cases, returnType, "");
            }

            // no production matched: return a default value for the return type
            out.println("        else");
            out.print("            ");
            // The fallback is false, 0 or null depending on the type. A pair return type is
            // rejected with IllegalStateException.
            out.println(returnType.toString(new TypeProcessor()
            {
                public String booleanType()
                {
                    return "return false;";
                }

                @NonNull public String objectType()
                {
                    return "return null;";
                }

                public String customType(String typeName)
                {
                    return "return null;";
                }

                public String integerType()
                {
                    return "return 0;";
                }

                public String listType(Type elementType)
                {
                    return "return null;";
                }

                public String pairType(Type elementType1, Type elementType2)
                {
                    throw new IllegalStateException();
                }
            }));

            out.println("    }");
        }

        private void processCasesForTraversalMethod(@NonNull NonNullArrayList<Quad<IProduction, Integer, Method,
                Clazz>> cases,
                                                    @NonNull Type returnType, @NonNull String nodeQualifier)
        {
            Quad<IProduction, Integer, Method, Clazz> quad;

            // Only the first case opens a plain "if". The others chain with "else", and the caller
            // appends the final else.
            for (int i = 0; i < cases.size(); i++) {
                quad = cases.get(i);
                processCaseForTraversalMethod(quad.getX(), quad.getY(), quad.getZ(), quad.getW(), returnType,
                                              nodeQualifier, i == 0);
            }
        }

        private void processCaseForTraversalMethod(@NonNull IProduction p, int index, @CheckForNull Method method,
                                                   @CheckForNull Clazz classContainingMethod,
                                                   @NonNull Type returnType,
                                                   @NonNull String nodeQualifier, boolean isFirst)
        {
            out.print("        ");

            if (!isFirst) out.print("else ");

            out.print("if (");
            out.print(nodeQualifier);
            out.print("getProduction() == Production.");
            out.print(parserTemplate.getProductionConstantName(p));
            out.println(")");
            out.print("            return ");

            // Non-boolean results are cast to the return type. A boolean comes either from a
            // delegated method or from the null test below.
            if (returnType != Type.BOOLEAN) {
                out.print("(");
                out.print(returnType.toString(typeProcessor));
                out.print(")");
            }

            // Example output: return (T)((Bar)getChild(2)).getX(listIndex1); The inner cast is
            // needed so the delegated method can be called on the child.
            if (classContainingMethod != null)
                out.print("((" + classContainingMethod.getClassName() + ")");

            out.print(nodeQualifier);
            out.print("getChild(");
            out.print(index);
            out.print(")");

            if (classContainingMethod != null)
                out.print(")");

            if (method != null) {
                out.print(".");
                out.print(method.getName());

                out.print("(");

                // Delegated calls pass listIndex1..n in order, matching the names the accessor
                // declares.
                for (int i = 0; i < method.countParameters(); i++) {
                    if (i > 0)
                        out.print(", ");

                    out.print("listIndex" + (i + 1));
                }

                out.print(")");
            }

            // With no method to call, a boolean accessor reports whether the child is present.
            if (returnType == Type.BOOLEAN && method == null)
                out.print(" != null");

            out.println(";");

        }

        /**
         * The listed production/index pairs return false, and every other child is visited.
         * childIsPulledUp below is the reverse, with a default of false.
         */
        public void visitShouldVisitChildMethod(@NonNull NonNullArrayList<Quad<IProduction, Integer, Method,
                Clazz>> cases)
        {
            out.println();
            out.println("    @Override protected boolean shouldVisitChild(int index)");
            out.println("    {");
            processCasesForChildMethod(cases, false);
            out.println("        else");
            out.println("            return true;");
            out.println("    }");
        }

        public void visitChildIsPulledUpMethod(@NonNull NonNullArrayList<Quad<IProduction, Integer, Method,
                Clazz>> cases)
        {
            out.println();
            out.println("    @Override protected boolean childIsPulledUp(int index)");
            out.println("    {");
            processCasesForChildMethod(cases, true);
            out.println("        else");
            out.println("            return false;");
            out.println("    }");
        }

        private void processCasesForChildMethod(@NonNull NonNullArrayList<Quad<IProduction, Integer, Method,
                Clazz>> cases,
                                                boolean result)
        {
            Triple<IProduction, Integer, Method> triple;

            // Only the production and the index are used for these child tests.
            for (int i = 0; i < cases.size(); i++) {
                triple = cases.get(i);
                processCaseForChildMethod(triple.getX(), triple.getY(), result, i == 0);
            }
        }

        private void processCaseForChildMethod(@NonNull IProduction p, int index, boolean result, boolean isFirst)
        {
            out.print("        ");

            if (!isFirst) out.print("else ");

            out.print("if (getProduction() == Production.");
            out.print(parserTemplate.getProductionConstantName(p));
            out.print(" && index == ");
            out.print(index);
            out.println(")");

            out.print("            return ");
            out.println(result ? "true;" : "false;");
        }
    }
}
