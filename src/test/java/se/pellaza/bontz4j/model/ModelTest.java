/*
 * Checks model rules directly, with no window: position parsing from XML, z ordering in the model,
 * line rotation and orientation lookup by name.
 */
package se.pellaza.bontz4j.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Element;

import se.pellaza.bontz4j.behaviour.LineRotatorBehaviour;
import se.pellaza.bontz4j.xml.XmlToolkit;

/**
 * The rules of positions, z order, orientations and the rotating line.
 */
public class ModelTest {

	/**
	 * Parses the string as a whole document and returns its root element.
	 */
	private static Element element(String xml) {
		return XmlToolkit.readXMLDocument(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
	}

	private static GameObject objectAt(float z) {
		GameObject obj = new GameObject();
		obj.setPosition(new Position(0, 0, z));
		return obj;
	}

	@Test
	public void positionIsRelativeToTheBoundsOrAbsoluteAndZIsNotScaled() {
		Rectangle bounds = new Rectangle(0, 0, 800, 600);
		// Relative values scale by the bounds: 0.5 × 800 = 400 and 0.25 × 600 = 150, while z stays
		// 3.
		Position relative = Position.createPositionFromXml(element("<position type=\"relative\">0.5, 0.25, 3</position>"), bounds);
		assertEquals(400.0F, relative.getX(), 0.0F);
		assertEquals(150.0F, relative.getY(), 0.0F);
		assertEquals(3.0F, relative.getZ(), 0.0F);

		// Without a type the values are used as given, and a missing z becomes 0.
		Position absolute = Position.createPositionFromXml(element("<position>0.5,0.25</position>"), bounds);
		assertEquals(0.5F, absolute.getX(), 0.0F);
		assertEquals(0.25F, absolute.getY(), 0.0F);
		assertEquals(0.0F, absolute.getZ(), 0.0F);
	}

	@Test
	public void lowerZComesFirstTilesAtTheBottomAndTiesKeepTheirOrder() {
		// Added as high, low, tie, tile. The tile's z becomes -1, so it comes first; low (0)
		// precedes high (5); and tie, equal to high, stays after it.
		GameModel model = new GameModel();
		GameObject high = objectAt(5);
		GameObject low = objectAt(0);
		GameObject tie = objectAt(5);
		TileObject tile = new TileObject();
		tile.setPosition(new Position(0, 0, 3));
		model.addGameObject(high);
		model.addGameObject(low);
		model.addGameObject(tie);
		model.addGameObject(tile);

		assertEquals(-1.0F, tile.getPosition().getZ(), 0.0F);
		assertEquals(Arrays.asList(new Object[] { tile, low, high, tie }), model.getGameObjects());
	}

	@Test
	public void lineRotatorTurnsWithTicksAndSpeedAndWrapsAtAFullTurn() {
		// At speed 2.0 the angle is 1.0 after 200 ticks and 8.0 at 1600, which wraps once by 2π to
		// about 1.717.
		LineRotatorBehaviour rotator = new LineRotatorBehaviour(2.0);
		LineGameObject line = new LineGameObject(10.0);
		rotator.update(line, 200);
		assertEquals(1.0, line.getAngle(), 1e-9);
		rotator.update(line, 1600);
		assertEquals(8.0 - 2 * Math.PI, line.getAngle(), 1e-9);
		try {
			rotator.update(new GameObject(), 1);
			fail("rotated a game object that is not a line");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void orientationFromStringMatchesExactNamesAndOtherwiseIsNorth() {
		// Names match exactly and by value, not identity; null, unknown names and other casings
		// give NORTH.
		assertSame(Orientation.SOUTH_WEST, Orientation.getFromString("southwest"));
		assertSame(Orientation.EAST, Orientation.getFromString(new String("east")));
		assertSame(Orientation.NORTH, Orientation.getFromString(null));
		assertSame(Orientation.NORTH, Orientation.getFromString("none"));
		assertSame(Orientation.NORTH, Orientation.getFromString("West"));
	}
}
