/*
 * Draws each renderer into an off-screen white image and reads single pixels, comparing colours
 * without alpha. Sprite frames come from descriptor resources loaded by path.
 */
package se.pellaza.bontz4j.rendering;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import se.pellaza.bontz4j.model.GameObject;
import se.pellaza.bontz4j.model.LineGameObject;
import se.pellaza.bontz4j.model.Orientation;
import se.pellaza.bontz4j.model.Position;

/**
 * What the renderers draw: line end points and the sprite frames.
 */
public class RenderingTest {

	private static final int WHITE = 0xffffff;

	/**
	 * A fresh 200 by 100 white image for each call keeps earlier draws out of the reading.
	 */
	private static int pixel(GameObjectRenderer renderer, GameObject obj, long ticks, int x, int y) {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 100);
		renderer.render(obj, g, ticks);
		g.dispose();
		return image.getRGB(x, y) & 0xffffff;
	}

	@Test
	public void lineIsCentredOnItsPositionAndTwiceItsRadiusLong() {
		// Radius 10 at (100, 50): at angle 0 the ends are at x 90 and 110, both black, and one
		// pixel beyond each end is white. At π/2 the ends move to y 40 and 60.
		LineGameObject line = new LineGameObject(10.0);
		line.setPosition(new Position(100, 50));
		LineRenderer renderer = LineRenderer.getInstance();
		assertEquals(0, pixel(renderer, line, 0, 110, 50));
		assertEquals(0, pixel(renderer, line, 0, 90, 50));
		assertEquals(WHITE, pixel(renderer, line, 0, 111, 50));
		assertEquals(WHITE, pixel(renderer, line, 0, 89, 50));

		line.setAngle(Math.PI / 2);
		assertEquals(0, pixel(renderer, line, 0, 100, 60));
		assertEquals(0, pixel(renderer, line, 0, 100, 40));
		// Once the line is vertical, the old horizontal end point stays white.
		assertEquals(WHITE, pixel(renderer, line, 0, 110, 50));
	}

	@Test
	public void spriteShowsEachFrameForItsFlipInterval() {
		SpriteRenderer fish = new SpriteRenderer("sprites/npc/flopfish/chunkyfish/info.xml");
		GameObject obj = new GameObject();
		obj.setPosition(new Position(50, 50));
		// The colour changes between ticks 9 and 10 and changes back at 20, so each frame lasts 10
		// ticks.
		assertEquals(0xff8000, pixel(fish, obj, 9, 50, 50));
		assertEquals(0xffe000, pixel(fish, obj, 10, 50, 50));
		assertEquals(0xffe000, pixel(fish, obj, 19, 50, 50));
		assertEquals(0xff8000, pixel(fish, obj, 20, 50, 50));
	}

	@Test
	public void movingSpriteTakesTheNextFrameEveryFourPixelsInItsOrientation() {
		MovingSpriteRenderer hero = new MovingSpriteRenderer("sprites/hero/furgason/walking/info.xml");
		GameObject obj = new GameObject();
		obj.setOrientation(Orientation.NORTH);
		obj.setPosition(new Position(50, 50));
		// Facing north, x 50 and 53 show the first colour, 54 the second and 58 the first again,
		// so the frame steps every four pixels moved.
		assertEquals(0xc00000, pixel(hero, obj, 0, 50, 50));
		obj.getPosition().setX(53);
		assertEquals(0xc00000, pixel(hero, obj, 0, 50, 50));
		obj.getPosition().setX(54);
		assertEquals(0xff4040, pixel(hero, obj, 0, 50, 50));
		obj.getPosition().setX(58);
		assertEquals(0xc00000, pixel(hero, obj, 0, 50, 50));
		obj.setOrientation(Orientation.WEST);
		// Turning west switches to that orientation's images without moving.
		assertEquals(0xc0c000, pixel(hero, obj, 0, 50, 50));
	}

	@Test
	public void movingSpriteFallsBackForOrientationsWithoutImages() {
		// The object faces west in both cases, so each renderer must fall back.
		GameObject obj = new GameObject();
		obj.setOrientation(Orientation.WEST);
		obj.setPosition(new Position(50, 50));
		// Directions missing from a descriptor take the images of the first one loaded, north.
		MovingSpriteRenderer northOnly = new MovingSpriteRenderer("sprites/hero/furgason/walking/north-only.xml");
		assertEquals(0xc00000, pixel(northOnly, obj, 0, 50, 50));
		// With no compass images at all, the images for no orientation are drawn.
		MovingSpriteRenderer noneOnly = new MovingSpriteRenderer("sprites/npc/flopfish/chunkyfish/moving.xml");
		assertEquals(0xff8000, pixel(noneOnly, obj, 0, 50, 50));
	}
}
