/*
 * Checked exception whose only state is a message string, which may be null.
 */
package bz.over.ludwig.grammars;

import edu.umd.cs.findbugs.annotations.CheckForNull;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("Se")
public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ParseException(@CheckForNull String msg)
	{
		super(msg);
	}
}
