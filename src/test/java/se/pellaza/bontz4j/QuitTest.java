/*
 * Launches the game as a separate JVM, using the running JVM's java and target/classes, and copies
 * its merged output into a shared buffer on a reader thread. Once the start message appears it
 * presses q through a Robot, then checks for exit code 0 and the quit message.
 */
package se.pellaza.bontz4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * q ends the game, started in a process of its own.
 */
public class QuitTest {

  @Test
  public void qQuitsWithExitCodeZero() throws Exception {
    ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + File.separator
        + "bin" + File.separator + "java", "-cp", "target/classes", Bontz.class.getName());
    builder.redirectErrorStream(true);
    final Process game = builder.start();
    // StringBuffer methods are synchronized, so the test thread can search the buffer while the
    // reader appends.
    final StringBuffer output = new StringBuffer();
    Thread reader = new Thread(new Runnable() {
      public void run() {
        try {
          BufferedReader in = new BufferedReader(new InputStreamReader(game.getInputStream()));
          String line;
          while ((line = in.readLine()) != null) {
            synchronized (output) {
              output.append(line).append('\n');
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    reader.start();
    try {
      long deadline = System.currentTimeMillis() + 30000;
      while (output.indexOf("Press q to quit!") < 0) {
        assertTrue("The game did not start:\n" + output, System.currentTimeMillis() < deadline);
        Thread.sleep(50);
      }
      Thread.sleep(500);
      Robot robot = new Robot();
      // Held as a user does: the game loop polls the keys once a frame.
      robot.keyPress(KeyEvent.VK_Q);
      Thread.sleep(100);
      robot.keyRelease(KeyEvent.VK_Q);

      // waitFor returns false if the process still runs after ten seconds.
      assertTrue("The game did not end", game.waitFor(10, TimeUnit.SECONDS));
      // Joining the reader lets the last output lines arrive before the message check.
      reader.join(5000);
      assertEquals(0, game.exitValue());
      assertTrue(output.toString(), output.indexOf("Quit key pressed. Exiting!") >= 0);
    } finally {
      // Ends the child process if an assertion failed while it was still running.
      game.destroyForcibly();
    }
  }
}
