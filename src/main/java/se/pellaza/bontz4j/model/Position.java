package se.pellaza.bontz4j.model;

import java.awt.Rectangle;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * The position of a game object. 
 */
public class Position {
    /** World x coordinate */
    protected float m_x;

    /** World y coordinate */
    protected float m_y;
    /** World z coordinate */
    protected float m_z;

    /**
     * All coordinates start at 0.
     */
    public Position() {
        // Nothing needed here
    }

    public Position(float x, float y) {
        // If we only get 2 values, z stays zero.
        m_x = x;
        m_y = y;
    }

    public Position(float x, float y, float z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Returns x coordinate.
     * @return world x coordinate
     */
    public float getX() {
        return m_x;
    }

    /**
     * Returns y coordinate.
     * @return world y coordinate
     */
    public float getY() {
        return m_y;
    }

    /**
     * Sets x coordinate.
     * @param x The world x coordinate.
     */
    public void setX(float x) {
        m_x = x;
    }

    /**
     * Sets y coordinate.
     * @param y The world y coordinate.
     */
    public void setY(float y) {
        m_y = y;
    }

    /**
     * The String representation of a position.
     * <p>
     * Format: '[x,y]'.
     * </p>
     * @return The String representation of the position.
     */
    public String toString() {
        // z is not included.
        return new StringBuffer("[").append(getX()).append(",").append(getY()).append("]").toString();
    }

    /**
     * Creates a position from a position xml node.
     * 
     * @param positionElement the node containing the position.
     * @param renderingBounds the bounds used for relative positions.
     */
    public static Position createPositionFromXml(Element positionElement, Rectangle renderingBounds) {
        Position p = new Position();
        boolean isRelative = false;
        // DOM getAttribute returns an empty string for a missing attribute. Only the exact value
        // "relative" makes the position relative; anything else is absolute.
        if (positionElement.getAttribute("type") != null) {
            String rel = positionElement.getAttribute("type");
            if (rel != null && rel.equals("relative")) {
                isRelative = true;
            }
        }

        // The text is split on commas only. Float.parseFloat trims the spaces around each token.
        // Fewer than two tokens throws NoSuchElementException, and a non-number throws
        // NumberFormatException.
        StringTokenizer tok = new StringTokenizer(XmlToolkit.getTextContent(positionElement), ",", false);

        if (isRelative) {
            // Relative x is a fraction of the width and relative y a fraction of the height. For
            // example, "0.5,0.25" on 800x600 gives (400, 150).
            p.setX(Float.parseFloat(tok.nextToken()) * renderingBounds.width);
            p.setY(Float.parseFloat(tok.nextToken()) * renderingBounds.height);
        } else {
            p.setX(Float.parseFloat(tok.nextToken()));
            p.setY(Float.parseFloat(tok.nextToken()));
        }
        // z is never scaled, even for relative positions. Tokens after the third are ignored.
        if (tok.hasMoreTokens()) {
            // Ok, we have a z coordinate
            p.setZ(Float.parseFloat(tok.nextToken()));
        }
        return p;
    }

    /**
     * @return the z coordinate
     */
    public float getZ() {
        return m_z;
    }

    /**
     * @param z the z coordinate to set
     */
    public void setZ(float z) {
        m_z = z;
    }
}
