package bz.over.usersettings.core;

/**
 * Represents a class that can have persistable use selectable options.
 * The options are the field of the class annotated with {@link UserSetting}.
 * 
 * @WARNING Beware when editing fields defaulted to null will be converted to
 * "".  If you want a field to be null if the value is not specified then use 
 * {@link UserSettingNullIfEmpty}.
 */
public interface HasUserSettings
{

}
