package se.pellaza.bontz4j.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * An instance of this class contains the model for a 
 * game playing field. Very little logic is enclosed
 * here, see GameEngine for details.
 * 
 * @see se.pellaza.bontz4j.engine.GameEngine
 */
public class GameModel {
	/**
	 * Sorts by ascending z, so objects with lower z come earlier in the list. RenderingSystem
	 * draws in list order, so higher z is painted on top. Equal z compares as 0.
	 */
	private static final Comparator Z_COMPARATOR = new Comparator() {
		public int compare(Object obj1, Object obj2) {
			GameObject go1 = (GameObject) obj1;
			GameObject go2 = (GameObject) obj2;

			float z1 = go1.getPosition().getZ();
			float z2 = go2.getPosition().getZ();

			// This is horrifying.. But it works
			return (z1 == z2) ? 0 : z1 < z2 ? -1 : 1;
		}
	};

	/** The game objects contained in the model. */
	private ArrayList m_gameObjects = new ArrayList(50);

	/**
	 * Updates the all the interactable game objects.
	 *  
	 * @param ticks the number of ticks since the game startup.
	 */
	public void update(long ticks) {
		Iterator iter = m_gameObjects.iterator();
		while (iter.hasNext()) {
			GameObject obj = (GameObject) iter.next();
			// Objects without a behaviour are left unchanged on every update.
			if (obj.getBehaviour() != null) {
				obj.getBehaviour().update(obj, ticks);
			}
		}
	}

	public void addGameObject(GameObject obj) {
		m_gameObjects.add(obj);
		// The list is re-sorted on every add. Collections.sort is stable, so objects with equal z
		// keep their insertion order.
		Collections.sort(m_gameObjects, Z_COMPARATOR);
	}

	/**
	 * @return the game objects contained in the game.
	 */
	public List getGameObjects() {
		// This is the internal list itself, not a copy. Objects added through it skip the z sort.
		return m_gameObjects;
	}
}
