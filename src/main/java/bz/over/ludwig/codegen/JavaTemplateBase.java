package bz.over.ludwig.codegen;

import bz.over.ludwig.codegen.java.JavaTypeProcessor;
import bz.over.ludwig.codegen.java.JavaVisibilityProcessor;
import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingNullIfEmpty;
import bz.over.usersettings.core.UserSettingValidator;
import bz.over.usersettings.core.UserSettingsCategory;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

@UserSettingsCategory(value = "Java Code", group = "Code Customization/Language")
public abstract class JavaTemplateBase implements HasUserSettings {

	/**
	 * Accepts an identifier or nothing at all.
	 */
	protected static final String JAVA_IDENT_OPTIONAL_REGEX = "([A-Za-z_$][A-Za-z0-9_$]*)?";
	protected static final String JAVA_IDENT_REGEX          = "[A-Za-z_$][A-Za-z0-9_$]*";
	/**
	 * A package name of one or more dot-separated identifiers, e.g. "x.y"; an empty part as in
	 * "x..y" fails.
	 */
	protected static final String QUALIFIED_JAVA_IDENT_REGEX = JAVA_IDENT_REGEX +
	                                                           "(\\." + JAVA_IDENT_REGEX + ")*";

	@UserSetting(cmdLine = "-copyright", uiLabel = "Copyright Statement", uiEditor = UserSetting.Editor.MULTI_LINE_TEXT,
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

	@UserSetting(cmdLine = "-package", uiLabel = "Java Package Name", uiEditor = UserSetting.Editor.SINGLE_LINE_CODE,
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

	/**
	 * Processors are fixed to the Java versions here; with no getters, subclasses use these
	 * protected fields directly.
	 */
	@NonNull protected IdentifierUtil identUtil;
	@NonNull protected TypeProcessor typeProcessor;
	@NonNull protected VisibilityProcessor visibilityProcessor;

	protected JavaTemplateBase(@NonNull IdentifierUtil identUtil) {
		this.identUtil = identUtil;
		this.typeProcessor = new JavaTypeProcessor();
		this.visibilityProcessor = new JavaVisibilityProcessor();
	}

}
