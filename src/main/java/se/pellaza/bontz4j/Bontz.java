/*
 * Starts the game: main takes the default screen device, remembers its current display mode, reads
 * settings.xml, then shows an undecorated full-screen frame and hands it to the GameEngine's loop.
 * Settings supply a comma-separated display mode under the graphics element and pass the engine
 * element on to the engine. One shared instance, reached through getInstance, holds the frame, the
 * engine and the chosen mode. When the loop returns or throws, the old mode is restored where the
 * device allows it and full-screen is released.
 */
package se.pellaza.bontz4j;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import se.pellaza.bontz4j.engine.GameEngine;
import se.pellaza.bontz4j.resource.ResourceReader;
import se.pellaza.bontz4j.xml.XMLEnabled;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * The main entry class for Bontz 4j.
 */
public class Bontz implements XMLEnabled {

  /**
   * The settings key for graphics settings.
   */
  public static final String SETTING_KEY_GRAPHICS = "graphics";

  /**
   * The settings key for game engine settings.
   */
  public static final String SETTING_KEY_ENGINE = "engine";

  /**
   * The settings key for graphics display mode.
   */
  public static final String SETTING_KEY_DISPLAY_MODE = "display_mode";

  private static final String SETTINGS_FILE = "settings.xml";

  private static final Color[] TEST_COLORS = { Color.BLUE, Color.RED };

  private static final DisplayMode DEFAULT_DISPLAY_MODE =
      new DisplayMode(1024, 768, 32, DisplayMode.REFRESH_RATE_UNKNOWN);

  /**
   * The single instance is built when the class loads, so its GameEngine and everything that
   * engine constructs exist before main runs.
   */
  private static final Bontz m_instance = new Bontz();

  private Frame m_bontzFrame;

  private GameEngine m_engine = new GameEngine();

  private DisplayMode m_displayMode = DEFAULT_DISPLAY_MODE;

  public void chooseBestDisplayMode(GraphicsDevice device) {
    if (m_displayMode != null) {
      device.setDisplayMode(m_displayMode);
    } else {
      device.setDisplayMode(DEFAULT_DISPLAY_MODE);
    }
  }

  public static void main(String[] args) {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();

    DisplayMode oldDisplayMode = device.getDisplayMode();
    // Must run before setupUI, which sizes the frame from m_displayMode.
    m_instance.loadSettings();
    try {
      m_instance.setupUI(device);
      m_instance.enterGameLoop();
    } finally {
      if (device.isDisplayChangeSupported()) {
        device.setDisplayMode(oldDisplayMode);
      }
      device.setFullScreenWindow(null);
    }
  }

  private void setupUI(GraphicsDevice device) {
    m_bontzFrame = new Frame(device.getDefaultConfiguration());

    m_bontzFrame.setUndecorated(true);
    m_bontzFrame.setIgnoreRepaint(true);
    device.setFullScreenWindow(m_bontzFrame);
    if (device.isDisplayChangeSupported()) {
      chooseBestDisplayMode(device);
    }

    // The frame takes the configured size even when the device could not switch modes.
    m_bontzFrame.setSize(m_displayMode.getWidth(), m_displayMode.getHeight());
  }

  private void enterGameLoop() {
    m_engine.enterGameLoop(m_bontzFrame);
  }

  public void loadSettings() {
    Document doc =
        XmlToolkit.readXMLDocument(ResourceReader
            .getResourceAsInputStream(SETTINGS_FILE));
    // Without a settings document the default 1024x768x32 mode stays and the engine loads nothing.
    if (doc != null) {
      loadFromXml(doc.getDocumentElement());
    }
  }

  public void loadFromXml(Element element) {
    Node gfx = XmlToolkit.getChildByTag(element, SETTING_KEY_GRAPHICS);
    StringTokenizer strTok =
        new StringTokenizer(XmlToolkit.getSetting(gfx, SETTING_KEY_DISPLAY_MODE, "1024,768,32,0"),
            ",", false);
    // Tokens fill width, height, bit depth and refresh rate in order, e.g. "1280,1024,32,60";
    // missing trailing values stay 0.
    int[] dsp = new int[4];
    int i = 0;
    while (strTok.hasMoreTokens()) {
      dsp[i++] = Integer.parseInt(strTok.nextToken());
    }
    m_displayMode = new DisplayMode(dsp[0], dsp[1], dsp[2], dsp[3]);

    m_engine.loadFromXml((Element) XmlToolkit.getChildByTag(element, SETTING_KEY_ENGINE));
  }

  public void saveToXml(Element element) {
  }

  public GameEngine getEngine() {
    return m_engine;
  }

  public final static Bontz getInstance() {
    return m_instance;
  }

}
