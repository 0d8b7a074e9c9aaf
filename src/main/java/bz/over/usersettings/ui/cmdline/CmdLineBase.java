package bz.over.usersettings.ui.cmdline;

import bz.over.usersettings.core.HasUserSettings;
import bz.over.usersettings.core.UserSetting;
import bz.over.usersettings.core.UserSettingUtil;
import bz.over.util.Callback;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains tools to handle command line arguments automatically via
 * the annotation-driven {@link UserSetting}s framework. It is up to you if you
 * want to use it. It makes handling complex options sets a breeze.
 * 
 */
public abstract class CmdLineBase {

  /**
   * Runs the program with the given command line arguments. A {@code main}
   * method calls this.
   * 
   * @param args
   *          The command line arguments. Must not be {@code null}.
   */
  protected abstract void runWith(String[] args) throws Exception;

  /**
   * Create and set up a cmdLineArg processor with all the standard implemented
   * features.
   * 
   * @return You can call errors, help etc. on the return value of this method.
   *         Is guaranteed not to be {@code null}.
   */
  protected static CmdLineArgProcessor createArgProcessor(
      ManPageContents manPageContentsAnnotation) {
    CmdLineArgProcessor result = new CmdLineArgProcessor();
    // Registered first, so -generateManPage is claimed before any handler the caller adds later.
    result.addHandler(new ShowManPageOptionHandler(result,
        manPageContentsAnnotation));
    // The callback keeps the processor so that a null message can list every handler's help.
    result.setErrorCallback(new SimpleErrorCallback(result,
        manPageContentsAnnotation));
    return result;
  }

  /**
   * The {@link Callback#handle(Object)} method exits the program with a status
   * of 1 after displaying the argument, or the usage text if the argument is
   * {@code null}.
   * 
   */
  private static final class SimpleErrorCallback implements Callback<String> {
    private final CmdLineArgProcessor result;
    private final ManPageContents     manPageContentsAnnotation;

    private SimpleErrorCallback(CmdLineArgProcessor result,
        ManPageContents manPageContentsAnnotation) {
      this.result = result;
      this.manPageContentsAnnotation = manPageContentsAnnotation;
    }

    /**
     * handle never returns: it always ends the program with status 1 after printing.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Dm")
    public void handle(@CheckForNull String message) {
      if (message != null) {
        displayMessage(message);
      } else {
        displayUsage(this.manPageContentsAnnotation, this.result);
      }
      System.exit(1);
    }

    private void displayMessage(String message) {
      System.err.println(message);
      System.err.println("");
    }

    private void displayUsage(ManPageContents manPageContentsAnnotation,
        CmdLineArgProcessor result) {
      // With programName "tool" and extension "txt" this prints "Usage: tool [options]
      // filename.txt", followed by each handler's help.
      System.err.print("Usage: ");
      System.err.print(manPageContentsAnnotation.programName());
      System.err.print(" [options] filename.");
      System.err.println(manPageContentsAnnotation
          .expectedFilenameExtension());
      result.displayHelp(new SimpleDisplayHelpCallback());
    }
  }

  /**
   * Prints the option help to standard error.
   * 
   */
  private static final class SimpleDisplayHelpCallback implements
      CmdLineArgProcessor.DisplayHelpCallback {

    @NonNull
    private PrintStream out = System.err;

    public void startGroup(@NonNull String name,
        @CheckForNull String intro77char) {
      out.println("");
      out.println(name);
      if (intro77char != null) {
        // Every intro line is indented two spaces, including lines after embedded newlines.
        out.println("\n  " + intro77char.replaceAll("\n", "\n  "));
      }
    }

    public void option(@NonNull String option, @CheckForNull String arg1,
        @CheckForNull String arg2, @NonNull String description55char) {
      out.println("");
      StringBuilder startOfLine = new StringBuilder();
      startOfLine.append("  ");
      startOfLine.append(option);
      if (arg1 != null) {
        startOfLine.append(" ");
        startOfLine.append(arg1);
      }
      if (arg2 != null) {
        startOfLine.append(" ");
        startOfLine.append(arg2);
      }
      out.print(startOfLine);
      // Pads the option text to column 24. "  -x a" (6 chars) gets 18 spaces. Longer option text
      // gets no padding, so the description follows it directly.
      int spacesToColumn24 = Math.max(0, 24 - startOfLine.length());
      for (int i = 0; i < spacesToColumn24; i++) {
        out.print(' ');
      }
      // Continuation lines of the description are indented to the same description column.
      out.println(description55char.replaceAll("\n", "\n                        "));
    }

    public void endGroup() {}
  }

  /**
   * Use this class to process any command line option data defined via
   * {@link UserSetting} annotations.
   * 
   */
  public static final class UserSettingHandler implements CmdLineArgProcessor.OptionHandler {

    @NonNull
    private HasUserSettings template;
    @NonNull
    private String          displayHeader;

    @NonNull
    private List<Field>     userSettingFields;

    /**
     * Initialize a new user settings handler.
     * 
     * @param displayHeader
     *          The title that will appear in the display method. Must not be
     *          {@code null}.
     * @param template
     *          The object whose annotated {@link UserSetting}s will be
     *          automatically configured. Must not be {@code null}.
     */
    public UserSettingHandler(@NonNull String displayHeader,
        @NonNull HasUserSettings template) {
      this.template = template;
      this.displayHeader = displayHeader;

      // Look up all the UserSettings fields once and save them for reuse
      this.userSettingFields = new LinkedList<>();
      // getFields returns only public fields, including inherited ones, so a non-public annotated
      // field is never set from the command line.
      for (Field f : template.getClass().getFields()) {
        UserSetting annotation = f.getAnnotation(UserSetting.class);
        if (annotation != null) {
          this.userSettingFields.add(f);
        }
      }
    }

    /**
     * Handle a user setting.
     * 
     * @see CmdLineArgProcessor.OptionHandler#handle(String, List, Callback)
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public boolean handle(String name, List<String> args,
        Callback<String> errorHandler) {
      // Null when no argument was given; only used after the exactly-one check below.
      String value = (args.size() == 0) ? null : args.get(0);

      // Check to see if we can find a corresponding user setting
      for (Field f : this.userSettingFields) {
        UserSetting annotation = f.getAnnotation(UserSetting.class);

        // The first field in the list whose cmdLine equals the option name wins.
        if (name.equals(annotation.cmdLine())) {

          // One and only one argument!
          if (args.size() != 1) {
            errorHandler
                .handle("The "
                    + name
                    + " option requires exactly one argument; "
                    + "you supplied " + args.size() + ".");
            // Returning false after reporting lets the processor also report the option as
            // unrecognized, if the error callback returns.
            return false;
          }

          // Set the value
          String errorMsg = UserSettingUtil.setOption(this.template, f, value);

          // Verify that the setting was valid
          if (errorMsg != null) {
            // Report the annotation's message with the value filled in
            errorHandler.handle(annotation.validationErrorMessage()
                .replace("#", value));
            // Each "#" in validationErrorMessage was replaced by the rejected value: "# is not a
            // number" with "abc" becomes "abc is not a number".
            return false;
          }
          return true;
        }
      }

      // No field claims this name, so later handlers get their turn.
      return false;
    }

    /**
     * Displays the help for {@link UserSetting}-annotated configuration options
     * to a callback.
     * 
     * @see CmdLineArgProcessor.OptionHandler#displayHelp(CmdLineArgProcessor.DisplayHelpCallback)
     */
    public void displayHelp(@NonNull CmdLineArgProcessor.DisplayHelpCallback cb) {
      cb.startGroup(this.displayHeader, null);
      for (Field f : this.userSettingFields) {
        UserSetting ann = f.getAnnotation(UserSetting.class);
        // Some UserSettings don't have command line options
        if (!ann.cmdLine().equals("")) {
          // Every setting is listed with the placeholder argument name "x". Settings with an empty
          // cmdLine have no option and are skipped.
          cb.option(ann.cmdLine(), "x", null, ann.longDescription());
        }
      }
      cb.endGroup();
    }
  }
}
