package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collection;

/**
 * Used on a field to determine what list to use with a list editor (UI).
 *
 */
public interface UserSettingListFactory 
{
	/**
	 * @param object The class that contains a UserSetting field annotated 
	 * with this class.
	 * @return A Collection representing the list entries
	 * @throws Exception If there is a problem creating the list.
	 */
	@NonNull
    Collection<String> createList(@CheckForNull Object object) throws Exception;
}
