package bz.over.usersettings.core;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Used to render a template to a String using context 
 * present in {@link PersistableUserSettings}.  For example, if one
 * of the settings is width and another is height, using a 
 * PreviewTemplate can render a preview of the item.
 * 
 */
public abstract class PreviewTemplate 
{
	/**
	 * A template processor is expected to override this method.
	 */
	@NonNull
	public abstract String process(@NonNull PersistableUserSettings settings);
}
