/*
 * Renders LineGameObjects as a black segment from their angle and radius. A single shared instance
 * is exposed through getInstance.
 */
package se.pellaza.bontz4j.rendering;

import java.awt.Color;
import java.awt.Graphics2D;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.LineGameObject;

/**
 * A line renderer. This is a singleton since all line
 * renderers behave in the same way.
 * 
 */
public class LineRenderer implements GameObjectRenderer {
	private static LineRenderer m_instance = new LineRenderer();

	public void render(GameObject obj, Graphics2D ctx, long ticks) {
		// Objects of any other type are silently skipped.
		if(obj instanceof LineGameObject) {
			LineGameObject lgo = (LineGameObject) obj;
			ctx.setColor(Color.BLACK);
			// The segment runs from position plus radius along the angle to the point opposite, so
			// it is centred on the position and twice the radius long; for example angle 0, radius
			// 10, position (100,50) draws (110,50) to (90,50).
			ctx.drawLine((int) Math.round(lgo.getPosition().getX() + Math.cos(lgo.getAngle()) * lgo.getRadius()),
					 (int) Math.round(lgo.getPosition().getY() + Math.sin(lgo.getAngle()) * lgo.getRadius()),
					 (int) Math.round(lgo.getPosition().getX() + (Math.cos(lgo.getAngle() + Math.PI) % (2 * Math.PI)) * lgo.getRadius()),
					 (int) Math.round(lgo.getPosition().getY() + (Math.sin(lgo.getAngle() + Math.PI) % (2 * Math.PI)) * lgo.getRadius())
					 );
		}
	}
	
	public static LineRenderer getInstance() {
		return m_instance;
	}

	public void loadFromXml(Element element) {
	}

	public void saveToXml(Element element) {
		// Nothing needs to be saved here...
	}
}
