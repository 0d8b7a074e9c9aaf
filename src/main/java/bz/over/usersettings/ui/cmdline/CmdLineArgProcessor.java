package bz.over.usersettings.ui.cmdline;

import bz.over.util.Callback;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The main class of the command line argument processor.
 * 
 */
public class CmdLineArgProcessor {

  /** The list of handlers that are called for each encountered option. */
  @NonNull
  private ArrayList<OptionHandler> handlers  = new ArrayList<>();

  /** We use this to communicate errors to the calling code. */
  @CheckForNull
  private Callback<String>         errorCallback = null;

  /**
   * Add a new option handler. When processing command line options (see
   * {@link #process(String[])}), each supplied "-option" string will be passed
   * to the handlers in order until one of them handles it.
   * 
   * @param option
   *          The object that must handle an option. Must not be {@code null}.
   */
  public void addHandler(@NonNull OptionHandler option) {
    // Handlers are consulted in the order added. The first one returning true claims the option,
    // so an earlier handler shadows later ones for the same option name.
    this.handlers.add(option);
  }

  /**
   * Set the callback that is the generic error exit handler.
   * 
   * @param errorCallback
   *          The cb. Must not be {@code null}.
   */
  public void setErrorCallback(@NonNull Callback<String> errorCallback) {
    // Must be set before process or error is called, because error calls it without a check.
    this.errorCallback = errorCallback;
  }

  /**
   * Parse the command line arguments.
   * 
   * @param args
   *          The command line arguments. Must not be {@code null}.
   * @return The last argument in {@code args}. Never {@code null}.
   */
  @NonNull
  public String process(@NonNull String[] args) {
    // An empty command line goes to the error callback with null, which asks for the usage text
    // instead of a message.
    if (args.length < 1) {
      error(null);
    }

    // A single argument is only the trailing filename, so there are no options to dispatch.
    if (args.length > 1) {
      handleOptions(args);
    }

    // The last argument is always taken as the filename, even if it starts with a dash.
    return args[args.length - 1];
  }

  /**
   * Handles all command line options. Loops through the array from left to right
   * and groups each option with its arguments, then calls
   * {@link #handleOption(ArrayList)}. The last argument is not handled as an
   * option.
   * 
   * @param args
   *          The command line arguments.
   */
  private void handleOptions(String[] args) {
    // Collects one option name followed by its arguments, up to the next dash-prefixed argument.
    ArrayList<String> option = new ArrayList<>();
    for (int arg = 0; arg < args.length; arg++) {
      // Any argument after the first that starts with "-" opens a new option, so option arguments
      // cannot begin with a dash. The first argument always opens an option; without a dash it is
      // dispatched as an option name. Reaching the last argument flushes the pending option; the
      // last argument is then added but never dispatched. Example: {"-a", "x", "-b", "in.txt"}
      // dispatches ["-a", "x"], then ["-b"], and leaves "in.txt" to process.
      if ((args[arg].startsWith("-") && arg > 0) || arg == args.length - 1)
      {
        // Never empty here: a flush happens only at index 1 or later, and index 0 was already
        // added.
        handleOption(option);
        option.clear();
      }
      option.add(args[arg]);
    }
  }

  /**
   * Pass a command line option invocation to all registered
   * {@link OptionHandler}s.
   * 
   * @param option
   *          The command line arguments for the current option.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
  private void handleOption(@NonNull ArrayList<String> option) {
    // subList is a view backed by option, which handleOptions clears right after this returns, so
    // a handler that keeps the argument list must copy it.
    for (OptionHandler handler : this.handlers) {
      if (handler.handle(option.get(0), option.subList(1, option.size()),
          this.errorCallback))
      {
        return;
      }
    }
    // Reached when every handler declined, including one that rejected the number of arguments.
    error("Unrecognized option " + option.get(0)
        + " or wrong number of arguments");
  }

  /**
   * If the command line arguments have errors, you can call <code>error</code>
   * to have them neatly listed and exit the program.
   * 
   * @param string
   *          The error text to display. Use {@code null} to display only the
   *          Usage: and options.
   */
  public void error(@CheckForNull String string) {
    this.errorCallback.handle(string);
  }

  /**
   * Have all your {@link OptionHandler}s display their help about their options
   * themselves.
   * 
   * @param cb
   *          The callback that displays the help. Must not be {@code null}.
   */
  public void displayHelp(@NonNull DisplayHelpCallback cb) {
    // Help appears in handler registration order.
    for (OptionHandler handler : this.handlers) {
      handler.displayHelp(cb);
    }
  }

  /**
   * The interface of the callback used by the {@link OptionHandler}s to display
   * their help.
   * 
   */
  public interface DisplayHelpCallback {

    /**
     * Start a new option group, typically {@link OptionHandler}s use only one
     * group, but if you have more complicated sections, you can use several.
     * 
     * @param name
     *          Use this as a title for your options. Good examples are
     *          "Cryptography options" or "Display options". Must not be
     *          {@code null}.
     * @param intro77char
     *          Here you may enter a short (<b>less than</b> 77 characters!)
     *          introductory paragraph for the group of options. Line breaks must
     *          be symbolized by the UNIX newline character (\n) only. May be
     *          {@code null}.
     */
    public void startGroup(@NonNull String name,
        @CheckForNull String intro77char);

    /**
     * Use this method to describe a single command line option. Don't call this
     * outside of a {@link #startGroup(String, String)}/{@link #endGroup()} pair.
     * The method will process and format the input parameters and display them
     * line wrapped in an orderly fashion.
     * 
     * @param option
     *          The option with the dash. You can skip two dashes (--freq) if
     *          that's how you roll. Must not be {@code null}.
     * @param arg1
     *          If your option takes an argument, you can indicate its name
     *          here. Can be {@code null} if there is no argument.
     * @param arg2
     *          If your option takes a second argument, you can indicate its name
     *          here. Can be {@code null} if there is no second argument.
     * @param description55char
     *          The description for your option, maximum length 55 chars per
     *          line! Line breaks must be symbolized by the UNIX newline
     *          character \n only. Must not be {@code null}.
     */
    public void option(@NonNull String option, @CheckForNull String arg1,
        @CheckForNull String arg2, @NonNull String description55char);

    /**
     * Ends a group of options. See {@link #startGroup(String, String)}.
     */
    public void endGroup();
  }

  /**
   * Interface for objects that do something with command line options (for
   * instance a {@code --height 800} option modifies an attribute somewhere). You
   * need to implement this interface in your own UI to handle specific options.
   * Also, {@link CmdLineBase} ships with a standard class called
   * {@link CmdLineBase.UserSettingHandler} that can intelligently and reliably
   * manage command line options for you if your {@link HasUserSettings} and
   * {@link UserSetting} classes are sufficiently annotated.
   * 
   */
  public interface OptionHandler {

    /**
     * Return <b>true</b> if the class took care of the option (nobody else
     * should handle it), otherwise return <b>false</b>.
     * 
     * @param option
     *          The option, without any arguments. Guaranteed not to be
     *          {@code null}.
     * @param args
     *          A list of arguments to the option (e.g. <b>Xeno</b> is the
     *          argument in --name Xeno). Guaranteed not to be {@code null} or to
     *          contain {@code null} elements, though empty lists may come about
     *          if the user didn't supply any arguments.
     * @param errorCallback
     *          The callback that reports an error message to the user.
     */
    boolean handle(@NonNull String option, @NonNull List<String> args,
        Callback<String> errorCallback);

    /**
     * All applicable command line options handlers will be asked for their
     * display methods, so you can implement display methods that are context
     * specific if you want to.
     * 
     * @param cb
     *          The callback that displays the help. Must not be {@code null}.
     */
    void displayHelp(@NonNull DisplayHelpCallback cb);
  }
}
