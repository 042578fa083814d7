/*
 * Drives the wallpaper engine through a scripted session on Robolectric's paused main looper and
 * saves PNG snapshots along the way: a portrait frame, a frame during a touch with sound turned
 * on, one after a horizontal scroll and one after the surface is resized to landscape. It then
 * draws the settings and help activities from their decor views. The engine draws into
 * ShadowWallpaperEngine.screen, so each save writes whatever the last locked canvas left in that
 * bitmap. run() is what advances the looper's clock, so posted frames only get drawn between the
 * calls to it.
 */
package zenmelix.wallpaper.christmastree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the wallpaper, its settings screen and its help screen on Robolectric as Android starts
 * them, and writes what they show into target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper {

	@Test
	public void start() throws Exception {
		ChristmasWallpaper.ChristmasEngine engine = ShadowWallpaperEngine.start();
		// Two seconds of looper time let the engine's posted drawing run before the first snapshot
		// is taken.
		run(2000);
		save(ShadowWallpaperEngine.screen, "wallpaper-portrait");

		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(ChristmasWallpaper.SHARED_PREFS_NAME, 0);
		// commit() stores the setting synchronously, so it is already in the file when the touch
		// below is delivered.
		prefs.edit().putBoolean("enable_sound_preference", true).commit();
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 120, 0));
		run(300);
		save(ShadowWallpaperEngine.screen, "wallpaper-touch");
		engine.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 60, 120, 0));
		// The pool is read by reflection from SoundManager's static field; the null check keeps
		// the printout from failing when that field was never set.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		System.out.println("sound played: " + (pool != null && shadowOf(pool).wasResourcePlayed(R.raw.prova2)));
		run(1000);

		// Reports the last of five home pages (x offset 1, step 0.25), with the content shifted
		// 320 pixels left, as a launcher does at the end of a swipe.
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -320, 0);
		run(500);
		save(ShadowWallpaperEngine.screen, "wallpaper-scrolled");

		ShadowWallpaperEngine.resize(engine, 480, 320);
		run(1000);
		save(ShadowWallpaperEngine.screen, "wallpaper-landscape");
		// Hiding the engine stops further frames before the two activities are drawn.
		engine.onVisibilityChanged(false);

		save(window(Robolectric.setupActivity(ChristmasWallpaperSettings.class)), "settings");
		save(window(Robolectric.setupActivity(HelpAboutActivity.class)), "help");
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Bitmap window(Activity activity) {
		// The activity gets 100 ms of looper time to lay out first; the bitmap takes the decor
		// view's width and height, and a zero size would make createBitmap throw.
		run(100);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, String name) throws IOException {
		// The path is relative to the working directory, so target/ must already exist there; PNG
		// is lossless, so the quality argument of 100 has no effect.
		String file = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
