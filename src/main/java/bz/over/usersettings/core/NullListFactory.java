package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collection;

/**
 * If a field is annotated with {@link UserSetting} with an editor that uses
 * a list but no other list factory is specified, this list factory will be 
 * used.
 */
public final class NullListFactory implements UserSettingListFactory 
{
	@NonNull
	public Collection<String> createList
		(
		@CheckForNull final Object object
		)
		{
		// Always throws, so a list editor left with this default factory gets
		// UnsupportedOperationException instead of a list.
		throw new UnsupportedOperationException();
		}
}
