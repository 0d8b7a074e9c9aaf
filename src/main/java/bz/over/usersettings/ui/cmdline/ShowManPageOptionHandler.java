package bz.over.usersettings.ui.cmdline;

import bz.over.util.Callback;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Process the "-generateManPage" option for command line tools.
 * 
 */
final class ShowManPageOptionHandler extends ManPageTemplate
    implements CmdLineArgProcessor.OptionHandler, CmdLineArgProcessor.DisplayHelpCallback {

  ShowManPageOptionHandler(CmdLineArgProcessor result, ManPageContents manPageContentsAnnotation) {
    super(result, manPageContentsAnnotation);
  }

  /**
   * @see bz.over.usersettings.ui.cmdline.CmdLineArgProcessor.OptionHandler#handle(java.lang.String, java.util.List, bz.over.util.Callback)
   */
  public boolean handle(String option, List<String> args, @SuppressWarnings("unused") Callback<String> errorCallback) {
    // Takes zero to three arguments. With none, the man page goes to standard output. The first
    // names the .1 target, the second the PostScript target and the third the PDF target. With
    // four or more the option is declined and reported as unrecognized.
    if (option.equals("-generateManPage") && args.size() <= 3) {

      // Write out the man page (even to stdout)
      PrintStream out = args.size() == 0 ? System.out
          : createPrintStream(determineFileToWriteTo(args.get(0), ".1"));
      process(out);
      // Standard output stays open. Closing a file stream also flushes its buffer before groff
      // reads the file below.
      if (out != System.out) {
        out.close();
      }

      if (args.size() > 1) {

        // Convert the man page to PostScript
        File manPageFile = determineFileToWriteTo(args.get(0), ".1");
        // groff reads the .1 file written above.
        File psFile = determineFileToWriteTo(args.get(1), ".ps");

        // Convert the .1-file to a .ps file
        String output = exec("groff", "-t", "-e", "-mandoc", "-Tps", "-P-pletter", manPageFile.getAbsolutePath());

        // Save the result
        PrintStream ps = createPrintStream(psFile);
        ps.print(output);
        ps.close();
      }

      if (args.size() > 2) {

        // Convert the PostScript file to PDF with high quality preservation
        File psFile = determineFileToWriteTo(args.get(1), ".ps");
        // Resolves the same PostScript path written in the previous step, which ps2pdf reads.
        File pdfFile = determineFileToWriteTo(args.get(2), ".pdf");
        exec("ps2pdf", "-sPAPERSIZE=letter", "-dCompatibilityLevel=1.3", "-dEmbedAllFonts=true", "-dSubsetFonts=true", "-dMaxSubsetPct=100", "-dAutoFilterColorImages=false", "-dAutoFilterGrayImages=false", "-dColorImageFilter=/FlateEncode", "-dGrayImageFilter=/FlateEncode", "-dMonoImageFilter=/FlateEncode ", psFile.getAbsolutePath(), pdfFile.getAbsolutePath());
      }

      // Exits with status 0 after generating. The throw only satisfies the compiler, which cannot
      // know exit does not return.
      System.exit(0);
      throw new IllegalStateException();
    }
    return false;
  }

  /**
   * Finds out what sensible name to use for the output file, based on user input. Accounts for the
   * possibility of the user having passed in a directory.
   * 
   * @param filename
   *          The filename or directory. Must not be {@code null}.
   * @param filenameExtension
   *          The file name extension to use. This includes the point. Must not be {@code null}.
   * @return The exact file to write to. Is never {@code null}.
   */
  private File determineFileToWriteTo(String filename, String filenameExtension) {
    // The path must already exist and be readable and writable, or the program exits. For a
    // directory the name is built inside it: "docs" with programName "tool" becomes "docs/tool.1"
    // where the separator is "/".
    File file = ensureWritable(filename);
    if (file.isDirectory()) {
      // Adds a separator only when the path lacks a trailing one.
      file = new File(file.getPath() + ((!file.getPath().endsWith(File.separator)) ? File.separator : "")
          + annotation.programName() + filenameExtension);
    }
    return file;
  }

  private PrintStream createPrintStream(File file) {
    try {
      return new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));
    } catch (FileNotFoundException e) {
      System.err.println("Error writing to " + file.getAbsolutePath() + ":");
      System.err.println(e.getMessage());
      System.exit(1);
    }
    // Unreachable after System.exit; present for the compiler.
    throw new IllegalStateException();
  }

  /**
   * Find out if the file or directory exists and ensure writability, or exit the program.
   * 
   * @param filename
   *          The file or directory to check for.
   * @return The generated file object. Is never {@code null}.
   */
  private File ensureWritable(String filename) {
    File file = new File(filename);
    if (!file.exists()) {
      System.err.println("The file or directory " + filename + " does not exist.");
      System.exit(1);
    }
    if (!file.canRead()) {
      System.err.println("The file or directory " + filename + " cannot be read.");
      System.exit(1);
    }
    if (!file.canWrite()) {
      System.err.println("The file or directory " + filename + " is not writable.");
      System.exit(1);
    }
    return file;
  }

  /**
   * Just helps executing a command and provides error handling.
   * 
   * @param cmd
   *          The command and any arguments for it.
   * @return The textual output of the command.
   */
  private String exec(String... cmd) {
    try {
      // Any exception from running the command ends the program with status 1.
      return Spawner.run(cmd);
    } catch (Exception e) {
      System.err.println("Error executing command " + Arrays.toString(cmd) + ":");
      e.printStackTrace();
      System.exit(1);
    }
    throw new IllegalStateException();
  }

  /**
   * Shows no help; this option is not listed.
   */
  public void displayHelp(@NonNull CmdLineArgProcessor.DisplayHelpCallback cb) {
    //Nothing to do here
  }
}
