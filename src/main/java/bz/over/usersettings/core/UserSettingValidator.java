package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/** 
 * A validator interface.
 *
 */
public interface UserSettingValidator 
{
	/**
	 * 
	 * @param usage
	 * @param value
	 * @return null if a field is valid or an error message if an error is present. 
	 */
	@CheckForNull
	public String validate(@NonNull UserSetting usage, @CheckForNull String value);
}
