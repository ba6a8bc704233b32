/*
 * Animates a sprite whose frame set depends on the object's orientation and whose frame advances
 * with distance moved rather than time. An XML descriptor supplies size and frame images per
 * direction, and these are stored in a map keyed by orientation name. Each render picks the set
 * for the object's orientation, works out how far the object moved since the last frame change,
 * and steps the frame index. The index and last position belong to the renderer, so one instance
 * used for several objects shares that animation state between them.
 */
package se.pellaza.bontz4j.rendering;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.Orientation;
import se.pellaza.bontz4j.model.Position;
import se.pellaza.bontz4j.resource.ResourceReader;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * A moving sprite
 * 
 */
public class MovingSpriteRenderer extends SpriteRenderer {
    /** The maps of images for each of the directions */
    private HashMap m_spriteImages = new HashMap();
    /**
     * -1 marks that nothing has been rendered yet; render then seeds the state.
     */
    private int m_index = -1;
    /**
     * Position at which the frame index last changed; distance is measured from here.
     */
    private Position m_lastPosition = new Position();

    public MovingSpriteRenderer() {

    }

    public MovingSpriteRenderer(String a_spriteDescriptor) {
        initializeFromMovingSpriteInfo(a_spriteDescriptor);
    }

    private void initializeFromMovingSpriteInfo(String descriptor) {
        Document doc = XmlToolkit.readXMLDocument(ResourceReader.getResourceAsInputStream(descriptor));
        XmlToolkit.getSetting(doc.getDocumentElement(), "basename", "");
        m_flipInterval = Long.parseLong(XmlToolkit.getSetting(doc.getDocumentElement(), "flipinterval", "2"));
        // Offsets are negative half the declared size (default 64 gives -32) so the sprite is
        // centred on the position.
        m_xOffset = -Integer.parseInt(XmlToolkit.getSetting(doc.getDocumentElement(), "width", "64")) / 2;
        m_yOffset = -Integer.parseInt(XmlToolkit.getSetting(doc.getDocumentElement(), "height", "64")) / 2;

        // The descriptor path must contain '/', otherwise substring(0, -1) throws; frame images
        // are resolved relative to this directory.
        String spriteDir = descriptor.substring(0, descriptor.lastIndexOf('/'));

        // North is loaded first because its array is the fallback for every other direction that
        // has no images of its own.
        Image[] defaultImageArray = loadSpriteImages(doc, spriteDir, Orientation.NORTH, null);
        loadSpriteImages(doc, spriteDir, Orientation.NORTH_WEST, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.NORTH_EAST, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.SOUTH, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.SOUTH_WEST, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.SOUTH_EAST, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.WEST, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.EAST, defaultImageArray);
        loadSpriteImages(doc, spriteDir, Orientation.NONE, defaultImageArray);
    }

    private Image[] loadSpriteImages(Document doc, String a_SpriteDir, Orientation a_orientation, Image[] a_defaultImageArray) {
        Image[] imageArray = getImageArray(doc, a_SpriteDir, a_orientation);

        // If getImageArray finds nothing, the fallback array is stored instead, which may itself
        // be null when loading north.
        if (imageArray == null) {
            imageArray = a_defaultImageArray;
        }

        m_spriteImages.put(a_orientation.getOrientationString(), imageArray);
        return imageArray;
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
        // The object must have an orientation set, since getOrientationString is called on it.
        Orientation orientation = getOrientation(obj);

        Image[] spriteImages = (Image[]) m_spriteImages.get(orientation.getOrientationString());

        // A direction mapped to null falls back to the images stored under "none".
        if (spriteImages == null) {
            spriteImages = (Image[]) m_spriteImages.get(Orientation.NONE.getOrientationString());
        }

        //Get the current index from the position
        float curposx = obj.getPosition().getX();
        float curposy = obj.getPosition().getY();

        if (m_index == -1) {
            m_lastPosition.setX(curposx);
            m_lastPosition.setY(curposy);
            m_index = 0;
        }

        // Euclidean distance since the last frame change, truncated to whole pixels.
        int distance = (int) Math.sqrt(Math.abs(Math.pow(curposx - m_lastPosition.getX(), 2.0) + Math.pow(curposy - m_lastPosition.getY(), 2.0)));

        // One frame per 4 pixels moved, wrapping around; for example distance 9, current index 1
        // and 4 frames gives (2+1)%4 = 3.
        int index = (distance / 4 + m_index) % spriteImages.length;

        // The reference position is reset only when the frame changes, so slow movement
        // accumulates until it crosses 4 pixels.
        if (m_index != index) {
            m_index = index;
            m_lastPosition.setX(curposx);
            m_lastPosition.setY(curposy);
        }

        Image sprite = spriteImages[index];

        ctx
                .drawImage(sprite, Math.round(obj.getPosition().getX() + m_xOffset),
                        Math.round(obj.getPosition().getY() + m_yOffset), null);
    }

    private Orientation getOrientation(GameObject a_gameObject) {
        return a_gameObject.getOrientation();
    }

    public void loadFromXml(Element element) {
        // Without a descriptor setting, a default sprite descriptor path is used.
        initializeFromMovingSpriteInfo(XmlToolkit.getSetting(element, "descriptor", "sprites/npc/flopfish/chunkyfish"));
    }
}
