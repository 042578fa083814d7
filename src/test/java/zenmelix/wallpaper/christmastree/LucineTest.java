/*
 * Checks the lights Lucine draws on a 320 by 480 portrait screen. The tree triangle has its apex
 * at (160, 30) and its base from x 53 to x 267 at y 480. The wallpaper's static screen size,
 * triangle and assets are set before each Lucine is built. Lights are read from a RecordingCanvas,
 * where each light is one drawn shape or text and each halo is one bitmap. Shape and colour names
 * are checked against what gets drawn, and light-type codes against the alpha table read by
 * reflection.
 */
package zenmelix.wallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LucineTest {

	/**
	 * The allowed light colours as 24-bit RGB; colours() masks off the alpha byte before comparing
	 * against them.
	 */
	static final List<Integer> REAL_COLOURS = Arrays.asList(0xffffff, 0xff0000, 0x00ff00, 0xffff00,
			0xffd700, 0x0000ff, 0xc0c0c0);

	Lucine lucine;

	@Before
	public void portraitTree() {
		ChristmasWallpaper.asset = RuntimeEnvironment.getApplication().getAssets();
		ChristmasWallpaper.screenSizeW = 320;
		ChristmasWallpaper.screenSizeH = 480;
		ChristmasWallpaper.triangolo = new int[] {160, 30, 53, 480, 267, 480};
		lucine = new Lucine(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
		lucine.setNumber(50);
		lucine.setMaxFontType("M");
		lucine.initAlpha();
	}

	/** The lights as drawn, halos left out. */
	List<RecordingCanvas.Drawn> lights() {
		lucine.initLucine();
		RecordingCanvas canvas = new RecordingCanvas();
		lucine.drawLucine(canvas);
		// Dropping the halo bitmaps leaves exactly one record per light, so the count must equal
		// the 50 set by setNumber.
		canvas.drawn.removeIf(d -> d.what.equals("bitmap"));
		assertEquals(50, canvas.drawn.size());
		return canvas.drawn;
	}

	Set<String> shapes(String shape) {
		lucine.setShape(shape);
		Set<String> drawn = new HashSet<>();
		for (RecordingCanvas.Drawn d : lights())
			drawn.add(d.what);
		return drawn;
	}

	Set<Integer> colours(String colour) {
		lucine.setColor(colour);
		Set<Integer> drawn = new HashSet<>();
		for (RecordingCanvas.Drawn d : lights())
			drawn.add(d.color & 0xffffff);
		return drawn;
	}

	@Test
	public void shapeAndColourNamesPickWhatIsDrawn() {
		String[][] shapes = {{"Star", "*"}, {"Square Outline", "rect"}, {"Circle", "circle"}, {"Diamond", "D"},
				{"Heart", "g"}, {"Star5", "k"}, {"unknown", "k"}};
		for (String[] shape : shapes)
			assertEquals(shape[0], Set.of(shape[1]), shapes(shape[0]));
		assertTrue(shapes("Mixed").size() > 1);

		assertEquals(Set.of(0xffd700), colours("Golden"));
		assertEquals(Set.of(0xc0c0c0), colours("Silver"));
		for (String mixed : new String[] {"Multicolor", "unknown"}) {
			Set<Integer> drawn = colours(mixed);
			assertTrue(drawn.size() > 1);
			assertTrue(REAL_COLOURS.containsAll(drawn));
		}
	}

	@Test
	public void alphaPatterns() {
		lucine.setLightType("SF");
		int[] alpha = table();
		// SF repeats each alpha value twice; SS holds it for four entries, so index 6 shares the
		// value at index 4.
		for (int i = 0; i < 500; i += 2)
			assertEquals(alpha[i], alpha[i + 1]);

		lucine.setLightType("SS");
		alpha = table();
		for (int i = 0; i < 500; i++)
			assertEquals(alpha[i - i % 4], alpha[i]);

		lucine.setLightType("FF");
		alpha = table();
		// FF is a triangle wave with a period of 24: for i = 30, 30 % 24 = 6 and min(6, 18) = 6,
		// which gives 10 + 120 = 130; the peak is 250, at i % 24 = 12.
		for (int i = 0; i < 500; i++)
			assertEquals(10 + 20 * Math.min(i % 24, 24 - i % 24), alpha[i]);

		lucine.setLightType("unknown");
		// An unknown light type leaves the whole table at zero.
		assertTrue(Arrays.stream(table()).allMatch(a -> a == 0));
	}

	int[] table() {
		lucine.initAlpha();
		// alphaValueLuci is private and is read by reflection; the loops above need at least 500
		// entries in it.
		return ReflectionHelpers.getField(lucine, "alphaValueLuci");
	}

	@Test
	public void offsetBeforeAnyLightIsPlaced() {
		// A zero-width screen followed by an offset; the test passes as long as neither call
		// throws.
		ChristmasWallpaper.screenSizeW = 0;
		lucine.initLucine();
		lucine.addOffset(30);
	}

	@Test
	public void lightsLandInsideTheTreeTriangle() {
		lucine.setShape("Circle");
		for (RecordingCanvas.Drawn light : lights()) {
			float depth = light.y - 30;
			// The half-width grows by 107 pixels over 450 of depth: a light at y 255 (depth 225)
			// must lie within 53.5 of x 160, and every light must stay above y 440.
			float halfWidth = depth * 107 / 450;
			assertTrue(depth > 0 && light.y < 440);
			assertTrue(Math.abs(light.x - 160) < halfWidth);
		}
	}
}
