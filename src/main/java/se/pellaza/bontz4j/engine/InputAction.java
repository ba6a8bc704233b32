package se.pellaza.bontz4j.engine;

/**
 * Handles a key action, i.e. what happens when the user presses a given key.
 */
public interface InputAction {

  /**
   * This method should be called by the game engine input manager to trigger the given action. The ticks parameter is the
   * number of ticks that have gone by since the game loop started.
   * @param ticks
   *          the current tick count.
   */
  public void doAction(long ticks);

}
