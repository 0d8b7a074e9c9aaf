package bz.over.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Helpers for reading files.
 */
public final class FileUtil {
	private FileUtil() {
	}

	/**
	 * Reads a whole file, decoded as UTF-8.
	 *
	 * @param filename the file to read
	 * @return the contents of the file
	 * @throws IOException if the file cannot be read
	 */
	@NonNull
	public static String readFile(@NonNull String filename) throws IOException {
		return new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.UTF_8);
	}
}
