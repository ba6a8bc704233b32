/*
 * Contract for objects that load and save state through DOM elements.
 */
package se.pellaza.bontz4j.xml;

import org.w3c.dom.Element;

public interface XMLEnabled {
	public void loadFromXml(Element n);

	public void saveToXml(Element n);
}
