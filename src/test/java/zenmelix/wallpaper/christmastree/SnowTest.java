/*
 * Checks Snow on a 10000-pixel square screen, tall enough that few flakes leave it during a test.
 * Static fields supply 200 identical 4 by 4 flake bitmaps and a speed of 2. drift() measures
 * sideways movement per pixel of fall over 40 frames, matching flakes by their draw order. The
 * burst test counts the records drawn in each frame.
 */
package zenmelix.wallpaper.christmastree;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnowTest {

	static final int FLAKES = 200;

	@Before
	public void tallScreen() {
		ChristmasWallpaper.screenSizeW = 10000;
		ChristmasWallpaper.screenSizeH = 10000;
		Bitmap flake = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ChristmasWallpaper.snowflake = new Bitmap[] {flake, flake, flake};
		Snow.NUM_SNOWFLAKES = FLAKES;
		Snow.SPEED = 2;
	}

	static RecordingCanvas frame(Snow snow) {
		RecordingCanvas canvas = new RecordingCanvas();
		snow.drawSnow(canvas);
		return canvas;
	}

	/**
	 * How far the flakes move sideways for each pixel they fall, over 40 frames. Flakes that leave
	 * the screen and start again in that time are left out.
	 */
	static float drift(Snow snow) {
		RecordingCanvas first = frame(snow);
		RecordingCanvas last = first;
		for (int i = 0; i < 40; i++)
			last = frame(snow);
		float dx = 0, dy = 0;
		for (int i = 0; i < FLAKES; i++) {
			// Flakes are matched by index, which relies on drawSnow drawing them in the same order
			// every frame.
			float move = last.drawn.get(i).x - first.drawn.get(i).x;
			float fall = last.drawn.get(i).y - first.drawn.get(i).y;
			// A flake that wrapped around shows no fall, or a jump of 1000 or more pixels
			// sideways, and is skipped.
			if (fall > 0 && Math.abs(move) < 1000) {
				dx += move;
				dy += fall;
			}
		}
		return dx / dy;
	}

	@Test
	public void windCodesSetTheDrift() {
		Snow snow = new Snow();
		// N gives no drift, B one pixel sideways per pixel of fall, and G and unknown codes two,
		// each within 0.25.
		float[] expected = {0, 1, 2, 2};
		String[] codes = {"N", "B", "G", "unknown"};
		for (int i = 0; i < codes.length; i++) {
			snow.setWind(codes[i]);
			snow.initialize();
			assertEquals(codes[i], expected[i], drift(snow), 0.25f);
		}
	}

	@Test
	public void atMostFiveBurstsAtOnceAndEachEndsAfter31Frames() {
		Snow snow = new Snow();
		for (int i = 0; i < 6; i++)
			snow.setBoom(100, 100);
		for (int i = 1; i < 31; i++)
			frame(snow);
		// Only five of the six bursts start; after 30 frames each still adds 30 records, and one
		// frame later all of them are gone.
		assertEquals(FLAKES + 5 * 30, frame(snow).drawn.size());
		assertEquals(FLAKES, frame(snow).drawn.size());

		snow.setBoom(100, 100);
		assertEquals(FLAKES + 30, frame(snow).drawn.size());
	}
}
