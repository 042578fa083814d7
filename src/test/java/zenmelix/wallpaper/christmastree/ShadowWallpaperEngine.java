/*
 * Gives the wallpaper engine a SurfaceHolder built as a dynamic proxy. lockCanvas hands out a new
 * Canvas on the static screen bitmap and increments frames; every other holder call returns null,
 * so posting a canvas or registering a callback does nothing. All state is static and shared by
 * every engine and every test. Callers therefore reset frames themselves, and resize() swaps in a
 * new screen before reporting the size change.
 */
package zenmelix.wallpaper.christmastree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric has no wallpaper surface, so the engine's holder locks a canvas on
 * a bitmap, the screen, and counts the frames drawn on it. start() runs the wallpaper on it as
 * the system does, and resize() gives it a surface of another size, as on rotation.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	public static Bitmap screen;
	/**
	 * Counts lockCanvas calls since a test last set it to 0.
	 */
	public static int frames;

	public static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
			(proxy, method, args) -> {
				if (!method.getName().equals("lockCanvas"))
					return null;
				frames++;
				return new Canvas(screen);
			});

	/** Starts the service and gives its engine a visible portrait surface. */
	public static ChristmasWallpaper.ChristmasEngine start() {
		return start(320, 480);
	}

	/** Starts the service and gives its engine a visible surface of the screen's size. */
	public static ChristmasWallpaper.ChristmasEngine start(int width, int height) {
		ChristmasWallpaper service = Robolectric.setupService(ChristmasWallpaper.class);
		ChristmasWallpaper.ChristmasEngine engine = (ChristmasWallpaper.ChristmasEngine) service.onCreateEngine();
		// Calls follow the system's order: create, surface created, surface size, then visible.
		engine.onCreate(HOLDER);
		engine.onSurfaceCreated(HOLDER);
		resize(engine, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	public static void resize(ChristmasWallpaper.ChristmasEngine engine, int width, int height) {
		// The new bitmap is in place before onSurfaceChanged, so any frame drawn from that call
		// already lands at the new size.
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(HOLDER, PixelFormat.RGBA_8888, width, height);
	}

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return HOLDER;
	}
}
