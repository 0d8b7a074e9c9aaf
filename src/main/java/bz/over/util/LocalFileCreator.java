package bz.over.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * IFileCreator implementation that just writes files locally. 
 *
 */
public class LocalFileCreator implements IFileCreator {
	
	/**
	 * The directory where the files will be created on a local
	 * disk.
	 */
	@NonNull
	private final File directory;
	
	/**
	 * @param directory 
	 * @throws FileNotFoundException 
	 *  
	 */
	public LocalFileCreator(@NonNull String directory) throws FileNotFoundException {
		// Checks run in this order, so the message names the first problem found: missing, then
		// not a directory, then not writable.
		this.directory = new File(directory);
		if (! this.directory.exists()){
			throw new FileNotFoundException("Directory " + directory + " does not exist");
		}
		if (! this.directory.isDirectory()){
			throw new FileNotFoundException(directory + " is not a directory");
		}
		if (! this.directory.canWrite()){
			throw new FileNotFoundException("Directory " + directory + " is not writable");
		}
	}

	@Override
	public PrintStream beginWritingFile(String filename) throws FileNotFoundException {
		// The filename is resolved inside the directory. An existing file of that name is
		// truncated and overwritten, not appended to.
		return new PrintStream(new FileOutputStream(new File(directory, filename)));
	}

	@Override
	public void doneWritingFile() {
		// nothing to do here in this implementation! 
	}
	

}
