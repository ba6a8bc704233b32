package se.pellaza.bontz4j.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collection of useful functions for XML handling. Use these methods instead of
 * those otherwise present on the Element object for less spagetti-code ;)
 */
public class XmlToolkit {
	/**
	 * Hidden constructor
	 */
	private XmlToolkit() {
	}

	/**
	 * Creates an XML Document out of a given inputstream.
	 * 
	 * @param in
	 *            Stream containing a valid XML document.
	 * @return Document (null or empty document if an error occured)
	 */
	public static Document readXMLDocument(InputStream in) {
		// Stays null only if the parser cannot be configured. A parse failure instead yields a new
		// empty document, whose getDocumentElement() returns null.
		Document resultingDocument = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		try {
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name is specific to Apache parsers. An unsupported feature throws
			// ParserConfigurationException, and the method then returns null.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			try {
				resultingDocument = builder.parse(in);
			} catch (Exception e) {
				System.out.println(e);
				resultingDocument = builder.newDocument();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return resultingDocument;
	}

	/**
	 * Saves an XML document to a file.
	 * 
	 * @param f
	 *            File to save the document to.
	 * @param doc
	 * @throws FileNotFoundException
	 */
	public static void saveXMLDocument(File f, Document doc)
			throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(f);
		saveXMLDocument(out, doc);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves an XML document to an Outputstream. It is highly suggested that the
	 * out parameter is buffered.
	 * 
	 * @param out
	 * @param doc
	 */
	public static void saveXMLDocument(OutputStream out, Document doc) {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try {
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(out);
			// A transformer without a stylesheet copies the document unchanged. Errors are
			// printed, not thrown.
			Transformer transformer = tFactory.newTransformer();
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Convinience call; gets the first Node that matches the given tag.
	 * 
	 * @param parent
	 *            Element to search in.
	 * @param tag
	 *            Tag to search for.
	 * @return null if not found.
	 */
	public static Node getChildByTag(Node parent, String tag) {
		// Only direct children are compared, by exact node name, in document order.
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (tag.equals(children.item(i).getNodeName())) {
				return children.item(i);
			}
		}
		return null;
	}

	/**
	 * Convinience call; gets all Nodes that matches the given tag. Does NOT
	 * recurse to children.
	 * 
	 * @param parent
	 *            Element to search in.
	 * @param tag
	 *            Tag to search for.
	 * @return an empty array if not found.
	 */
	public static Node[] getChildrenByTag(Node parent, String tag) {
		NodeList children = parent.getChildNodes();
		ArrayList list = new ArrayList();
		for (int i = 0; i < children.getLength(); i++) {
			if (tag.equals(children.item(i).getNodeName())) {
				list.add(children.item(i));
			}
		}

		Node[] retval = new Node[list.size()];
		return (Node[]) list.toArray(retval);
	}

	/**
	 * Convinience call; gets the first Node that matches the given tag and
	 * returns its value as a String. Useful for retriving configuration
	 * settings (e.g. getSetting(root,"prefix","#") will return the value stored
	 * inside the prefix tag inside the root element.)
	 * 
	 * @param parent
	 *            Element to search in.
	 * @param tag
	 *            Tag to search for.
	 * @param defaultValue
	 *            Default return value if a node is not found.
	 * @return Setting value, defaultValue if not found.
	 */
	public static String getSetting(Node parent, String tag, String defaultValue) {
		Node elm = getChildByTag(parent, tag);

		if (elm == null)
			return defaultValue;

		return getTextContent(elm);
	}

	/**
	 * Convinience call; gets all Nodes that matches the given tag and returns
	 * their values as Strings, each made by concatenating the text node
	 * siblings starting at the first child. The values are not trimmed.
	 * 
	 * @param parent
	 *            Element to search in.
	 * @param tag
	 *            Tag to search for.
	 * @param defaultValue
	 *            Not used.
	 * @return Setting values, an empty array if not found.
	 */
	public static String[] getSettings(Node parent, String tag,
			String defaultValue) {
		Node[] elms = getChildrenByTag(parent, tag);

		String[] retVal = new String[elms.length];

		for (int i = 0; i < elms.length; i++) {
			Node elm = elms[i];

			// Values are built only when the first child is text or there are no children. An
			// empty element gives "", and an entry whose first child is any other node type stays
			// null. Unlike getTextContent, values are not trimmed.
			Node text = elm.getFirstChild();

			StringBuffer result = new StringBuffer("");
			if (text == null || text.getNodeType() == Node.TEXT_NODE) {
				while (text != null) {
					result.append(text.getNodeValue());
					text = text.getNextSibling();
				}

				retVal[i] = result.toString();
			}
		}
		return retVal;
	}

	/**
	 * Convinience call; gets the first direct child of a_parent which has the
	 * tag a_tag and an attribute named a_attributeName whose value equals
	 * a_attributeValue.
	 * 
	 * @param a_parent
	 *            Parent node to search in. Example: <code>
	 * <foo>
	 * 	<example test="a">foovix</example>
	 * 	<example test="b">foo</example>
	 * 	<example test="c">vix</example>
	 * </foo
	 * 
	 * Call: getNode(fooElement,"example","test","b");
	 * Returns:
	 * 
	 * <example test="b">foo</example>
	 * 
	 * </code>
	 * @return null if not found.
	 */
	public static Node getNode(Node a_parent, String a_tag,
			String a_attributeName, String a_attributeValue) {
		Node[] elms = getChildrenByTag(a_parent, a_tag);

		for (int i = 0; i < elms.length; i++) {
			NamedNodeMap attrs = elms[i].getAttributes();
			Node attr = attrs.getNamedItem(a_attributeName);
			// The attribute value must match exactly, including case. Elements without the
			// attribute are skipped.
			if (attr != null && (attr.getNodeValue().equals(a_attributeValue)))
				return elms[i];
		}

		return null;
	}

	/**
	 * Takes an Elements first Text node and returns it as a string. Works a bit
	 * like Element.getTextContent() in 1.5, but create smaller, cleaner/simpler
	 * code. Can be used to replace statements of the format
	 * element.getFirstChild().getNodeValue()
	 * 
	 * @param elm
	 *            Element
	 * @return Text within that element, as a trimmed string.
	 */
	public static String getTextContent(Node elm) {
		Node text = elm.getFirstChild();

		StringBuffer result = new StringBuffer("");
		// An element whose first child is not text yields "".
		if (text == null || text.getNodeType() == Node.TEXT_NODE) {
			while (text != null) {
				result.append(text.getNodeValue());
				text = text.getNextSibling();
			}
		}

		// Trimming lets numeric settings such as "<width> 64 </width>" parse as 64.
		return result.toString().trim();
	}
}
