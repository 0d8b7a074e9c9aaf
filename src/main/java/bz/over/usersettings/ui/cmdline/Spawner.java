package bz.over.usersettings.ui.cmdline;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Runs external programs.
 */
final class Spawner {
  private Spawner() {
  }

  /**
   * Runs a command and waits for it to finish.
   * 
   * @param cmd
   *          The command and any arguments for it.
   * @return What the command wrote to its standard output.
   * @throws Exception
   *           if the command cannot be started, or if it exits with a non-zero status (the message
   *           then holds what it wrote to its standard error).
   */
  @NonNull
  static String run(@NonNull String... cmd) throws Exception {
    Process process = new ProcessBuilder(cmd).start();
    process.getOutputStream().close();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    Thread errReader = new Thread(() -> copy(process.getErrorStream(), err));
    errReader.start();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(process.getInputStream(), out);
    int status = process.waitFor();
    errReader.join();
    if (status != 0) {
      throw new IOException(Arrays.toString(cmd) + " exited with status " + status + ": " + err);
    }
    return out.toString();
  }

  private static void copy(InputStream in, ByteArrayOutputStream out) {
    try {
      in.transferTo(out);
    } catch (IOException e) {
      // The process has gone away; keep what was read.
    }
  }
}
