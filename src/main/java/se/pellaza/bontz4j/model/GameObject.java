package se.pellaza.bontz4j.model;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.xml.XMLEnabled;

/**
 * A GameObject is simply any item positioned in a game world.
 * 
 * @see se.pellaza.bontz4j.xml.XMLEnabled
 */
public class GameObject implements XMLEnabled {

	/**
	 * All three fields start as null. Z_COMPARATOR and the renderers call getPosition() without a
	 * null check, so a position must be set before the object is added to a GameModel.
	 */
	private Position m_position;
	private Orientation m_orientation;
	/**
	 * Null means GameModel.update skips this object.
	 */
	private ModelBehaviour m_behaviour;

	/**
	 * @return Returns the current position.
	 */
	public Position getPosition() {
		return m_position;
	}

	/**
	 * Sets the current position for the game object.
	 * @param position The position to set.
	 */
	public void setPosition(Position position) {
		m_position = position;
	}

	/**
	 * @return Returns the orientation.
	 */
	public Orientation getOrientation() {
		return m_orientation;
	}

	/**
	 * @param orientation The orientation to set.
	 */
	public void setOrientation(Orientation orientation) {
		m_orientation = orientation;
	}

	/**
	 * @return the behaviour of the object (or null)
	 */
	public ModelBehaviour getBehaviour() {
		return m_behaviour;
	}

	/**
	 * Sets the current behaviour of the object.
	 * 
	 * @param behaviour the behaviour to set.
	 */
	public void setBehaviour(ModelBehaviour behaviour) {
		m_behaviour = behaviour;
	}

	/**
	 * The base class reads and writes nothing. Subclasses such as LineGameObject still call super
	 * first.
	 */
	public void loadFromXml(Element element) {
	}

	public void saveToXml(Element element) {
	}
}
