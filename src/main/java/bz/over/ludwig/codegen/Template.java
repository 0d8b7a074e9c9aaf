/*
 * Expands a line-based template into an output stream, pulling values from the public fields and
 * methods of the concrete subclass by reflection. process reads every line into memory first, then
 * handle walks them by index: ">>>>> foreach item in coll" and ">>>>> if [!]field" lines open
 * blocks closed by their "end" lines, and every other line has its "<<<<<...>>>>>" markers
 * replaced. Each handler returns the index of the next unhandled line, which lets blocks nest and
 * lets a foreach replay its body once per element. The lines, reader, out and templateFilename
 * fields are shared state overwritten by each process call.
 */
package bz.over.ludwig.codegen;

import bz.over.utils.nullcollections.NonNullArrayList;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains utility methods for processing Ludwig templates.
 */
public abstract class Template {

	/**
	 * Group 1 is an optional target ending in a dot, group 2 a field or method name, group 3 an
	 * optional argument list, and groups 4, 6 and 8 up to three arguments, each a quoted string or
	 * an identifier; groups 5 and 7 show whether a second and third argument exist. For
	 * <<<<<obj.fmt(x, "s")>>>>> these give target "obj.", name "fmt", first argument "x" and the
	 * quoted "s" as second.
	 */
	@SuppressWarnings("null") @NonNull
	private static final Pattern subst = Pattern.compile("<<<<<([A-Za-z0-9_]+\\.)?([A-Za-z0-9_]+)(\\((\\\"[^\\\"]*\\\"|[A-Za-z0-9_]*)(, (\\\"[^\\\"]*\\\"|[A-Za-z0-9_]*))?(, (\\\"[^\\\"]*\\\"|[A-Za-z0-9_]*))?\\))?>>>>>");

	@SuppressWarnings("null") @NonNull
	private static final Pattern foreach = Pattern.compile(">>>>> foreach ([A-Za-z0-9_]+) in ([A-Za-z0-9_]+)");

	@SuppressWarnings("null") @NonNull
	private static final Pattern endforeach = Pattern.compile(">>>>> end foreach");

	/**
	 * Group 1 captures an optional "!" and group 2 the field tested.
	 */
	@SuppressWarnings("null") @NonNull
	private static final Pattern if_ = Pattern.compile(">>>>> if (!)?([A-Za-z0-9_]+)");

	@SuppressWarnings("null") @NonNull
	private static final Pattern endif = Pattern.compile(">>>>> end if");

	@NonNull private NonNullArrayList<String> lines;
	@NonNull private BufferedReader reader;
	@NonNull private PrintStream out;
	@NonNull private String templateFilename;

	protected void process(@CheckForNull InputStream in, @NonNull PrintStream out) throws Exception {
		process("(template filename not specified)", in, out);
	}

	protected void process(@NonNull String templateFilename, @CheckForNull InputStream in, @NonNull PrintStream out) throws Exception {
		this.templateFilename = templateFilename;
		// Fails before reading so a missing template gives a clear message; templateFilename is
		// already set for any later error report.
		if (in == null) {
			throw new IllegalStateException("Template file not found (null input stream passed to Template#process)");
		}

		process(new InputStreamReader(in), out);
	}

	/**
	 * The whole template is buffered because foreach bodies are replayed and blocks are skipped by
	 * index rather than by re-reading the stream.
	 */
	private void process(@NonNull Reader in, @NonNull PrintStream out) throws Exception {
		this.reader = new BufferedReader(in);
		this.out = out;
		lines = new NonNullArrayList<>();

		String line = reader.readLine();
		while (line != null) {
			lines.add(line);
			line = reader.readLine();
		}

		// handle always returns an index past the line it was given, so this loop ends.
		int i = 0;
		while (i < lines.size()) {
			i = handle(i, true);
		}
	}

	/**
	 * Directive lines are consumed by passing i+1 to the block handler; output is false inside
	 * skipped blocks so nested directives still find their end lines without printing. On failure
	 * the template name and line go to standard error and the exception is rethrown, so a nested
	 * failure prints one report per enclosing level.
	 */
	private int handle(int i, boolean output) throws Exception {
		String line = lines.get(i);
		Matcher m = foreach.matcher(line);
		Matcher m2 = if_.matcher(line);

		try {
			if (m.matches()) {
				return handleForeach(++i, m.group(1), m.group(2), output);
			} else if (m2.matches()) {
				return handleIf(++i, m2.group(1), m2.group(2), output);
			} else {
				return substituteIn(i, output);
			}
		} catch (final Exception e) {
			System.err.println("INTERNAL ERROR");
			System.err.println("Template: " + templateFilename);
			System.err.println("Failing line:");
			System.err.println(line);
			throw e;
		}
	}

	/**
	 * The collection field must hold an Iterable; each element is stored in the public itemField
	 * before the body is handled again from line. Nested blocks are consumed by the recursive
	 * handle, so the scan stops at this block's own end line and i+1 steps past it; if the end
	 * line is missing, i reaches lines.size() and the caller's loop stops.
	 */
	private int handleForeach(int line, @NonNull String itemField, @NonNull String collectionField, boolean output) throws Exception {
		int i = line;
		Iterable<?> c;

		c = (Iterable<?>) getValueOfField(collectionField);

		// An empty collection still walks the body with output off, only to find where the block
		// ends.
		if (c.iterator().hasNext()) {
			for (final Object o : c) {
				setValueOfField(itemField, o);
				i = line;
				while (i < lines.size() && !endforeach.matcher(lines.get(i)).matches()) {
					i = handle(i, output);
				}
			}
		} else {
			i = line;
			while (i < lines.size() && !endforeach.matcher(lines.get(i)).matches()) {
				i = handle(i, false);
			}
		}

		return i + 1;
	}

	/**
	 * not is non-null when the line had "!": then the body prints only while the field is null,
	 * and without it only while non-null, so ">>>>> if !pkg" emits its body when pkg is null. The
	 * field is read again for each body line, and a false test still walks the body to reach end
	 * if.
	 */
	private int handleIf(int line, @CheckForNull String not, @NonNull String field, boolean output) throws Exception {
		int i = line;
		boolean ifNull = not != null;

		while (i < lines.size() && !endif.matcher(lines.get(i)).matches()) {
			i = handle(i, output && ifNull == (getValueOfField(field) == null));
		}
		return i + 1;
	}

	/**
	 * Inside a suppressed block the line is counted but not printed; otherwise each marker found
	 * from j onward is replaced, printing the text before it and then a field's value or a
	 * method's result via toString.
	 */
	private int substituteIn(int i, boolean output) throws Exception {
		if (!output) {
			return i + 1;
		}
		String line = lines.get(i);

		Matcher m = subst.matcher(line);
		int j = 0;
		while (j < line.length() && m.find(j)) {
			out.print(line.substring(j, m.start()));

			String target = m.group(1);
			String field = m.group(2);
			// Empty parentheses give group 3 "()" with an empty first argument, which becomes null
			// so the zero-argument call is chosen.
			boolean method = (m.group(3) != null);
			String param = m.group(4);
			if (param != null && param.equals("")) {
				param = null;
			}
			boolean param2 = (m.group(5) != null);
			String param2s = m.group(6);
			if (param2s != null && param2s.equals("")) {
				param2s = null;
			}
			boolean param3 = (m.group(7) != null);
			String param3s = m.group(8);
			if (param3s != null && param3s.equals("")) {
				param3s = null;
			}

			// A bare name prints a field; with parentheses and no target, getValueOfField(null)
			// returns this, so the method runs on the template itself. Quoted arguments are passed
			// as their text without quotes, others are read from fields.
			if (target == null && !method) {
				out.print(getValueOfField(field).toString());
			} else if (method && param == null) {
				out.print(invokeMethod(getValueOfField(target), field).toString());
			} else if (method && param != null && !param2) {
				out.print(invokeMethod(getValueOfField(target), field, getValueOfField(param)).toString());
			} else if (method && param != null && param2s != null && !param3) {
				out.print(invokeMethod(getValueOfField(target), field, getValueOfField(param), getValueOfField(param2s)).toString());
			} else if (method && param != null && param2s != null && param3s != null) {
				out.print(invokeMethod(getValueOfField(target), field, getValueOfField(param), getValueOfField(param2s), getValueOfField(param3s)).toString());
			}
			j = m.end();
		}
		// The remainder after the last marker, possibly empty, ends the output line, so each
		// printed template line yields exactly one output line.
		if (j < line.length()) {
			out.println(line.substring(j));
		} else {
			out.println();
		}
		return i + 1;
	}

	/**
	 * A null name means the template itself, a quoted name yields its inner text (the length check
	 * keeps a lone quote from being cut), and a trailing dot from a target group is dropped before
	 * getField reads the public field, possibly inherited.
	 */
	private Object getValueOfField(@CheckForNull String field) throws Exception {
		if (field == null) {
			return this;
		}
		if (field.startsWith("\"") && field.endsWith("\"") && field.length() >= 2) {
			return field.substring(1, field.length() - 1);
		}
		if (field.endsWith(".")) {
			field = field.substring(0, field.length() - 1);
		}
		return getClass().getField(field).get(this);
	}

	private void setValueOfField(@NonNull String field, Object newValue) throws Exception {
		getClass().getField(field).set(this, newValue);
	}

	/**
	 * A null target prints as the empty string; only public no-argument methods are found.
	 */
	private Object invokeMethod(@CheckForNull Object target, String methodName) throws Exception {
		if (target != null) {
			return target.getClass().getMethod(methodName, (Class[]) null).invoke(target, (Object[]) null);
		}
		return "";
	}

	private Object invokeMethod(@CheckForNull Object target, String methodName, Object param) throws Exception {
		if (target != null) {
			// Picks the first public method with that name and one parameter, whatever its type.
			for (final Method m : target.getClass().getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == 1) {
					return m.invoke(target, param);
				}
			}
		}
		throw new NoSuchMethodException("INTERNAL ERROR: Method " + methodName + " (1 parameter) does not exist");
	}

	/**
	 * As with one argument, the first public method with this name and two parameters is called; a
	 * null target throws here rather than printing nothing.
	 */
	private Object invokeMethod(@CheckForNull Object target, String methodName, Object param1, Object param2) throws Exception {
		if (target != null) {
			for (final Method m : target.getClass().getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == 2) {
					return m.invoke(target, param1, param2);
				}
			}
		}
		throw new NoSuchMethodException("INTERNAL ERROR: Method " + methodName + " (2 parameters) does not exist");
	}

	private Object invokeMethod(@CheckForNull Object target, String methodName, Object param1, Object param2, Object param3) throws Exception {
		if (target != null) {
			for (final Method m : target.getClass().getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == 3) {
					return m.invoke(target, param1, param2, param3);
				}
			}
		}
		throw new NoSuchMethodException("INTERNAL ERROR: Method " + methodName + " (3 parameters) does not exist");
	}

	/**
	 * Converts CRLF and lone CR to LF, then puts prefix before every line: prefix " * " with
	 * "a\r\nb" gives " * a\n * b". An empty s returns just the prefix.
	 */
	public String multiline(@NonNull String prefix, @NonNull String s) {
		s = s.replaceAll("\r\n", "\n");
		s = s.replaceAll("\r", "\n");
		return prefix + s.replaceAll("\n", "\n" + prefix);
	}

}
