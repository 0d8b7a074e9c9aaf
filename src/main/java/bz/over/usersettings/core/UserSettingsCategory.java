package bz.over.usersettings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate a class with the category of a user setting.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UserSettingsCategory
{
	/**
	 * Required, so a class annotation without a category does not compile; group may be left
	 * empty.
	 */
	public String value();
	public String group() default "";
}
