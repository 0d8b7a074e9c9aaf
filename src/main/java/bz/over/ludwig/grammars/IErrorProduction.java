package bz.over.ludwig.grammars;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Represents a production in an {@link IGrammar} that denotes an error or failure condition.
 */
public interface IErrorProduction extends IProduction
{
	/**
	 * The signature used to initiate error handling via this error production.
	 * 
	 * @return a {@link Terminal} synchronization token that is used to detect this error condition
	 */
	@NonNull Terminal getErrorLookahead();
}
