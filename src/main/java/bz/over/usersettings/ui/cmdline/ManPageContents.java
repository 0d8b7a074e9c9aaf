package bz.over.usersettings.ui.cmdline;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Contains the main man page information such as author, version, and so forth.
 * Use with {@link ShowManPageOptionHandler} if you want the
 * {@code -generateManPage} option.
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManPageContents {

  /** The program name, as in "gimp". */
  public String programName();

  /** The version number, for example {@code 1.0 beta}. */
  public String version();

  /**
   * The formal name for the man page. Go ahead and name it "Gimp- An Image
   * Manipulation Program", or "GIMP: Image Manipulation Program" or something
   * along those lines.
   */
  public String manualName();

  /**
   * The filename extension for the type of file you can process, without the
   * leading period. You cannot say {@code .png} to get {@code filename.png}, this
   * character is already used in the template, and you will get
   * {@code filename..png} instead.
   */
  public String expectedFilenameExtension();

  /**
   * Write your short description without period at the end. It should not be a
   * complete sentence. It should contain a verb like those at the beginning of
   * each man page you've ever looked at. <i>Manipulates images.</i> <i>Opens and
   * saves ASN.Xzn files.</i> <i>Keeps your cat happy.</i>
   */
  public String shortDescription();

  /**
   * The long description needs to be several complete long short or relatively
   * short sentences. It can span multiple lines. It provides a quick overview of
   * the program for people who haven't even used it yet. Keep it semi-brief, and
   * hyperlink to the help page on the web for the details.
   */
  public String longDescription();

  /** The author of the program. */
  public String author();
}
