package bz.over.usersettings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * If a field annotated with this is set to an empty string in
 * {@link PersistableUserSettings}, the value given by
 * {@link UserSettingDefaultValue} is stored instead.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UserSettingDefaultIfEmpty
	{

	}
