/*
 * Starts the whole game once for the class through GameRunner.start, then checks the running level
 * by reading screen pixels through GameRunner's Robot, so all tests share one game and fixed
 * screen coordinates. startGame must run first, because pixel and getRobot use the Robot that
 * start creates.
 */
package se.pellaza.bontz4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import org.junit.BeforeClass;
import org.junit.Test;

import se.pellaza.bontz4j.engine.GameEngine;
import se.pellaza.bontz4j.model.Orientation;

/**
 * The game as it starts: the level, its world, its music and the hero.
 */
public class BontzTest {

  private static GameEngine m_engine;

  @BeforeClass
  public static void startGame() throws Exception {
    m_engine = GameRunner.start();
  }

  @Test
  public void startShowsLevelHeroAndFrameRate() {
    // The hero's start position and orientation must match exactly, with zero tolerance.
    assertEquals(682.0F, m_engine.getUserObject().getPosition().getX(), 0.0F);
    assertEquals(614.0F, m_engine.getUserObject().getPosition().getY(), 0.0F);
    assertSame(Orientation.NORTH, m_engine.getUserObject().getOrientation());
    assertEquals("hero's north frame", 0xc00000, GameRunner.pixel(682, 614));
    assertEquals("background", 0xa0d0a0, GameRunner.pixel(900, 700));

    // Counts pure black pixels in the top-left 100 by 16 strip; more than 20 means the frame rate
    // text is drawn.
    BufferedImage text = GameRunner.getRobot().createScreenCapture(new Rectangle(0, 0, 100, 16));
    int black = 0;
    for (int x = 0; x < text.getWidth(); x++) {
      for (int y = 0; y < text.getHeight(); y++) {
        // getRGB carries alpha in the top byte, so it is masked off before comparing with black.
        if ((text.getRGB(x, y) & 0xFFFFFF) == 0) {
          black++;
        }
      }
    }
    assertTrue("no frame rate text at the top left", black > 20);
  }

  @Test
  public void levelObjectsAreBuiltAndDrawn() throws Exception {
    // The fish sprite (z=1) lies on the centre of the tile (z=-1), which shows around it.
    assertEquals("tile", 0x308030, GameRunner.pixel(230, 192));
    // The moving-sprite object faces west.
    int west = GameRunner.pixel(768, 230);
    // Either of two colours passes; the failure message shows the colour read, as hex.
    assertTrue(Integer.toHexString(west), west == 0xc0c000 || west == 0xffff40);

    Rectangle lineArea = new Rectangle(412, 130, 200, 200);
    BufferedImage before = GameRunner.getRobot().createScreenCapture(lineArea);
    // Twenty samples 50 ms apart span about a second, between the two captures of the line area.
    Set fishColours = new HashSet();
    for (int i = 0; i < 20; i++) {
      fishColours.add(Integer.valueOf(GameRunner.pixel(256, 192)));
      Thread.sleep(50);
    }
    BufferedImage after = GameRunner.getRobot().createScreenCapture(lineArea);

    Set expected = new HashSet();
    expected.add(Integer.valueOf(0xff8000));
    expected.add(Integer.valueOf(0xffe000));
    // The set must hold exactly these two colours: both must appear, and no third one.
    assertEquals("the sprite flips between its frames, above the tile", expected, fishColours);
    assertFalse("the line does not turn", sameImage(before, after));
  }

  @Test
  public void levelMusicLoops() throws Exception {
    // Longer than the half-second clip, which only plays on if it loops.
    Thread.sleep(1000);
    // getMixer(null) gives the default mixer; any running Clip among its source lines counts as
    // the music.
    Line[] lines = AudioSystem.getMixer(null).getSourceLines();
    boolean playing = false;
    for (int i = 0; i < lines.length; i++) {
      if (lines[i] instanceof Clip && ((Clip) lines[i]).isRunning()) {
        playing = true;
      }
    }
    assertTrue("no clip is playing", playing);
  }

  @Test
  public void postedEventsRunWhileTheGamePlays() throws Exception {
    final CountDownLatch ran = new CountDownLatch(1);
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        ran.countDown();
      }
    });
    // await returns false after five seconds, so a stuck event queue fails the test instead of
    // hanging it.
    assertTrue("a posted runnable did not run", ran.await(5, TimeUnit.SECONDS));
  }

  /**
   * Compares pixel by pixel over a's size, alpha included, and returns false at the first
   * difference; both images here come from the same rectangle.
   */
  private static boolean sameImage(BufferedImage a, BufferedImage b) {
    for (int x = 0; x < a.getWidth(); x++) {
      for (int y = 0; y < a.getHeight(); y++) {
        if (a.getRGB(x, y) != b.getRGB(x, y)) {
          return false;
        }
      }
    }
    return true;
  }
}
