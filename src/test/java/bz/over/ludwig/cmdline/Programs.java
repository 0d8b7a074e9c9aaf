/*
 * Helpers for tests of the command-line programs: run starts a program in a child JVM that uses
 * the test's own java binary and class path, and captures its exit code and output. write and
 * wordLexer put grammar and Java sources on disk, and compile turns a directory of sources into
 * classes with a loader. call and newInstance then reach the generated classes by reflection,
 * since the test code cannot name them at compile time. The usual order is run, write, compile,
 * newInstance, call.
 */
package bz.over.ludwig.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Runs the command-line programs as a user does (in a child process, since they end in
 * System.exit), compiles what they write and loads it.
 */
final class Programs {
	private Programs() {
	}

	/** What a program run gave back. */
	static final class Run {
		final int exitCode;
		/**
		 * The whole text the child wrote to standard output and standard error, read only after it
		 * exited.
		 */
		final String out, err;

		Run(int exitCode, String out, String err) {
			this.exitCode = exitCode;
			this.out = out;
			this.err = err;
		}
	}

	/**
	 * Builds "java -cp <test class path> <program> args…" from java.home, so the child sees the
	 * same classes as the test, and runs it with workingDirectory as its current directory, so
	 * relative paths in args resolve there.
	 */
	static Run run(Class<?> program, Path workingDirectory, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), program.getName()));
		command.addAll(List.of(args));
		// Output goes to files rather than pipes, so the child never stalls on a pipe nobody reads
		// while waitFor blocks.
		Path out = Files.createTempFile("out", ".txt"), err = Files.createTempFile("err", ".txt");
		Process p = new ProcessBuilder(command).directory(workingDirectory.toFile())
			.redirectOutput(out.toFile()).redirectError(err.toFile()).start();
		// Closing the child's input means a program that reads standard input sees end of stream
		// at once.
		p.getOutputStream().close();
		// Blocks without a timeout until the child exits.
		int exitCode = p.waitFor();
		// Files.readString decodes as UTF-8.
		return new Run(exitCode, Files.readString(out), Files.readString(err));
	}

	/**
	 * Creates any missing parent directories first, so name may hold subdirectories, and replaces
	 * an existing file of that name.
	 */
	static Path write(Path directory, String name, String text) throws IOException {
		Path file = directory.resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * A lexer for the generated parser in the given package: each word of the input is the name
	 * of a Terminal constant, optionally followed by ":" and the token's text.
	 */
	static String wordLexer(String pkg, String parserClass) {
		// In the generated lexer, "\\s+" becomes the regex \s+ after Java unescaping. Blank input
		// gives zero words, so the first yylex call returns END_OF_INPUT. "ID:x" gives terminal ID
		// with text "x". A word without a colon, such as "SEMI", uses its own name as the text.
		// split(":", 2) keeps later colons, so "COLON::" gives text ":". An unknown name throws
		// IllegalArgumentException. next keeps growing past the end, so describeLastTokenPos still
		// counts calls.
		return "package " + pkg + ";\n"
			+ "import " + pkg + "." + parserClass + ".*;\n"
			+ "public class WordLexer implements " + parserClass + ".ILexer {\n"
			+ "    private final String[] words;\n"
			+ "    private int next = 0;\n"
			+ "    public WordLexer(String input) { words = input.trim().isEmpty() ? new String[0] : input.trim().split(\"\\\\s+\"); }\n"
			+ "    public Token yylex() {\n"
			+ "        if (next >= words.length) { next++; return new Token(Terminal.END_OF_INPUT, \"\"); }\n"
			+ "        String[] word = words[next++].split(\":\", 2);\n"
			+ "        try {\n"
			+ "            return new Token((Terminal) Terminal.class.getField(word[0]).get(null), word.length > 1 ? word[1] : word[0]);\n"
			+ "        } catch (ReflectiveOperationException e) {\n"
			+ "            throw new IllegalArgumentException(word[0]);\n"
			+ "        }\n"
			+ "    }\n"
			+ "    public String describeLastTokenPos() { return \" (word \" + next + \")\"; }\n"
			+ "}\n";
	}

	/** Compiles every Java file under the directory and returns a class loader for the result. */
	static ClassLoader compile(Path directory) throws IOException {
		// Walks the tree recursively; only .java files are passed, so class files from an earlier
		// compile are not fed back in.
		List<String> files;
		try (Stream<Path> walk = Files.walk(directory)) {
			files = walk.map(Path::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList());
		}
		// Class files go to a "classes" subdirectory, which exists before javac runs.
		Path classes = Files.createDirectories(directory.resolve("classes"));
		List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn"));
		args.addAll(files);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// Null input and output streams mean the console; diagnostics are caught in errors so the
		// failed assertion shows them.
		int exitCode = javac.run(null, null, errors, args.toArray(new String[0]));
		assertEquals(0, exitCode, "The generated code does not compile:\n" + errors);
		// The parent is the test's loader, so generated code can link against the library classes
		// on the test class path.
		return new URLClassLoader(new URL[] { classes.toUri().toURL() }, Programs.class.getClassLoader());
	}

	/** Calls a public method by name, unwrapping the exception it throws. */
	static Object call(Object target, String methodName, Object... args) throws Throwable {
		// Takes the first public method, inherited ones included, whose name, argument count and
		// runtime argument types all match; among matching overloads the choice follows getMethods
		// order, which is unspecified.
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(methodName) && m.getParameterCount() == args.length && accepts(m, args))
				try {
					return m.invoke(target, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					// Rethrows the target's own exception, so assertThrows and callers see it
					// instead of InvocationTargetException.
					throw e.getCause();
				}
		// Thrown when no method matches, which tests use to show that a getter was not generated.
		throw new NoSuchMethodException(methodName);
	}

	/**
	 * isInstance is false for a null argument and for any primitive parameter type, so such a
	 * method never matches.
	 */
	private static boolean accepts(Method m, Object[] args) {
		for (int i = 0; i < args.length; i++)
			if (!m.getParameterTypes()[i].isInstance(args[i]))
				return false;
		return true;
	}

	/**
	 * Only the argument count is checked, so with several constructors of that count, the first in
	 * getConstructors order is used.
	 */
	static Object newInstance(ClassLoader loader, String className, Object... args) throws Exception {
		Class<?> c = loader.loadClass(className);
		for (java.lang.reflect.Constructor<?> k : c.getConstructors())
			if (k.getParameterCount() == args.length)
				return k.newInstance(args);
		throw new NoSuchMethodException(className);
	}

	/**
	 * file is resolved against directory, so it may be a relative path with subdirectories.
	 */
	static boolean exists(Path directory, String file) {
		return new File(directory.toFile(), file).exists();
	}
}
