package se.pellaza.bontz4j.engine;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferStrategy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import se.pellaza.bontz4j.behaviour.DefaultBehaviour;
import se.pellaza.bontz4j.model.CharacterGameObject;
import se.pellaza.bontz4j.model.GameModel;
import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.ModelBehaviour;
import se.pellaza.bontz4j.model.Orientation;
import se.pellaza.bontz4j.model.Position;
import se.pellaza.bontz4j.rendering.GameObjectRenderer;
import se.pellaza.bontz4j.rendering.MovingSpriteRenderer;
import se.pellaza.bontz4j.rendering.RenderingSystem;
import se.pellaza.bontz4j.resource.ResourceReader;
import se.pellaza.bontz4j.sound.SoundSystem;
import se.pellaza.bontz4j.xml.XMLEnabled;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * The main game engine.
 */
public class GameEngine implements XMLEnabled {

  /**
   * The level setting key.
   */
  public static final String SETTING_KEY_LEVEL = "level";

  /**
   * The current level setting key. This key will decide what level to actually
   * load.
   */
  public static final String SETTING_KEY_CURRENT_LEVEL = "current_level";

  /**
   * The default level to load. Used if nothing else has been specified.
   */
  public static final String DEFAULT_LEVEL = "levels/test/level.xml";

  /**
   * The user's object, e.g. the hero (ferguson!) in bontz. This object has special meaning since we will
   * follow it around the level in various ways.
   */
  private CharacterGameObject m_userObject;

  /**
   * The input manager.
   */
  private BontzInputManager m_inputManager = new BontzInputManager();

  /**
   * The rendering system.
   */
  private RenderingSystem m_renderingSystem;

  /**
   * The sound system.
   */
  private SoundSystem m_soundSystem = new SoundSystem();

  /**
   * The current level that we are loading from.
   */
  private Document m_level;

  /**
   * The world that contains all game objects.
   */
  private GameModel m_world;

  private long m_startTime;

  private Frame m_targetFrame;

  /**
   * Ring of the last four frame times, used by getCurrentFrameRate.
   */
  private static final int N_RT_ENTRIES = 4;
  private long[] m_renderingTimes = new long[N_RT_ENTRIES];

  public GameEngine() {
    m_renderingSystem = new RenderingSystem(this);
  }

  /**
   * Gets the user object.
   * 
   * @return the userObject.
   */
  public CharacterGameObject getUserObject() {
    return m_userObject;
  }

  /**
   * Sets the user object. Will be used by the engine as the object that the
   * user is in control of.
   * 
   * @param userObject
   *          the userObject to set.
   */
  public void setUserObject(CharacterGameObject userObject) {
    m_userObject = userObject;
  }

  /**
   * Gets the input manager.
   * 
   * @return the inputManager.
   */
  public BontzInputManager getInputManager() {
    return m_inputManager;
  }

  /**
   * Gets the rendering system.
   * 
   * @return the renderingSystem.
   */
  public RenderingSystem getRenderingSystem() {
    return m_renderingSystem;
  }

  /**
   * Sets the rendering system.
   * 
   * @param renderingSystem
   *          the renderingSystem to set.
   */
  public void setRenderingSystem(RenderingSystem renderingSystem) {
    m_renderingSystem = renderingSystem;
  }

  /**
   * Gets the sound system.
   * 
   * @return the soundSystem.
   */
  public SoundSystem getSoundSystem() {
    return m_soundSystem;
  }

  /**
   * Sets the sound system. Will be used as the main sound system.
   * 
   * @param soundSystem
   *          the soundSystem to set.
   */
  public void setSoundSystem(SoundSystem soundSystem) {
    m_soundSystem = soundSystem;
  }

  /**
   * Enters the main game loop will be run until the game is over, i.e. until
   * the user presses 'q'.
   * 
   * @param targetFrame
   *          the frame that should receive the rendering images.
   */
  public void enterGameLoop(Frame targetFrame) {
    int currentRTEntry = 0;
    m_targetFrame = targetFrame;
    // Must happen before createNewWorld. XML positions and the hero's start point are derived from
    // the frame and rendering bounds.
    getRenderingSystem().setRenderingBounds(m_targetFrame.getBounds()); // Make sure that the rendering bounds are OK!
    createNewWorld();

    System.out.println("\nRendering test. Press q to quit!");

    // Two buffers: draw to the back one, then show() flips it.
    targetFrame.createBufferStrategy(2);
    long lastFrameRenderingTime = 0;

    long startTime = 0;
    // Set after the world is built, so tick 0 is the start of the loop.
    m_startTime = System.currentTimeMillis();

    // A music failure is only printed; the game still runs without music.
    try {
      getSoundSystem().playBackgroundMusic();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Never leaves by itself; the quit action ends the process with System.exit.
    while (true) {
      startTime = System.currentTimeMillis();
      // Absolute ticks since loop start, not per-frame ticks. Every action and update receives
      // this count.
      long ticks = getTicks(m_startTime, startTime);

      BufferStrategy bufferStrategy = m_targetFrame.getBufferStrategy();
      if (bufferStrategy.contentsLost() && !bufferStrategy.contentsRestored()) {
        // Ok, we'll skip this cycle
        continue;
      }
      Graphics g = bufferStrategy.getDrawGraphics();

      // Time to perform the rendering business!
      getInputManager().checkInput(ticks);

      // Update the expected time for the last movement. This is used
      // in the user object movement routines.
      getUserObject().setTimeForLastMovementCheck(ticks);

      m_world.update(ticks);

      getRenderingSystem().render((Graphics2D) g, m_world, ticks);

      getRenderingSystem().printFrameRate(g);

      bufferStrategy.show();

      g.dispose();

      lastFrameRenderingTime = System.currentTimeMillis() - startTime;
      // The index wraps modulo 4, e.g. frame 5 writes slot 1.
      m_renderingTimes[((currentRTEntry++) % N_RT_ENTRIES)] = lastFrameRenderingTime;
      Thread.yield();
    }
  }

  /**
   * Get the current Level.
   * 
   * @return the level.
   */
  public Document getLevel() {
    return m_level;
  }

  /**
   * Sets the level document. Make sure that you get the XML from the
   * resource/CLASSPATH. This document will be parsed and an object model will
   * be built from this XML data.
   * 
   * @param a_level
   *          the level to set.
   */
  public void setLevel(Document a_level) {
    this.m_level = a_level;
  }

  private void createNewWorld() {
    System.out.println("Creating world...");
    m_world = new GameModel();

    // Placed at 2/3 of the width and 4/5 of the height. On 1024x768 that is (682, 614).
    CharacterGameObject ferguson = createCharacterSpriteObject(
        "sprites/hero/furgason/walking/info.xml", new Position(
            (this.m_targetFrame.getWidth()* 2) / 3, (this.m_targetFrame.getHeight()* 4) / 5, 99.0F), Orientation.NORTH);
    setUserObject( ferguson );

    // Counts only the hero; the XML game objects are added later in this method.
    System.out.println("...world created with " + m_world.getGameObjects().size() + " object(s)!");
    
    // Register movement actions
    getInputManager().registerAction(BontzInputManager.UP, new InputAction() {
      public void doAction(long ticks) {
        getUserObject().setOrientation(Orientation.NORTH);
        getUserObject().getPosition().setY(getUserObject().getPosition().getY() - getUserObject().moveDistance(ticks));
      }
    });

    getInputManager().registerAction(BontzInputManager.DOWN, new InputAction() {
      public void doAction(long ticks) {
        getUserObject().setOrientation(Orientation.SOUTH);
        getUserObject().getPosition().setY(getUserObject().getPosition().getY() + getUserObject().moveDistance(ticks));
      }
    });

    getInputManager().registerAction(BontzInputManager.LEFT, new InputAction() {
      public void doAction(long ticks) {
        getUserObject().setOrientation(Orientation.WEST);
        getUserObject().getPosition().setX(getUserObject().getPosition().getX() - getUserObject().moveDistance(ticks));
      }
    });

    getInputManager().registerAction(BontzInputManager.RIGHT,
        new InputAction() {
          public void doAction(long ticks) {
            getUserObject().setOrientation(Orientation.EAST);
            getUserObject().getPosition().setX(
                getUserObject().getPosition().getX()
                    + getUserObject().moveDistance(ticks));
          }
        });

    getInputManager().registerAction(BontzInputManager.DOWN_RIGHT,
        new InputAction() {
          public void doAction(long ticks) {
            getUserObject().setOrientation(Orientation.SOUTH_EAST);
            // Each axis moves the straight distance over the square root of 2, so a diagonal step
            // is as long as a straight one.
            float distance = getUserObject().moveDistance(ticks) / (float)Math.sqrt(2);
            getUserObject().getPosition().setX(
                getUserObject().getPosition().getX()
                    + distance);
            getUserObject().getPosition().setY(
                getUserObject().getPosition().getY()
                    + distance);
          }
        });
    
    getInputManager().registerAction(BontzInputManager.DOWN_LEFT,
        new InputAction() {
          public void doAction(long ticks) {
            getUserObject().setOrientation(Orientation.SOUTH_WEST);
            float distance = getUserObject().moveDistance(ticks) / (float)Math.sqrt(2);
            getUserObject().getPosition().setX(
                getUserObject().getPosition().getX()
                    - distance);
            getUserObject().getPosition().setY(
                getUserObject().getPosition().getY()
                    + distance);
          }
        });

    getInputManager().registerAction(BontzInputManager.UP_LEFT,
        new InputAction() {
          public void doAction(long ticks) {
            getUserObject().setOrientation(Orientation.NORTH_WEST);
            float distance = getUserObject().moveDistance(ticks) / (float)Math.sqrt(2);
            getUserObject().getPosition().setX(
                getUserObject().getPosition().getX()
                    - distance);
            getUserObject().getPosition().setY(
                getUserObject().getPosition().getY()
                    - distance);
          }
        });

    getInputManager().registerAction(BontzInputManager.UP_RIGHT,
        new InputAction() {
          public void doAction(long ticks) {
            getUserObject().setOrientation(Orientation.NORTH_EAST);
            float distance = getUserObject().moveDistance(ticks) / (float)Math.sqrt(2);
            getUserObject().getPosition().setX(
                getUserObject().getPosition().getX()
                    + distance);
            getUserObject().getPosition().setY(
                getUserObject().getPosition().getY()
                    - distance);
          }
        });

    // Needs a level already set through loadFromXml or setLevel.
    Element settingRoot = getLevel().getDocumentElement();
    String name = XmlToolkit.getSetting(settingRoot, "name", "<unknown>");

    System.out.println("[Engine] Setting up level " + name);

    // Load the background image
    getRenderingSystem().loadBackgroundImage( ResourceReader.getResourceAsURL(
        XmlToolkit.getSetting(settingRoot, "background", "")));
    
    // Load the background music.
    getSoundSystem().setBackgroundMusic( XmlToolkit.getSetting(settingRoot, "background_music", "") );
    

    // Setup the world
    Element worldRoot = (Element) XmlToolkit.getChildByTag(settingRoot, "world");

    Node[] gameObjects = XmlToolkit.getChildrenByTag(worldRoot, "game_object");
    // A world with no game_object entries still keeps the hero.
    if (gameObjects == null) {
      return;
    }

    for (int i = 0; i < gameObjects.length; i++) {
      // A game object whose class failed to instantiate comes back as null and is still added.
      m_world.addGameObject(createGameObjectFromXML((Element) gameObjects[i]));
    }
    
  }

  private GameObject createGameObjectFromXML(Element element) {
    // Without "class", a plain GameObject is created.
    String clazz = XmlToolkit.getSetting(element, "class", null);
    GameObject gObject = null;
    if (clazz == null) {
      gObject = new GameObject();
    } else {
      // We have a class, try to create a new class instance
      try {
        // The class needs a public no-arg constructor and must be a GameObject. A cast failure is
        // caught like any other exception.
        Class cl = Class.forName(clazz);
        gObject = (GameObject) cl.newInstance();
      } catch (Exception e) {
        System.err
            .println("Failed to instantiate class "
                + clazz
                + ". Please check the settings file.");
        e.printStackTrace();
      }
    }

    if (gObject == null ) {
      return null;
    }
    
    // Behaviour time!!
    initializeBehaviourFromXml(element, gObject);

    // Hm... now we need a renderer
    initializeRendererFromXml(element, gObject);

    // Orientation and position are set after behaviour and renderer. loadFromXml runs last, so it
    // sees and may override all of them.
    gObject.setOrientation(Orientation.getFromString(XmlToolkit
        .getSetting(element, "orientation", "north")));
    // The position is interpreted against the current rendering bounds.
    gObject.setPosition(Position.createPositionFromXml((Element) XmlToolkit
        .getChildByTag(element, "position"), getRenderingSystem()
        .getRenderingBounds()));

    gObject.loadFromXml(element);

    return gObject;
  }

  private void initializeBehaviourFromXml(Element element, GameObject gObject) {
    if (XmlToolkit.getChildByTag(element, "behaviour") != null) {
      // We do have a behaviour
      Element behaviourElement = (Element) XmlToolkit.getChildByTag(element,
          "behaviour");
      ModelBehaviour behaviour = null;
      String bClazz = XmlToolkit
          .getSetting(behaviourElement, "class", null);
      // A behaviour element without "class" gets DefaultBehaviour and skips loadFromXml.
      if (bClazz == null) {
        behaviour = new DefaultBehaviour();
      } else {
        try {
          Class cl = Class.forName(bClazz);
          behaviour = (ModelBehaviour) cl
              .newInstance();
        } catch (Exception e) {
          System.err
              .println("Failed to instantiate behaviour class "
                  + bClazz
                  + ". Please check the settings file.");
          behaviour = null; // Make sure we are null here...
        }
        if (behaviour != null) {
          behaviour.loadFromXml(behaviourElement);
        }
      }
      gObject.setBehaviour(behaviour);
    }
  }

  private void initializeRendererFromXml(Element element, GameObject gObject) {
    // A renderer element is optional. If present, a missing or failing class throws
    // IllegalArgumentException and aborts world creation.
    if (XmlToolkit.getChildByTag(element, "renderer") != null) {
      // We do have a renderer
      Element rendererElement = (Element) XmlToolkit.getChildByTag(element,
          "renderer");
      GameObjectRenderer renderer = null;
      String rClazz = XmlToolkit.getSetting(rendererElement, "class", null);
      if (rClazz == null) {
        throw new IllegalArgumentException("You MUST specify a valid renderer!"); 
      } else {
        try {
          Class cl = Class.forName(rClazz);
          renderer = (GameObjectRenderer) cl.newInstance();
        } catch (Exception e) {
          System.err
              .println("Failed to instantiate renderer class "
                  + rClazz
                  + ". Please check the settings file.");
          throw new IllegalArgumentException("You MUST specify a valid renderer!"); 
        }
        renderer.loadFromXml(rendererElement );
        getRenderingSystem().setRenderer(gObject, renderer);
      }
    }
  }

  /**
   * Creates a new character sprite object
   * 
   * @param a_spriteName
   *          the name of the object to be created
   * @param pos
   *          the actual position
   * @param o
   *          the orientation
   * @return the character sprite object
   */
  private CharacterGameObject createCharacterSpriteObject(String a_spriteName,
      Position pos, Orientation o) {
    CharacterGameObject gameObject = new CharacterGameObject();
    gameObject.setPosition(pos);
    gameObject.setOrientation(o);
    // Fixed start speed for the hero. XML objects get theirs from their own loadFromXml.
    gameObject.setSpeed(2.0F);

    gameObject.setBehaviour(new DefaultBehaviour());
    MovingSpriteRenderer movingSpriteRenderer = new MovingSpriteRenderer(
        a_spriteName);
    getRenderingSystem().setRenderer(gameObject, movingSpriteRenderer);
    // Added to the world here, so the hero precedes every XML object.
    m_world.addGameObject(gameObject);
    return gameObject;
  }

  /**
   * Given two system times, given in milliseconds, this method will return a
   * long value representing a number of ticks between these two system times.
   * Each tick represents 25 ms.
   * 
   * @param startTime
   *          the start time in system clock millis
   * @param endTime
   *          the end time in system clock millis
   * @return a long value representing the number of ticks between the two
   *         system times.
   */
  public final static long getTicks(long startTime, long endTime) {
    // 40 ticks per second; integer division truncates, e.g. 49 ms gives 1 tick and 1000 ms gives
    // 40.
    return (endTime - startTime) / 25L; // We have 25 ms intervals between ticks!
  }

  /**
   * Get the start time in system clock millis.
   * 
   * @return the startTime.
   */
  public long getStartTime() {
    return m_startTime;
  }

  /**
   * Get the target frame. This frame is used for receiving rendering operations
   * in double buffered mode.
   * 
   * @return the targetFrame.
   */
  public Frame getTargetFrame() {
    return m_targetFrame;
  }

  /**
   * Sets the target frame. This frame will be used as target for rendering
   * operations.
   * 
   * @param targetFrame
   *          the targetFrame to set.
   */
  public void setTargetFrame(Frame targetFrame) {
    this.m_targetFrame = targetFrame;
  }

  /**
   * Get the current frame rate.
   * 
   * @return the current number of frames per seconds
   */
  public int getCurrentFrameRate() {
    double averageRenderingTime = 0;

    // Until four frames have run, unfilled zero slots lower the average and raise the rate.
    for (int i = 0; i < m_renderingTimes.length; i++) {
      averageRenderingTime += m_renderingTimes[i];
    }
    averageRenderingTime /= m_renderingTimes.length;

    // E.g. times 20, 20, 25, 35 ms average to 25 ms, giving 40 fps. An average of 0 reports 0
    // rather than dividing by zero.
    return (int) (averageRenderingTime > 0 ? 1000 / averageRenderingTime : 0);
  }

  /**
   * {@inheritDoc} Load settings for the engine.
   * 
   * @see se.pellaza.bontz4j.xml.XMLEnabled#loadFromXml(org.w3c.dom.Element)
   */
  public void loadFromXml(Element element) {
    Element level = (Element) XmlToolkit.getChildByTag(element, SETTING_KEY_LEVEL);
    // DEFAULT_LEVEL is used when no current_level setting is given.
    String lvl = XmlToolkit.getSetting(level, SETTING_KEY_CURRENT_LEVEL, DEFAULT_LEVEL);
    setLevel( XmlToolkit.readXMLDocument(ResourceReader.getResourceAsInputStream(lvl)));
  }

  /**
   * {@inheritDoc}
   * 
   * @see se.pellaza.bontz4j.xml.XMLEnabled#saveToXml(org.w3c.dom.Element)
   */
  public void saveToXml(Element element) {
    
  }
}
