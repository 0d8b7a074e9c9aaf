package bz.over.ludwig.codegen;

import bz.over.ludwig.codegen.java.JavaSparseTableGenerator;
import bz.over.ludwig.codegen.java.JavaTypeProcessor;
import bz.over.ludwig.codegen.java.JavaVisibilityProcessor;
import bz.over.ludwig.lr.codegen.LRParserPreviewTemplate;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingValidator;
import bz.over.usersettings.core.UserSettingsCategory;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;
import java.util.regex.Pattern;

@UserSettingsCategory(value = "Java Code", group = "Code Customization/Language")
public abstract class JavaTemplate extends Template implements HasUserSettings {

	/**
	 * Matches an identifier or the empty string, since the whole group is optional.
	 */
	protected static final String JAVA_IDENT_OPTIONAL_REGEX = "([A-Za-z_$][A-Za-z0-9_$]*)?";
	protected static final String JAVA_IDENT_REGEX          = "[A-Za-z_$][A-Za-z0-9_$]*";
	/**
	 * Dot-separated identifiers: "a.b.c" matches, while "a..b", "a." and "1a" do not.
	 */
	protected static final String QUALIFIED_JAVA_IDENT_REGEX = JAVA_IDENT_REGEX +
	                                                           "(\\." + JAVA_IDENT_REGEX + ")*";

	@UserSetting(cmdLine = "-copyright", uiLabel = "Copyright Statement", uiEditor = UserSetting.Editor.MULTI_LINE_TEXT, previewTemplate = LRParserPreviewTemplate.class,
	             shortDescription = "copyright statement to insert in each file",
	             longDescription = "Specifies a copyright/license statement.  The\n" +
	                               "statement will be inserted as a comment at the top\n" +
	                               "of each generated file.",
	             validator = CopyrightStatementValidator.class
	             )
	@UserSettingNullIfEmpty
	@CheckForNull
	public String copyright = null;
	public static final class CopyrightStatementValidator implements UserSettingValidator {
		@Override
		public String validate(@NonNull UserSetting annotation, @CheckForNull String value) {
			if (value != null && value.contains("*/")) {
				return "The copyright statement may not contain \"*/\".";
			} else {
				return null;
			}
		}
	}

	/**
	 * Checked against QUALIFIED_JAVA_IDENT_REGEX, so a value such as "a.b" passes and "a-b" fails.
	 */
	@UserSetting(cmdLine = "-package", uiLabel = "Java Package Name", uiEditor = UserSetting.Editor.SINGLE_LINE_CODE, previewTemplate = LRParserPreviewTemplate.class,
	             highPriority = true,
	             shortDescription = "a Java package name",
	             longDescription = "Specifies a package for the generated code.  The\n" +
	                               "statement \"package x;\" will be inserted at the top\n" +
	                               "of each generated class.",
	             validationRegex = QUALIFIED_JAVA_IDENT_REGEX,
	             validationErrorMessage = "\"#\" is not a valid Java package name."
	             )
	@UserSettingNullIfEmpty
	public String pkg = null;

	Pattern p;

	/**
	 * Set once in the constructor; the type and visibility processors are always the Java
	 * implementations, and only the identifier helper varies by subclass.
	 */
	@NonNull protected IdentifierUtil identUtil;
	@NonNull protected TypeProcessor typeProcessor;
	@NonNull protected VisibilityProcessor visibilityProcessor;

	protected JavaTemplate(@NonNull IdentifierUtil identUtil) {
		this.identUtil = identUtil;
		this.typeProcessor = new JavaTypeProcessor();
		this.visibilityProcessor = new JavaVisibilityProcessor();
	}

	@NonNull
	public IdentifierUtil getIdentifierUtil() {
		return identUtil;
	}

	@NonNull
	public TypeProcessor getTypeProcessor() {
		return typeProcessor;
	}

	@NonNull
	public VisibilityProcessor getVisibilityProcessor() {
		return visibilityProcessor;
	}

	/**
	 * Both table methods pass their arguments unchanged to the shared generator, which writes to
	 * out; the returned string is whatever the generator returns.
	 */
	public String generateNonPackedSparseTable(@NonNull CompressedTable table, @NonNull String indent, @NonNull PrintStream out) {
		return JavaSparseTableGenerator.getInstance().generateNonPackedSparseTable(table, indent, out);
	}

	public String generatePackedSparseTable(@NonNull CompressedTable table, @NonNull String indent, @NonNull PrintStream out) {
		return JavaSparseTableGenerator.getInstance().generatePackedSparseTable(table, indent, out);
	}

}
