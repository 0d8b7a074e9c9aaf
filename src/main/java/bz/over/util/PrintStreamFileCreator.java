package bz.over.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * An implementation of IFileCreator that will always return the same PrintStream, so
 * the contents of all files are merely printed to a single PrintStream.
 *
 */
public class PrintStreamFileCreator implements IFileCreator {

	@NonNull
	private final PrintStream printStream;

	public PrintStreamFileCreator(@NonNull PrintStream printStream) {
		this.printStream = printStream;
	}

	@Override
	public PrintStream beginWritingFile(String filename) throws FileNotFoundException {
		// The filename is ignored. Every call returns the same stream, so the contents of all
		// files run together in it.
		return printStream;
	}

	@Override
	public void doneWritingFile() {
	}
}
