package zenmelix.wallpaper.christmastree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric has no wallpaper surface, so the engine's holder locks a canvas on
 * a bitmap, the screen, and counts the frames drawn on it.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	public static Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	public static int frames;

	public static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
			(proxy, method, args) -> {
				if (!method.getName().equals("lockCanvas"))
					return null;
				frames++;
				return new Canvas(screen);
			});

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return HOLDER;
	}
}
