package se.pellaza.bontz4j.rendering;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import se.pellaza.bontz4j.engine.GameEngine;
import se.pellaza.bontz4j.model.GameModel;
import se.pellaza.bontz4j.model.GameObject;

/**
 * The rendering system. 
 * 
 */
public class RenderingSystem {
    private static final String FRAMERATE_PREFIX = "Frame rate: ";

    // Maps each game object to its renderer
    private HashMap m_object2Renderer = new HashMap();

    private Image m_backgroundImage;
    // Rendering bounds
    private Rectangle m_renderingBounds;
    private GameEngine m_owner;

    /**
     * Returning false once ALLBITS is set tells AWT no more updates are needed. Until then it
     * keeps reporting progress.
     */
    class WaitUntilFullyLoadedImageObserver implements ImageObserver {
        public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
            if ((flags & ALLBITS) != 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * The engine supplies the value shown by printFrameRate.
     */
    public RenderingSystem(GameEngine engine) {
        m_owner = engine;
    }

    /**
     * Renders the model.
     * 
     * @param ctx the painting context
     * @param ticks the number of ticks passed since startup.
     */
    public void render(Graphics2D ctx, GameModel model, long ticks) {
        // Clear the background
        if (getBackgroundImage() != null) {
            // A background image replaces the grey clear.
            renderBackground(ctx);
        } else {
            clearBackground(ctx);
        }
        // Render all the game objects currently registered by the model
        Iterator objectIter = model.getGameObjects().iterator();
        while (objectIter.hasNext()) {
            GameObject obj = (GameObject) objectIter.next();
            // Every object in the model needs a renderer registered through setRenderer. Otherwise
            // this is null and render throws NullPointerException. Objects are drawn in list
            // order, which is ascending z.
            GameObjectRenderer renderer = (GameObjectRenderer) m_object2Renderer.get(obj);
            renderer.render(obj, ctx, ticks);
        }
    }

    private void renderBackground(Graphics2D ctx) {
        ctx.drawImage(m_backgroundImage, 0, 0, null);
    }

    /**
     * Sets the renderer for a give object.
     * 
     * @param obj the object to render.
     * @param rend the renderer to use.
     */
    public void setRenderer(GameObject obj, GameObjectRenderer rend) {
        // Keyed by the object itself. GameObject defines no equals or hashCode, so each instance
        // gets its own entry.
        m_object2Renderer.put(obj, rend);
    }

    /**
     * @return Returns the backgroundImage.
     */
    public Image getBackgroundImage() {
        return m_backgroundImage;
    }

    /**
     * @param backgroundImage The backgroundImage to set.
     */
    public void setBackgroundImage(Image backgroundImage) {
        m_backgroundImage = backgroundImage;
    }

    /**
     * Clears the background with the default (neutral) gray color.
     * 
     * @param g the rendering context whose background we want to clear.
     */
    public void clearBackground(Graphics g) {
        g.setColor(Color.LIGHT_GRAY);
        // The rendering bounds must be set before this is called.
        g.fillRect(0, 0, m_renderingBounds.width, m_renderingBounds.height);
    }

    /**
     * @return the size/bounds of the rendering area.
     */
    public Rectangle getRenderingBounds() {
        return m_renderingBounds;
    }

    /**
     * Sets the size/bounds of the rendering area.
     * 
     * @param renderingBounds the bounds of the screen area we should render to.
     */
    public void setRenderingBounds(Rectangle renderingBounds) {
        m_renderingBounds = renderingBounds;
    }

    /**
     * Prints the framerate to the rendering context.
     * 
     * @param g the rendering context to print the framerate in.
     */
    public void printFrameRate(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        String frameRate = new StringBuffer(FRAMERATE_PREFIX).append(m_owner.getCurrentFrameRate()).toString();
        Rectangle2D bounds = fm.getStringBounds(frameRate, g);
        // The baseline is placed at the text height so the text fits below the top edge.
        g.drawString(frameRate, 0, (int) bounds.getHeight());
    }

    public synchronized void loadBackgroundImage(URL a_url) {
        // Load the background image and scale it to the rendering bounds
        m_backgroundImage = new ImageIcon(a_url).getImage();

        // ImageIcon reports width -1 when loading fails. That case is stored as no background, so
        // render falls back to clearing.
        if (m_backgroundImage == null || m_backgroundImage.getWidth(null) <= 0) {
            m_backgroundImage = null;
        } else {
            // Scaled to the bounds at load time. Changing the bounds later does not rescale the
            // image, and the bounds must already be set here.
            m_backgroundImage = m_backgroundImage.getScaledInstance((int) m_renderingBounds.getWidth(), (int) m_renderingBounds.getHeight(),
                    Image.SCALE_FAST);
            // Asking for the width with an observer starts producing the scaled image. The call
            // returns at once.
            m_backgroundImage.getWidth(new WaitUntilFullyLoadedImageObserver());
        }
    }
}
