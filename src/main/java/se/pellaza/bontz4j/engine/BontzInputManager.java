package se.pellaza.bontz4j.engine;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

/**
 * A manager for handling input (key etc) events.
 */
public class BontzInputManager {

  /**
   * The maximum nr of multi-key actions.
   */
  private static final int MAX_MULTIKEY_ACTIONS = 5;

  /** The quit index. Pressing this key will exit the game. */
  public static final int QUIT = 0;

  /** The up index. Pressing this key will move the hero up. */
  public static final int UP = 1;

  /** The down index. Pressing this key will move the hero down. */
  public static final int DOWN = 2;

  /** The left index. Pressing this key will move the hero left. */
  public static final int LEFT = 3;

  /** The right index. Pressing this key will move the hero right. */
  public static final int RIGHT = 4;

  /**
   * Multi-key combinations, given as action indices rather than key codes. Every listed index must
   * be active for the combination to fire.
   */
  public final static int[] UP_LEFT = { UP, LEFT };
  public final static int[] UP_RIGHT = { UP, RIGHT };
  public final static int[] DOWN_LEFT = { DOWN, LEFT };
  public final static int[] DOWN_RIGHT = { DOWN, RIGHT };

  private int m_currentlyPressedKey;

  /**
   * The order must match the QUIT..RIGHT indices, since every per-key array is indexed the same
   * way.
   */
  private int[] m_keyCodes = new int[] { KeyEvent.VK_Q, // Q
      KeyEvent.VK_UP, // Up
      KeyEvent.VK_DOWN, // Down
      KeyEvent.VK_LEFT, // Left
      KeyEvent.VK_RIGHT };

  private InputAction[] m_actions = new InputAction[m_keyCodes.length];

  /**
   * Written by the event dispatch thread while it holds this manager's lock. checkInput works on
   * m_activeKeysCopy so multi-key handling can clear entries for one frame without touching live
   * state.
   */
  private int[] m_activeKeys = new int[m_keyCodes.length];
  private int[] m_activeKeysCopy = new int[m_keyCodes.length];

  /**
   * At most MAX_MULTIKEY_ACTIONS slots, filled from index 0 with no gaps.
   */
  private int[][] m_multiKeyIndices = new int[MAX_MULTIKEY_ACTIONS][];
  private InputAction[] m_multiKeyActions = new InputAction[MAX_MULTIKEY_ACTIONS];
  
  static class BontzEventQueue extends EventQueue {

    final BontzInputManager inputManager;
    
    BontzEventQueue(BontzInputManager manager ) {
      inputManager = manager;
    }
    
    /**
     * Key presses and releases are acted on; every event is then passed on as usual.
     */
    protected void dispatchEvent(AWTEvent e) {
      int keyCode = -1;
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        keyCode = ((KeyEvent) e).getKeyCode();
        if (keyCode < 0) {
          return; // Unsupported key, ignore. 
        }
        setKeyCodeBit(keyCode, 1);
      }
      if (e.getID() == KeyEvent.KEY_RELEASED) {
        keyCode = ((KeyEvent) e).getKeyCode();
        if (keyCode < 0) {
          return; // Unsupported key, ignore. 
        }
        setKeyCodeBit(keyCode, 0);
      }
      super.dispatchEvent(e);
    }
    
    /**
     * 1 marks pressed and 0 released. A key code mapped to several indices updates all of them.
     */
    private void setKeyCodeBit(int keyCode, int bit) {
      synchronized (inputManager) {
        for (int i = 0; i < inputManager.m_keyCodes.length; i++) {
          if (inputManager.m_keyCodes[i] == keyCode) {
            inputManager.m_activeKeys[i] = bit;
          }
        }
      }
    }
    
  }

  public BontzInputManager() {
    registerDefaultActions();
    // Each new manager pushes a further queue onto the system event queue.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push( new BontzEventQueue(this) );
  }

  /**
   * Multi-key actions run first, so that keys they consume are cleared before single-key handling.
   */
  public void checkInput(long ticks) {
    copyActiveKeys();
    handleMultiKeyActions(ticks);
    handleKeyActions(ticks);
  }

  private void handleMultiKeyActions(long ticks) {
    for (int i = 0; i < m_multiKeyIndices.length; i++) {
      boolean skip = false;
      int indices[] = m_multiKeyIndices[i];
      // Stops at the first empty slot, which works only because registerAction fills slots in
      // order.
      if (indices == null) {
        return;
      }
      // Ok, we have something. See if we have the multikeys active.
      for (int j = 0; j < indices.length; j++) {
        if (m_activeKeysCopy[indices[j]] <= 0) {
          skip = true;
          break;
        }
      }
      if (skip == false && m_multiKeyActions[i] != null) {
        // Ok, we have keys active. Disable the single key actions. 
        for (int k = 0; k < indices.length; k++) {
          m_activeKeysCopy[indices[k]] = 0;
        }
        // Ok, time to take action
        m_multiKeyActions[i].doAction(ticks);
      }
    }
  }

  /**
   * Runs at most one single-key action per frame: the lowest active index. QUIT at index 0
   * therefore wins over movement.
   */
  private void handleKeyActions(long ticks) {
    for (int i = 0; i < m_activeKeysCopy.length; i++) {
      if (m_activeKeysCopy[i] > 0) {
        if (m_actions[i] == null) {
          System.out.println("Warning - no action specified for key "
              + m_keyCodes[i]);
          m_currentlyPressedKey = KeyEvent.VK_UNDEFINED;
          return;
        }
        m_actions[i].doAction(ticks);
        break;
      }
    }
  }

  private synchronized void copyActiveKeys() {
    for (int i = 0; i < m_activeKeysCopy.length; i++) {
      m_activeKeysCopy[i] = m_activeKeys[i];
    }
  }

  /**
   * Reads the live state, not the per-frame copy, so keys consumed by a combination still report
   * active.
   */
  public synchronized boolean isKeyActive(int index) {
    if (m_activeKeys[index] > 0) {
      return true;
    }
    return false;
  }

  private void registerDefaultActions() {
    // Register the quit action
    registerAction(QUIT, new InputAction() {
      public void doAction(long ticks) {
        System.out.println("Quit key pressed. Exiting!");
        System.exit(0);
      }
    });

  }

  public void registerAction(int actionIndex, InputAction action) {
    m_actions[actionIndex] = action;
  }

  public void registerAction(int[] actionIndices, InputAction action) {
    // When all slots are taken, the action is dropped without notice. The array is stored by
    // reference.
    for (int i = 0; i < MAX_MULTIKEY_ACTIONS; i++) {
      if (m_multiKeyIndices[i] == null) {
        m_multiKeyIndices[i] = actionIndices;
        m_multiKeyActions[i] = action;
        break;
      }
    }
  }

  public void setKeyCode(int actionIndex, int keyCode) {
    m_keyCodes[actionIndex] = keyCode;
  }
}
