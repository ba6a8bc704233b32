package se.pellaza.bontz4j;

import static org.junit.Assert.assertTrue;

import java.awt.Robot;

import se.pellaza.bontz4j.engine.GameEngine;

/**
 * Test helper: starts the game in this JVM through Bontz.main, as a user does, and reads the
 * screen through java.awt.Robot.
 */
public class GameRunner {

  private static Robot m_robot;

  /**
   * Runs Bontz.main on a daemon thread and waits until its game loop has run for a while.
   * 
   * @return the engine of the running game.
   */
  public static GameEngine start() throws Exception {
    Thread game = new Thread(new Runnable() {
      public void run() {
        Bontz.main(new String[0]);
      }
    });
    game.setDaemon(true);
    game.start();
    GameEngine engine = Bontz.getInstance().getEngine();
    waitForLoop(engine);
    m_robot = new Robot();
    return engine;
  }

  /**
   * Waits until the engine's game loop has started and run for half a second.
   */
  public static void waitForLoop(GameEngine engine) throws Exception {
    long deadline = System.currentTimeMillis() + 30000;
    while (engine.getStartTime() == 0) {
      assertTrue("The game loop did not start", System.currentTimeMillis() < deadline);
      Thread.sleep(50);
    }
    Thread.sleep(500);
  }

  /**
   * @return the robot that reads the screen and presses keys in the started game.
   */
  public static Robot getRobot() {
    return m_robot;
  }

  /**
   * @return the colour of a screen pixel as 0xRRGGBB.
   */
  public static int pixel(int x, int y) {
    return m_robot.getPixelColor(x, y).getRGB() & 0xFFFFFF;
  }
}
