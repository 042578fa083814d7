/*
 * Checks how ScreenUtility classifies a screen from its density and the static width and height on
 * ChristmasWallpaper, which screen() sets before constructing. A density that matches none of the
 * known steps gives type 0. At 1.5 density, a 480 by 800 screen is XLARGE and has its density
 * raised to 2. At density 2, a 540 by 960 screen is TREDEVO whichever way round it is.
 */
package zenmelix.wallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenUtilityTest {

	static ScreenUtility screen(float density, int width, int height) {
		ChristmasWallpaper.screenSizeW = width;
		ChristmasWallpaper.screenSizeH = height;
		return new ScreenUtility(density);
	}

	@Test
	public void screenClassesFollowDensityAndSize() {
		assertEquals(ScreenUtility.LOW, screen(0.75f, 240, 320).getScreenType());
		assertEquals(ScreenUtility.MEDIUM, screen(1, 320, 480).getScreenType());
		assertEquals(ScreenUtility.HIGH, screen(1.5f, 480, 640).getScreenType());
		assertEquals(ScreenUtility.LARGE, screen(2, 480, 640).getScreenType());
		assertEquals(0, screen(1.3f, 320, 480).getScreenType());

		ScreenUtility big = screen(1.5f, 480, 800);
		assertEquals(ScreenUtility.XLARGE, big.getScreenType());
		assertEquals(2, big.density, 0);

		assertEquals(ScreenUtility.TREDEVO, screen(2, 540, 960).getScreenType());
		ScreenUtility wide = screen(2, 960, 540);
		assertEquals(ScreenUtility.TREDEVO, wide.getScreenType());
		assertTrue(wide.isLandscape());
	}

	@Test
	public void rotationChangesOrientationNotClass() {
		ScreenUtility screen = screen(1, 320, 480);
		assertFalse(screen.isLandscape());
		ChristmasWallpaper.screenSizeW = 480;
		ChristmasWallpaper.screenSizeH = 320;
		// changeOrientation() rereads the swapped size: the screen becomes landscape while its
		// class stays MEDIUM.
		screen.changeOrientation();
		assertTrue(screen.isLandscape());
		assertEquals(ScreenUtility.MEDIUM, screen.getScreenType());
	}
}
