package se.pellaza.bontz4j.model;

import se.pellaza.bontz4j.xml.XMLEnabled;

/**
 * A model behavior.
 *  
 * This can be something like movement or rotation
 * around an object.
 * 
 */
public interface ModelBehaviour extends XMLEnabled {
	/**
	 * Updates the model. Called every time the game state changes.
	 * 
	 * @param obj the game object to update.
	 * @param ticks the number of ticks passed since the model started.
	 */
	public void update(GameObject obj, long ticks);
}
