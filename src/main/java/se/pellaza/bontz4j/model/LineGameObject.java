package se.pellaza.bontz4j.model;

import java.awt.Rectangle;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.Bontz;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * A line game object. Simply starts at the position
 * and continues for a given distance in a given angle from that.
 */
public class LineGameObject extends GameObject {
	/**
	 * In radians. toString converts it with Math.toDegrees, and LineRenderer passes it to Math.cos
	 * and Math.sin.
	 */
	private double m_angle;
	private double m_radius;

	public LineGameObject() {
		super();
	}

	/**
	 * The angle stays 0.
	 */
	public LineGameObject(double radius) {
		super();
		m_radius = radius;
	}


	/**
	 * @return the angle of the line.
	 */
	public double getAngle() {
		return m_angle;
	}

	/**
	 * Sets the angle of the line.
	 * 
	 * @param angle the new angle.
	 */
	public void setAngle(double angle) {
		m_angle = angle;
	}

	/**
	 * @return the length of the line.
	 */
	public double getRadius() {
		return m_radius;
	}

	/**
	 * Sets the radius of the line.
	 * 
	 * @param radius the new radius.
	 */
	public void setRadius(double radius) {
		this.m_radius = radius;
	}
	/**
	 * Returns the String representation of the object.
	 * 
	 * <p>
	 * Example: "Line: x=0.212 y=0.456 radius=50.0 angle=90.0"
	 * </p>
	 * 
	 * @return the String representation of the object.
	 */
	public String toString() {
		// Throws if no position has been set.
		return new StringBuffer("Line: x=").append(getPosition().getX()).append(" y=").append(getPosition().getY())
		.append(" radius=").append(getRadius()).append(" angle=").append(Math.toDegrees(getAngle())).toString();
	}
	/**
	 * Load the data pertaining to the object from an xml element.
	 * 
	 * @param element the element to load data from.
	 */
	public void loadFromXml(Element element) {
		super.loadFromXml(element);
		// A missing angle setting gives 0.0 radians.
		setAngle(Double.parseDouble(XmlToolkit.getSetting(element, "angle", "0.0")));
		if (XmlToolkit.getChildByTag(element, "radius") != null) { // If we have a radius element, use it.
			Element radiusElem = (Element) XmlToolkit.getChildByTag(element, "radius");
			// Are we relative?
			if ((radiusElem.getAttribute("type") != null) && radiusElem.getAttribute("type").equals("relative")) {
				// The rendering bounds must already be set when a relative radius is loaded.
				Rectangle r = Bontz.getInstance().getEngine().getRenderingSystem().getRenderingBounds();
				setRadius(Double.parseDouble(XmlToolkit.getSetting(element, "radius", "10.0")) * Math.min(r.height, r.width));
			} else {
				setRadius(Double.parseDouble(XmlToolkit.getSetting(element, "radius", "10.0")));
			}
		} else {
			// Without a radius element, the radius is an absolute 10.0.
			setRadius(10.0);
		}
	}
}
