package se.pellaza.bontz4j.rendering;

import java.awt.Graphics2D;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.xml.XMLEnabled;

/**
 * A renderer for a game objekt.
 */
public interface GameObjectRenderer extends XMLEnabled {
	/**
	 * Renders the provided game object with the provided rendering context.
	 * 
	 * @param ctx
	 *            the rendering context.
	 * @param obj
	 *            the game object.
	 * @param ticks
	 *            the number of ticks since starting.
	 */
	public void render(GameObject obj, Graphics2D ctx, long ticks);
}
