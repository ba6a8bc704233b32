package se.pellaza.bontz4j.behaviour;

import org.w3c.dom.Element;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.ModelBehaviour;

/**
 * The default behaviour implementation.
 */
public class DefaultBehaviour implements ModelBehaviour {

  /**
   * Do nothing.
   * 
   * @see se.pellaza.bontz4j.model.ModelBehaviour#update(se.pellaza.bontz4j.model.GameObject, long)
   */
  public void update(GameObject obj, long ticks) {
    // Do nothing

  }

  /**
   * {@inheritDoc} Nothing to load.
   * 
   * @see se.pellaza.bontz4j.model.ModelBehaviour#loadFromXml(org.w3c.dom.Element)
   */
  public void loadFromXml(Element n) {
    // Nothing to load
  }

  /**
   * {@inheritDoc} Nothing to save.
   * 
   * @see se.pellaza.bontz4j.model.ModelBehaviour#saveToXml(org.w3c.dom.Element)
   */
  public void saveToXml(Element n) {
    // Nothing to save.
  }

}
