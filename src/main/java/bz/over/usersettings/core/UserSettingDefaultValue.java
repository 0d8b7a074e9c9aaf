package bz.over.usersettings.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default value of a $UserSetting is taken from this annotation.  
 * Not annotating a field with this annotation will mean
 * the default value of a $UserSetting is {@code null}.
 * 
 * The annotation arguments are conserved, that is the String value
 * of the annotation is what will be used.  Any process that uses 
 * this annotation will convert the String value of the argument
 * to an appropriate representative type.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UserSettingDefaultValue
	{
	/**
	 * Always a String. For a non-String field it must parse as the field's type, e.g. "8" for an
	 * int; conversion happens when the value is applied.
	 */
	String value();
	}
