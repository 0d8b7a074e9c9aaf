package bz.over.usersettings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention is needed because UserSettingUtil finds settings by reflection; with a shorter
 * retention isUserSettingField would match no field. Only fields can carry it, and only public
 * ones are scanned.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UserSetting 
{
	/**
	 * An EXTENSION POINT for other libraries.
	 * The usage is how the field will be used.
	 * For example, an application will use the category "AppUserSettings" 
	 * and another library might have "DatabaseUserSettings".
	 */
	String category() default "";
	
	/**
	 * The widget group this UserSetting belongs to.
	 */
	String group() default "";
	
	/**
	 * An EXTENSION POINT for other libraries.
	 * The command line equivalent of this value is 
	 * "-key parameter [parameter [parameter]] [...]"
	 */
	String cmdLine() default "";
	
	/**
	 * Used to automatically guide the user through the creation/modification 
	 * of this setting.
	 */
	String uiLabel() default "";
	
	/**
	 * To have an editor for a UserSetting handled automatically 
	 * include this in an $UserSetting.
	 */
	Editor uiEditor() default Editor.NONE;
	
	/**
	 * A list of arguments to apply to the "create" method from the 
	 * Editor.Creator interface to be used with uiEditor.
	 */
    String[] uiEditorArgs() default {};
	
    /**
     * If this user setting is used in multiple mutually exclusive 
     * contexts, this array details these context and this _should 
     * contain only one element_.
     *
     */
	String[] switchGroups() default {};
	
	/**
	 * If set, the UserSetting will be rendered using the given PreviewTemplate.
	 */
	Class<? extends PreviewTemplate> previewTemplate() default NullPreviewTemplate.class;
	
	/**
	 * EXTENSION POINT
	 * Represents the priority of a UserSetting
	 * @return Returns true if the user setting ahs a high priority
	 */
	boolean highPriority() default false;
	
	/**
	 * Short description of what the value of the field is for.
	 * Used in validation messages.
	 */
	String shortDescription() default "";
	
	/**
	 * An EXTENSION POINT for other libraries.
	 * Detailed description on what effect the setting will have.
	 */
	String longDescription() default "";
	
	/**
	 * EXTENSION POINT
	 * Data associated with the extension so that the plugin has additional data
	 * for creating an appropriate component when the plugin is being created.
	 * @return Returns data for creating a plugin 
	 */
	String extensionPoint() default "";
	
	/**
	 * EXTENSION POINT
	 * Factory for the list used by list editors.
	 */
	Class<? extends UserSettingListFactory> listFactory() default NullListFactory.class;
	
	
	/**
	 * A regular expression used to validate this field.  
	 * 
	 * The plug in will do simple validation using this field if a regular
	 * expression is specified here.  This means the plug in can and may perform 
	 * validation on a field without writing custom validation code.
	 * 
	 * If empty there is no regular expression validation.
	 */

	String validationRegex() default "";
	
	/**
	 * A message that is displayed when a validation error occurs.  Every
	 * "#" in the message is replaced by the invalid value.
	 */
	String validationErrorMessage() default "Invalid argument \"#\"";
	
	/**
	 * A validation object.  If this is set to an object, the validate method of
	 * the objet will be called to validate this usage.
	 */
	Class<? extends UserSettingValidator> validator() default UserSettingValidator.class;

    /**
     * Each constant dispatches to exactly one Creator method. A new constant needs its own
     * createUsing body, and a new kind of widget needs a matching Creator method too.
     */
    public static enum Editor
        {
        /**
         * NONE creates nothing. It is the uiEditor default, so a field that names no editor gets
         * no widget from createUsing.
         */
        NONE
            {
            public void createUsing(final Creator creator)
                {
                }
            },

        LABEL
            {
            public void createUsing(final Creator creator)
                {
                creator.createLabel();
                }
            }, 

        SINGLE_LINE_TEXT
            {
            public void createUsing(final Creator creator)
                {
                creator.createSingleLineTextEditor();
                }
            }, 

        MULTI_LINE_TEXT
            {
            public void createUsing(final Creator creator)
                {
                creator.createMultiLineTextEditor();
                }
            }, 

        IDENTIFIER
            {
            public void createUsing(final Creator creator)
                {
                creator.createIdentifierEditor();
                }
            }, 

        SINGLE_LINE_CODE
            {
            public void createUsing(final Creator creator)
                {
                creator.createSingleLineCodeEditor();
                }
            }, 

        MULTI_LINE_CODE
            {
            public void createUsing(final Creator creator)
                {
                creator.createMultiLineCodeEditor();
                }
            }, 

        FILE
            {
            public void createUsing(final Creator creator)
                {
                creator.createFileSelector();
                }
            }, 

        DIRECTORY
            {
            public void createUsing(final Creator creator)
                {
                creator.createDirectorySelector();
                }
            }, 

        RADIO_LIST
            {
            public void createUsing(final Creator creator)
                {
                creator.createRadioList();
                }
            }, 

        CHECK_BOX
            {
            public void createUsing(final Creator creator)
                {
                creator.createCheckBox();
                }
            }, 

        CHECK_LIST
            {
            public void createUsing(final Creator creator)
                {
                creator.createCheckList();
                }
            };

        /**
         * Abstract so that every constant must supply its own body; a constant without one does
         * not compile.
         */
        public abstract void createUsing(Creator creator);

        /**
         * A UI implements this to build widgets. createUsing calls one of these methods per field,
         * or none for NONE, so each method builds the widget for the current field only.
         */
        public static abstract class Creator
            {
            public abstract void createLabel();

            public abstract void createSingleLineTextEditor();

            public abstract void createMultiLineTextEditor();

            public abstract void createIdentifierEditor();

            public abstract void createSingleLineCodeEditor();

            public abstract void createMultiLineCodeEditor();

            public abstract void createFileSelector();

            public abstract void createDirectorySelector();

            public abstract void createRadioList();

            public abstract void createCheckBox();

            public abstract void createCheckList();
            }
        }
}
