/*
 * Runs EBNFGrammarPrinter as a program on the grammar EBNFParserTest.ALL and checks its colored
 * HTML, default HTML and LaTeX output, and its exit code and message on a syntax error. print puts
 * the given options before the grammar file path, which goes last, and fails with standard error
 * as the message unless the exit code is 0.
 */
package bz.over.ludwig.cmdline;

import static bz.over.ludwig.cmdline.Programs.run;
import static bz.over.ludwig.cmdline.Programs.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bz.over.ludwig.cmdline.Programs.Run;
import bz.over.ludwig.ebnf.EBNFParserTest;

class EBNFGrammarPrinterTest {

	@TempDir
	Path dir;

	Run print(String... options) throws Exception {
		String[] args = new String[options.length + 1];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = write(dir, "all.ebnf", EBNFParserTest.ALL).toString();
		Run r = run(EBNFGrammarPrinter.class, dir, args);
		assertEquals(0, r.exitCode, r.err);
		return r;
	}

	@Test
	void printsColoredHtml() throws Exception {
		String html = print("-format", "coloredhtml").out;
		// In colored HTML each space becomes &nbsp; and each line ends in <br>, which the text
		// rebuild below undoes.
		assertTrue(html.startsWith("<font color=\"#808080\">#&nbsp;Customizations&nbsp;come&nbsp;first<br>"), html);
		assertTrue(html.contains("<h1>&nbsp;Lexical&nbsp;structure</h1>"), html);
		assertTrue(html.contains("<font color=\"#0000C0\">NOTX</font>&nbsp;::="), html);
		assertTrue(html.contains("&nbsp;|&nbsp;<font color=\"#0000C0\">ID</font><font color=\"#000000\"><b><i><sup>+</sup></i></b></font>"), html);
		// Without its tags and entities, the syntax section (actions with => and braces included) is the grammar as written
		String text = html.replace("<br>\n", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">");
		assertTrue(text.contains(EBNFParserTest.ALL.substring(EBNFParserTest.ALL.indexOf("(class=Expr)")).trim()), text);
	}

	@Test
	void printsFormattedHtmlWithOrWithoutComments() throws Exception {
		// With no options the output is formatted HTML with headings and ::= set in <tt>.
		String withComments = print().out;
		assertTrue(withComments.contains("<h2>&sect;&sect;  Tokens</h2>"), withComments);
		assertTrue(withComments.contains("<tt>::=</tt>"), withComments);
		assertTrue(withComments.contains("#&nbsp;Terms"), withComments);
		assertFalse(print("-comments", "false").out.contains("Terms"));
	}

	@Test
	void printsLaTeX() throws Exception {
		String latex = print("-format", "latex").out;
		assertTrue(latex.startsWith("\\documentclass"), latex);
		// Either spacing of the section title is accepted.
		assertTrue(latex.contains("\\section{Syntax}") || latex.contains("\\section{ Syntax}"), latex);
		assertTrue(latex.contains("\\lbl{g}{\\extract{Group}"), latex);
		assertTrue(latex.trim().endsWith("\\end{document}"), latex);
	}

	@Test
	void syntaxErrorEndsWithItsMessageAndExitCode2() throws Exception {
		Run r = run(EBNFGrammarPrinter.class, dir, write(dir, "bad.ebnf", "<a> ::= | |\n").toString());
		assertEquals(2, r.exitCode);
		// Column 11 is the second bar of "<a> ::= | |", counting from 1; the first bar, at column
		// 9, is accepted.
		assertTrue(r.err.startsWith("Syntax error: Unexpected vbar \"|\" (line 1, column 11)"), r.err);
	}
}
