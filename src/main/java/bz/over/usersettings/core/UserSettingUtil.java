package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * Utility functions for reading, setting and validating fields annotated
 * with {@link UserSetting}.
 * 
 */
public class UserSettingUtil
{
    /**
     * Sets each user setting field of {@code object} to the value of its
     * {@link UserSettingDefaultValue} annotation.
     */
    public static void initializeDefaults(@NonNull final HasUserSettings object)
	{
	// Reflection failures and NumberFormatException, a subclass of IllegalArgumentException, from
	// an unparsable default all surface as Error. A boolean field with no default becomes false,
	// since Boolean.valueOf(null) is false.
	try
	    {
	    // getFields covers public fields, inherited ones included; private or protected settings
	    // are skipped.
	    for (Field f: object.getClass().getFields())
		if (isUserSettingField(f))
            f.set(object, convertType(f.getType(), getDefaultValue(f)));
	    }
	catch (IllegalArgumentException exception)
	    {
	    throw new Error(exception);
	    }
	catch (IllegalAccessException exception)
	    {
	    throw new Error(exception);
	    }
	}
	
    /**
     * Returns true if the field is a UserSetting field which means it is
     * field that is set to a value represented by a UI option.
     */
    public static boolean
        isUserSettingField
            (
            @NonNull final Field f
            )
        {
        // Every scan in this class filters fields through this check.
        return f.isAnnotationPresent(UserSetting.class);
        }

	/**
	 * Returns true if the field is annotated with
	 * {@link UserSettingDefaultIfEmpty}.
	 */
    public static boolean
        defaultIfEmpty
            (
            @NonNull final Field f
            )
        {
        return f.isAnnotationPresent(UserSettingDefaultIfEmpty.class);
        }

    /**
     * Returns true if the field is set to null if empty.
     */
	public static boolean
	    nullIfEmpty
	        (
	        @NonNull final Field f
	        )
	    {
	    return f.isAnnotationPresent(UserSettingNullIfEmpty.class);
	    }
	
	/**
	 * Returns the value of the field's {@link UserSettingDefaultValue}
	 * annotation, or null if it has none.
	 */
	@CheckForNull
	public static String 
		getDefaultValue
			(
			@NonNull final Field f
			)
		{
		UserSettingDefaultValue defaultValueAnnotation =
		    f.getAnnotation(UserSettingDefaultValue.class);
		
		return
		    defaultValueAnnotation == null
			? null
			: defaultValueAnnotation.value();
		}
	
    /**
     * Returns the value @param value unless @param f is null if empty.
     * If @param f is null if empty then nul is returned.
     */
    @CheckForNull
    public static String
        empty2Null
            (
            @NonNull final Field f,
            @CheckForNull final String value
            )
        {
        // Only the exact empty string becomes null; " " is kept.
        return
            value != null
                && value.equals("")
                && nullIfEmpty(f)
                ? null
                : value;
        }

    /**
     * Returns true if {@code clazz} has a user setting field named
     * {@code fieldName}, ignoring case.
     */
    public static boolean
        isAnOptionFor
            (
            @NonNull final Class<? extends HasUserSettings> clazz,
            @NonNull final String fieldName
            )
        {
        try
            {
            for (Field f : clazz.getFields())
                {
                // Case-insensitive, so "Width" matches a field named width.
                if 
                    (
                    isUserSettingField(f) 
                    && f.getName().equalsIgnoreCase(fieldName)
                    )
                    return true;
                }
            return false;
            }
        catch (IllegalArgumentException exception)
            {
            throw new Error(exception);
            }
        }

    /**
    * 
    * @param fieldName
    * @param value
    * @return Returns null if the value is set else an error message.
    */
    @CheckForNull
    public static String
        setOption
            (
            @NonNull final HasUserSettings setOptionIn,
            @NonNull final String fieldName,
            @CheckForNull final String value
            )
        {
        try
            {
            // The first case-insensitive match in getFields order wins.
            for (Field f : setOptionIn.getClass().getFields())
                if 
                    (
                    isUserSettingField(f) 
                    && f.getName().equalsIgnoreCase(fieldName)
                    )
                    return setOption(setOptionIn, f, value);
                
            // No matching field; the catch below wraps this, like any failure while setting, in an
            // Error.
            throw new IllegalArgumentException();
            }
        catch (Exception e)
            {
            throw new Error(e);
            }
        }

    /**
     * Sets a value of a field.
     * 
     * This method assumes the field is annotated with {@link UserSetting}.
     * If the field is not annotated with UserSetting, an Error will be thrown.
     * 
     * @param value A string representation of the value to be set.
     * @return Returns an error message if an error is present  
     * but null if no error is present.
     */
	@CheckForNull
	public static String 
	    setOption
	        (
	        @NonNull final HasUserSettings object,
	        @NonNull final Field f,
	        @CheckForNull final String value
	        )
		{
		UserSetting annotation = f.getAnnotation(UserSetting.class);
		
		// Unlike validate(Field, ...), a missing annotation here is an Error rather than
		// IllegalArgumentException.
		if(annotation == null)
			throw new Error();

		String regex = annotation.validationRegex();
		// null is matched as "", so a regex that rejects the empty string also rejects null.
		String newValue = value == null ? "" : value;
		
		// Only the regex is checked here; the validator class is consulted only in validate.
		if((regex.equals("") || Pattern.matches(regex, newValue)))
			{
			try
			    {
			    // Empty input reaches convertType as null on UserSettingNullIfEmpty fields and as
			    // "" otherwise; for a numeric field either fails to parse and becomes an Error.
			    f.set(object, convertType(f.getType(), empty2Null(f, newValue)));

			    return null;
			    }
			catch (Exception e)
			    {
			    throw new Error(e);
			    }
			}
		else
			return annotation.validationErrorMessage().replace("#", newValue);
		}
	
	/**
	 * Only String and the five primitive types with their wrappers are accepted; anything else is
	 * an Error. Boolean.valueOf gives true only for "true" in any case, so "yes" becomes false.
	 */
	private static <T> T
	    convertType
	        (
	        final Class<T> type,
	        final String value
	        )
	    {
	    T v = null;
	    
        if (type.equals(String.class))
            v = (T) value;
	    
        else if (type.equals(boolean.class) || type.equals(Boolean.class))
	        {
	        v = (T) Boolean.valueOf(value);
	        }
        else if (type.equals(int.class) || type.equals(Integer.class))
            {
            v = (T) Integer.valueOf(value);
            }
        else if (type.equals(long.class) || type.equals(Long.class))
            {
            v = (T) Long.valueOf(value);
            }
        else if (type.equals(float.class) || type.equals(Float.class))
            {
            v = (T) Float.valueOf(value);
            }
        else if (type.equals(double.class) || type.equals(Double.class))
            {
            v = (T) Double.valueOf(value);
            }
        else
            {
            throw new Error(
                    "@UserSetting can only be applied to fields of the " +
                    "following types:\n" +
                    "String, boolean, int, long, float, double");
            }
        
	    return v;
	    }
	
	@CheckForNull
	private static String 
	    convertToString
            (
            @CheckForNull final Object object
            )
	    {
	    // null stays null so that validate can treat an unset field as "".
	    return object == null ? null : object.toString();
	    }
	
	/**
	 * Validates every user setting field of {@code object}.
	 * @return null if all settings are valid or an error message if 
	 * one or more settings are invalid.
	 */
	@CheckForNull
	public static String
	    validate
	        (
	        @NonNull final HasUserSettings object,
	        final boolean commandLine
	        )
		{
		try 
		    {
		    for (Field f: object.getClass().getFields())
		        if (isUserSettingField(f))
		            {
		            // Stops at the first invalid field in getFields order, so at most one message
		            // is returned.
		            String result =
		                validate
		                    (
		                    f,
		                    convertToString(f.get(object)),
		                    commandLine
		                    );
		            if (result != null)
		                return result;
		            }

		    }
		catch (IllegalArgumentException exception)
			{
			throw new Error(exception);
			}
		catch (IllegalAccessException exception) 
			{
			throw new Error(exception);
			}
		
		return null;
		}

	/**
	 * Validates {@code value} against the field's regular expression and
	 * validator.
	 * @return null if the value is valid, else an error message.
	 */
	public static String
	    validate
	         (
	         @NonNull final Field f,
	         @CheckForNull String value,
	         final boolean commandLine
	        )
		{
		UserSetting annotation = f.getAnnotation(UserSetting.class);
		
		if(annotation == null)
		    throw new IllegalArgumentException();

		String regex = annotation.validationRegex();

		if (!regex.equals(""))
		    {
			// Only when a regex is set; without one the validator below receives null as null.
			if (value == null)
				value = "";
		
			if(!Pattern.matches(regex, value))
				{
				// On the command line any mismatch yields the switch hint, not
				// validationErrorMessage.
				if(commandLine)
					return
					    "Please specify " + annotation.shortDescription() + " using the "
							+ annotation.cmdLine() + " command line switch.";

				else if(value.equals("") && !commandLine)
					return
					    "\"" + annotation.uiLabel() + "\" is a required field." +
					    "  Please specify " + annotation.shortDescription() + ".";
	
				else
					return
					    annotation.validationErrorMessage().replace("#", value);
				}
		    }
		
		Class<? extends UserSettingValidator> validator =
		    annotation.validator();
		
		// UserSettingValidator.class itself marks "no validator", since an annotation default
		// cannot be null.
		if (validator != UserSettingValidator.class)
			{
			try
			    {
				// A new instance is built on every call, so the validator needs an accessible
				// no-argument constructor. Its result is returned as is once the regex has passed.
				UserSettingValidator v = validator.newInstance();
				
				return v.validate(annotation, value);
			    }
			catch (InstantiationException exception) 
				{
				throw new Error(exception);
				}
			catch (IllegalAccessException exception)
				{
				throw new Error(exception);
				}
			}
		
		return null;
		}
	
    /**
     * Sets each user setting field of {@code setOptionIn} that has an entry
     * in {@code doc} to the value of that entry.
     */
    public static void 
        load
            (
            @NonNull PersistableUserSettings doc,
            @NonNull HasUserSettings setOptionIn
            )
        {
    	try
	        {   	
	    	for(Field f : setOptionIn.getClass().getFields())
	    		{
	    		if(isUserSettingField(f))
	    			{
	    			// Fields without an entry keep their current value; an entry mapped to null is
	    			// applied as "".
	    			if(doc.hasEntryFor(f.getName()))
	    			    {
	    			    String value = doc.get(f.getName());

	    			    // A regex mismatch message returned here is dropped and that field stays
	    			    // unchanged.
	    			    setOption(setOptionIn, f, value);
	    			    }
	    			}
	    		}
	        }
	    catch(Exception exception)
	        {
	        throw new Error(exception);
	        }
        }

    /**
     * Returns an EMPTY XML version of PersistableUserSettings that a plugin
     * can write to.
     */
    @NonNull
    public static String
        getEmptyUserSettingsXML()
        {
        // Layout read by java.beans.XMLDecoder. The class attribute names PersistableUserSettings
        // by its full name, so moving or renaming that class stops this from decoding. The
        // settings block is empty, so decoding leaves the map the constructor created empty.
        return
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
            "<java version=\"1.5.0_22\" class=\"java.beans.XMLDecoder\">\r\n" +
            " <object class=\"bz.over.usersettings.core.PersistableUserSettings\">\r\n" +
            "  <void property=\"settings\">\r\n" +
            "  </void>\r\n" +
            " </object>\r\n" +
            "</java>\r\n";
        }

    /**
     * Returns an EMPTY XML version of PersistableUserSettings as a stream.
     */
    @NonNull
    public static InputStream
        getEmptyUserSettingsXMLAsStream()
        {
        return new ByteArrayInputStream(getEmptyUserSettingsXML().getBytes());
        }
}
