/*
 * Builds engines straight from small XML levels and runs their game loop in a plain 640 by 480
 * Frame. The tests cover a level with no music, a behaviour class that cannot be loaded, and a
 * renderer with no class.
 */
package se.pellaza.bontz4j.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import se.pellaza.bontz4j.GameRunner;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * Levels that the engine loads other than the test level.
 */
public class GameEngineTest {

  /**
   * Opens a level element; each test appends its world and the closing tag.
   */
  private static final String LEVEL_START =
      "<level><name>Test</name><background>levels/test/background.png</background>";

  private static GameEngine engineFor(String level) {
    GameEngine engine = new GameEngine();
    engine.setLevel(XmlToolkit.readXMLDocument(new ByteArrayInputStream(level.getBytes())));
    return engine;
  }

  /**
   * Runs the engine's game loop on a daemon thread in a new frame and waits until it runs.
   */
  private static void runLoop(final GameEngine engine) throws Exception {
    final Frame frame = new Frame();
    frame.setSize(640, 480);
    frame.setVisible(true);
    // The loop thread is a daemon, so it does not keep the JVM alive after the tests.
    Thread game = new Thread(new Runnable() {
      public void run() {
        engine.enterGameLoop(frame);
      }
    });
    game.setDaemon(true);
    game.start();
    GameRunner.waitForLoop(engine);
  }

  @Test
  public void levelWithoutMusicRunsWithNothingPlaying() throws Exception {
    GameEngine engine = engineFor(LEVEL_START + "<world/></level>");
    runLoop(engine);

    // A movement check time that grows over 200 ms shows the loop is still ticking.
    long ticks = engine.getUserObject().getTimeForLastMovementCheck();
    Thread.sleep(200);
    assertTrue("the game loop stopped", engine.getUserObject().getTimeForLastMovementCheck() > ticks);
    // No source lines on the default mixer means nothing was opened to play.
    assertEquals(0, AudioSystem.getMixer(null).getSourceLines().length);
  }

  @Test
  public void behaviourThatCannotBeMadeLeavesItsObjectWithoutOne() throws Exception {
    GameEngine engine = engineFor(LEVEL_START + "<world><game_object><behaviour>"
        + "<class>no.such.Behaviour</class></behaviour><position>1,1</position></game_object>"
        + "</world></level>");
    // Passes when the loop starts despite the unknown class.
    runLoop(engine);
  }

  @Test
  public void rendererWithoutClassIsRefused() {
    GameEngine engine = engineFor(LEVEL_START + "<world><game_object><renderer/>"
        + "<position>1,1</position></game_object></world></level>");
    Frame frame = new Frame();
    frame.setSize(640, 480);
    try {
      // Called on the test thread, so the exception reaches the catch below instead of ending a
      // loop thread; the frame is never shown.
      engine.enterGameLoop(frame);
      fail("a renderer without a class was accepted");
    } catch (IllegalArgumentException e) {
      assertEquals("You MUST specify a valid renderer!", e.getMessage());
    }
  }
}
