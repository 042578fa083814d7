/*
 * A Canvas whose overridden draw calls only append a Drawn to a list, so tests can count and
 * locate what was drawn without reading pixels. A draw method not overridden here still goes to
 * the real Canvas and is not recorded.
 */
package zenmelix.wallpaper.christmastree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A canvas that keeps what is drawn on it, a Drawn for each call, and draws nothing. */
class RecordingCanvas extends Canvas {

	/** One call: what was drawn ("bitmap", "rect", "circle" or the text), where, and its paint. */
	static class Drawn {
		final String what;
		final float x, y;
		final int color;

		Drawn(String what, float x, float y, Paint paint) {
			this.what = what;
			this.x = x;
			this.y = y;
			// The colour is copied when the call is made, so later changes to a shared Paint do
			// not alter the record.
			this.color = paint.getColor();
		}
	}

	final List<Drawn> drawn = new ArrayList<>();

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		// Only the destination's top-left corner is kept; src and the bitmap itself are ignored.
		drawn.add(new Drawn("bitmap", dst.left, dst.top, paint));
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		drawn.add(new Drawn(text, x, y, paint));
	}

	@Override
	public void drawRect(Rect r, Paint paint) {
		drawn.add(new Drawn("rect", r.left, r.top, paint));
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		drawn.add(new Drawn("circle", cx, cy, paint));
	}
}
