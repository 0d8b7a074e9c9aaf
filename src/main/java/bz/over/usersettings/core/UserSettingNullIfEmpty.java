package bz.over.usersettings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * If this annotation is applied to a {@link UserSetting} field, 
 * {@link PersistableUserSettings#set(String, String, java.lang.reflect.Field)}
 * and {@link UserSettingUtil#empty2Null(java.lang.reflect.Field, String)}
 * turn an empty string into null.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UserSettingNullIfEmpty
{

}
