/*
 * Draws one image, loaded from an XML-configured resource path, centred on a game object's
 * position. Offsets are computed once when the image is set.
 */
package se.pellaza.bontz4j.rendering;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.resource.ResourceReader;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * A background renderer.
 * 
 */
public class ImageRenderer implements GameObjectRenderer {
	private Image m_renderingImage;

	private void setImage(String resourceName) {
		m_renderingImage = new ImageIcon(ResourceReader.getResourceAsURL(resourceName)).getImage();

		// Negative half-size centres the image, for example a 64x48 image gives offsets -32 and
		// -24.
		m_xOffset = -m_renderingImage.getWidth(null) / 2;
		m_yOffset = -m_renderingImage.getHeight(null) / 2;
	}

	/**
	 * Render it.
	 * 
	 * @param obj
	 *            the game object to render.
	 * @param ctx
	 *            the graphics rendering context.
	 * @param ticks
	 */
	public void render(GameObject obj, Graphics2D ctx, long ticks) {
		// Position plus offset is rounded to the nearest pixel for the top-left corner.
		ctx.drawImage(m_renderingImage, Math.round(obj.getPosition().getX() + m_xOffset), Math.round(obj.getPosition().getY() + m_yOffset),
		null);
	}

	private int m_xOffset;
	private int m_yOffset;

	public void loadFromXml(Element element) {
		// When the element has no path setting, a default grass tile path is used.
		setImage(XmlToolkit.getSetting(element, "path", "tile/outdoor/grass-a.png"));
	}

	public void saveToXml(Element element) {
		// Nothing to save...
		
	}
}
