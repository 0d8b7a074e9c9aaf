package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * An object that has a HashMap mapping keys to values.
 * The HashMap is and can be persisted hence this class can be persisted to 
 * disk and allow this library to persist data like user settings and other
 * items that implement {@link HasUserSettings}
 *
 */
public final class PersistableUserSettings implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Values may be null: set stores null for empty values on UserSettingNullIfEmpty fields, and
	 * importDefaultsFrom stores null for fields without a default.
	 */
	@NonNull
	private HashMap<String, String> settings;

	
	/**
	 * Creates empty user settings.
	 */
	public PersistableUserSettings() 
		{
		settings = new HashMap<String, String>();
		}

	/**
	 * Set a particular setting's key to a particular value.
	 * 
	 * If {@code value} is the empty string, the field's default value is
	 * stored when {@code f} is annotated with {@link UserSettingDefaultIfEmpty},
	 * else null is stored when {@code f} is annotated with
	 * {@link UserSettingNullIfEmpty}.
	 *
	 */
	public void 
		set
	        (
	        @NonNull final String key,
	        @CheckForNull final String value,
	        @NonNull final Field f
	        )
		{
		// Only the exact empty string is handled specially; null and all other values are stored
		// as given. UserSettingDefaultIfEmpty wins when both annotations are present.
		if (value != null && value.equals(""))
			{
			if (UserSettingUtil.defaultIfEmpty(f))
			    settings.put(key, UserSettingUtil.getDefaultValue(f));

			else
			    {
			    if (UserSettingUtil.nullIfEmpty(f))
				settings.put(key, null);
			    else
				settings.put(key, value);
			    }
			}
		else 
            settings.put(key, value);
		}
		
	public boolean 
		containsKey
	        (
	        final String key
	        )
	    {
		return settings.containsKey(key);
	    }
	
	/**
	 * Gets the value associated with the @param key.
	 */
	@CheckForNull
	public String 
	    get
	        (
	        @NonNull final String key
	        )
	    {
	    return settings.get(key);
	    }
	
	/**
	 * Stores the default value of each user setting field of {@code c}
	 * under the field's name.
	 */
	public void 
	    importDefaultsFrom
	        (
	        final Class<? extends HasUserSettings> c
	        )
	    {
	    // getFields lists public fields only, so non-public user setting fields get no default
	    // entry.
	    for (Field f: c.getFields())
			if (UserSettingUtil.isUserSettingField(f))
				settings.put(f.getName(), UserSettingUtil.getDefaultValue(f));
		}
	
    public boolean hasEntryFor(String key) 
    {
        return settings.containsKey(key);
    }
    
    /**
     * Returns the live map, not a copy; changes to it show in this object.
     */
    public HashMap<String, String> getSettings() 
    {
        return settings;
    }
    
    public void setSettings(HashMap<String, String> settings) 
    {
        this.settings = settings;
    }
}
