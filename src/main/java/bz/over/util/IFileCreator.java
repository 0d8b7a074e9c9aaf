package bz.over.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

/**
 * An IFileCreator provides output streams to can then write data to them.
 * 
 *
 */
public interface IFileCreator {
	/**
	 * Application must call this method with a filename. The creator then must
	 * return an OutputStream. The application then must write data to the stream
	 * and then call doneWritingFile when done with the stream and all data has been
	 * written.
	 * 
	 * @param filename
	 * @return
	 * @throws FileNotFoundException 
	 */
	PrintStream beginWritingFile(@NonNull String filename) throws FileNotFoundException; 
	
	/**
	 * Notifies the IFileCreator that writing of the current file is done. There
	 * is no way of "Cancelling" the creation of a file. Once beginWritingFile()
	 * has been called, the application may not cancel that unless it closes the
	 * OutputStream, because if the stream remains open, the file may be left in a
	 * half-written state.
	 * @throws IOException
	 */
	void doneWritingFile() throws IOException;
}
