/*
 * Generates the semantic-action code that makes a generated LR parser build concrete syntax tree
 * nodes. initialize stores the parser template, grammar and identifier helper, and prepare must
 * follow it, because prepare builds the syntax tree design that fillInSemanticActions and
 * writeAdditionalFiles read. addlImports, addInnerClasses and fillInSemanticActions print Java
 * source into the parser class. writeAdditionalFiles writes visitor and node class files through a
 * file creator. As a user-settings holder, its only setting is a label shown in the settings UI.
 */
package bz.over.ludwig.lr.codegen;

import bz.over.ludwig.bnf.BNFGrammar;
import bz.over.ludwig.bnf.BNFProduction;
import bz.over.ludwig.bnf.old_method_support.NonterminalUtil;
import bz.over.ludwig.codegen.IdentifierUtil;
import bz.over.ludwig.grammars.IGrammar;
import bz.over.ludwig.grammars.IProduction;
import bz.over.ludwig.syntaxtreegen.ACSTDesignBuilder;
import bz.over.ludwig.syntaxtreegen.ACSTNodeClass;
import bz.over.ludwig.syntaxtreegen.SyntaxTreeDesign;
import bz.over.ludwig.syntaxtreegen.codegen.ACSTNodeSubclassTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.ASTVisitorTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.CSTClassesTemplate;
import bz.over.ludwig.syntaxtreegen.codegen.CSTVisitorTemplate;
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

@UserSettingsCategory(value = "ACST", group = "Code Customization/Actions")
public class ACSTStrategy extends SemanticActionStrategy
        implements HasUserSettings
{
    /**
     * Shown in the settings UI as a label only, and it carries no option.
     */
    @UserSetting(uiLabel = "There are no options specific to this action.", uiEditor = UserSetting.Editor.LABEL)
    @UserSettingNullIfEmpty
    public String uiNote;
    public Object acst = new Object();
    public Object shouldGenerateTokenClassAndIsCSTOrACST;
    public Object shouldGenerateTokenClassAndIsACST;
    public Object shouldGenerateTokenClassAndIsAST;
    @NonNull
    private LRParserTemplate parserTemplate;
    @NonNull
    private BNFGrammar grammar;
    @NonNull
    private IdentifierUtil identUtil;
    @NonNull
    private SyntaxTreeDesign<ACSTNodeClass> astDesign;

    public ACSTStrategy()
    {
        // Fills the annotated user setting fields with their defaults when the object is created.
        UserSettingUtil.initializeDefaults(this);
    }

    @Override
    public void initialize(@NonNull LRParserTemplate parserTemplate,
                           @NonNull BNFGrammar grammar,
                           @NonNull IdentifierUtil identUtil)
    {
        this.parserTemplate = parserTemplate;
        this.grammar = grammar;
        this.identUtil = identUtil;
    }

    @Override
    public void prepare()
            throws IGrammar.SemanticException
    {
        // The grammar calls this callback to build the design from the ACST design builder;
        // prepare reads its design field once prepareForASTCodeGeneration returns.
        IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<ACSTNodeClass>> builder =
                new IGrammar.BuildASTDesignCallback<SyntaxTreeDesign<ACSTNodeClass>>()
                {
                    @Override
                    public void buildASTDesign()
                            throws IGrammar.SemanticException
                    {
                        this.design = new ACSTDesignBuilder(grammar, identUtil).getDesign();
                    }
                };
        // Every production is labelled before prepareForASTCodeGeneration runs, and that call
        // receives the design-building callback.
        for (final BNFProduction p : grammar.getAllProductions())
            p.labelOmittedSymbols();
        grammar.prepareForASTCodeGeneration(parserTemplate.token, builder);
        astDesign = builder.design;
    }

    @Override
    @CheckForNull
    public String addlImports()
    {
        // The last import pulls in every nested type of the generated parser class, for example
        // "import p.MyParser.*;" when pkg is "p" and the class is "MyParser".
        return
                  "\nimport java.util.AbstractList;"
                + "\nimport java.util.Arrays;"
                + "\nimport java.util.Collection;"
                + "\nimport java.util.Iterator;"
                + "\nimport java.util.List;"
                + "\nimport java.util.ListIterator;"
                + "\nimport java.io.PrintStream;"
                + "\nimport " + parserTemplate.pkg + "." + parserTemplate.parserClassName + ".*;";
    }

    @Override
    public void addInnerClasses(@NonNull PrintStream out)
            throws Exception
    {
        CSTClassesTemplate t = new CSTClassesTemplate(identUtil, parserTemplate.token);
        // A non-null object acts as a switch that is on for the template; the null checks below
        // use the same convention.
        t.acst = new Object();
        t.process(out);
        TokenClassTemplate tt = new TokenClassTemplate(identUtil, parserTemplate.generateTokenClass, parserTemplate.token);
        tt.tokenBaseClass = "CSTNode";
        // Both CST flags are set only when the parser template generates a token class, while the
        // AST flag is always off here.
        tt.shouldGenerateTokenClassAndIsCSTOrACST = !parserTemplate.generateTokenClass ? null : new Object();
        tt.shouldGenerateTokenClassAndIsACST = !parserTemplate.generateTokenClass ? null : new Object();
        tt.shouldGenerateTokenClassAndIsAST = null;
        tt.process(out);
    }

    @Override
    public void fillInSemanticActions(@NonNull PrintStream out)
            throws Exception
    {
        // Emits the handle method of the generated parser, which maps a production index and a
        // segment of the value stack to a semantic value.
        out.print("        public Object handle(int productionIndex, List<Object> valueStack, int valueStackOffset, int valueStackSize, ErrorRecoveryInfo errorInfo)\n");
        out.print("        {\n");
        out.print("            switch (productionIndex)\n");
        out.print("            {\n");
        // The start production and productions whose left side is custom get no case, so their
        // indexes reach the emitted default case and throw IllegalStateException.
        for (BNFProduction p: grammar.getAllProductions())
            if (p != grammar.getStartProduction() && !NonterminalUtil.isCustom(p.getLHS()))
                appendCaseFor(p, out);
        out.print("            default:\n");
        out.print("                throw new IllegalStateException();");
        out.print("            }\n");
        out.print("        }");
    }

    private void appendCaseFor(@NonNull BNFProduction p,
                               @NonNull PrintStream out)
    {
        out.print("            case Production.");
        // The case label uses the identifier helper's constant name plus "_INDEX", while the node
        // constructor below takes the parser template's production constant name.
        out.print(identUtil.getName(p, IdentifierUtil.IdentifierType.CONSTANT));
        out.print("_INDEX:\n");

        // For a one-of class, no node is made and the first value of the production's stack
        // segment is passed through as the result.
        if (astDesign.classFor(p).isOneOf())
            out.print("                return valueStack.get(valueStackOffset);\n");
        else
        {
            // Otherwise the emitted code builds a node of the design's class, passes the discarded
            // symbols when error recovery info is present, and adds each stack value from
            // valueStackOffset up to valueStackSize (exclusive) as a child. For example, offset 5
            // and size 8 add values 5, 6 and 7, then finish construction.
            out.print("            {\n");
            out.print("                ");
            out.print(astDesign.classFor(p).getClassToInstantiate());
            out.print(" node = new ");
            out.print(astDesign.classFor(p).getClassToInstantiate());
            out.print("(Production.");
            out.print(parserTemplate.getProductionConstantName(p));
            out.print(", errorInfo == null ? null : errorInfo.getDiscardedSymbols()");

            out.print(");\n");

            out.print("                for (int i = valueStackOffset; i < valueStackSize; i++)\n");
            out.print("                    node.addChild((CSTNode)valueStack.get(i));\n");
            out.print("                node.setConstructionFinished();\n");
            out.print("                return node;\n");
            out.print("            }\n");
        }
    }

    @Override
    public void writeAdditionalFiles(@NonNull IFileCreator fileCreator)
            throws Exception
    {
        // Three kinds of files are written from the same design: an AST visitor, a CST visitor and
        // one node class file per design class.
        ASTVisitorTemplate<ACSTNodeClass> visitor = new ASTVisitorTemplate<>(identUtil);
        visitor.copyright = parserTemplate.copyright;
        visitor.pkg = parserTemplate.pkg;
        visitor.imports = parserTemplate.imports;
        // The token import is added only when the token class is generated inside the parser
        // class.
        if (parserTemplate.generateTokenClass)
            visitor.tokenImport = "import " + parserTemplate.pkg + "." + parserTemplate.parserClassName + "." + parserTemplate.token + ";";
        visitor.token = parserTemplate.token;
        visitor.process(fileCreator, astDesign);

        CSTVisitorTemplate visitor2 = new CSTVisitorTemplate(identUtil);
        visitor2.copyright = parserTemplate.copyright;
        visitor2.pkg = parserTemplate.pkg;
        visitor2.imports = parserTemplate.imports;
        visitor2.parserClassName = parserTemplate.parserClassName;
        visitor2.token = parserTemplate.token;
        visitor2.process(fileCreator, astDesign);

        ACSTNodeSubclassTemplate ast = new ACSTNodeSubclassTemplate(identUtil);
        ast.copyright = parserTemplate.copyright;
        ast.pkg = parserTemplate.pkg;
        ast.imports = parserTemplate.imports;
        ast.parserClassName = parserTemplate.parserClassName;
        // The callback casts each IProduction to BNFProduction before delegating, so it works only
        // for productions of this BNF grammar.
        ISyntaxTreeHostTemplate callback = new ISyntaxTreeHostTemplate() {
            @Override
            public String getProductionConstantName(IProduction p)
            {
                return ACSTStrategy.this.parserTemplate.getProductionConstantName((BNFProduction)p);
            }
        };
        // ast.process runs once for each node class in the design, passing the file creator and
        // the callback each time.
        for (ACSTNodeClass nodeClass: astDesign)
            ast.process(nodeClass, fileCreator, callback);
    }
}
