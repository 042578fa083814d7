/*
 * Starts the real wallpaper service on ShadowWallpaperEngine's bitmap surface and checks its
 * pixels. Counts of colour classes over the whole screen or a box show the tree, lights, sparkles,
 * snow and background, while ShadowWallpaperEngine.frames shows when drawing starts and stops.
 * Preferences are written before start() to test initial settings and after it to test live
 * changes. The main looper is paused, so run() is what advances time and lets the engine's posted
 * frames draw.
 */
package zenmelix.wallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper service as the system runs it, on the screen of ShadowWallpaperEngine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	/**
	 * The background, moon and two tree colours are exact ARGB values; the predicates below accept
	 * loose ranges instead.
	 */
	static final IntPredicate NAVY = c -> c == 0xff0d1b3e;
	static final IntPredicate MOON = c -> c == 0xfff5f0c8;
	static final IntPredicate GREEN_TREE = c -> c == 0xff2e7d32;
	static final IntPredicate TEAL_TREE = c -> c == 0xff00796b;
	static final IntPredicate WHITE = c -> Color.red(c) > 160 && Color.green(c) > 160 && Color.blue(c) > 160;
	static final IntPredicate RED = c -> Color.red(c) > 150 && Color.green(c) < 90 && Color.blue(c) < 90;
	static final IntPredicate BLUE = c -> Color.blue(c) > 150 && Color.red(c) < 90 && Color.green(c) < 120;
	/**
	 * GOLD also keeps red within 60 of green: gold 0xffd700 differs by 40 and passes, while orange
	 * 0xff8c00 differs by 115 and fails.
	 */
	static final IntPredicate GOLD = c -> Color.red(c) > 150 && Color.green(c) > 120 && Color.blue(c) < 80
			&& Color.red(c) - Color.green(c) < 60;

	SharedPreferences prefs;

	@Before
	public void screen() {
		ShadowWallpaperEngine.frames = 0;
		// The same flakes every run: a random drift of snow into a checked box fails no test.
		ChristmasWallpaper.randomGenerator = new Random(1);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ChristmasWallpaper.SHARED_PREFS_NAME, 0);
	}

	static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Pixels of the screen's box [x0, x1) x [y0, y1) that match. */
	static int count(int x0, int y0, int x1, int y1, IntPredicate match) {
		int n = 0;
		// The box must lie inside the screen, or getPixel throws.
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (match.test(ShadowWallpaperEngine.screen.getPixel(x, y)))
					n++;
		return n;
	}

	static int count(IntPredicate match) {
		Bitmap s = ShadowWallpaperEngine.screen;
		return count(0, 0, s.getWidth(), s.getHeight(), match);
	}

	@Test
	public void framesShowTreeLightsSparklesSnowUntilHiddenOrSurfaceGone() {
		prefs.edit().putString("light_color_preference", "Red").putString("lights_effect_type_preference", "FF")
				.putString("set_sparkle", "gold").putString("sparkle_type_preference", "FF").commit();
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start();

		assertTrue(count(NAVY) > 50000);
		assertTrue(count(GREEN_TREE) > 20000);
		assertTrue(count(RED) > 30);
		assertTrue(count(GOLD) > 30);
		assertTrue(count(WHITE) > 30);

		run(500);
		// Start plus 500 ms gives 11 locked canvases, and hiding the engine keeps the count there.
		assertEquals(11, ShadowWallpaperEngine.frames);
		engine.onVisibilityChanged(false);
		run(500);
		assertEquals(11, ShadowWallpaperEngine.frames);
		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(ShadowWallpaperEngine.HOLDER);
		run(500);
		// Shown again with the surface destroyed, the engine draws exactly one more frame and then
		// stops.
		assertEquals(12, ShadowWallpaperEngine.frames);
	}

	@Test
	public void touchBurstsSnowWhereTouchedAndPlaysTheSound() {
		prefs.edit().putBoolean("enable_sound_preference", true).commit();
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
		run(200);
		// After a touch at (20, 100), the box to its lower right holds over 300 white pixels, and
		// the same box at the far side of the screen holds under 200.
		assertTrue(count(20, 100, 60, 180, WHITE) > 300);
		assertTrue(count(260, 100, 300, 180, WHITE) < 200);

		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.prova2));
	}

	@Test
	public void scrollSlidesTheBackgroundClampedToCoverTheScreen() {
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start();
		assertEquals(0, count(225, 55, 255, 85, MOON));
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -600, 0);
		// The screen is cleared so that only the next frame counts; after it, no pixel may be left
		// transparent, so the shifted background still covers the whole 320 by 480 surface.
		ShadowWallpaperEngine.screen.eraseColor(Color.TRANSPARENT);
		run(50);
		// The moon, absent from this box at offset 0, must be there once the background has moved
		// by -600 pixels.
		assertTrue(count(225, 55, 255, 85, MOON) > 500);
		assertEquals(0, count(c -> Color.alpha(c) < 255));
	}

	@Test
	public void rotationDrawsTheLandscapeTree() {
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start();
		ShadowWallpaperEngine.resize(engine, 480, 320);
		run(50);
		assertTrue(count(GREEN_TREE) > 5000);
		// On the 480 by 320 surface, the tree must show, but this lower box must hold no tree
		// green.
		assertEquals(0, count(110, 280, 140, 310, GREEN_TREE));
	}

	@Test
	public void sparkleSizeChangedInLandscapeKeepsTheSparklesOnTheTree() {
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start();
		ShadowWallpaperEngine.resize(engine, 480, 320);
		prefs.edit().putString("sparkle_size_preference", "L").commit();
		List<ChristmasWallpaper.Sparkle> sparkles = ReflectionHelpers.getField(engine, "sparkle");
		// The landscape tree is drawn at (134, 30), 213 x 320.
		for (ChristmasWallpaper.Sparkle s : sparkles) {
			// Each sparkle's centre (x + size / 2) must lie in the tree's box after the size
			// change: 134 + 213 = 347 across and 30 + 320 = 350 down.
			assertTrue(s.x + s.size / 2 > 134 && s.x + s.size / 2 < 347);
			assertTrue(s.y + s.size / 2 > 30 && s.y + s.size / 2 < 350);
		}
	}

	@Test
	@Config(qualifiers = "w576dp-h320dp-ldpi")
	public void rotationToPortraitOn432x240KeepsTheScreenCovered() {
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start(432, 240);
		ShadowWallpaperEngine.resize(engine, 240, 432);
		run(50);
		assertEquals(0, count(c -> Color.alpha(c) < 255));
	}

	@Test
	public void storedSettingsReachTheRunningWallpaper() {
		prefs.edit().putString("light_color_preference", "Red").commit();
		ShadowWallpaperEngine.start();
		// Changed after start, the tree image and the light colour must show within 50 ms: a teal
		// tree, no green, blue lights and no red.
		prefs.edit().putString("default_tree", "tree_2").putString("light_color_preference", "Blue").commit();
		run(50);
		assertTrue(count(TEAL_TREE) > 20000);
		assertEquals(0, count(GREEN_TREE));
		assertTrue(count(BLUE) > 30);
		assertEquals(0, count(RED));
	}
}
