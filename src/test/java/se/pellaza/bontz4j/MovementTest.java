/*
 * Presses arrow keys through GameRunner's Robot against one game started for the class, and reads
 * the hero's position and orientation from the engine. Each hold continues from where the previous
 * one left the hero. It releases its keys and waits before returning, so the next hold starts with
 * no key down.
 */
package se.pellaza.bontz4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import se.pellaza.bontz4j.engine.GameEngine;
import se.pellaza.bontz4j.model.CharacterGameObject;
import se.pellaza.bontz4j.model.Orientation;

/**
 * The arrow keys move the hero, alone or two at once.
 */
public class MovementTest {

  private static GameEngine m_engine;

  @BeforeClass
  public static void startGame() throws Exception {
    m_engine = GameRunner.start();
  }

  @Test
  public void arrowKeyMovesHeroTwoPixelsATick() throws Exception {
    hold(new int[] { KeyEvent.VK_UP }, Orientation.NORTH, 0, -1);
    hold(new int[] { KeyEvent.VK_DOWN }, Orientation.SOUTH, 0, 1);
    hold(new int[] { KeyEvent.VK_LEFT }, Orientation.WEST, -1, 0);
    hold(new int[] { KeyEvent.VK_RIGHT }, Orientation.EAST, 1, 0);
  }

  @Test
  public void twoArrowKeysMoveHeroDiagonally() throws Exception {
    hold(new int[] { KeyEvent.VK_UP, KeyEvent.VK_LEFT }, Orientation.NORTH_WEST, -1, -1);
    hold(new int[] { KeyEvent.VK_UP, KeyEvent.VK_RIGHT }, Orientation.NORTH_EAST, 1, -1);
    hold(new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_LEFT }, Orientation.SOUTH_WEST, -1, 1);
    hold(new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT }, Orientation.SOUTH_EAST, 1, 1);
  }

  /**
   * Holds the keys for 400 ms and checks, while they are down, the hero's orientation and the
   * direction of its movement. A single key moves 2 pixels a tick (25 ms).
   */
  private void hold(int[] keys, Orientation orientation, int dx, int dy) throws Exception {
    CharacterGameObject hero = m_engine.getUserObject();
    for (int i = 0; i < keys.length; i++) {
      GameRunner.getRobot().keyPress(keys[i]);
    }
    // The wait lets the game see the press before the first reading.
    Thread.sleep(100);
    float x = hero.getPosition().getX();
    float y = hero.getPosition().getY();
    Thread.sleep(400);
    float movedX = hero.getPosition().getX() - x;
    float movedY = hero.getPosition().getY() - y;
    // Orientation is checked while the keys are still down.
    assertSame(orientation.getOrientationString(), orientation, hero.getOrientation());
    for (int i = 0; i < keys.length; i++) {
      GameRunner.getRobot().keyRelease(keys[i]);
    }
    Thread.sleep(100);

    String moved = orientation.getOrientationString() + " moved " + movedX + "," + movedY;
    // signum gives -1, 0 or 1 per axis, so only the direction is compared with dx and dy.
    assertEquals(moved, dx, Math.signum(movedX), 0.0F);
    assertEquals(moved, dy, Math.signum(movedY), 0.0F);
    if (dx != 0 && dy != 0) {
      // A diagonal move must cover the same distance on both axes, within 0.01.
      assertEquals(moved, Math.abs(movedX), Math.abs(movedY), 0.01F);
    } else {
      // The signum checks left one axis at zero, so the size of the sum is the distance along the
      // other; 16 ticks at 2 pixels give 32.
      float distance = Math.abs(movedX + movedY);
      // 16 ticks in 400 ms, give or take the ticks around the two readings.
      assertTrue(moved, distance >= 24.0F && distance <= 40.0F);
      // Whole ticks of 2 pixels give an even distance: 30 passes, 31 fails.
      assertEquals(moved, 0.0F, distance % 2.0F, 0.0F);
    }
  }
}
