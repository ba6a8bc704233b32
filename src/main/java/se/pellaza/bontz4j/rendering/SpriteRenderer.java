/*
 * Draws a game object as a looping sprite animation centred on its position. Setup parses an XML
 * info file for the ticks each frame is shown, the frame width and height, and the image names
 * listed under the images element with the Orientation.NONE orientation, resolved against the info
 * file's folder. Setup runs through the String constructor or loadFromXml; render needs it first,
 * since the no-argument constructor leaves the frame array null.
 */
package se.pellaza.bontz4j.rendering;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.Orientation;
import se.pellaza.bontz4j.resource.ResourceReader;
import se.pellaza.bontz4j.xml.XmlToolkit;

public class SpriteRenderer implements GameObjectRenderer {
	protected Image[] m_spriteImages;
	protected long m_flipInterval;
	protected int m_xOffset;
	protected int m_yOffset;

	public SpriteRenderer() {
	}

	public SpriteRenderer(String a_spriteFolder) {
		initializeFromSpriteInfo(a_spriteFolder);
	}

	protected void initializeFromSpriteInfo(String spriteInfo) {
		Document doc = XmlToolkit.readXMLDocument(ResourceReader.getResourceAsInputStream(spriteInfo));
		XmlToolkit.getSetting(doc.getDocumentElement(), "basename", "");
		m_flipInterval = Long.parseLong(XmlToolkit.getSetting(doc.getDocumentElement(), "flipinterval", "2"));
		// Negated half sizes move the draw point from the frame's top-left to its centre; width 64
		// gives -32.
		m_xOffset = -Integer.parseInt(XmlToolkit.getSetting(doc.getDocumentElement(), "width", "64")) / 2;
		m_yOffset = -Integer.parseInt(XmlToolkit.getSetting(doc.getDocumentElement(), "height", "64")) / 2;

		// The folder is the path up to its last '/', so "sprites/a/info.xml" yields "sprites/a".
		m_spriteImages = getImageArray(doc, spriteInfo.substring(0, spriteInfo.lastIndexOf('/')), Orientation.NONE);
	}

	@Override
	public void render(GameObject obj, Graphics2D ctx, long ticks) {
		// Each frame lasts m_flipInterval ticks and frames repeat; interval 2 with 3 frames at
		// tick 10 gives 10 % 6 = 4, 4 / 2 = frame 2.
		int index = (int) ((ticks % (m_flipInterval * m_spriteImages.length)) / m_flipInterval);
		Image sprite = m_spriteImages[index];

		ctx.drawImage(sprite, Math.round(obj.getPosition().getX() + m_xOffset), Math.round(obj.getPosition().getY()
			+ m_yOffset), null);

	}

	/**
	 * Returns null when the info file has no images element with a matching orientation attribute.
	 * An image that fails to load is logged and left null.
	 */
	protected Image[] getImageArray(Document doc, String a_SpriteDir, Orientation a_Orientation) {
		Node parent = XmlToolkit.getNode(doc.getDocumentElement(), "images", "orientation", a_Orientation
			.getOrientationString());
		if (parent == null) {
			return null;
		}
		String[] list = XmlToolkit.getSettings(parent, "image", null);

		Image[] spriteImages = new Image[list.length];
		for (int i = 0; i < list.length; i++) {
			try {
				String resourceName = a_SpriteDir + "/" + list[i];
				spriteImages[i] = new ImageIcon(ResourceReader.getResourceAsURL(resourceName)).getImage();
			} catch (Exception e) {
				System.err.println("Error while loading image file. Error was: " + e.getMessage());
			}
		}
		return spriteImages;
	}

	public void loadFromXml(Element n) {
		initializeFromSpriteInfo(XmlToolkit.getSetting(n, "spriteinfo", "sprites/npc/flopfish/chunkyfish/info.xml"));
	}

	public void saveToXml(Element n) {
	}
}
