package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * If a field is annotated with $UserSetting but no 
 * {@link UserSetting#previewTemplate()} is specified this class is used.
 * It does nothing.
 */
public final class NullPreviewTemplate extends PreviewTemplate 
{
	@Override
	@NonNull
	public String process(@NonNull final PersistableUserSettings settings) 
	{
		// The empty string stands for no preview; the settings are never read.
		return "";
	}
}
