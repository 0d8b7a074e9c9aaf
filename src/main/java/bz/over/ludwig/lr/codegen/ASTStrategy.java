package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.codegen.TypeProcessor;
import bz.over.ludwig.codegen.java.JavaTypeProcessor;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.syntaxtreegen.ASTDesignBuilder;
import bz.over.ludwig.syntaxtreegen.ASTNodeClass;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.ludwig.syntaxtreegen.codegen.ASTClassesTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.ASTNodeSubclassTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.ASTVisitorTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.ISyntaxTreeHostTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.TokenClassTemplate;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.usersettings.core.UserSettingsCategory;
import bz.over.util.IFileCreator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;

/**
 * The <code>SemanticActionStrategy</code> for the {@link SemanticActionMode#AST Abstract Syntax Tree} option.<p>
 *
 * In this strategy, we add {@linkplain ASTNode} to the base types for grammar symbols, and use the custom nodes of
 * our syntax tree design to construct it.  A separate visitor interface and base implementation of that visitor
 * is generated as well.
 * <p>
 */

@UserSettingsCategory(value="AST",group="Code Customization/Actions")
public class ASTStrategy extends SemanticActionStrategy implements HasUserSettings
{
    @UserSetting(uiLabel="There are no options specific to this action.", uiEditor=UserSetting.Editor.LABEL)
    @UserSettingNullIfEmpty
    public String uiNote;

    /**
     * Presence flags read by the token-class templates. A non-null value turns a conditional
     * section on, and null turns it off. In this class only the AST flag can be non-null.
     */
    public Object shouldGenerateTokenClassAndIsCSTOrACST;
    public Object shouldGenerateTokenClassAndIsACST;
    public Object shouldGenerateTokenClassAndIsAST;

    @NonNull protected LRParserTemplate parserTemplate;
    @NonNull protected BNFGrammar grammar;
    @NonNull protected IdentifierUtil identUtil;
    @NonNull protected SyntaxTreeDesign<ASTNodeClass> astDesign;


    /**
     * Settings get their declared defaults at construction, before initialize() runs.
     */
    public ASTStrategy() { UserSettingUtil.initializeDefaults(this); }

    /** {@inheritDoc} */
    @Override
    public void initialize(
            @NonNull LRParserTemplate parserTemplate, @NonNull BNFGrammar grammar, @NonNull IdentifierUtil identUtil)
    {
        this.parserTemplate = parserTemplate;
        this.grammar = grammar;
        this.identUtil = identUtil;

        // update appropriate conditionals
        shouldGenerateTokenClassAndIsCSTOrACST = null;
        shouldGenerateTokenClassAndIsACST = null;
        // The AST token-class section is on only when a token class is generated; the CST and ACST
        // sections always stay off here.
        shouldGenerateTokenClassAndIsAST = !parserTemplate.generateTokenClass ? null : new Object();
    }

    /** {@inheritDoc} */
    @Override
    public void prepare() throws IGrammar.SemanticException
    {
        // have to prepare the grammar in order to construct the AST design
        IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<ASTNodeClass>> builder =
            new IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<ASTNodeClass>>() {
                // The design is built inside the callback, so the grammar decides when it is built
                // during its own preparation.
                @Override
                public void buildASTDesign() throws IGrammar.SemanticException
                    { design = new ASTDesignBuilder(grammar, identUtil).getDesign(); }
            };
        for (final BNFProduction p : grammar.getAllProductions())
            p.labelOmittedSymbols();
        grammar.prepareForASTCodeGeneration(parserTemplate.token, builder);
        // The design is read back from the callback after preparation returns.
        astDesign = builder.design;
    }


    /*
     *  FINE TUNE FILLED-IN TEMPLATE SECTIONS
     */

    /** {@inheritDoc} */
    @CheckForNull
    @Override public String addlImports()
    {
        StringBuilder sb = new StringBuilder();

        // Generated case bodies collect child values into a HashMap named result.
        sb.append("import java.util.HashMap;\n");

        // includes specific to this strategy...
        sb.append("import java.util.List;\n");
        if (parserTemplate.generateTokenClass)
            sb.append("import java.util.Iterator;\n");
        // The on-demand import lets emitted code name the parser's nested types, such as
        // Production and ErrorRecoveryInfo, unqualified.
        sb.append(
            "import " + parserTemplate.pkg + "." + parserTemplate.parserClassName + ".*;\n");

        return sb.toString();
    }

    /** {@inheritDoc} */
    @Override public void addInnerClasses(@NonNull PrintStream out) throws Exception
    {
        // Inject AST tree interface/impl
        ASTClassesTemplate at = new ASTClassesTemplate(identUtil, parserTemplate.token);
        // Given the same flag as the token class emitted next, so the two stay consistent.
        at.shouldGenerateTokenClass = parserTemplate.generateTokenClass ? new Object() : null;
        at.cast = this instanceof CASTStrategy ? new Object() : null;
        at.process(out);

        // The token class changes a bit.  It also has to be changed to extend the ASTNode.
        TokenClassTemplate tt = new TokenClassTemplate(identUtil, parserTemplate.generateTokenClass, parserTemplate.token);
        // Tokens extend ASTNode so they can be stored as children of tree nodes.
        tt.tokenBaseClass = "ASTNode";
            // update appropriate conditionals
        tt.shouldGenerateTokenClassAndIsCSTOrACST = null;
        tt.shouldGenerateTokenClassAndIsACST = null;
        // Only the AST flag mirrors the token-class setting; the CST and ACST sections stay off.
        tt.shouldGenerateTokenClassAndIsAST = tt.shouldGenerateTokenClass;
        tt.process(out);
    }

    /** {@inheritDoc} */
    @Override public void fillInSemanticActions(@NonNull PrintStream out) throws Exception
    {
        // Emits handle(), which returns the semantic value for one reduction. valueStackOffset is
        // the valueStack index of the production's first right-hand-side symbol.
        out.print("        public Object handle(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)\n");
        out.print("        {\n");
        out.print("            switch (productionIndex)\n");
        out.print("            {\n");
        for (BNFProduction p : grammar.getAllProductions())
        {
            // The start production and productions with a custom left-hand side get no case.
            // Reducing one of them falls to the default branch and throws IllegalStateException.
            if (p == grammar.getStartProduction() || NonterminalUtil.isCustom(p.getLHS()))
                continue;   // skip the start production and custom productions
            appendCaseFor(p, out);
        }
        out.print("                default:\n");
        out.print("                    throw new IllegalStateException();\n");
        out.print("            }\n");
        out.print("        }\n");
    }

    /**
     * Appends the <code>case</code> statement to the switch in the <code>handle()</code> method,
     * that handles the specified production.
     */
    private void appendCaseFor(@NonNull BNFProduction p, @NonNull PrintStream out)
    {
        TypeProcessor typeProcessor = new JavaTypeProcessor();

        out.print("                case Production.");
        // The case label is the production's constant name followed by "_INDEX".
        out.print(identUtil.getName(p, IdentifierUtil.IdentifierType.CONSTANT));
        out.print("_INDEX:\n");
        out.print("                {\n");

        // Idiomatic list productions yield a java.util.List instead of a node. The base production
        // starts the list and the recursive production appends to it.
        SyntaxTreeDesign.IdiomaticListInfo listInfo = astDesign.classFor(p).getIdiomaticListInfo();
        if (listInfo != null)
        {   // create a list from the elements appropriately
            String typeString = listInfo.iteratedType.toString(typeProcessor);
            if (p == listInfo.baseProduction)
            {
                // A non-empty base production gives a one-element list from its first symbol; an
                // empty one gives an empty list.
                if (!p.isEmpty())
                {
                    out.print("                    List<" + typeString + "> result = new ArrayList<" + typeString + ">();\n");
                    out.print("                    result.add((" + typeString + ")valueStack.get(valueStackOffset));\n");
                    out.print("                    return result;\n");
                }
                else
                    out.print("                    return new ArrayList<" + typeString + ">();\n");
            }
            else if (p == listInfo.recursiveProduction)
            {
                // The existing list is the first right-hand-side symbol and is changed in place.
                // The new element is the last symbol, at offset size()-1; for a three-symbol
                // production it is valueStackOffset+2.
                out.print("                    List<" + typeString
                        + "> result = (List<" + typeString + ">)valueStack.get(valueStackOffset);\n");
                out.print("                    result.add((" + typeString
                        + ")valueStack.get(valueStackOffset+" + (listInfo.recursiveProduction.size()-1) + "));\n");
                out.print("                    return result;\n");
            }
            else
                throw new IllegalStateException();
        }

        // a one-of node simply passes its child's value through
        else if (astDesign.classFor(p).isOneOf())
            out.print("                    return valueStack.get(valueStackOffset);\n");

        else
        {   // create result
            // Any other production gets a map from field name to child value, filled in
            // right-hand-side order.
            out.print("                    HashMap<String, Object> result = new HashMap<String, Object>();\n");

            // map of valid entries is filled in based on the rule
            for (int i=0; i < p.size(); i++)
            {
                // A null action, from a label ending in "-", adds nothing to the map.
                String action = actionFor(p, i, "                    ");
                if (action != null)
                    out.print(action + ";\n");
            }

            // Without a node class the bare map is returned, where a parent's "^" label can merge
            // it.
            if (astDesign.classFor(p).exists())
            {
                // build node
                out.print("                    return new " + astDesign.classFor(p).getClassToInstantiate() + "(Production." + parserTemplate.getProductionConstantName(p));
                // Nodes used in error recovery also receive the discarded symbols, or null when
                // there is no error info.
                if (astDesign.classFor(p).nodeIsUsedInErrorRecovery())
                    out.print(", result, errorInfo == null ? null : errorInfo.getDiscardedSymbols());\n");
                else
                    out.print(", result);\n");
            }
            else
                out.print("                    return result;\n");
        }
        out.print("                }\n\n");
    }

    /**
     * Returns the necessary Java code, for each <code>symbol</code> that should be used to fill the
     * <code>HashMap</code>, <code>result</code>, corresponding to that RHS index of the
     * <code>BNFProduction</code>, <code>p</code>.
     *
     * <p>By default, assumes <code>symbol</code> directly corresponds to a field in the corresponding
     * subclass of ASTNode.  Symbols whose label ends in "+" are added as booleans, while other labeled symbols
     * are added as the content of <code>valueStack.get(valueStackOffset+i)</code>
     *
     * @param p the parent <code>BNFProduction</code> of the <code>symbol</code>
     * @param i the index of the <code>symbol</code> in p
     * @return String the Java code which either adds the labelled element to <code>result</code>,
     *         or <code>null</code> if the label of <code>symbol[i]</code> ends in "-".
     */
    @CheckForNull
    protected String actionFor(BNFProduction p, int i, String indent)
    {
        // Precondition: no label ends in "@" at this stage.
        assert !p.getLabel(i).endsWith("@");
        // The child's value must be a HashMap. Its entries are copied into result, and a key put
        // later in the production overwrites an earlier one.
        if (p.getLabel(i).endsWith("^"))
        {   // inject the content of the child's HashMap
            StringBuilder sb = new StringBuilder();
            sb.append(indent); sb.append("for (String key : ((HashMap<String, Object>)valueStack.get(valueStackOffset+" + i + ")).keySet())\n");
            sb.append(indent); sb.append("    result.put(key, ((HashMap<String, Object>)valueStack.get(valueStackOffset+" + i + ")).get(key))");
            return sb.toString();
        }
        if (p.getLabel(i).endsWith("-"))
            return null;
        // With "+", only the symbol's presence is stored, as a Boolean that is true when its value
        // is non-null.
        if (p.getLabel(i).endsWith("+"))
            return indent + "result.put(\"" + astDesign.fieldName(p, i) + "\", Boolean.valueOf(valueStack.get(valueStackOffset+" + i + ") != null))";
        else
            return indent + "result.put(\"" + astDesign.fieldName(p, i) + "\", valueStack.get(valueStackOffset+" + i + "))";
    }


    /*
     *  ADDITIONAL FILES
     */

    /** {@inheritDoc} */
    @Override public void writeAdditionalFiles(@NonNull IFileCreator fileCreator) throws Exception
    {
        ASTVisitorTemplate<ASTNodeClass> visitor = new ASTVisitorTemplate<ASTNodeClass>(identUtil);
        visitor.copyright = parserTemplate.copyright;
        visitor.pkg = parserTemplate.pkg;
        visitor.imports = parserTemplate.imports;
        // The token import is emitted only when a token class is nested in the parser.
        if (parserTemplate.generateTokenClass)
            visitor.tokenImport = "import " + parserTemplate.pkg + "." + parserTemplate.parserClassName + "." + parserTemplate.token + ";";
        visitor.token = parserTemplate.token;
        visitor.process(fileCreator, astDesign);

        ASTNodeSubclassTemplate ast = new ASTNodeSubclassTemplate(identUtil);
        ast.copyright = parserTemplate.copyright;
        ast.pkg = parserTemplate.pkg;
        ast.imports = parserTemplate.imports;
        ast.parserClassName = parserTemplate.parserClassName;
        // The cast requires every production passed in to be a BNFProduction.
        ISyntaxTreeHostTemplate callback = new ISyntaxTreeHostTemplate() {
            @Override public String getProductionConstantName(IProduction p) {
                return parserTemplate.getProductionConstantName((BNFProduction)p);
            }
        };
        // Design entries without a class of their own produce no file.
        for (ASTNodeClass nodeClass : astDesign)
        {
            if (nodeClass.exists())
                ast.process(nodeClass, fileCreator, callback);
        }
    }
}
