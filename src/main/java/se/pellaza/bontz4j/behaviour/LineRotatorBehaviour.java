package se.pellaza.bontz4j.behaviour;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.LineGameObject;
import se.pellaza.bontz4j.model.ModelBehaviour;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * A line game object behaviour that rotates the line.
 */
public class LineRotatorBehaviour implements ModelBehaviour {

  public static final double TWO_PI = 2 * Math.PI;

  private double m_speed;

  public LineRotatorBehaviour() {
    m_speed = 1;
  }

  public LineRotatorBehaviour(double speed) {
    m_speed = speed;
  }

  public void update(GameObject obj, long ticks) {
    if (obj instanceof LineGameObject) {
      // The line should rotate 0.1 radians per 40 ticks
      ((LineGameObject) obj).setAngle((ticks * m_speed / 400) % TWO_PI);
    } else {
      throw new IllegalArgumentException("Using line rotator with " + obj.getClass().getName() + "!");
    }
  }

  public double getSpeed() {
    return m_speed;
  }

  public void setSpeed(double speed) {
    m_speed = speed;
  }

  /**
   * {@inheritDoc} Reads the parameters for this behaviour from XML.
   * 
   * @see se.pellaza.bontz4j.model.ModelBehaviour#loadFromXml(org.w3c.dom.Element)
   */
  public void loadFromXml(Element n) {
    // A missing "speed" sets the speed to 0, not to the no-arg default of 1, so the line does not
    // rotate.
    setSpeed(Double.parseDouble(XmlToolkit.getSetting(n, "speed", "0.0")));
  }

  /**
   * {@inheritDoc}
   * 
   * @see se.pellaza.bontz4j.model.ModelBehaviour#saveToXml(org.w3c.dom.Element)
   */
  public void saveToXml(Element n) {
  }

}
